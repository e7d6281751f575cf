/*
 * Moves upstream subscription work to the io scheduler and delivers items on the Android main
 * thread.
 */
package com.pelrinex.foundationsdk.rx;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 在 io 线程订阅，在主线程接收
 */
public class PLVRxBaseTransformer<T, R> implements ObservableTransformer<T, R> {

    @SuppressWarnings("unchecked")
    @Override
    public ObservableSource<R> apply(Observable<T> upstream) {
        // Items pass through unchanged; the cast only retypes the stream from T to R.
        return (ObservableSource<R>) upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
