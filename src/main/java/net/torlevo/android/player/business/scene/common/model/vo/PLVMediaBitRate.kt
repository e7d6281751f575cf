/*
 * Describes a bitrate by a localized display name and an index; a larger index means better
 * picture quality.
 */
package net.torlevo.android.player.business.scene.common.model.vo

import net.torlevo.android.player.business.R
import net.torlevo.android.player.sdk.foundation.app.PLVApplicationContext

/**
 * @param index 越大画质越好
 */
data class PLVMediaBitRate(
    val name: String,
    val index: Int
) {

    /**
     * Kotlin initializes the companion once, on first access, so each name below is read from the
     * string resources at that point.
     */
    companion object {
        @JvmField
        val BITRATE_AUTO = PLVMediaBitRate(PLVApplicationContext.getString(R.string.plv_media_player_bitrate_auto), Int.MAX_VALUE / 2)
        @JvmField
        val BITRATE_UNKNOWN = PLVMediaBitRate(PLVApplicationContext.getString(R.string.plv_media_player_bitrate_unknown), Int.MAX_VALUE / 4)

        @JvmField
        val VOD_SUPER = PLVMediaBitRate(PLVApplicationContext.getString(R.string.plv_media_player_bitrate_super), 2)
        @JvmField
        val VOD_HIGH = PLVMediaBitRate(PLVApplicationContext.getString(R.string.plv_media_player_bitrate_high), 1)
        @JvmField
        val VOD_FLUENCY = PLVMediaBitRate(PLVApplicationContext.getString(R.string.plv_media_player_bitrate_fluency), 0)

        private val mapVodIndexToBitRate = mapOf(
            0 to VOD_FLUENCY,
            1 to VOD_HIGH,
            2 to VOD_SUPER,
        )

        /**
         * Works only for indexes 0, 1 and 2; ofVodIndex(3) finds no entry, and the !! then throws
         * a NullPointerException.
         */
        fun ofVodIndex(index: Int): PLVMediaBitRate = mapVodIndexToBitRate[index]!!
    }
}
