/*
 * Describes one step that reports its start and finish through listeners set before start().
 * isSuccess judges the finish result, so each task decides what success means for its own T.
 */
package com.pelrinex.beauty.byted.impl.task;

/**
 * 美颜初始化链中的一步异步任务
 */
public interface IPLVAsyncTask<T> {

    void setOnStartTaskListener(OnStartTaskListener onStartTaskListener);

    void setOnFinishTaskListener(OnFinishTaskListener<T> onFinishTaskListener);

    void start();

    boolean isSuccess(T result);

    void cancel();

    interface OnStartTaskListener {
        void onStartTask();
    }

    interface OnFinishTaskListener<T> {
        void onFinishTask(T result);
    }
}
