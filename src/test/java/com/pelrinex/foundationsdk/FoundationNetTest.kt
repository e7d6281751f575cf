/*
 * Runs the network stack end to end against the backend that BackendStandIn starts. An OkHttp
 * client chains caching, signing with anti-replay, forced parameter and body encryption, and
 * PLVBackendHostInterceptor, and a network interceptor records every request that actually goes
 * out into `sent`. Retrofit adds three call adapters on top: a Result adapter for suspend methods,
 * a response-header injector and the RxJava 2 adapter. Each EchoApi method turns on one feature,
 * and the tests read the echoed request from the answer's data.params. Signing mode and RxJava
 * hooks are global, so tearDown resets them to keep them from leaking into later tests.
 */
package com.pelrinex.foundationsdk

import android.os.Looper
import com.google.gson.JsonObject
import com.pelrinex.business.service.PLVLoginManager
import com.pelrinex.foundationsdk.model.domain.PLVChatDomain
import com.pelrinex.foundationsdk.net.PLVrResponseCallback
import com.pelrinex.foundationsdk.log.track.PLVTrackLog
import com.pelrinex.foundationsdk.log.track.model.PLVTrackBaseEvent
import com.pelrinex.foundationsdk.net.PLVBackendHostInterceptor
import com.pelrinex.foundationsdk.net.cache.CacheResponse
import com.pelrinex.foundationsdk.net.cache.PLVCacheInterceptor
import com.pelrinex.foundationsdk.net.retrofit.HeaderInjectCallAdapterFactory
import com.pelrinex.foundationsdk.net.retrofit.InjectResponseHeader
import com.pelrinex.foundationsdk.net.retrofit.ResultCallAdapterFactory
import com.pelrinex.foundationsdk.net.retrofit.createResultApi
import com.pelrinex.foundationsdk.net.retrofit.ServerTimeHelper
import com.pelrinex.foundationsdk.net.security.AntiRepeatRequest
import com.pelrinex.foundationsdk.net.security.PLVSecurityInterceptor
import com.pelrinex.foundationsdk.net.security.RequestEncryption
import com.pelrinex.foundationsdk.net.security.RequestEncryptionHandler
import com.pelrinex.foundationsdk.net.security.RequestSignature
import com.pelrinex.foundationsdk.net.security.RequestSignatureHandler
import com.pelrinex.foundationsdk.net.security.ResponseEncryption
import com.pelrinex.foundationsdk.net.security.ResponseEncryptionType
import com.pelrinex.foundationsdk.net.security.SignExclude
import com.pelrinex.foundationsdk.net.security.SignMethod
import com.pelrinex.foundationsdk.sign.PLVEncryptRequestInterceptor
import com.pelrinex.foundationsdk.sign.PLVForceEncryptRequestTag
import com.pelrinex.foundationsdk.sign.PLVKeyTag
import com.pelrinex.foundationsdk.sign.PLVSignCreator
import io.reactivex.Observable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import kotlinx.coroutines.runBlocking
import net.torlevo.stubs.backend.BackendStandIn
import net.torlevo.stubs.backend.FoundationRoutes
import okhttp3.Dispatcher
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Tag
import java.util.concurrent.AbstractExecutorService
import java.util.concurrent.TimeUnit

