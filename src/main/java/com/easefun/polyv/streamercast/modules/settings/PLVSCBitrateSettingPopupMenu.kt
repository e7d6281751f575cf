/*
 * A popup menu offering four bitrate presets. Tapping an option sends its preset through the
 * mediator's setBitrate callback and then closes the menu. The option marks do not change on the
 * click itself; they update only when the mediator's bitrate state changes and the watcher reruns.
 * While the menu is attached, a second watcher sets the root's corner rounding from the isPortrait
 * state, and a back-press handler closes the menu. Both watchers and the handler are released on
 * detach. show() reads the screen orientation to choose where the menu appears and its dp value.
 */
package com.easefun.polyv.streamercast.modules.settings

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.easefun.polyv.livecommon.ui.widget.menudrawer.Position
import com.easefun.polyv.livecommon.ui.widget.roundview.PLVRoundRectConstraintLayout
import com.easefun.polyv.streamercast.R
import com.easefun.polyv.streamercast.common.localLayoutMediator
import com.easefun.polyv.streamercast.modules.settings.widget.PLVSCSettingOption
import com.easefun.polyv.streamercast.scenes.hidePopupMenu
import com.easefun.polyv.streamercast.scenes.showPopupMenu
import com.easefun.polyv.streamercast.sdk.vo.PLVStreamerCastBitrateProfile
import com.pelrinex.thirdpart.blankj.utilcode.util.ConvertUtils
import com.pelrinex.thirdpart.blankj.utilcode.util.ScreenUtils
import net.torlevo.android.common.libs.lang.state.watchStates
import net.torlevo.android.common.libs.lang.ui.OnBackPressHandler

class PLVSCBitrateSettingPopupMenu @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /* ------ 视图组件 ------ */
    internal val settingBitratePopupMenuRoot: PLVRoundRectConstraintLayout by lazy { findViewById<PLVRoundRectConstraintLayout>(R.id.plvsc_setting_bitrate_popup_menu_root) }

    private val settingBitrateTitle: TextView by lazy { findViewById<TextView>(R.id.plvsc_setting_bitrate_title) }

    /**
     * Options 1 to 4 map in order to PRESET_1 through PRESET_4, both in the click handlers and in
     * the selection watcher, so reordering one side alone puts the mark on the wrong option.
     */
    internal val settingBitrateOption1: PLVSCSettingOption by lazy { findViewById<PLVSCSettingOption>(R.id.plvsc_setting_bitrate_option_1) }
    internal val settingBitrateOption2: PLVSCSettingOption by lazy { findViewById<PLVSCSettingOption>(R.id.plvsc_setting_bitrate_option_2) }
    internal val settingBitrateOption3: PLVSCSettingOption by lazy { findViewById<PLVSCSettingOption>(R.id.plvsc_setting_bitrate_option_3) }
    internal val settingBitrateOption4: PLVSCSettingOption by lazy { findViewById<PLVSCSettingOption>(R.id.plvsc_setting_bitrate_option_4) }

    /* ------ 注册的事件管理器 ------ */
    private var onBackPressHandler: OnBackPressHandler? = null

    /* ----------------------------------------------------------------
     *                      组件生命周期相关：init...
     * ---------------------------------------------------------------- */

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.plvsc_setting_bitrate_popup_menu, this)

        // No selection state is set here; the mark moves only after setBitrate updates the
        // mediator's bitrate and the watcher below reruns.
        settingBitrateOption1.setOnClickNotSelectedListener {
            // The mediator is looked up at click time rather than captured. If none is found, the
            // click does nothing and the menu stays open.
            val mediator = localLayoutMediator.on(this).current() ?: return@setOnClickNotSelectedListener
            mediator.setBitrate?.invoke(
                PLVStreamerCastBitrateProfile.PRESET_1
            )
            hide()
        }
        settingBitrateOption2.setOnClickNotSelectedListener {
            val mediator = localLayoutMediator.on(this).current() ?: return@setOnClickNotSelectedListener
            mediator.setBitrate?.invoke(
                PLVStreamerCastBitrateProfile.PRESET_2
            )
            hide()
        }
        settingBitrateOption3.setOnClickNotSelectedListener {
            val mediator = localLayoutMediator.on(this).current() ?: return@setOnClickNotSelectedListener
            mediator.setBitrate?.invoke(
                PLVStreamerCastBitrateProfile.PRESET_3
            )
            hide()
        }
        settingBitrateOption4.setOnClickNotSelectedListener {
            val mediator = localLayoutMediator.on(this).current() ?: return@setOnClickNotSelectedListener
            mediator.setBitrate?.invoke(
                PLVStreamerCastBitrateProfile.PRESET_4
            )
            hide()
        }
    }

    /* ---------------------------------------------------------------
     *                 框架回调方法重写：super override
     * --------------------------------------------------------------- */

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val owner = this
        /* ------ 布局中介者获取 ------ */
        val mediator = localLayoutMediator.on(owner).current() ?: return

        /* ------ 结果状态监听 ------ */
        watchStates {
            // With no bitrate yet, PRESET_3 is shown as selected, the preset the resolution menu
            // pairs with its default SUPER_HIGH, so exactly one option is always marked.
            val selectedBitrate = (mediator.bitrate.value ?: PLVStreamerCastBitrateProfile.PRESET_3)
            // Every option is compared against the same single value, so setting one option clears
            // the mark on the others in the same pass.
            settingBitrateOption1.setSelected(
                selectedBitrate == PLVStreamerCastBitrateProfile.PRESET_1
            )
            settingBitrateOption2.setSelected(
                selectedBitrate == PLVStreamerCastBitrateProfile.PRESET_2
            )
            settingBitrateOption3.setSelected(
                selectedBitrate == PLVStreamerCastBitrateProfile.PRESET_3
            )
            settingBitrateOption4.setSelected(
                selectedBitrate == PLVStreamerCastBitrateProfile.PRESET_4
            )
        }.disposeOnDetached(owner)

        watchStates {
            // A null isPortrait counts as portrait, choosing between the two round modes for the
            // root.
            val isPortrait = mediator.isPortrait.value ?: true
            settingBitratePopupMenuRoot.setRoundMode(if (isPortrait) 5 else 3)
        }.disposeOnDetached(owner)

        /* ------ 返回键处理 ------ */
        onBackPressHandler?.unregister()
        // On every back press while the menu is attached, this hides the menu and returns true.
        onBackPressHandler = mediator.onBackPressHandlers.register(2000) {
            hide()
            return@register true
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        /* ------ 释放资源 ------ */
        onBackPressHandler?.unregister()
        onBackPressHandler = null
    }

    /* ----------------------------------------------------------------
     *                        对外公开方法可见：API
     * ---------------------------------------------------------------- */

    fun show() {
        // Orientation here is read from the screen at call time, not from the mediator's
        // isPortrait state that drives the corner rounding. Portrait opens from the bottom with
        // 468dp converted to pixels; landscape opens from the right with 375dp.
        if (ScreenUtils.isPortrait()) {
            context.showPopupMenu(
                this,
                Position.BOTTOM,
                ConvertUtils.dp2px(468f)
            )
        } else {
            context.showPopupMenu(
                this,
                Position.RIGHT,
                ConvertUtils.dp2px(375f)
            )
        }
    }

    /**
     * Shared by the option clicks and the back handler. It passes this view to the context's
     * hidePopupMenu.
     */
    fun hide() {
        context.hidePopupMenu(this)
    }

}
