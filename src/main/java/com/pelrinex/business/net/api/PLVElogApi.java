/*
 * Retrofit interface that posts a video-on-demand log as form-encoded fields and returns the call
 * for the caller to run.
 */
package com.pelrinex.business.net.api;

import com.pelrinex.foundationsdk.net.PLVBaseResponseBean;
import com.pelrinex.foundationsdk.sign.PLVEncryptRequestTag;
import com.pelrinex.foundationsdk.sign.PLVKeyTag;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Tag;

public interface PLVElogApi {
    /**
     * 发送点播日志
     * v4/vod/save-elog
     */
    @PLVEncryptRequestTag
    @POST("v4/vod/save-elog")
    @FormUrlEncoded
    Call<PLVBaseResponseBean> sendVodElog(@Tag PLVKeyTag encryptKey, @Field("userId") String userId,
                                          @Field("log") String jsonData, @Field("ltype") int type,
                                          @Field("timestamp") String timestamp,
                                          @Field("sign") String sign);

}
