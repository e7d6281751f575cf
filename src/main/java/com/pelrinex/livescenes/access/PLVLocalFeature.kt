/*
 * Property delegate that persists a typed value in a LocalFeatureKv keyed by the delegated
 * property's name, and returns a default when nothing is stored.
 */
package com.pelrinex.livescenes.access

import java.lang.reflect.Type
import kotlin.reflect.KProperty

class PLVLocalFeature<T> private constructor(
    private val defaultValue: T,
    type: Type,
) {
    private lateinit var keyName: String
    /**
     * Lazy so the store is built on the first get or set, after keyName is assigned; creating it
     * eagerly would read the unset lateinit.
     */
    private val kv: LocalFeatureKv<T> by lazy {
        LocalFeatureKv(type, keyName)
    }

    companion object {
        private inline fun <reified T> localFeature(value: T): PLVLocalFeature<T> {
            return PLVLocalFeature(value, T::class.java)
        }

        @JvmStatic
        @get:JvmName("getLiveWatchVideoSpeed")
        @set:JvmName("setLiveWatchVideoSpeed")
        var LIVE_WATCH_VIDEO_SPEED: Float by localFeature(1f)

        @JvmStatic
        @get:JvmName("isStreamerScreenShareFloatWindowV2")
        @set:JvmName("setStreamerScreenShareFloatWindowV2")
        var STREAMER_SCREEN_SHARE_FLOAT_WINDOW_V2: Boolean by localFeature(true)
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        keyName = property.name
        kv.set(value)
    }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        keyName = property.name
        // A stored null yields the default, for example 1f for LIVE_WATCH_VIDEO_SPEED.
        return kv.get() ?: defaultValue
    }
}
