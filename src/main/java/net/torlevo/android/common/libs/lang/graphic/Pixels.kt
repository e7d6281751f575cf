/*
 * dp helpers: one converts to rounded pixels, the other wraps an Int in DevicePixels.
 */
package net.torlevo.android.common.libs.lang.graphic

import net.torlevo.android.common.libs.app.PLVApplicationContext

/**
 * Converts [dp] to pixels with the display density, rounding; 0 without an application context.
 */
fun dp2px(dp: Int): Int {
    val density = PLVApplicationContext.applicationContext?.resources?.displayMetrics?.density ?: return 0
    // For example, 3 dp at density 2.75 gives 8.25 + 0.5, which truncates to 8.
    return (dp * density + 0.5f).toInt()
}

fun Int.dp(): DevicePixels = DevicePixels(this)
