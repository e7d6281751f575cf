/*
 * Declares the Retrofit endpoints for live accounts, channels and login. Calls marked with the
 * signature annotations take a RequestSignatureHandler as a @Tag, which Retrofit attaches to the
 * OkHttp request for interceptors and does not send. updateGuestProfile, updateChannelSetting and
 * getUploadToken2 instead take sign, signatureMethod and signatureNonce as plain query values that
 * the caller computes. Anchor endpoints authenticate with an anchorToken header instead. Retrofit
 * drops null @Query and @Field values, so nullable arguments that are null never appear in the
 * request, and getUploadToken2 takes its timestamp as a String.
 */
package com.pelrinex.livescenes.net.api

import com.pelrinex.foundationsdk.net.security.AntiRepeatRequest
import com.pelrinex.foundationsdk.net.security.RequestSignature
import com.pelrinex.foundationsdk.net.security.RequestSignatureHandler
import com.pelrinex.foundationsdk.net.security.ResponseEncryption
import com.pelrinex.foundationsdk.sign.PLVEncryptRequestTag
import com.pelrinex.foundationsdk.sign.PLVKeyTag
import com.pelrinex.linkmic.model.PLVEncryptDataVO
import com.pelrinex.livescenes.feature.login.model.PLVLoginVO
import com.pelrinex.livescenes.model.PLVChannelSettingReqVO
import com.pelrinex.livescenes.model.PLVLiveClassDetailVO
import com.pelrinex.livescenes.model.PLVSmallClassLoginCheckVO
import com.pelrinex.livescenes.model.PLVUploadTokenVO
import com.pelrinex.livescenes.model.anchor.PLVAnchorRelatedChannelsResponseVO
import com.pelrinex.livescenes.model.anchor.PLVAnchorTokenResponseVO
import com.pelrinex.livescenes.model.anchor.PLVAnchorWeiXinLoginAppId
import com.pelrinex.livescenes.model.anchor.PLVAnchorWeiXinLoginResponse
import com.pelrinex.socket.net.model.PLVChatTokenVO
import io.reactivex.Observable
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Tag

/**
 * 直播账号、频道与登录相关接口
 */
internal interface PLVLiveStatusApi {

    /** 频道详情，以应用密钥签名 */
    @AntiRepeatRequest
    @RequestSignature
    @ResponseEncryption
    @GET("live/v3/sdk/channel/detail")
    fun getLiveClassDetail(
        @Tag signatureHandler: RequestSignatureHandler,
        @Query("appId") appId: String,
        @Query("channelId") channelId: String,
        @Query("timestamp") timestamp: Long
    ): Observable<PLVLiveClassDetailVO>

    /** 小班课是否还能进入，data 为 true 时可以 */
    @AntiRepeatRequest
    @RequestSignature
    @ResponseEncryption
    @GET("live/v3/sdk/smallclass/login-check")
    fun loginCheckSmallClass(
        @Tag signatureHandler: RequestSignatureHandler,
        @Query("appId") appId: String,
        @Query("channelId") channelId: String,
        @Query("timestamp") timestamp: Long
    ): Observable<PLVSmallClassLoginCheckVO>

    /** 聊天室 token，以应用密钥签名 */
    @AntiRepeatRequest
    @RequestSignature
    @ResponseEncryption
    @GET("live/v3/sdk/chat/token")
    fun getChatToken(
        @Tag signatureHandler: RequestSignatureHandler,
        @Query("appId") appId: String,
        @Query("channelId") channelId: String,
        @Query("userId") userId: String,
        @Query("role") role: String,
        @Query("origin") origin: String?,
        @Query("timestamp") timestamp: Long
    ): Observable<PLVChatTokenVO>

    /** 频道号密码登录，参数已由调用方签名 */
    @PLVEncryptRequestTag
    @FormUrlEncoded
    @POST("live/v3/sdk/channel/login")
    fun loginV3(
        @Tag keyTag: PLVKeyTag,
        @FieldMap params: MutableMap<String, String>
    ): Observable<PLVEncryptDataVO<PLVLoginVO>>

    /**
     * Signed like the channel detail call but keyed by anchorId; appId is nullable and is left out
     * of the query when null.
     */
    @AntiRepeatRequest
    @RequestSignature
    @ResponseEncryption
    @GET("live/v3/sdk/anchor/token")
    fun getAnchorToken(
        @Tag signatureHandler: RequestSignatureHandler,
        @Query("appId") appId: String?,
        @Query("anchorId") anchorId: String,
        @Query("timestamp") timestamp: Long
    ): Observable<PLVAnchorTokenResponseVO>

