/*
 * Describes one player option by category and key, plus the value used when nothing is set.
 * value() and defaultValue() turn a descriptor into a PLVMediaPlayerOption, and
 * PLVMediaPlayerOptionStorage keys those options by descriptor. Because equality ignores the
 * default, two descriptors with the same category and key share one storage slot. The companion
 * holds the public descriptors and three factories that differ only in the category they assign.
 * Internal holds format-category descriptors built the same way.
 */
package net.torlevo.android.player.core.api.option

data class PLVMediaPlayerOptionEnum(
        val category: PLVMediaPlayerOptionCategory,
        val key: PLVMediaPlayerOptionKey,
        val defaultValue: PLVMediaPlayerOptionValue
) {
    /**
     * 默认值，可选的，方便使用的
     * */
    fun defaultValue(): PLVMediaPlayerOption = value(defaultValue)

    /**
     * A null value becomes an empty string. Passed to PLVMediaPlayerOptionStorage.set, a blank
     * value removes the entry, so USE_MEDIA_CODEC.value(null) clears any earlier setting and
     * getOrDefault then yields the default "0".
     */
    fun value(value: PLVMediaPlayerOptionValue?): PLVMediaPlayerOption {
        return PLVMediaPlayerOption(this, value ?: "")
    }

    // 只按类别和键比较，默认值不参与
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PLVMediaPlayerOptionEnum

        if (category != other.category) return false
        if (key != other.key) return false

        return true
    }

    /**
     * Combines only category and key to match equals, so the storage's map finds a descriptor
     * whatever its default.
     */
    override fun hashCode(): Int {
        var result = category.hashCode()
        result = 31 * result + key.hashCode()
        return result
    }

    object Internal {
        val FF_CONST = formatOption("ff_const", "0")
        val HLS_PRIVATE = formatOption("hls_private", "0")
        val KEY_SEED = formatOption("key_seed", "0")
        val KEY_TOKEN = formatOption("key_token", "")
        val DEVICE_TYPE = formatOption("device_type", "1")

        val VIDEO_POOL_ID = formatOption("videopool_id", "")
        val SIGNATURE = formatOption("signature", "")
        val VIEWER_ID = formatOption("viewerid", "")

        val IP_ADDR = formatOption("ip_addr", "")
        val IP_HOST = formatOption("ip_host", "")
        val IP_ADDR_SSL = formatOption("ip_addr_ssl", "")
        val IP_HOST_SSL = formatOption("ip_host_ssl", "")
        val IP_ADDR_KEY = formatOption("ip_addr_key", "")
        val IP_HOST_KEY = formatOption("ip_host_key", "")

        val USER_AGENT = formatOption("user_agent", "")
    }



    companion object {

        // 编解码选项
        @JvmField
        val USE_MEDIA_CODEC = playerOption("mediacodec", "0")

        // 播放选项
        @JvmField
        val SEEK_AT_START = playerOption("seek-at-start", "0")
        @JvmField
        val START_ON_PREPARED = playerOption("start-on-prepared", "1")
        @JvmField
        val RENDER_ON_PREPARED = playerOption("render-on-prepared", "0")
        @JvmField
        val ENABLE_ACCURATE_SEEK = playerOption("enable-accurate-seek", "0")
        @JvmField
        val ENABLE_KEY_FRAME_SEEK = playerOption("enable-key-frame-seek", "0")
        @JvmField
        val SKIP_ACCURATE_SEEK_AT_START = playerOption("skip-accurate-seek-at-start", "0")
        @JvmField
        val MAX_BUFFER_SIZE = playerOption("max-buffer-size", "15728640")

        // 播放安全加密
        @JvmField
        val SECURITY_SEED = formatOption("security_seed", "")

        @JvmField
        val AUDIO_DATA_CALLBACK = playerOption("enable-audio-data-callback", "0")

        @JvmStatic
        @JvmOverloads
        fun codecOption(key: PLVMediaPlayerOptionKey, defaultValue: PLVMediaPlayerOptionValue = "") =
                PLVMediaPlayerOptionEnum(PLVMediaPlayerOptionCategory.CATEGORY_CODEC, key, defaultValue)

        @JvmStatic
        @JvmOverloads
        fun formatOption(key: PLVMediaPlayerOptionKey, defaultValue: PLVMediaPlayerOptionValue = "") =
                PLVMediaPlayerOptionEnum(PLVMediaPlayerOptionCategory.CATEGORY_FORMAT, key, defaultValue)

        @JvmStatic
        @JvmOverloads
        fun playerOption(key: PLVMediaPlayerOptionKey, defaultValue: PLVMediaPlayerOptionValue = "") =
                PLVMediaPlayerOptionEnum(PLVMediaPlayerOptionCategory.CATEGORY_PLAYER, key, defaultValue)
    }
}
