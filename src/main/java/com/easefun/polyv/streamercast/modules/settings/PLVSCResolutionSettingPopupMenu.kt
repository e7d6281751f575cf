/*
 * Shows a popup with three resolution options; tapping one sends that resolution and its paired
 * bitrate profile to the layout mediator found from this view, then closes the popup. While
 * attached, the view mirrors the mediator's current resolution in the option selection and its
 * orientation in the root's rounding. It also takes over the back press to close itself. Lifetimes
 * depend on attachment: watchers and the back handler are set up in onAttachedToWindow and torn
 * down on detach.
 */
package com.easefun.polyv.streamercast.modules.settings

import android.content.Context
import android.util.AttributeSet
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
import com.easefun.polyv.streamercast.sdk.vo.PLVStreamerCastResolution
import com.pelrinex.thirdpart.blankj.utilcode.util.ConvertUtils
import com.pelrinex.thirdpart.blankj.utilcode.util.ScreenUtils

import net.torlevo.android.common.libs.lang.state.watchStates
import net.torlevo.android.common.libs.lang.ui.OnBackPressHandler

/**
 * 分辨率设置 popup menu，竖屏时从底部弹出，横屏时从右边弹出。
 */
class PLVSCResolutionSettingPopupMenu @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * These lookups are lazy so they resolve only after init has inflated the layout into this
     * view; reading them earlier would find no child views.
     */
    private val settingResolutionPopupMenuRoot: PLVRoundRectConstraintLayout by lazy { findViewById<PLVRoundRectConstraintLayout>(R.id.plvsc_setting_resolution_popup_menu_root) }

    private val settingResolutionTitle: TextView by lazy { findViewById<TextView>(R.id.plvsc_setting_resolution_title) }
    private val settingResolutionContent: TextView by lazy { findViewById<TextView>(R.id.plvsc_setting_resolution_content) }

    private val settingResolutionOptionStandard: PLVSCSettingOption by lazy { findViewById<PLVSCSettingOption>(R.id.plvsc_setting_resolution_option_standard) }

    private val settingResolutionOptionHigh: PLVSCSettingOption by lazy { findViewById<PLVSCSettingOption>(R.id.plvsc_setting_resolution_option_high) }

    private val settingResolutionOptionSuperHigh: PLVSCSettingOption by lazy { findViewById<PLVSCSettingOption>(R.id.plvsc_setting_resolution_option_super_high) }

    private var onBackPressHandler: OnBackPressHandler? = null

    init {
        // Must run before the listeners below, because touching the lazy option properties
        // triggers findViewById.
        inflate(context, R.layout.plvsc_setting_resolution_popup_menu, this)

        // The mediator is looked up at click time; if none is found the click does nothing and the
        // popup stays open. Each setter is nullable, so a missing one is skipped without error.
        settingResolutionOptionStandard.setOnClickNotSelectedListener {
            val mediator = localLayoutMediator.on(this).current() ?: return@setOnClickNotSelectedListener

            mediator.setVideoResolution?.invoke(PLVStreamerCastResolution.STANDARD)
            mediator.setBitrate?.invoke(PLVStreamerCastBitrateProfile.PRESET_1)

            hide()
        }

        settingResolutionOptionHigh.setOnClickNotSelectedListener {
            val mediator = localLayoutMediator.on(this).current() ?: return@setOnClickNotSelectedListener

            mediator.setVideoResolution?.invoke(PLVStreamerCastResolution.HIGH)
            mediator.setBitrate?.invoke(PLVStreamerCastBitrateProfile.PRESET_2)

            hide()
        }

        settingResolutionOptionSuperHigh.setOnClickNotSelectedListener {
            val mediator = localLayoutMediator.on(this).current() ?: return@setOnClickNotSelectedListener

            mediator.setVideoResolution?.invoke(PLVStreamerCastResolution.SUPER_HIGH)
            mediator.setBitrate?.invoke(PLVStreamerCastBitrateProfile.PRESET_3)

            hide()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Without a mediator at attach time, no watchers or back handler are set up, so back
        // presses won't close the popup.
        val mediator = localLayoutMediator.on(this).current() ?: return

        // The watcher ends when this view detaches. A null resolution counts as SUPER_HIGH, so
        // with no value set only the super-high option shows as selected; in every case exactly
        // one option is selected.
        watchStates {
            val currentResolution = mediator.videoResolution.value
                ?: PLVStreamerCastResolution.SUPER_HIGH

            settingResolutionOptionStandard.isSelected = currentResolution == PLVStreamerCastResolution.STANDARD
            settingResolutionOptionHigh.isSelected = currentResolution == PLVStreamerCastResolution.HIGH
            settingResolutionOptionSuperHigh.isSelected = currentResolution == PLVStreamerCastResolution.SUPER_HIGH
        }.disposeOnDetached(this)

        watchStates {
            // A null isPortrait is treated as portrait.
            settingResolutionPopupMenuRoot.setRoundMode(
                if (mediator.isPortrait.value ?: true) {
                    5
                } else {
                    3
                }
            )
        }.disposeOnDetached(this)

        // Any earlier handler is dropped before registering again, so attaching more than once
        // leaves only one.
        onBackPressHandler?.unregister()
        // The handler returns true after hiding, marking the back press as consumed.
        onBackPressHandler = mediator.onBackPressHandlers.register(2000) {
            hide()
            return@register true
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing the reference lets the next attach register a fresh handler.
        onBackPressHandler?.unregister()
        onBackPressHandler = null
    }

    fun show() {
        when {
            // Panel sizes are given in dp and converted to pixels: 446dp in portrait, 375dp in
            // landscape.
            ScreenUtils.isPortrait() -> context.showPopupMenu(this, Position.BOTTOM, ConvertUtils.dp2px(446f))
            else -> context.showPopupMenu(this, Position.RIGHT, ConvertUtils.dp2px(375f))
        }
    }

    fun hide() {
        // Removal is left to the context's popup helper, the same one show() uses.
        context.hidePopupMenu(this)
    }
}
