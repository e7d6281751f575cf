/*
 * Adds a module builder and a reified, class-keyed get for InstanceProvider.
 */
package net.torlevo.android.player.sdk.foundation.di

fun dependModule(init: DependModule.() -> Unit): DependModule {
    return DependModule().also(init)
}

@Suppress("UNCHECKED_CAST")
inline fun <reified T : Any> InstanceProvider.get(): T {
    return get(T::class.java)
}
