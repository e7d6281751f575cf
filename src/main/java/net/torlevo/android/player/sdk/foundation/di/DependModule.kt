package net.torlevo.android.player.sdk.foundation.di

/**
 * Named factories and post-creation hooks. Registering again under the same name replaces the
 * earlier entry.
 */
class DependModule {

    internal val providers = mutableMapOf<String, (instanceProvider: InstanceProvider) -> Any>()
    internal val afterCreates = mutableMapOf<String, (instance: InstanceProvider) -> Unit>()

    fun afterCreate(name: String, provider: (instanceProvider: InstanceProvider) -> Unit) {
        afterCreates[name] = provider
    }

    fun <T> afterCreate(
        clazz: Class<T>,
        provider: (instanceProvider: InstanceProvider) -> Unit
    ) {
        afterCreate(clazz.name, provider)
    }

    inline fun <reified T : Any> afterCreate(
        noinline provider: (instanceProvider: InstanceProvider) -> Unit
    ) {
        afterCreate(T::class.java, provider)
    }

    /**
     * Copies both maps from module. Its entries overwrite same-named ones already registered here.
     */
    fun include(module: DependModule) {
        providers.putAll(module.providers)
        afterCreates.putAll(module.afterCreates)
    }

    fun <T : Any> provide(name: String, provider: InstanceProvider.() -> T) {
        providers[name] = provider
    }

    /**
     * [provider] may be a block calling get(...) on its receiver or an object of type
     * (InstanceProvider) -> T.
     *
     * Keyed by clazz.name, so a lookup by class finds this only for the exact registered class,
     * not a supertype.
     */
    fun <T : Any> provide(
        clazz: Class<T>,
        provider: InstanceProvider.() -> T
    ) {
        provide(clazz.name, provider)
    }

    inline fun <reified T : Any> provide(
        noinline provider: InstanceProvider.() -> T
    ) {
        provide(T::class.java, provider)
    }

}
