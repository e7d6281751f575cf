/*
 * Builds a two-page screen: it inflates a layout holding a tab strip and a ViewPager, then fills
 * the pager with a channel fragment and a personal fragment through a fragment-manager adapter.
 * The views, fragments and adapter are all lazy, so the view lookups resolve only after init has
 * inflated the layout.
 */
package com.easefun.polyv.livedemo.anchor.shared.view

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.easefun.polyv.livecommon.ui.widget.itemview.adapter.PLVViewPagerAdapter
import com.easefun.polyv.livecommon.ui.widget.tabview.PLVTabLinearLayout
import com.easefun.polyv.livedemo.R
import com.easefun.polyv.livedemo.anchor.shared.view.channel.PLVLoginAnchorChannelFragment
import com.easefun.polyv.livedemo.anchor.shared.view.myself.PLVLoginAnchorMyselfFragment

/**
 * @description 主播登录布局，以分页展示频道页与个人页
 */
class PLVLoginAnchorLayout(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * 视图控件
     */
    private val loginAnchorViewPager: ViewPager by lazy { findViewById(R.id.plv_login_anchor_view_pager) }
    private val loginAnchorTabButtonLayout: PLVTabLinearLayout by lazy { findViewById(R.id.plv_login_anchor_tab_button_layout) }
    private val loginAnchorChannelTabButtonLayout: LinearLayout by lazy { findViewById(R.id.plv_login_anchor_channel_tab_button_layout) }
    private val loginAnchorMyselfTabButtonLayout: LinearLayout by lazy { findViewById(R.id.plv_login_anchor_myself_tab_button_layout) }

    /**
     * Fragment
     */
    internal val channelFragment: PLVLoginAnchorChannelFragment by lazy { PLVLoginAnchorChannelFragment() }
    internal val myselfFragment: PLVLoginAnchorMyselfFragment by lazy { PLVLoginAnchorMyselfFragment() }

    /**
     * Adapter
     */
    private val viewPagerAdapter: PLVViewPagerAdapter by lazy {
        // The cast requires the context to be a FragmentActivity, or init throws
        // ClassCastException. List order sets page order: channel is page 0 and myself is page 1.
        PLVViewPagerAdapter((context as FragmentActivity).supportFragmentManager, listOf(channelFragment, myselfFragment))
    }

    /**
     * Both shorter constructors chain to the three-argument one, so init runs once whichever is
     * used.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        // Inflation must come first, or the lazy findViewById calls below would get null for their
        // non-null types.
        LayoutInflater.from(context).inflate(R.layout.plv_login_anchor_layout, this)
        loginAnchorTabButtonLayout.bindViewPager(loginAnchorViewPager)
        loginAnchorTabButtonLayout.setChildOnClickListenerToViewPager()
        loginAnchorViewPager.adapter = viewPagerAdapter
    }
}
