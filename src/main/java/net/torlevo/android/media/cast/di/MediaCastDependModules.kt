/*
 * Builds the cast feature's two dependency modules from NativeModuleConfig and
 * MediaCastModuleConfig.
 */
package net.torlevo.android.media.cast.di

import net.torlevo.android.common.libs.lang.di.DependModule
import net.torlevo.android.common.libs.lang.di.dependModule

// nativeModule comes first: mediaCastDependModule includes it while being built.
internal val nativeModule: DependModule = dependModule(NativeModuleConfig)

/**
 * Top-level vals initialise in file order, which the ordering above relies on.
 */
internal val mediaCastDependModule: DependModule = dependModule(MediaCastModuleConfig)
