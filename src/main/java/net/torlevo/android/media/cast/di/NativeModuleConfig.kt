/*
 * Binds PLVMediaCastNative to NativeProvider in the DependModule that invokes this configuration
 * and adds no other bindings.
 */
package net.torlevo.android.media.cast.di

import net.torlevo.android.common.libs.lang.di.DependModule
import net.torlevo.android.media.cast.model.natives.PLVMediaCastNative

internal object NativeModuleConfig : (DependModule) -> Unit {

  override fun invoke(dependModule: DependModule) {
    dependModule.provide(PLVMediaCastNative::class.java, NativeProvider)
  }
}
