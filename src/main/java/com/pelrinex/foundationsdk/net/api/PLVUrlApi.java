package com.pelrinex.foundationsdk.net.api;

import com.pelrinex.foundationsdk.log.track.model.PLVTrackReqData;
import com.pelrinex.foundationsdk.sign.PLVEncryptRequestTag;
import com.pelrinex.foundationsdk.sign.PLVKeyTag;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Tag;
import retrofit2.http.Url;

/**
 * 以完整地址请求的接口
 */
public interface PLVUrlApi {

    /**
     * 打点上报，签名参数在 URL 上，请求体按 {@link PLVKeyTag} 加密
     */
    @PLVEncryptRequestTag
    @POST
    Observable<ResponseBody> requestTrackUrl(@Url String url, @Tag PLVKeyTag keyTag,
                                             @Query("sign") String sign,
                                             @Query("signatureMethod") String signatureMethod,
                                             @Query("signatureNonce") String signatureNonce,
                                             @Body PLVTrackReqData data);

    /**
     * 下载文件
     */
    @Streaming
    @GET
    Observable<Response<ResponseBody>> requestUrlFileName(@Url String url);
}
