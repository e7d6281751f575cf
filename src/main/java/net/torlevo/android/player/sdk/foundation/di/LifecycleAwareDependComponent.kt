/*
 * Marks scope-built instances that free what they hold on destroy.
 */
package net.torlevo.android.player.sdk.foundation.di

/**
 * An instance built by a [DependScope] that is told when the scope is destroyed.
 */
interface LifecycleAwareDependComponent {
    fun onDestroy()
}
