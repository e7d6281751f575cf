/*
 * Wraps an Int: dp returns it unchanged, and px returns the result of dp2px on it.
 */
package net.torlevo.android.common.libs.lang.graphic

data class DevicePixels(val value: Int) {
    fun dp(): Int = value
    fun px(): Int = dp2px(value)
}
