/*
 * Sources offer single and bulk disposal; the reflective sweep lets an owner drop every observer
 * of its source fields in one call.
 */
package net.torlevo.android.common.libs.lang.state

import java.lang.reflect.Modifier

/**
 * A source of values that [MutableObserver]s are registered on.
 */
interface MutableSource<V> {
    fun dispose(observer: MutableObserver<V>)

    fun disposeAll(): List<MutableObserver<V>>

    companion object {
        /**
         * Disposes all observers of every [MutableSource] held in a field of [owner], its
         * superclasses' fields included.
         */
        @JvmStatic
        fun disposeAllSource(owner: Any) {
            var clazz: Class<*>? = owner.javaClass
            // Climbs the class chain up to Any, so fields of base classes are swept too.
            while (clazz != null && clazz != Any::class.java) {
                // Static fields are skipped, and null or non-source values fall through the safe
                // cast.
                clazz.declaredFields
                    .filter { !Modifier.isStatic(it.modifiers) }
                    .forEach { field ->
                        field.isAccessible = true
                        (field.get(owner) as? MutableSource<*>)?.disposeAll()
                    }
                clazz = clazz.superclass
            }
        }
    }
}
