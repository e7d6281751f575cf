/*
 * View helpers that detach a view from its ViewGroup parent and edit its layout params in place.
 */
package net.torlevo.android.common.libs.lang.ui

import android.view.View
import android.view.ViewGroup

fun View.removeFromParent() {
    val parentViewGroup = (parent as? ViewGroup)
    parentViewGroup?.removeView(this)
}

/**
 * The cast fails if the current layout params are not a T.
 */
inline fun <reified T : ViewGroup.LayoutParams> View.updateLayoutParams(block: T.() -> Unit) {
    this.layoutParams = (this.layoutParams as T).apply(block)
}
