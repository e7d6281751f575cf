/*
 * Hands the container the PLVMediaCastNative object itself, so every call to this provider yields
 * the same shared instance.
 */
package net.torlevo.android.media.cast.di

import net.torlevo.android.common.libs.lang.di.InstanceProvider
import net.torlevo.android.media.cast.model.natives.PLVMediaCastNative

internal object NativeProvider : (InstanceProvider) -> PLVMediaCastNative {

  override fun invoke(provider: InstanceProvider): PLVMediaCastNative {
    return PLVMediaCastNative
  }
}
