/*
 * Holds a value that stays null until the first set, then notifies the registered listeners in
 * registration order each time it is set.
 */
package net.torlevo.android.common.libs.lang

/**
 * desc   : 可监听变更的值
 */
class MutableValue<T> {
  var current: T? = null
    private set

  private val onMutateListeners = mutableListOf<OnMutateListener<T>>()

  fun interface OnMutateListener<T> {
    fun onMutate(mutated: T)
  }

  fun set(mutable: T) {
    current = mutable
    // Iterating over a copy lets once-listeners remove themselves mid-loop; a listener added
    // during a set is first called on the next set.
    onMutateListeners.toList().forEach {
      it.onMutate(mutable)
    }
  }

  fun onMutate(block: (T) -> Unit) {
    onMutateListeners.add(OnMutateListener(block))
  }

  fun onMutateOnce(block: (T) -> Unit) {
    onMutateListeners.add(OnMutateOnceListener(block))
  }

  inner class OnMutateOnceListener(
    private val block: (T) -> Unit
  ) : OnMutateListener<T> {
    override fun onMutate(mutable: T) {
      block(mutable)
      onMutateListeners.remove(this)
    }
  }
}
