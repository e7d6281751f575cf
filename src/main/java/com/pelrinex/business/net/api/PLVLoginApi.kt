/*
 * Declares the login-token check for Retrofit. The query parameters form the request's query
 * string, and the signature handler travels as a request tag that interceptors can fetch by type.
 * The three security annotations are not Retrofit's own; they act only through code that reads
 * them from the request.
 */
package com.pelrinex.business.net.api

import com.pelrinex.foundationsdk.model.domain.PLVChatDomain
import com.pelrinex.foundationsdk.net.PLVResponseBean
import com.pelrinex.foundationsdk.net.security.AntiRepeatRequest
import com.pelrinex.foundationsdk.net.security.RequestSignature
import com.pelrinex.foundationsdk.net.security.RequestSignatureHandler
import com.pelrinex.foundationsdk.net.security.ResponseEncryption
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Tag

internal interface PLVLoginApi {

    /**
     * 校验应用账号与登录 token，返回聊天室域名
     */
    @AntiRepeatRequest
    @RequestSignature
    @ResponseEncryption
    @GET("live/v3/sdk/login-token/check")
    fun checkLoginToken(
        @Tag signatureHandler: RequestSignatureHandler,
        @Query("appId") appId: String,
        @Query("channelId") channelId: String,
        @Query("userId") userId: String,
        @Query("token") token: String,
        @Query("timestamp") timestamp: Long
    ): Observable<PLVResponseBean<PLVChatDomain>>
}
