/*
 * A bottom popup panel that lets the user pick at most one live status and at most one start-time
 * window for the channel list. The choices live in two local states, which are copied from the
 * view model each time the view is attached. While the panel is open, clicks edit only these local
 * states, and the buttons' selected look follows them. Only the confirm button writes the states
 * back to the view model and closes the panel. The reset button clears both states and then runs
 * the same confirm path.
 */
package com.easefun.polyv.livedemo.anchor.shared.view.channel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.easefun.polyv.livecommon.ui.widget.menudrawer.Position
import com.easefun.polyv.livecommon.ui.widget.menudrawer.hidePopupMenu
import com.easefun.polyv.livecommon.ui.widget.menudrawer.showPopupMenu
import com.easefun.polyv.livedemo.R
import com.easefun.torlevo.livedemo.anchor.shared.di.localAnchorDependScope
import com.easefun.torlevo.livedemo.anchor.shared.viewmodel.PLVLoginAnchorViewModel
import com.google.android.flexbox.FlexboxLayout
import com.pelrinex.thirdpart.blankj.utilcode.util.ScreenUtils
import net.torlevo.android.common.libs.lang.Duration
import net.torlevo.android.common.libs.lang.graphic.dp
import net.torlevo.android.common.libs.lang.state.mutableStateOf
import net.torlevo.android.common.libs.lang.state.watchStates
import net.torlevo.android.common.libs.lang.ui.children
import net.torlevo.android.common.libs.lang.ui.updateLayoutParams

/**
 * 频道筛选菜单
 */
