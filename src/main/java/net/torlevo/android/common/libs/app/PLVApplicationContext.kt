/*
 * Holds the application Context and two activity counters used to judge whether the app is
 * visible. The context is normally set by PLVCommonLibsContentProvider.onCreate, and if it is
 * still null when read, the getter falls back to reflection. PLVApplicationContextLifecycle drives
 * the counters through their internal setters, but isForeground ignores them and asks
 * ActivityManager instead.
 */
package net.torlevo.android.common.libs.app

import android.app.ActivityManager
import android.content.Context
import kotlin.jvm.JvmStatic

/**
 * Application 的基本信息、状态
 */
object PLVApplicationContext {

    /**
     * Application 对象，在执行 [PLVCommonLibsContentProvider.onCreate] 时自动填充
     */
    @JvmStatic
    var applicationContext: Context? = null
        get() {
            // A null result from reflection is stored as well, so later reads retry the lookup
            // until one succeeds; after that, the cached value is returned.
            return field ?: reflectApplicationContext().also { field = it }
        }


    /**
     * 应用内当前正在前台的 Activity 的个数, 0=应用在后台
     * 监听 Activity 生命周期 [onActivityResumed] 进行增减操作[PLVApplicationContextLifecycle]
     */
    @Suppress("PropertyName")
    @JvmStatic
    var resumedActivitiesCount = 0
        internal set

    /**
     * 应用内已启动的 Activity 的个数, 0=应用不可见
     * 监听 Activity 生命周期 [onActivityStarted] 进行增减操作[PLVApplicationContextLifecycle]
     */
    @Suppress("PropertyName")
    @JvmStatic
    var startedActivitiesCount = 0
        internal set

    @JvmStatic
    val isBackground: Boolean
        get() = !isForeground

    @JvmStatic
    val isForeground: Boolean
        get() {
            val runningAppProcesses =
                (applicationContext?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.runningAppProcesses
            return if (runningAppProcesses != null && runningAppProcesses.size > 0) {
                // True only if a running process whose name equals the package name has foreground
                // importance; a null context or an empty process list gives false.
                runningAppProcesses.any { it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && it.processName == applicationContext?.packageName }
            } else {
                false
            }
        }

    /**
     * 尝试使用反射的方法获取 Application 对象
     */
    @Suppress("DEPRECATION")
    private fun reflectApplicationContext(): Context? {
        // Any exception thrown during the lookup becomes null.
        return runCatching {
            val activityThread = Class.forName("android.app.ActivityThread")
            val currentActivityThread = activityThread.getMethod("currentActivityThread").invoke(null)
            val mInitialApplication = activityThread.getMethod("getApplication").invoke(currentActivityThread)
            mInitialApplication as? Context
        }.getOrNull()
    }
}
