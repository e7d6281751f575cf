/*
 * Lets stream-cast code call the menu-drawer popup functions as Context extensions. Each one
 * passes its arguments on unchanged and never uses the Context it is called on.
 */
package com.easefun.polyv.streamercast.scenes

import android.content.Context
import android.view.View
import com.easefun.polyv.livecommon.ui.widget.menudrawer.Position
import com.easefun.polyv.livecommon.ui.widget.menudrawer.hidePopupMenu as hideMenuDrawer
import com.easefun.polyv.livecommon.ui.widget.menudrawer.showPopupMenu as showMenuDrawer

fun Context.showPopupMenu(view: View, position: Position, size: Int) = showMenuDrawer(view, position, size)

fun Context.hidePopupMenu(view: View) = hideMenuDrawer(view)
