/*
 * Pairs a callback with its source so that the holder can unsubscribe, either directly or when a
 * view detaches.
 */
package net.torlevo.android.common.libs.lang.state

import android.view.View

/**
 * An observer registered on [source]; [dispose] removes it from the source.
 */
class MutableObserver<V>(source: MutableSource<V>, val observer: (V) -> Unit) {
    internal var _source: MutableSource<V>? = source

    fun dispose() {
        // When _source is null, dispose does nothing.
        _source?.dispose(this)
    }

    /**
     * Disposes this observer when [view] is detached from its window.
     */
    fun disposeOnDetached(view: View): MutableObserver<V> {
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}

            override fun onViewDetachedFromWindow(v: View) {
                // The listener removes itself first, so it fires once and the view stops holding
                // this observer.
                v.removeOnAttachStateChangeListener(this)
                dispose()
            }
        })
        return this
    }
}
