/*
 * Wraps a pixel count and converts it to dp on demand.
 */
package net.torlevo.android.player.sdk.foundation.graphics

data class Pixels(
    val value: Int
) {
    fun dp(): Int {
        return px2dp(value.toFloat())
    }

    fun px(): Int {
        return value
    }
}
