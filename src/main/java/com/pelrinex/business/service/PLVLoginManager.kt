/*
 * Builds the login API on first use and checks a token through it, signing with the given app
 * secret. The callback receives one outcome and then onFinish.
 */
package com.pelrinex.business.service

import com.pelrinex.business.net.api.PLVLoginApi
import com.pelrinex.foundationsdk.model.domain.PLVChatDomain
import com.pelrinex.foundationsdk.net.PLVBackendHostInterceptor
import com.pelrinex.foundationsdk.net.PLVrResponseCallback
import com.pelrinex.foundationsdk.net.security.PLVSecurityInterceptor
import com.pelrinex.foundationsdk.net.security.RequestSignatureHandler
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 登录校验
 */
object PLVLoginManager {

    /**
     * Interceptors run in the order they are added, so the security interceptor sees each request
     * before the host interceptor rewrites its URL.
     */
    private val loginApi: PLVLoginApi by lazy {
        Retrofit.Builder()
            .baseUrl("https://api.example/")
            .client(OkHttpClient.Builder().addInterceptor(PLVSecurityInterceptor).addInterceptor(PLVBackendHostInterceptor).build())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(PLVLoginApi::class.java)
    }

    /**
     * 以应用密钥签名校验账号与 token。成功回调 onSuccess，接口返回失败回调 onFailure，请求异常回调 onError；
     * 之后总会回调 onFinish。
     */
    @JvmStatic
    fun checkLoginToken(userId: String, appSecret: String, appId: String, channelId: String, token: String,
                        callback: PLVrResponseCallback<PLVChatDomain>) {
        // Arguments are passed in the API's own order, appId first, with the timestamp in
        // milliseconds at call time. Any code other than 200 counts as a failure. With
        // RxJava2CallAdapterFactory.create(), the request runs synchronously on the subscribing
        // thread, so this call blocks and the callbacks run on the caller's thread.
        loginApi.checkLoginToken(RequestSignatureHandler.appSecret(appSecret), appId, channelId, userId, token, System.currentTimeMillis())
            .subscribe({ bean ->
                if (bean.code == 200) callback.onSuccess(bean.data) else callback.onFailure(bean)
                callback.onFinish()
            }, { throwable ->
                callback.onError(throwable)
                callback.onFinish()
            })
    }
}
