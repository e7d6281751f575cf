/*
 * Stateless helpers that read and change device state for the player screen: window brightness,
 * music-stream volume, system bar visibility, bar heights, the auto-rotate setting and network
 * connectivity. Brightness and volume are passed as 0–100 percentages and converted to the
 * platform's own scales. The show and hide calls for the bars edit the decor view's system UI
 * flags and pass the result through keepUiOptionImmersive, which adds the immersive sticky flag
 * while either bar mask has any bit set and clears it otherwise. Bar heights and network state use
 * the application context and fall back to 0 or false when no context is available.
 */
package net.torlevo.android.player.sdk

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Build
import android.provider.Settings
import android.view.View
import android.view.Window
import android.view.WindowManager
import kotlin.math.round

import net.torlevo.android.player.sdk.foundation.app.PLVApplicationContext
import net.torlevo.android.player.sdk.foundation.graphics.Pixels
import net.torlevo.android.player.sdk.foundation.graphics.px
import net.torlevo.android.player.sdk.foundation.log.logger

/*
 * 设备管理，包含亮度、音量、状态栏、导航栏及网络状态等
 */
public object PLVDeviceManager {

    private val TAG = PLVDeviceManager::class.java.simpleName


    // 隐藏状态栏
    private const val uiOptionHideStatusBar: Int = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            or View.SYSTEM_UI_FLAG_FULLSCREEN)

    // 隐藏导航栏
    private const val uiOptionHideNavigationBar: Int = (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
    /**
     * 获取屏幕亮度
     *
     * @return 屏幕亮度值，取值区间：[0-100]
     */
    @JvmStatic
    public fun getBrightness(activity: Activity): Int {
        val layoutParams = activity.window.attributes
        var result = 0
        try {
            var brightness = layoutParams.screenBrightness
            // When the window does not override brightness, the system setting is read on a 0–255
            // scale and scaled to 0–100. For example, 128 * 100 / 255 ≈ 50.2, which rounds to 50.
            if (brightness == WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE) {
                brightness = (Settings.System.getInt(
                    activity.contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS
                ) * 100f / 255f)
                result = round(brightness).toInt()
            } else {
                // A window override is a 0.0–1.0 fraction, so 0.37 becomes 37.
                result = round(brightness * 100).toInt()
            }
        } catch (e: Settings.SettingNotFoundException) {
            // If the system setting is missing, the exception is logged and the method returns 0.
            logger.error(TAG, e.message, e)
        }

        return result
    }

    /**
     * 获取导航栏高度
     *
     * @return 获取失败返回0
     */
    @JvmStatic
    public fun getNavigationBarHeight(): Pixels {
        val resources = PLVApplicationContext.getApplicationContext()?.resources ?: return px(0)
        // Looks up the framework dimen by name. getIdentifier returns 0 when no such dimen exists,
        // and that case gives a height of 0.
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (resourceId != 0) px(resources.getDimensionPixelSize(resourceId)) else px(0)
    }

    /**
     * 获取状态栏高度
     */
    @JvmStatic
    public fun getStatusBarHeight(): Pixels {
        val resources = PLVApplicationContext.getApplicationContext()?.resources ?: return px(0)
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId != 0) px(resources.getDimensionPixelSize(resourceId)) else px(0)
    }

    /**
     * 获取系统音量
     *
     * @return 音量值，取值区间：[0-100]
     */
    @JvmStatic
    public fun getVolume(context: Context): Int {
        (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).let {
            // Current volume over maximum volume as a percentage. For example, 7 of 15 gives
            // 46.67, which rounds to 47.
            return round(it.getStreamVolume(AudioManager.STREAM_MUSIC).toDouble() / it.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 100).toInt()
        }
    }

    /**
     * 隐藏navigationbar
     */
    @JvmStatic
    public fun hideNavigationBar(activity: Activity) {
        activity.window.decorView.run {
            // The hide-navigation flags are ORed into the existing flags, so a status bar that is
            // already hidden stays hidden.
            systemUiVisibility = keepUiOptionImmersive(systemUiVisibility or uiOptionHideNavigationBar)
        }
    }

    /**
     * 隐藏状态栏
     */
    @JvmStatic
    public fun hideStatusBar(activity: Activity) {
        activity.window.decorView.run {
            systemUiVisibility = keepUiOptionImmersive(systemUiVisibility or uiOptionHideStatusBar)
        }
    }

    /**
     * 是否自动旋转设置
     *
     * @return default : false
     */
    @JvmStatic
    public fun isAutoRotateEnable(context: Context): Boolean {
        // A missing setting defaults to 0, so the result is true only when the setting is exactly
        // 1.
        return Settings.System.getInt(context.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1
    }

    /**
     * 判断网络是否可用
     */
    @JvmStatic
    public fun isNetworkConnected(): Boolean {
        with(
            PLVApplicationContext
                .getApplicationContext()?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        ) {
            // Returns false when the context, the ConnectivityManager or the active network is
            // null. Otherwise it returns that network's connected flag.
            return this?.activeNetworkInfo?.let {
                return@let it.isConnected
            } ?: false
        }
    }

    /**
     * 隐藏状态栏或导航栏时保持沉浸式粘性标志，否则清除该标志
     */
    private fun keepUiOptionImmersive(uiOptions: Int): Int {
        // Each test checks for any bit of a mask, not all of its bits. Layout flags that
        // setTransparentStatusBar sets, such as LAYOUT_STABLE, therefore also count as a hidden
        // bar and keep the sticky flag.
        return when {
            (uiOptions and uiOptionHideStatusBar) != 0 -> uiOptions or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            (uiOptions and uiOptionHideNavigationBar) != 0 -> uiOptions or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            else -> uiOptions and View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY.inv()
        }
    }

    /**
     * 设置屏幕亮度
     *
     * @param brightness 屏幕亮度值，取值区间：[0-100]，-1自动调节
     */
    @JvmStatic
    public fun setBrightness(activity: Activity, brightness: Int) {
        val window = activity.window
        val layoutParams = window.attributes
        // A value of -1 hands brightness back to the system setting. Any other value is divided by
        // 100, so 60 becomes 0.6.
        if (brightness == -1) {
            layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            layoutParams.screenBrightness = brightness / 100f
        }
        // The edited attributes are assigned back so the window applies the new brightness.
        window.attributes = layoutParams
    }

    /**
     * Lets content draw under a transparent status bar. From Lollipop it uses layout flags plus a
     * transparent bar colour, and on KitKat the translucent-status window flag. Below KitKat
     * nothing is changed. On Lollipop and later the decor view's system UI flags are replaced
     * outright, not added to.
     */
    @JvmStatic
    public fun setTransparentStatusBar(window: Window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            val decorView = window.decorView
            decorView.systemUiVisibility = option
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                val localLayoutParams = window.attributes
                localLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or localLayoutParams.flags
                window.attributes = localLayoutParams
            }
        }
    }

    /**
     * 设置系统音量大小
     *
     * @param volume  音量值，取值区间：[0-100]
     */
    @JvmStatic
    public fun setVolume(context: Context, volume: Int) {
        (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).let {
            // The percentage is scaled to the stream maximum and truncated, so 50 with a maximum
            // of 15 gives 7.5, which is set as 7. Flags of 0 mean no volume UI is shown.
            it.setStreamVolume(
                AudioManager.STREAM_MUSIC,
                (it.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * (volume / 100.0)).toInt(),
                0
            )
        }
    }

    /**
     * 显示navigationBar
     */
    @JvmStatic
    public fun showNavigationBar(activity: Activity) {
        activity.window.decorView.run {
            // Clears only the hide-navigation bits. keepUiOptionImmersive then drops the sticky
            // flag unless some status-bar bit is still set.
            systemUiVisibility = keepUiOptionImmersive(systemUiVisibility and uiOptionHideNavigationBar.inv())
        }
    }

    /**
     * 显示status bar
     */
    @JvmStatic
    public fun showStatusBar(activity: Activity) {
        activity.window.decorView.run {
            systemUiVisibility = keepUiOptionImmersive(systemUiVisibility and uiOptionHideStatusBar.inv())
        }
    }
}
