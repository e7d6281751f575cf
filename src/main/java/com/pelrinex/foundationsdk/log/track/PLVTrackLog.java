/*
 * Batches tracking events into signed report requests and sends them in the background. By default
 * report adds an event to a shared pending request, which is sent five seconds after the event
 * that opened the batch. With delayPack false it sends the event alone in its own request straight
 * away. The two fields hold the pending request and its timer subscription: both are set when a
 * batch opens and cleared just before it is sent, so any later report starts a new batch.
 */
package com.pelrinex.foundationsdk.log.track;

import com.pelrinex.foundationsdk.log.PLVAnalyticsBase;
import com.pelrinex.foundationsdk.log.PLVCommonLog;
import com.pelrinex.foundationsdk.log.track.model.PLVTrackBaseEvent;
import com.pelrinex.foundationsdk.log.track.model.PLVTrackReqData;
import com.pelrinex.foundationsdk.net.api.PLVFoundationApiManager;
import com.pelrinex.foundationsdk.rx.PLVRxBaseTransformer;
import com.pelrinex.foundationsdk.sign.PLVKeyTag;
import com.pelrinex.foundationsdk.sign.PLVSignCreator;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

/**
 * 打点埋点上报日志
 */
public abstract class PLVTrackLog extends PLVAnalyticsBase{
    private final static String TAG = "PLVTrackLog";
    /**
     * Serves both as the batching delay and as the offset added to a batch's local_ts.
     */
    private final static long DELAY_PACK_TIME = 5000;
    private final static String URL = "https://rtas.example/da/track";
    /**
     * The pending batch, non-null from the first delayed report until its timer fires.
     */
    private PLVTrackReqData delayTrackLogReqData;
    /**
     * Timer subscription of the pending batch; while it is non-null, further delayed reports only
     * append to the batch.
     */
    private Disposable delayTrackLogDisposable;

    public void report(PLVTrackBaseEvent data) {
        report(data, true);
    }

    public void report(PLVTrackBaseEvent data, boolean delayPack) {
        if (data == null) {
            PLVCommonLog.d(TAG, "report eventData is null");
            return;
        }

        final PLVTrackReqData reqData;
        if(delayPack){
            reqData = null;
        } else {
            reqData = PLVTrackReqData.create();
        }

        // 这里要么不走静默打包，要么直接一起打包
        if (delayTrackLogReqData == null && delayPack) {
            delayTrackLogReqData = PLVTrackReqData.create();
            // local_ts is the batch's planned send time in whole seconds: a report at
            // 1,700,000,000,000 ms gives 1,700,000,005,000 / 1000 = 1,700,000,005.
            long expireTimestamp = (System.currentTimeMillis() + DELAY_PACK_TIME) / 1000;
            delayTrackLogReqData.setLocal_ts(String.valueOf(expireTimestamp));
        }

        // Immediate reports use their own new request, and delayed ones use the shared batch.
        final PLVTrackReqData reqDataParam = reqData == null ? delayTrackLogReqData : reqData;
        setupParam(reqDataParam, data);

        // A timer is already running, so the event has just joined the batch and no second request
        // is started.
        if (delayTrackLogDisposable != null && delayPack) {
            PLVCommonLog.d(TAG, "report delayPack");
            return;
        }
        PLVCommonLog.d(TAG, "report start, delayPack=" + delayPack);

        // The signature covers only these four header values, and local_ts is fixed when the batch
        // is created, so events appended later do not change them.
        Map<String, String> contents = new HashMap<>();
        contents.put("app_id", reqDataParam.getApp_id());
        contents.put("local_ts", reqDataParam.getLocal_ts());
        contents.put("project_id", reqDataParam.getProject_id());
        contents.put("project_name", reqDataParam.getProject_name());

        String[] signData = PLVSignCreator.createSignWithSignatureNonce("torlevo_da_inner", contents);
        Observable<ResponseBody> finalObservable = PLVFoundationApiManager.getPlvUrlApi().requestTrackUrl(URL, PLVKeyTag.defaultKey(), signData[0], PLVSignCreator.getSignatureMethod(), signData[1], reqDataParam);

        Observable<ResponseBody> observable;
        if(delayPack){
            // The request is subscribed only after the delay, so events appended to the batch in
            // the meantime go out with it; doOnNext first clears both fields so reports from then
            // on open a new batch.
            observable = Observable.just(1)
                    .delay(DELAY_PACK_TIME, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Exception {
                            delayTrackLogReqData = null;
                            delayTrackLogDisposable = null;
                        }
                    })
                    .observeOn(Schedulers.io())
                    .flatMap(new Function<Integer, ObservableSource<? extends ResponseBody>>() {
                        @Override
                        public ObservableSource<? extends ResponseBody> apply(Integer integer) throws Exception {
                            return finalObservable;
                        }
                    });

        } else {
            observable = finalObservable;
        }

        Disposable disposable = observable
                .compose(new PLVRxBaseTransformer<ResponseBody, ResponseBody>())
                .subscribe(new Consumer<ResponseBody>() {
                       @Override
                       public void accept(ResponseBody responseBody) throws Exception {
                            PLVCommonLog.d(TAG, "report success");
                       }
                   },
                   new Consumer<Throwable>() {
                       @Override
                       public void accept(Throwable throwable) throws Exception {
                           PLVCommonLog.exception(throwable);
                       }
                   }
                );

        // Stored after subscribing; the clearing in doOnNext fires a full delay later, so the
        // field stays set for the whole batching window.
        if(delayPack){
            this.delayTrackLogDisposable = disposable;
        }
    }

    /**
     * Overwrites the request header with this event's nickname and viewer id, then appends one
     * data entry carrying the event's type, id, occur time in seconds and attribute maps.
     */
    private void setupParam(PLVTrackReqData dataParam, PLVTrackBaseEvent eventData){
        dataParam.setSdk_version(createProjectInfo().getSDKVersion());
        dataParam.setNickname(eventData.getNickName());
        dataParam.setLogon_id(eventData.getViewerId());

        PLVTrackReqData.DataParam data = PLVTrackReqData.DataParam.create();
        data.setOccur_time(String.valueOf((System.currentTimeMillis()) / 1000));
        data.setEvent_type(eventData.getEvent_type());
        data.setEvent_id(eventData.getEvent_id());

        Map<String, String> comm = data.getComm_attrs();

        String userId = createProjectInfo().getSDKUserId();
        if(userId != null) {
            comm.put("userId", userId);
        }

        // Event attributes are added after userId, so an event's own userId key replaces the SDK
        // one.
        comm.putAll(eventData.getComm_attrs());

        Map<String, String> spec = data.getSpec_attrs();
        spec.putAll(eventData.getSpec_attrs());

        List<PLVTrackReqData.DataParam> dataParams = dataParam.getData_param();
        dataParams.add(data);
    }
}
