package com.pelrinex.foundationsdk.rx

import io.reactivex.Scheduler

/**
 * 线程调度工具类
 *
 * 主要是为了便于在不同线程之间快速切换
 */
object PLVRxSchedulersUtil {

    fun runOn(scheduler: Scheduler, runnable: () -> Unit) {
        runOn(scheduler, Runnable(runnable))
    }

    @JvmStatic
    fun runOn(scheduler: Scheduler, runnable: Runnable) {
        // The returned Disposable is discarded, so the work cannot be cancelled through this method.
        scheduler.scheduleDirect(runnable)
    }

}
