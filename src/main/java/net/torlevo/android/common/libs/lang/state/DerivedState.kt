/*
 * Tracks dependencies dynamically: update pushes the state onto a thread-local stack and runs
 * compute, and the states recorded through onAccessProducer become the producers it observes. Each
 * rerun drops the old producer observers and rebuilds the set, so a branch that is no longer read
 * stops triggering updates. watchStates builds a state that stops for good once its observer is
 * disposed.
 */
package net.torlevo.android.common.libs.lang.state

/**
 * The derived states being computed on this thread, innermost last; a state read while one is
 * computed becomes its producer.
 */
internal val derivedStack: ThreadLocal<MutableList<DerivedState<*>>> =
    ThreadLocal.withInitial { mutableListOf() }

/**
 * A state computed by [compute] from the states it reads. It is computed at once, then again on
 * the main thread whenever one of those states changes; observers are told when the result changes.
 */
class DerivedState<V> internal constructor(
    private val compute: () -> V,
    private val stopWhenUnobserved: Boolean = false
) : State<V>() {
    private val producers = LinkedHashSet<State<*>>()
    private var producerObservers: List<MutableObserver<*>> = emptyList()
    private var stopped = false

    init {
        update()
    }

    internal fun onAccessProducer(producer: State<*>) {
        // A state that reads itself is not recorded, since it would then observe its own changes.
        if (producer !== this) producers.add(producer)
    }

    private fun update() {
        // a change already posted when the last observer went away must not start it again
        if (stopped) return
        producerObservers.forEach { it.dispose() }
        producers.clear()
        val stack = derivedStack.get()
        stack.add(this)
        val newValue = try {
            compute()
        } finally {
            stack.removeAt(stack.lastIndex)
        }
        producerObservers = producers.map { it.observeChanges { update() } }
        // Observers are told only when the new result differs by equals.
        if (_value != newValue) {
            _value = newValue
            postValueUpdate()
        }
    }

    override fun dispose(observer: MutableObserver<V>) {
        super.dispose(observer)
        if (stopWhenUnobserved && observers.isEmpty()) {
            // Once stopped, update returns at once, so a watchStates state never resumes.
            stopped = true
            producerObservers.forEach { it.dispose() }
        }
    }
}

fun <V> derivedStateOf(compute: () -> V): DerivedState<V> = DerivedState(compute)

/**
 * Runs [effect] now and again whenever a state it read changes, until the returned observer is
 * disposed.
 */
fun <V> watchStates(effect: () -> V): MutableObserver<V> =
    DerivedState(effect, stopWhenUnobserved = true).run { observeChanges {} }
