/*
 * Screen helpers built on the application context: dp and px wrappers, real display size,
 * density-based conversion, and orientation checks and requests. When the context, window service
 * or display is missing, sizes come out 0, conversions return 0 and orientation checks return
 * false.
 */
package net.torlevo.android.player.sdk.foundation.graphics

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Point
import android.view.WindowManager
import net.torlevo.android.player.sdk.foundation.app.PLVApplicationContext

fun dp(value: Int): DevicePixels {
    return DevicePixels(value)
}

fun px(value: Int): Pixels {
    return Pixels(value)
}


fun getScreenWidth(): Pixels {
    val display =
        (PLVApplicationContext.getApplicationContext()
            ?.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)
            ?.defaultDisplay
    val point = Point()
    display?.getRealSize(point)
    return px(point.x)
}

fun getScreenHeight(): Pixels {
    val display =
        (PLVApplicationContext.getApplicationContext()
            ?.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)
            ?.defaultDisplay
    val point = Point()
    display?.getRealSize(point)
    return px(point.y)
}

fun px2dp(pxValue: Float): Int {
    val scale =
        PLVApplicationContext.getApplicationContext()?.resources?.displayMetrics?.density ?: return 0
    // Adding 0.5 rounds to the nearest value: 301 px at density 2.0 gives 150.5 + 0.5, so 151.
    return (pxValue / scale + 0.5f).toInt()
}

fun dp2px(dpValue: Float): Int {
    val scale =
        PLVApplicationContext.getApplicationContext()?.resources?.displayMetrics?.density ?: return 0
    // Same rounding: 10 dp at density 2.75 is 27.5, which becomes 28.
    return (dpValue * scale + 0.5f).toInt()
}

@JvmOverloads
fun isLandscape(
    context: Context? = PLVApplicationContext.getApplicationContext()
): Boolean {
    return context?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE
}

@JvmOverloads
fun isPortrait(
    context: Context? = PLVApplicationContext.getApplicationContext()
): Boolean {
    return context?.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT
}

fun setLandscape(
    activity: Activity
) {
    // Requests fixed landscape; isLandscape reflects it only once the configuration has changed.
    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
}

fun setPortrait(
    activity: Activity
) {
    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
}