/** Secured calls and tracking, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class FoundationNetTest {

    internal interface EchoApi {
        @AntiRepeatRequest
        @RequestSignature
        @ResponseEncryption(ResponseEncryptionType.ENCRYPTION_RESPONSE_TYPE_AES)
        @GET("foundation/echo")
        fun secured(@Tag handler: RequestSignatureHandler, @Query("appId") appId: String, @Query("word") word: String,
                    @SignExclude @Query("callback") callback: String): Call<JsonObject>

        /**
         * The chosen method comes back as signatureMethod "SHA1", which shows that the annotation
         * overrides the default method.
         */
        @RequestSignature(signMethod = SignMethod.SHA1)
        @GET("foundation/echo")
        fun sha1(@Tag handler: RequestSignatureHandler, @Query("appId") appId: String): Call<JsonObject>

        /**
         * A form POST that carries a query parameter; the test checks that appId stays in the sent
         * URL's query after signing and nonce handling.
         */
        @AntiRepeatRequest(com.pelrinex.foundationsdk.net.security.AntiRepeatRequestType.APPEND_NONCE)
        @RequestSignature(signMethod = SignMethod.SHA256)
        @FormUrlEncoded
        @POST("foundation/echo")
        fun sha256Form(@Tag handler: RequestSignatureHandler, @Query("appId") appId: String, @Field("word") word: String): Call<JsonObject>

        @RequestSignature
        @RequestEncryption
        @FormUrlEncoded
        @POST("foundation/echo")
        fun encryptedParams(@Tag handler: RequestSignatureHandler, @Tag encryption: RequestEncryptionHandler,
                            @Query("appId") appId: String, @Field("word") word: String): Call<JsonObject>

        @PLVForceEncryptRequestTag
        @FormUrlEncoded
        @POST("foundation/echo")
        fun keyForm(@Tag key: PLVKeyTag, @Field("appId") appId: String, @Field("word") word: String, @Field("gone") gone: String?): Call<JsonObject>

        /**
         * The same forced encryption on a multipart body; the echo returns plain form parts under
         * data.params and file parts under data.files.
         */
        @PLVForceEncryptRequestTag
        @POST("foundation/echo")
        fun keyMultipart(@Tag key: PLVKeyTag, @Body body: MultipartBody): Call<JsonObject>

        /**
         * Gson turns the map into a JSON body, and the word still comes back decoded in the echo.
         */
        @PLVForceEncryptRequestTag
        @POST("foundation/echo")
        fun keyJson(@Tag key: PLVKeyTag, @Body body: Map<String, String>): Call<JsonObject>

        /**
         * The cache key is built only from "word", so calls that differ only in "other" share an
         * entry. The test finds the entry gone after a 350 ms sleep, so an expire of 300 has
         * passed by then.
         */
        @CacheResponse(keys = ["word"], expire = 300)
        @GET("foundation/echo")
        fun cached(@Query("word") word: String, @Query("other") other: String): Call<JsonObject>

        /**
         * A suspend method that returns Result; a successful body becomes Result.success instead
         * of being thrown or returned raw.
         */
        @GET("foundation/echo")
        suspend fun result(@Query("word") word: String): Result<JsonObject>

        /**
         * A 404 lands as a failed Result that holds a retrofit2 HttpException with code 404.
         */
        @GET("missing")
        suspend fun missing(): Result<JsonObject>

        /**
         * The route answers 204 with an empty body, and the Result then fails with a
         * NullPointerException because there is no body to return.
         */
        @GET("test/empty")
        suspend fun empty(): Result<JsonObject>

        /**
         * HeaderInjectCallAdapterFactory copies the Date response header into
         * DatedAnswer.serverDate; the test also expects this call to set up ServerTimeHelper.
         */
        @InjectResponseHeader(headerName = "Date", targetField = "serverDate")
        @GET("foundation/echo")
        fun withDate(): Observable<DatedAnswer>
    }

    /**
     * Gson fills code from the JSON body, and the header adapter sets serverDate afterwards, so
     * both must be mutable.
     */
    class DatedAnswer {
        var code = 0
        var serverDate: String? = null
    }

    /**
     * Filled in send order by the network interceptor; cache hits never reach it, and that is how
     * the caching test counts real requests.
     */
    private val sent = mutableListOf<Request>()
    private lateinit var api: EchoApi
    private lateinit var retrofit: Retrofit

    @Before
    fun setUp() {
        BackendStandIn.start()
        BackendStandIn.route("/test/empty") { it.respond(204, "") }
        // Application interceptors run in the order they are added. The cache comes first so that
        // a hit returns before any signing, encryption or network work. Security and encryption
        // run before the host interceptor, and the network interceptor runs last, so `sent` holds
        // the final signed and rewritten request.
        val client = OkHttpClient.Builder()
            .addInterceptor(PLVCacheInterceptor)
            .addInterceptor(PLVSecurityInterceptor)
            .addInterceptor(PLVEncryptRequestInterceptor.create())
            .addInterceptor(PLVBackendHostInterceptor)
            .addNetworkInterceptor { sent += it.request(); it.proceed(it.request()) }
            .build()
        // Retrofit asks the call adapter factories in order and uses the first one that accepts
        // the return type. Result types, header-injected Observables and plain RxJava types each
        // end up with their own factory.
        retrofit = Retrofit.Builder().baseUrl("https://api.example/").client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(ResultCallAdapterFactory)
            .addCallAdapterFactory(HeaderInjectCallAdapterFactory())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
        api = retrofit.createResultApi(EchoApi::class.java)
    }

    @After
    fun tearDown() {
        // Signing mode is process-wide, and trackEventsGoAsOneBatchedSignedUpload turns it on.
        PLVSignCreator.setSdkSafetyEnabled(false)
        // Removes the computation scheduler handler set in the tracking test.
        RxJavaPlugins.reset()
    }

    /**
     * The echo nests the parameters it received under data.params.
     */
    private fun JsonObject.params() = getAsJsonObject("data").getAsJsonObject("params")

    @Test
    fun signedNonceRequestIsVerifiedAndItsEncryptedAnswerDecrypted() {
        // The right secret verifies, so the answer is 200 and decrypts to readable JSON.
        val answer = api.secured(RequestSignatureHandler.appSecret("app-demo-secret"), "app-demo", "hello", "cb").execute()
        assertEquals(200, answer.code())
        val params = answer.body()!!.params()
        assertEquals("hello", params.get("word").asString)
        assertEquals(32, params.get("signatureNonce").asString.length)
        assertEquals("AES", params.get("encryptResponseType").asString)
        // the same request again is a replay
        val replay = OkHttpClient().newCall(sent.last()).execute()
        assertEquals(403, replay.code)
        assertTrue(replay.body!!.string().contains("repeated nonce"))
        // a wrong secret does not verify
        assertEquals(403, api.secured(RequestSignatureHandler.appSecret("wrong"), "app-demo", "hello", "cb").execute().code())
    }

    @Test
    fun signsWithEachMethodAndKeepsQueryOfPostForm() {
        val sha1 = api.sha1(RequestSignatureHandler.appSecret("app-demo-secret"), "app-demo").execute()
        assertEquals("SHA1", sha1.body()!!.params().get("signatureMethod").asString)
        // A POST form signed with SHA256 and the nonce appended.
        val sha256 = api.sha256Form(RequestSignatureHandler.appSecret("app-demo-secret"), "app-demo", "form word").execute()
        val params = sha256.body()!!.params()
        assertEquals("SHA256", params.get("signatureMethod").asString)
        assertEquals("app-demo", params.get("appId").asString)
        // The appId stays in the query string of the request that was sent, not only in the echoed
        // parameters.
        assertEquals("app-demo", sent.last().url.queryParameter("appId"))
        // getSignatureMethod follows the global safety switch: MD5 when it is off and SHA256 when
        // it is on.
        PLVSignCreator.setSdkSafetyEnabled(false)
        assertEquals("MD5", PLVSignCreator.getSignatureMethod())
        PLVSignCreator.setSdkSafetyEnabled(true)
        assertEquals("SHA256", PLVSignCreator.getSignatureMethod())
    }

    @Test
    fun encryptsRequestParamsAndBodies() {
        val params = api.encryptedParams(RequestSignatureHandler.appSecret("app-demo-secret"), RequestEncryptionHandler.aes("app-demo-secret"),
            "app-demo", "secret word").execute().body()!!.params()
        assertEquals("secret word", params.get("word").asString)
        // The header on the sent request shows that the parameters went out encrypted, even though
        // the echo has them decoded.
        assertEquals("AES", sent.last().header("x-e-type"))

        val form = api.keyForm(PLVKeyTag.createKey("app-demo-secret"), "app-demo", "form", null).execute().body()!!.params()
        assertEquals("form", form.get("word").asString)
        // Because the null field was dropped before encryption, the server never sees the key
        // "gone".
        assertFalse(form.has("gone"))
        // Even with forced encryption and appId declared as a @Field, appId ends up in the URL
        // query.
        assertEquals("app-demo", sent.last().url.queryParameter("appId"))

        val multipart = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("word", "parts")
            .addFormDataPart("file", "a.txt", "file content".toRequestBody())
            .build()
        val data = api.keyMultipart(PLVKeyTag.defaultKey(), multipart).execute().body()!!.getAsJsonObject("data")
        assertEquals("parts", data.getAsJsonObject("params").get("word").asString)
        // The file part comes back by its part name, with its content in the echo.
        assertEquals("file content", data.getAsJsonObject("files").get("file").asString)

        val json = api.keyJson(PLVKeyTag.defaultKey(), mapOf("word" to "json")).execute().body()!!.params()
        assertEquals("json", json.get("word").asString)
    }

    @Test
    fun cachedWithinExpiryAndFreshAfter() {
        // PLVCacheInterceptor is a shared object, so entries left by earlier tests are removed
        // first.
        PLVCacheInterceptor.clear()
        // Trace: ("a","1") is sent (size 1). ("a","2") has the same key word=a and is a hit (still
        // 1). ("b","1") is a new key (2). After the sleep, ("a","1") has expired and goes out
        // again (3).
        api.cached("a", "1").execute()
        api.cached("a", "2").execute()
        assertEquals(1, sent.size)
        api.cached("b", "1").execute()
        assertEquals(2, sent.size)
        Thread.sleep(350)
        api.cached("a", "1").execute()
        assertEquals(3, sent.size)
    }

    @Test
    fun resultAdapterAndHeaderInjection() = runBlocking {
        assertEquals("r", api.result("r").getOrThrow().params().get("word").asString)
        assertEquals(404, (api.missing().exceptionOrNull() as HttpException).code())
        // The 204 route gives an empty body, and it surfaces as a NullPointerException inside the
        // failed Result.
        assertTrue(api.empty().exceptionOrNull() is NullPointerException)
        // an answer that comes before the call suspends (the client runs calls on the caller's thread)
        val atOnce = object : AbstractExecutorService() {
            override fun execute(command: Runnable) = command.run()
            override fun shutdown() {}
            override fun shutdownNow() = mutableListOf<Runnable>()
            override fun isShutdown() = false
            override fun isTerminated() = false
            override fun awaitTermination(timeout: Long, unit: TimeUnit) = true
        }
        // newBuilder keeps the interceptors and only swaps the dispatcher; retrofit.newBuilder
        // likewise keeps the converters and call adapters.
        val client = (retrofit.callFactory() as OkHttpClient).newBuilder().dispatcher(Dispatcher(atOnce)).build()
        val direct = retrofit.newBuilder().client(client).build().createResultApi(EchoApi::class.java)
        assertEquals("now", direct.result("now").getOrThrow().params().get("word").asString)
        assertEquals(404, (direct.missing().exceptionOrNull() as HttpException).code())

        // Resetting first means isInitialized can only be true because withDate ran.
        ServerTimeHelper.reset()
        val dated = api.withDate().blockingFirst()
        assertEquals(200, dated.code)
        assertTrue(dated.serverDate!!.endsWith("GMT"))
        assertTrue(ServerTimeHelper.isInitialized())
        // The time from the server header must be within 5 s of the local clock.
        assertTrue(Math.abs(ServerTimeHelper.getCurrentBeijingTime() - System.currentTimeMillis()) < 5000)
    }

    @Test
    fun loginCheckAnswersTheChatDomain() {
        // The callbacks append in the order they run. The single assertion after both calls
        // expects all four to have run by then, with onFinish after both success and error.
        val results = mutableListOf<String>()
        val callback = object : PLVrResponseCallback<PLVChatDomain>() {
            override fun onSuccess(data: PLVChatDomain?) { results += "ok " + data?.chatDomain }
            override fun onError(throwable: Throwable?) { results += "error " + (throwable as HttpException).code() }
            override fun onFinish() { results += "finish" }
        }
        // The right secret gets the chat domain; the wrong secret gets a 403 HttpException. Each
        // is followed by onFinish.
        PLVLoginManager.checkLoginToken("user-1", "app-demo-secret", "app-demo", "ch-1", "", callback)
        PLVLoginManager.checkLoginToken("user-1", "wrong", "app-demo", "ch-1", "", callback)
        assertEquals(listOf("ok chat.example", "finish", "error 403", "finish"), results)
    }

    @Test
    fun trackEventsGoAsOneBatchedSignedUpload() {
        // Turned off again in tearDown.
        PLVSignCreator.setSdkSafetyEnabled(true)
        val scheduler = TestScheduler()
        // With the computation scheduler replaced, the 5 s batch delay passes only when scheduler
        // time is advanced by hand.
        RxJavaPlugins.setComputationSchedulerHandler { scheduler }
        val before = FoundationRoutes.trackUploads.size
        // The project info supplies userId "user-1", which the test later finds in the uploaded
        // batch.
        val trackLog = object : PLVTrackLog() {
            override fun createProjectInfo() = ProjectInfo("1.0.0", "user-1")
        }
        trackLog.report(PLVTrackBaseEvent("nick", "viewer-1", "click", "e1"))
        trackLog.report(PLVTrackBaseEvent("nick", "viewer-1", "click", "e2"))
        // the chain subscribes on the io thread, so the 5 s batch delay is passed once it is scheduled
        for (i in 0 until 100) {
            scheduler.advanceTimeBy(5, TimeUnit.SECONDS)
            shadowOf(Looper.getMainLooper()).idle()
            if (FoundationRoutes.trackUploads.size > before) break
            Thread.sleep(50)
        }
        // Exactly one new upload, carrying both events, shows they were batched and not sent one
        // by one.
        assertEquals(before + 1, FoundationRoutes.trackUploads.size)
        val upload = FoundationRoutes.trackUploads.last()
        assertTrue(upload.contains("\"event_id\":\"e1\"") && upload.contains("\"event_id\":\"e2\""))
        assertTrue(upload.contains("\"userId\":\"user-1\""))
    }
}
