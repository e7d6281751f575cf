/*
 * Shows a progress spinner while the streamer login is running and hides the whole view otherwise.
 * While attached to a window, it watches the view model's isStreamerLoggingIn state and sets its
 * own visibility from it, and the watch is disposed when the view detaches.
 */
package com.easefun.polyv.livedemo.anchor.shared.view.misc

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.easefun.torlevo.livedemo.anchor.shared.di.localAnchorDependScope
import com.easefun.torlevo.livedemo.anchor.shared.viewmodel.PLVLoginAnchorViewModel
import net.torlevo.android.common.libs.lang.state.watchStates

class PLVLoginAnchorLoginLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        addView(ProgressBar(context), LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /**
     * Looked up again on each access from the dependency scope around this view; it is null when
     * that scope has no current entry.
     */
    private val viewModel: PLVLoginAnchorViewModel?
        get() = localAnchorDependScope.on(this).current()?.get(PLVLoginAnchorViewModel::class.java)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Skipped in the layout editor preview, so no state is watched there.
        if (isInEditMode) return

        watchStates {
            // Both the view model and the state value are asserted non-null; true shows the view,
            // false removes it from layout.
            viewModel!!.isStreamerLoggingIn.value!!.let {
                visibility = if (it) { VISIBLE } else { GONE }
            }
        }.disposeOnDetached(this)
    }
}
