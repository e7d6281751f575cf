/*
 * Snapshots a ViewGroup's current children into a new list in index order.
 */
package net.torlevo.android.player.sdk.foundation.ui

import android.view.View
import android.view.ViewGroup

/**
 * 获取子视图列表。
 */
fun ViewGroup.children(): List<View> = buildList {
    for (index in 0 until childCount) {
        add(getChildAt(index))
    }
}