    /** 讲师关联的频道，以讲师的 anchorToken 验证 */
    @GET("live/v3/sdk/anchor/channels")
    fun listAnchorRelatedChannels(
        @Query("anchorId") anchorId: String,
        @Header("anchorToken") anchorToken: String,
        @Query("channelType") channelType: String?,
        @Query("keyword") keyword: String?,
        @Query("startTime") startTime: Long?,
        @Query("endTime") endTime: Long?,
        @Query("pageSize") pageSize: Long?,
        @Query("pageNumber") pageNumber: Long?
    ): Observable<PLVAnchorRelatedChannelsResponseVO>

    /**
     * Not signed: the anchorToken header is the only credential here, and the raw RequestBody goes
     * out with whatever content type its creator set.
     */
    @POST("live/v3/sdk/anchor/profile/update")
    fun updateAnchorProfile(
        @Query("anchorId") anchorId: String,
        @Header("anchorToken") anchorToken: String,
        @Body body: RequestBody
    ): Observable<ResponseBody>

    /**
     * Form-encoded, so the signature inputs travel as fields in the body rather than in the query.
     * A null nickname, actor or avatar is omitted, so only the given profile fields are sent.
     */
    @AntiRepeatRequest
    @RequestSignature
    @FormUrlEncoded
    @POST("live/v3/sdk/channel/teacher/update")
    fun updateTeacherProfile(
        @Tag signatureHandler: RequestSignatureHandler,
        @Field("appId") appId: String,
        @Field("channelId") channelId: String,
        @Field("timestamp") timestamp: Long,
        @Field("nickname") nickname: String?,
        @Field("actor") actor: String?,
        @Field("avatar") avatar: String?
    ): Observable<ResponseBody>

    /**
     * The caller signs this one: sign and signatureNonce are built outside, and a null
     * encryptResponseType is left out of the URL. The body is sent as given.
     */
    @POST("live/v3/sdk/channel/guest/update")
    fun updateGuestProfile(
        @Query("appId") appId: String,
        @Query("channelId") channelId: String,
        @Query("timestamp") timestamp: Long,
        @Query("sign") sign: String?,
        @Query("signatureMethod") signatureMethod: String,
        @Query("signatureNonce") signatureNonce: String?,
        @Query("encryptResponseType") encryptResponseType: String?,
        @Body body: RequestBody
    ): Observable<ResponseBody>

    /**
     * Takes no arguments and carries no credentials.
     */
    @GET("live/v3/sdk/anchor/weixin/app-id")
    fun getWeiXinLoginAppId(): Observable<PLVAnchorWeiXinLoginAppId>

    /**
     * Passes the given code as a query value, with no signing and no token.
     */
    @GET("live/v3/sdk/anchor/weixin/login")
    fun loginAnchorByWeiXinAuth(@Query("code") code: String): Observable<PLVAnchorWeiXinLoginResponse>

    /** 修改频道设置，开启请求加密时请求体以应用密钥加密 */
    @PLVEncryptRequestTag
    @POST("live/v3/sdk/channel/setting/update")
    fun updateChannelSetting(
        @Tag keyTag: PLVKeyTag,
        @Query("channelId") channelId: String,
        @Query("timestamp") timestamp: Long,
        @Query("appId") appId: String,
        @Query("sign") sign: String?,
        @Body setting: PLVChannelSettingReqVO,
        @Query("signatureMethod") signatureMethod: String,
        @Query("signatureNonce") signatureNonce: String?,
        @Query("encryptResponseType") encryptResponseType: String?
    ): Observable<ResponseBody>

    /** 图片上传凭证 */
    @GET("live/v3/sdk/channel/upload-token")
    fun getUploadToken2(
        @Query("appId") appId: String,
        @Query("timestamp") timestamp: String,
        @Query("sign") sign: String?,
        @Query("channelId") channelId: String,
        @Query("signatureMethod") signatureMethod: String,
        @Query("signatureNonce") signatureNonce: String?,
        @Query("encryptResponseType") encryptResponseType: String?
    ): Observable<PLVUploadTokenVO>
}
