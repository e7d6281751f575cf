/*
 * Keeps a view's provided states as a list in one view tag, with one entry per exact class.
 * current() searches from the given view up through its parents and returns the first match, or
 * null when there is none.
 */
package com.easefun.torlevo.streameralone.modules.streamer.overlay

import android.view.View
import com.easefun.polyv.livedemo.R

/**
 * View states provided to a view tree by type: a view finds the nearest one of the type it asks
 * for, on itself or on an ancestor.
 */
object LocalViewState {

    fun on(view: View): Local = Local(view)

    class Local internal constructor(val view: View) {

        // Inline and reified so filterIsInstance can test T at runtime; a match may also be an
        // instance of a subclass of T.
        inline fun <reified T> current(): T? {
            var v: View? = view
            while (v != null) {
                (v.getTag(R.id.plvsa_local_view_state_tag) as? List<*>)?.filterIsInstance<T>()?.firstOrNull()?.let { return it }
                // The walk stops at the first parent that is not a View, such as the root of the
                // window.
                v = v.parent as? View
            }
            return null
        }

        /**
         * Provides [viewState] to this view and its descendants, beside the states of other types.
         */
        fun provide(viewState: Any) {
            val states = (view.getTag(R.id.plvsa_local_view_state_tag) as? List<*>).orEmpty()
            // Builds a new list: entries of exactly the same class are dropped and the new state
            // goes last, e.g. [A1, B] plus A2 gives [B, A2]. A subclass instance does not replace
            // the entry of its parent class.
            view.setTag(R.id.plvsa_local_view_state_tag, states.filterNot { it!!::class == viewState::class } + viewState)
        }
    }
}
