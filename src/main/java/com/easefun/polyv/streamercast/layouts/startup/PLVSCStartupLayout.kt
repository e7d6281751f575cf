/*
 * Shows the startup screen and puts either a portrait or a landscape child layout in it, depending
 * on the layout mediator's orientation value.
 */
package com.easefun.polyv.streamercast.layouts.startup

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.easefun.polyv.streamercast.common.PLVSCLayoutMediator
import com.easefun.polyv.streamercast.common.localLayoutMediator
import net.torlevo.android.common.libs.lang.state.watchStates

internal class PLVSCStartupLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val portLayout by lazy { StartupLayoutPort(context) }

    private val landLayout by lazy { StartupLayoutLand(context) }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // If no mediator is in scope, nothing is added and the view stays empty.
        val layoutMediator = localLayoutMediator.on(this).current() ?: return
        watchStates {
            // A null orientation counts as portrait. Removing all views first keeps exactly one
            // child attached, and both lazy children are reused rather than rebuilt.
            val isPortraitValue = layoutMediator.isPortrait.value ?: true
            removeAllViews()
            if (isPortraitValue) {
                addView(portLayout)
            } else {
                addView(landLayout)
            }
        }.disposeOnDetached(this)
    }

}
