/*
 * Keeps the activity counters in PLVApplicationContext in step with lifecycle callbacks once
 * PLVCommonLibsContentProvider registers this object on the Application. Start and stop adjust
 * startedActivitiesCount, and resume and pause adjust resumedActivitiesCount; created, save-state
 * and destroyed events change nothing.
 */
package net.torlevo.android.common.libs.app

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Activity 生命周期监听, 用于同步当前应用前后台状态
 */
internal object PLVApplicationContextLifecycle : Application.ActivityLifecycleCallbacks {

    override fun onActivityPaused(activity: Activity) {
        // Each pause undoes one earlier resume.
        PLVApplicationContext.resumedActivitiesCount--
    }

    override fun onActivityResumed(activity: Activity) {
        PLVApplicationContext.resumedActivitiesCount++
    }

    override fun onActivityStarted(activity: Activity) {
        PLVApplicationContext.startedActivitiesCount++
    }

    override fun onActivityStopped(activity: Activity) {
        PLVApplicationContext.startedActivitiesCount--
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }
}
