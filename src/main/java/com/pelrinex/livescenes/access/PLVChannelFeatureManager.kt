/*
 * Keeps feature values in memory, one Features map per channel id. A map is created on first
 * request and kept for the process lifetime, since this object never removes one.
 */
package com.pelrinex.livescenes.access

import java.util.concurrent.ConcurrentHashMap

/**
 * 按频道号保存频道功能项（内存中）
 */
object PLVChannelFeatureManager {

    private val channels = ConcurrentHashMap<String, Features>()

    @JvmStatic
    fun onChannel(channelId: String): Features = channels.getOrPut(channelId) { Features() }

    /**
     * 一个频道的功能项
     */
    class Features internal constructor() {
        private val values = ConcurrentHashMap<PLVChannelFeature<*>, Any>()

        /** 值为 null 时移除该项 */
        fun <T> set(feature: PLVChannelFeature<T>, value: T?) {
            // ConcurrentHashMap rejects null values, so null is stored as absence and get then
            // returns null.
            if (value == null) values.remove(feature) else values[feature] = value
        }

        /**
         * The cast is unchecked at runtime; it holds because set only accepts a value of the key's
         * own T.
         */
        @Suppress("UNCHECKED_CAST")
        fun <T> get(feature: PLVChannelFeature<T>): T? = values[feature] as T?
    }
}
