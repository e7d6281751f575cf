package com.easefun.polyv.livecommon.ui.widget.menudrawer

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * The edge of the window a popup menu slides in from.
 */
enum class Position {
    BOTTOM,
    RIGHT,
}

/**
 * The dimmed layer that holds one popup menu over the activity's content; a tap on it outside the
 * menu closes the menu.
 */
private class PLVMenuDrawerLayout(context: Context) : FrameLayout(context)

/**
 * Shows [view] as a sheet over this activity's content, sliding in from [position]: [size] px tall
 * from the bottom, or [size] px wide from the right. Lying inside the content view, the menu finds
 * what the scene provides there. Does nothing while [view] is shown.
 */
fun Context.showPopupMenu(view: View, position: Position, size: Int) {
    if (view.parent != null) return
    val content = findActivity().findViewById<ViewGroup>(android.R.id.content)
    val drawer = PLVMenuDrawerLayout(this)
    drawer.setBackgroundColor(0x80000000.toInt())
    drawer.setOnClickListener { hidePopupMenu(view) }
    // Taps on the menu itself do not reach the dimmed layer.
    view.isClickable = true
    val bottom = position == Position.BOTTOM
    drawer.addView(view, FrameLayout.LayoutParams(
        if (bottom) ViewGroup.LayoutParams.MATCH_PARENT else size,
        if (bottom) size else ViewGroup.LayoutParams.MATCH_PARENT,
        if (bottom) Gravity.BOTTOM else Gravity.END
    ))
    content.addView(drawer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    if (bottom) view.translationY = size.toFloat() else view.translationX = size.toFloat()
    view.animate().translationX(0f).translationY(0f).start()
}

/**
 * Closes the popup menu showing [view]; does nothing when it is not shown.
 */
fun Context.hidePopupMenu(view: View) {
    val drawer = view.parent as? PLVMenuDrawerLayout ?: return
    view.animate().cancel()
    drawer.removeView(view)
    (drawer.parent as? ViewGroup)?.removeView(drawer)
}

private fun Context.findActivity(): Activity {
    var context: Context = this
    while (context !is Activity) context = (context as ContextWrapper).baseContext
    return context
}

/**
 * Whether the popup menu showing [view] is open.
 */
fun Context.isPopupMenuShowing(view: View): Boolean = view.parent is PLVMenuDrawerLayout
