/*
 * Re-exports the foundation dependency-injection types and builder under this package; the aliases
 * name the same types, not copies.
 */
package net.torlevo.android.common.libs.lang.di

/*
 * The common libs use the dependency container of net.torlevo.android.player.sdk.foundation.di:
 * one instance per class and scope, built on first get, with a check for circular dependencies.
 */
typealias DependScope = net.torlevo.android.player.sdk.foundation.di.DependScope
typealias DependModule = net.torlevo.android.player.sdk.foundation.di.DependModule
typealias InstanceProvider = net.torlevo.android.player.sdk.foundation.di.InstanceProvider
typealias LifecycleAwareDependComponent = net.torlevo.android.player.sdk.foundation.di.LifecycleAwareDependComponent

/**
 * Forwards the builder block unchanged to the foundation dependModule.
 */
fun dependModule(init: DependModule.() -> Unit): DependModule =
    net.torlevo.android.player.sdk.foundation.di.dependModule(init)
