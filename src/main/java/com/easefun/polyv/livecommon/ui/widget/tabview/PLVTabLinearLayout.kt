package com.easefun.polyv.livecommon.ui.widget.tabview

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * A row of tab buttons, the n-th child standing for the n-th page of a bound pager: the child of
 * the current page is selected.
 */
class PLVTabLinearLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var viewPager: ViewPager? = null

    fun bindViewPager(viewPager: ViewPager) {
        this.viewPager = viewPager
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = select(position)
        })
        select(viewPager.currentItem)
    }

    /**
     * A click on a child shows its page in the bound pager.
     */
    fun setChildOnClickListenerToViewPager() {
        for (i in 0 until childCount) {
            getChildAt(i).setOnClickListener { viewPager?.currentItem = i }
        }
    }

    private fun select(position: Int) {
        for (i in 0 until childCount) {
            getChildAt(i).isSelected = i == position
        }
    }
}
