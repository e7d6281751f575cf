/*
 * Builds and holds the Retrofit services for the live SDK. The status and chat services are each
 * created once, lazily, on first access, while every image upload gets a new service whose client
 * swaps in a progress-reporting body. All clients end with PLVBackendHostInterceptor, which
 * retrofit adds after any interceptors the caller already put on the builder, and all use Gson for
 * bodies.
 */
package com.pelrinex.livescenes.net

import com.pelrinex.foundationsdk.net.PLVBackendHostInterceptor
import com.pelrinex.foundationsdk.net.retrofit.ResultCallAdapterFactory
import com.pelrinex.foundationsdk.net.retrofit.createResultApi
import com.pelrinex.foundationsdk.net.security.PLVSecurityInterceptor
import com.pelrinex.foundationsdk.sign.PLVEncryptRequestInterceptor
import com.pelrinex.livescenes.net.api.PLVApichatApiKt
import com.pelrinex.livescenes.net.api.PLVLiveImagesApi
import com.pelrinex.livescenes.net.api.PLVLiveStatusApi
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 直播 SDK 的接口
 */
internal object PLVApiManager {

    /**
     * Three separate hosts: each service is built against one of these roots, and its relative
     * endpoint paths resolve against that root.
     */
    private const val LIVE_BASE_URL = "https://api.example/"
    private const val IMAGES_BASE_URL = "https://liveimages.example/"
    private const val APICHAT_BASE_URL = "https://apichat.example/"

    /**
     * Kotlin's default lazy is synchronized, so the service is built only once even if it is first
     * requested from several threads. The two interceptors here run in the order added, before the
     * backend host interceptor.
     */
    private val liveStatusApi: PLVLiveStatusApi by lazy {
        retrofit(LIVE_BASE_URL, client().addInterceptor(PLVSecurityInterceptor).addInterceptor(PLVEncryptRequestInterceptor.create()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build().create(PLVLiveStatusApi::class.java)
    }

    private val apichatApi: PLVApichatApiKt by lazy {
        retrofit(APICHAT_BASE_URL, client()).addCallAdapterFactory(ResultCallAdapterFactory)
            .build().createResultApi(PLVApichatApiKt::class.java)
    }

    @JvmStatic
    fun getPlvLiveStatusApi(): PLVLiveStatusApi = liveStatusApi

    /**
     * @param progress 上传 [body] 时回调（已写出字节数, 总字节数）
     */
    @JvmStatic
    fun getPlvLiveImagesApi(body: MultipartBody, progress: (Long, Long) -> Unit): PLVLiveImagesApi {
        // Each upload gets a new client. Its interceptor replaces the body of every request made
        // through it with a counting wrapper around body, keeping the original method, so body
        // must be the same MultipartBody passed to uploadLiveImages. Progress is reported on
        // whichever thread writes the request.
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request()
            chain.proceed(request.newBuilder().method(request.method, ProgressRequestBody(body, progress)).build())
        }
        return retrofit(IMAGES_BASE_URL, client).addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build().create(PLVLiveImagesApi::class.java)
    }

    @JvmStatic
    fun getPlvApichatApiKt(): PLVApichatApiKt = apichatApi

    /**
     * A fresh builder on each call, so interceptors added for one service do not leak into
     * another.
     */
    private fun client() = OkHttpClient.Builder()

    private fun retrofit(baseUrl: String, client: OkHttpClient.Builder) = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client.addInterceptor(PLVBackendHostInterceptor).build())
        .addConverterFactory(GsonConverterFactory.create())

    private class ProgressRequestBody(private val body: RequestBody, private val progress: (Long, Long) -> Unit) : RequestBody() {
        override fun contentType() = body.contentType()

        override fun contentLength() = body.contentLength()

        override fun writeTo(sink: BufferedSink) {
            // OkHttp returns -1 here when the length is unknown, so total may be -1.
            val total = contentLength()
            val counting = object : ForwardingSink(sink) {
                var written = 0L
                override fun write(source: Buffer, byteCount: Long) {
                    // Counting after the delegate write means progress reports only bytes already
                    // handed on.
                    super.write(source, byteCount)
                    written += byteCount
                    progress(written, total)
                }
            }.buffer()
            // The buffered wrapper holds bytes until it is flushed. Without the flush, the tail
            // would not reach sink and the final progress call, where written equals total, would
            // not fire; for a 20000-byte body, that last callback is (20000, 20000).
            body.writeTo(counting)
            counting.flush()
        }
    }
}
