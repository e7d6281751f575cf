/*
 * Wraps a dp count and converts it to pixels on demand.
 */
package net.torlevo.android.player.sdk.foundation.graphics

data class DevicePixels(val value: Int) {
    fun dp(): Int {
        return value
    }

    fun px(): Int {
        return dp2px(value.toFloat())
    }

}
