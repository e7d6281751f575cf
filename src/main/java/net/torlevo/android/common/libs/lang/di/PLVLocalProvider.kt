/*
 * Each provider object is a key in one map kept under a shared tag id, so many providers can sit
 * on the same view; provide writes to that view's map, and current reads it on the view and then
 * on each parent in turn.
 */
package net.torlevo.android.common.libs.lang.di

import android.view.View
import net.torlevo.android.common.libs.R

/**
 * A value provided to a view tree: kept on a view's tag and found from that view or any of its
 * descendants by walking up the parents.
 */
class PLVLocalProvider<T> {

    fun on(view: View): Local = Local(view)

    inner class Local internal constructor(private val view: View) {

        /**
         * The value provided on the nearest view from this view up, or null.
         */
        @Suppress("UNCHECKED_CAST")
        fun current(): T? {
            var v: View? = view
            while (v != null) {
                val values = v.getTag(R.id.plv_common_libs_local_provider_tag) as? Map<*, *>
                // Because containsKey is used, a provided null stops the search and hides any
                // outer value.
                if (values != null && values.containsKey(this@PLVLocalProvider)) {
                    return values[this@PLVLocalProvider] as T?
                }
                // The walk stops at the first parent that is not a View.
                v = v.parent as? View
            }
            return null
        }

        /**
         * Provides [value] to this view and its descendants.
         */
        @Suppress("UNCHECKED_CAST")
        fun provide(value: T) {
            val values = view.getTag(R.id.plv_common_libs_local_provider_tag) as? MutableMap<Any, Any?>
                ?: mutableMapOf<Any, Any?>().also { view.setTag(R.id.plv_common_libs_local_provider_tag, it) }
            values[this@PLVLocalProvider] = value
        }
    }
}
