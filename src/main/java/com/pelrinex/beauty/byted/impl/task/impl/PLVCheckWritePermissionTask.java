/*
 * Runs a one-shot task that reports an integer result code to the listeners set on it, with 0
 * counted as success by isSuccess. Calling start fires the start listener, then calls the finish
 * listener synchronously on the same thread. Below Android M the result is always 0; from M upward
 * it is -2 when the stored context has been collected, otherwise 0.
 */
package com.pelrinex.beauty.byted.impl.task.impl;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.pelrinex.beauty.byted.impl.task.IPLVAsyncTask;

import java.lang.ref.WeakReference;

public class PLVCheckWritePermissionTask implements IPLVAsyncTask<Integer> {

    private static final String TAG = PLVCheckWritePermissionTask.class.getSimpleName();
    private WeakReference<Context> contextWeakReference;
    private IPLVAsyncTask.OnStartTaskListener onStartTaskListener;
    private IPLVAsyncTask.OnFinishTaskListener<Integer> onFinishTaskListener;

    public PLVCheckWritePermissionTask(Context context){
        // Keeping only the application context, and weakly, means the task never holds an
        // Activity; a null context throws here.
        this.contextWeakReference = new WeakReference<>(context.getApplicationContext());
    }

    @Override
    public void setOnStartTaskListener(IPLVAsyncTask.OnStartTaskListener onStartTaskListener) {
        this.onStartTaskListener = onStartTaskListener;
    }

    @Override
    public void setOnFinishTaskListener(IPLVAsyncTask.OnFinishTaskListener<Integer> onFinishTaskListener) {
        this.onFinishTaskListener = onFinishTaskListener;
    }

    @Override
    public void start() {
        if (onStartTaskListener != null) {
            onStartTaskListener.onStartTask();
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callOnFinishTaskListener(0);
            return;
        }
        // 6.0以上检测
        Context context = contextWeakReference.get();
        // The application context can only be missing if it was garbage-collected, and this path
        // reports -2.
        if (context == null) {
            Log.e(TAG, "Init beauty failed, context is null");
            callOnFinishTaskListener(-2);
        } else {
            //TODO  读写sd卡权限检测
            callOnFinishTaskListener(0);
        }
    }

    @Override
    public boolean isSuccess(Integer integer) {
        // Null and every nonzero code fail, so -2 gives false and 0 gives true.
        return integer != null && integer == 0;
    }

    @Override
    public void cancel() {
        // do nothing
    }

    /**
     * With no finish listener set, the result is silently dropped.
     */
    private void callOnFinishTaskListener(int returnVal) {
        if (onFinishTaskListener != null) {
            onFinishTaskListener.onFinishTask(Integer.valueOf(returnVal));
        }
    }
}
