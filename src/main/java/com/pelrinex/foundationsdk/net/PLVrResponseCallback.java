/*
 * Abstract callback for API results: subclasses must implement onSuccess, while the failure and
 * error hooks default to logging and onFinish defaults to doing nothing.
 */
package com.pelrinex.foundationsdk.net;

import com.pelrinex.foundationsdk.log.PLVCommonLog;

/**
 * 接口回调：成功、接口失败（业务失败）、请求异常，最后总会调用 onFinish
 */
public abstract class PLVrResponseCallback<T> {
    private static final String TAG = "PLVrResponseCallback";

    public abstract void onSuccess(T data);

    public void onFailure(PLVResponseBean<T> responseBean) {
        PLVCommonLog.w(TAG, "onFailure: " + responseBean);
    }

    public void onError(Throwable throwable) {
        PLVCommonLog.exception(throwable);
    }

    public void onFinish() {
    }
}