class PLVLoginAnchorChannelFilterPopupMenu(
    context: Context
) : FrameLayout(context) {

    /**
     * Resolved on first use, which happens only after the layout is inflated in init.
     */
    private val loginAnchorChannelFilterLiveStatusLayout by lazy { findViewById<FlexboxLayout>(R.id.plv_login_anchor_channel_filter_live_status_layout) }
    private val loginAnchorChannelFilterNotStart by lazy { findViewById<TextView>(R.id.plv_login_anchor_channel_filter_not_start) }
    private val loginAnchorChannelFilterLive by lazy { findViewById<TextView>(R.id.plv_login_anchor_channel_filter_live) }
    private val loginAnchorChannelFilterWaiting by lazy { findViewById<TextView>(R.id.plv_login_anchor_channel_filter_waiting) }
    private val loginAnchorChannelFilterEnd by lazy { findViewById<TextView>(R.id.plv_login_anchor_channel_filter_end) }
    private val loginAnchorChannelFilterPlayback by lazy { findViewById<TextView>(R.id.plv_login_anchor_channel_filter_playback) }
    private val loginAnchorChannelFilterTesting by lazy { findViewById<TextView>(R.id.plv_login_anchor_channel_filter_testing) }
    private val loginAnchorChannelFilterBanPush by lazy { findViewById<TextView>(R.id.plv_login_anchor_channel_filter_ban_push) }

    private val loginAnchorChannelFilterStartTimeLayout by lazy { findViewById<FlexboxLayout>(R.id.plv_login_anchor_channel_filter_start_time_layout) }
    private val loginAnchorChannelFilterStartTime1 by lazy { findViewById<TextView>(R.id.plv_login_anchor_channel_filter_start_time_1) }
    private val loginAnchorChannelFilterStartTime3 by lazy { findViewById<TextView>(R.id.plv_login_anchor_channel_filter_start_time_3) }
    private val loginAnchorChannelFilterStartTime6 by lazy { findViewById<TextView>(R.id.plv_login_anchor_channel_filter_start_time_6) }

    private val loginAnchorChannelFilterResetTv by lazy { findViewById<TextView>(R.id.plv_login_anchor_channel_filter_reset_tv) }
    private val loginAnchorChannelFilterConfirmTv by lazy { findViewById<TextView>(R.id.plv_login_anchor_channel_filter_confirm_tv) }


    /**
     * 直播状态筛选条件
     */
    internal val filterLiveStatus = mutableStateOf<List<String>>()
    /**
     * Null means no start-time filter; otherwise it holds one of the three durations bound in
     * onAttachedToWindow.
     */
    internal val filterStartTime = mutableStateOf<Duration?>()

    /**
     * Looked up again on every access through the dependency scope of this view; when no view
     * model is found, confirm writes nothing and attach starts from empty selections.
     */
    private val viewModel: PLVLoginAnchorViewModel?
        get() = localAnchorDependScope.on(this).current()?.get(PLVLoginAnchorViewModel::class.java)

    init {
        LayoutInflater.from(context).inflate(R.layout.plv_login_anchor_channel_filter_popup_menu, this)

        // Must run after inflation, because it resizes the children already inside the two flexbox
        // layouts.
        initFilterButtonWidth()

        // Reset reuses the confirm listener, so the cleared values also reach the view model and
        // the panel closes.
        loginAnchorChannelFilterResetTv.setOnClickListener {
            filterLiveStatus.value = emptyList()
            filterStartTime.value = null
            loginAnchorChannelFilterConfirmTv.callOnClick()
        }
        loginAnchorChannelFilterConfirmTv.setOnClickListener {
            // A null status list is sent as an empty list, while a null duration is passed through
            // unchanged.
            viewModel?.setFilterLiveStatus(filterLiveStatus.value ?: emptyList())
            viewModel?.setFilterDuration(filterStartTime.value)

            hide()
        }
    }

    private fun initFilterButtonWidth() {
        // 每行三个按钮平分可用宽度
        val width = (ScreenUtils.getScreenOrientatedWidth() - 56.dp().px()) / 3
        loginAnchorChannelFilterLiveStatusLayout.children().forEach { child ->
            child.updateLayoutParams<ViewGroup.LayoutParams> {
                this.width = width
            }
        }
        loginAnchorChannelFilterStartTimeLayout.children().forEach { child ->
            child.updateLayoutParams<ViewGroup.LayoutParams> {
                this.width = width
            }
        }
    }

    fun show() {
        // Shows this view at the bottom position, passing 400dp converted to pixels.
        context.showPopupMenu(this, Position.BOTTOM, 400.dp().px())
    }

    fun hide() {
        context.hidePopupMenu(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Layout previews have no dependency scope, so seeding and binding are skipped there.
        if (isInEditMode) return
        // Re-seeded on every attach, so edits made without confirming are dropped the next time
        // the panel opens.
        filterLiveStatus.value = viewModel?.filterLiveStatus?.value ?: emptyList()
        filterStartTime.value = viewModel?.filterDuration?.value
        // Each binding is disposed on detach, so repeated show and hide cycles do not stack up
        // duplicate watchers.
        listOf(
            bindLiveStatusSelector(loginAnchorChannelFilterNotStart, "unStart"),
            bindLiveStatusSelector(loginAnchorChannelFilterLive, "live"),
            bindLiveStatusSelector(loginAnchorChannelFilterWaiting, "waiting"),
            bindLiveStatusSelector(loginAnchorChannelFilterEnd, "end"),
            bindLiveStatusSelector(loginAnchorChannelFilterPlayback, "playback"),
            bindLiveStatusSelector(loginAnchorChannelFilterTesting, "testing"),
            bindLiveStatusSelector(loginAnchorChannelFilterBanPush, "banpush"),
            bindStartTimeSelector(loginAnchorChannelFilterStartTime1, Duration.days(31)),
            bindStartTimeSelector(loginAnchorChannelFilterStartTime3, Duration.days(93)),
            bindStartTimeSelector(loginAnchorChannelFilterStartTime6, Duration.days(186)),
        ).forEach { it.disposeOnDetached(this) }
    }

    /**
     * Single-select toggle: clicking the selected status clears the list, and clicking any other
     * status replaces it. For example, ["live"] becomes ["end"] after a click on end, then []
     * after a second click on end.
     */
    private fun bindLiveStatusSelector(view: View, status: String) = run {
        view.setOnClickListener {
            if (filterLiveStatus.value.orEmpty().contains(status)) {
                filterLiveStatus.value = emptyList()
            } else {
                filterLiveStatus.value = listOf(status)
            }
        }
        // Sets the view's selected state from filterLiveStatus; a null list counts as not
        // selected.
        watchStates { view.isSelected = filterLiveStatus.value?.contains(status) == true }
    }

    private fun bindStartTimeSelector(view: View, filterDuration: Duration) = run {
        view.setOnClickListener {
            // Same toggle as the status buttons: clicking the chosen duration again clears the
            // filter, while picking another duration replaces it.
            if (filterDuration == filterStartTime.value) {
                filterStartTime.value = null
            } else {
                filterStartTime.value = filterDuration
            }
        }
        // The duration is compared with ==, so the button looks selected when the stored duration
        // equals this button's duration.
        watchStates { view.isSelected = filterStartTime.value == filterDuration }
    }
}
