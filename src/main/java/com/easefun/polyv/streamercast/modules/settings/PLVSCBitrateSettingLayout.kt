/*
 * A settings row that shows the current target bitrate and opens the bitrate popup menu when
 * tapped. On attach it finds the layout mediator for this view and watches its bitrate state,
 * writing the profile's targetBitrate plus " kbps" into the text view. The watcher is disposed
 * when the view detaches, and it is set up again on the next attach.
 */
package com.easefun.polyv.streamercast.modules.settings

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.easefun.polyv.streamercast.R
import com.easefun.polyv.streamercast.common.localLayoutMediator
import net.torlevo.android.common.libs.lang.state.watchStates

class PLVSCBitrateSettingLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /* ------ 视图组件 ------ */
    private val settingBitrateGoIv: ImageView by lazy { findViewById<ImageView>(R.id.plvsc_setting_bitrate_go_iv) }
    internal val settingBitrateTv: TextView by lazy { findViewById<TextView>(R.id.plvsc_setting_bitrate_tv) }

    /**
     * Built only on the first click, so the popup is not inflated until the row is actually
     * tapped.
     */
    private val popupMenu: PLVSCBitrateSettingPopupMenu by lazy {
        PLVSCBitrateSettingPopupMenu(context)
    }

    /* ----------------------------------------------------------------
     *                      组件生命周期相关：init...
     * ---------------------------------------------------------------- */

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.plvsc_setting_bitrate_layout, this)
        setOnClickListener {
            popupMenu.show()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val owner = this
        // Without a mediator in scope, no watcher is set up and the text keeps whatever the layout
        // inflated.
        val mediator = localLayoutMediator.on(owner).current() ?: return
        /* ------ 结果状态监听 ------ */
        watchStates {
            // A null bitrate leaves the previous text in place rather than clearing it.
            mediator.bitrate.value?.let { bitrate ->
                settingBitrateTv.text = "${bitrate.targetBitrate} kbps"
            }
        }.disposeOnDetached(owner)
    }

}
