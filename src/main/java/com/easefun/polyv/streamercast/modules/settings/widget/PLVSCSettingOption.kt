/*
 * A selectable settings row that inflates its own layout, fills its title, content and
 * title-to-content margin from XML attributes, and restyles its children whenever its selected
 * state changes. Selection is copied down to the root layout and the checkbox image so their
 * selected-state drawables follow it, while both texts switch to bold. Clicks given through
 * setOnClickNotSelectedListener are dropped while the row is selected.
 */
package com.easefun.polyv.streamercast.modules.settings.widget

import android.content.Context
import android.graphics.Typeface
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.easefun.polyv.streamercast.R
import com.pelrinex.thirdpart.blankj.utilcode.util.ConvertUtils

/**
 * 直播配置项，配置项中有：复选框选择、配置标题、配置内容
 */
class PLVSCSettingOption @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr) {

    // region UI
    private val settingOptionLayoutRoot: ConstraintLayout by lazy { findViewById<ConstraintLayout>(R.id.plvsc_setting_option_layout_root) }
    private val settingOptionCheckboxIv: ImageView by lazy { findViewById<ImageView>(R.id.plvsc_setting_option_checkbox_iv) }
    private val settingOptionTitleTv: TextView by lazy { findViewById<TextView>(R.id.plvsc_setting_option_title_tv) }
    private val settingOptionContentTv: TextView by lazy { findViewById<TextView>(R.id.plvsc_setting_option_content_tv) }
    // endregion

    init {
        // Inflation must come before initAttrs and updateStyle, because the lazy findViewById
        // lookups only find children once they are attached to this view.
        LayoutInflater.from(context).inflate(R.layout.plvsc_setting_option_layout, this)
        initAttrs(attrs)
        updateStyle()
    }

    /**
     * 应用XML属性
     */
    private fun initAttrs(attrs: AttributeSet?) {
        // A view built in code with no attributes keeps the layout's own texts and margin.
        if (attrs == null) return
        val a = context.obtainStyledAttributes(attrs, R.styleable.PLVSCSettingOption)
        var title = a.getString(R.styleable.PLVSCSettingOption_plvsc_option_title)
        if (title == null) title = ""
        var content = a.getString(R.styleable.PLVSCSettingOption_plvsc_option_content)
        if (content == null) content = ""
        // Without the margin attribute, 12dp converted to pixels is used.
        val titleContentMargin = a.getDimensionPixelSize(R.styleable.PLVSCSettingOption_plvsc_option_title_content_margin, ConvertUtils.dp2px(12f))
        a.recycle()

        settingOptionTitleTv.text = title
        settingOptionContentTv.text = content
        // Setting the params back is what makes the new start margin take effect in layout.
        val params = settingOptionContentTv.layoutParams as ViewGroup.MarginLayoutParams
        params.marginStart = titleContentMargin
        settingOptionContentTv.layoutParams = params
    }

    /**
     * Overriding setSelected means any selection change, even from outside code, restyles the
     * children.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        updateStyle()
    }

    /**
     * 设置点击监听器，只有在未选中时点击才会生效
     */
    fun setOnClickNotSelectedListener(onClickListener: View.OnClickListener?) {
        // This replaces any earlier click listener, and passing null still leaves one that ignores
        // every click.
        super.setOnClickListener { view ->
            if (!isSelected && onClickListener != null) {
                onClickListener.onClick(view)
            }
        }
    }

    /**
     * 更新样式
     */
    private fun updateStyle() {
        settingOptionLayoutRoot.isSelected = isSelected
        settingOptionCheckboxIv.isSelected = isSelected
        settingOptionTitleTv.typeface = if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        settingOptionContentTv.typeface = if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        // Unselected content is dimmed to 60% opacity.
        settingOptionContentTv.alpha = if (isSelected) 1f else 0.6f
    }
}
