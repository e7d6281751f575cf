/*
 * Remembers, for each view and string key, the last list of values passed in, and reports whether
 * a new list equals it. All keys of one view share a single map stored as that view's tag.
 */
package net.torlevo.android.common.libs.lang.state

import android.view.View
import net.torlevo.android.common.libs.R

/**
 * The view tag under which [RememberState] keeps the remembered states of a view.
 */
val TAG_REMEMBER_STATE: Int = R.id.plv_common_libs_remember_state_tag

class RememberState private constructor(private val view: View, private val key: String) {
    companion object {
        @JvmStatic
        fun View.rememberStateOf(key: String): RememberState {
            return RememberState(this, key)
        }
    }

    /**
     * The new values always replace the stored ones, whatever the comparison result. The first
     * call for a key compares against an empty list, so calling with no arguments reports equal.
     */
    fun compareLastAndSet(vararg state: Any): RememberStateCompareResult {
        // If the tag is missing or is not a map, a fresh map is used and stored below.
        val rememberStateMap =
            view.getTag(TAG_REMEMBER_STATE) as? MutableMap<String, List<Any>> ?: mutableMapOf()
        val lastState = rememberStateMap[key] ?: emptyList<Any>()
        val newState = state.toList()
        // List equality compares element by element using equals, so the order of the arguments
        // matters.
        val compareResult = lastState == newState
        rememberStateMap[key] = newState
        view.setTag(TAG_REMEMBER_STATE, rememberStateMap)
        return RememberStateCompareResult(
            lastState, newState, compareResult
        )
    }


}
