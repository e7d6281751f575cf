/*
 * Bottom popup menu for leaving the current screen. The exit button finishes the hosting Activity,
 * so the view must be built with an Activity context, while cancel only hides the menu.
 * onBackPress toggles the menu: a first back press shows it, the next one hides it, and every
 * press is reported as consumed.
 */
package com.easefun.polyv.livedemo.anchor.shared.view.myself

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.easefun.polyv.livecommon.ui.widget.menudrawer.Position
import com.easefun.polyv.livecommon.ui.widget.menudrawer.hidePopupMenu
import com.easefun.polyv.livecommon.ui.widget.menudrawer.isPopupMenuShowing
import com.easefun.polyv.livecommon.ui.widget.menudrawer.showPopupMenu
import com.easefun.polyv.livedemo.R
import net.torlevo.android.common.libs.lang.graphic.dp

class PLVLoginAnchorExitPopupMenu(context: Context) : FrameLayout(context) {

    /**
     * Resolved lazily, so the lookups run only after init has inflated the layout into this view.
     */
    private val loginAnchorExitPopupExitTv by lazy { findViewById<TextView>(R.id.plv_login_anchor_exit_popup_exit_tv) }
    private val loginAnchorExitPopupCancelTv by lazy { findViewById<TextView>(R.id.plv_login_anchor_exit_popup_cancel_tv) }

    init {
        LayoutInflater.from(context).inflate(R.layout.plv_login_anchor_exit_popup_menu, this)
        loginAnchorExitPopupExitTv.setOnClickListener {
            (context as Activity).finish()
        }
        loginAnchorExitPopupCancelTv.setOnClickListener {
            hide()
        }
    }

    fun onBackPress(): Boolean {
        if (context.isPopupMenuShowing(this)) hide() else show()
        return true
    }

    fun show() {
        // 166 dp is converted to pixels before being handed to the popup helper.
        context.showPopupMenu(this, Position.BOTTOM, 166.dp().px())
    }

    fun hide() {
        context.hidePopupMenu(this)
    }
}
