/*
 * Copies a view group's children, in index order, into a read-only list.
 */
package net.torlevo.android.common.libs.lang.ui

import android.view.View
import android.view.ViewGroup

fun ViewGroup.children(): List<View> {
    return mutableListOf<View>().run {
        for (index in 0 until childCount) {
            add(getChildAt(index))
        }
        toList()
    }
}
