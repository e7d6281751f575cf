/*
 * Encrypts the bodies of Retrofit requests whose method carries PLVEncryptRequestTag while
 * encryption is enabled, or PLVForceEncryptRequestTag in any case. intercept reads the Retrofit
 * Invocation tag and walks each parameter's annotations to collect the key from a PLVKeyTag @Tag
 * argument, the form fields and the @Body content. It then moves appId into the query string,
 * encrypts the rest as one string with PLVUtils.encrypt, and rebuilds the body as a form,
 * multipart or JSON body carrying the cipher text, plus an x-e-type header. Requests lacking an
 * Invocation, a body, a key or any collected content go through unchanged.
 */
package com.pelrinex.foundationsdk.sign

import com.pelrinex.foundationsdk.utils.PLVGsonUtil
import com.pelrinex.foundationsdk.utils.PLVUtils
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.Buffer
import retrofit2.Invocation
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.Tag

/**
 * 加密请求拦截器
 */
class PLVEncryptRequestInterceptor private constructor() : Interceptor {
    companion object {
        private const val APP_ID = "appId"

        /**
         * Created lazily on the first create call and returned by every later one.
         */
        private var interceptor: PLVEncryptRequestInterceptor? = null

        @JvmStatic
        fun create(): PLVEncryptRequestInterceptor {
            return interceptor ?: PLVEncryptRequestInterceptor().also { interceptor = it }
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        val originalRequestBody = originalRequest.body
        // Retrofit attaches an Invocation tag holding the called Java method and its arguments;
        // without it the request is sent as is.
        val method = originalRequest.tag(Invocation::class.java)
        if (method == null || originalRequestBody == null || !needEncryptRequest(method)) {
            return chain.proceed(originalRequest)
        }
        var params: Map<String, String>? = null
        var bodyMap: MutableMap<String, String>? = null
        var bodyString: String? = null
        var encryptKey: String? = null
        // parameterAnnotations and arguments() line up by index, so argument i is the value passed
        // for parameter i.
        method.method().parameterAnnotations.forEachIndexed { i, annotations ->
            val argument = method.arguments()[i]
            annotations.forEach { annotation ->
                if (annotation is Tag) {
                    // Only a PLVKeyTag argument supplies the key; other tags leave it as it is.
                    (argument as? PLVKeyTag)?.let { encryptKey = it.key }
                } else if (annotation is FieldMap) {
                    // params stays null until a @Field or @FieldMap parameter is seen, which later
                    // marks the request as a plain form.
                    if (params == null) {
                        params = mutableMapOf()
                    }
                    (argument as? Map<String, String>)?.let {
                        (params as MutableMap<String, String>).putAll(it)
                    }
                } else if (annotation is Field) {
                    if (params == null) {
                        params = mutableMapOf()
                    }
                    // A null @Field is left out, as Retrofit leaves it out of the form.
                    argument?.let { (params as MutableMap<String, String>)[annotation.value] = it.toString() }
                } else if (annotation is Body) {
                    // For a multipart body, parse reports the growing map after each part and
                    // putAll merges it again each time. For any other body, it reports the
                    // argument as compact JSON.
                    parse(originalRequestBody, argument) { strB, mapB ->
                        strB?.let { bodyString = it }
                        mapB?.let {
                            bodyMap = bodyMap ?: mutableMapOf()
                            (bodyMap as MutableMap<String, String>).putAll(it)
                        }
                    }
                }
            }
        }
        // Without a key, or with nothing collected, the request goes on unencrypted.
        if (encryptKey == null
            || (bodyString == null && params == null && bodyMap == null)
        ) {
            return chain.proceed(originalRequest)
        }
        val bodyEntity: MutableMap<String, String>?
        var url = originalRequest.url
        // Both maps lose their appId entry, which becomes the appId query parameter. For example,
        // fields {appId=a1, x=1} give a URL with ?appId=a1 and bodyEntity {x=1}. If both maps hold
        // appId, the body map's value is set last and wins.
        bodyEntity = removeNullValue(params) { url = buildHttpUrl(url, it) }
        bodyMap = removeNullValue(bodyMap) { url = buildHttpUrl(url, it) }
        // The plaintext is the @Body JSON string if present, else the form fields as JSON, else
        // the multipart fields as JSON.
        val xbody = PLVUtils.encrypt(
            encryptKey,
            bodyString ?: PLVGsonUtil.toNoSpaceJson(bodyEntity ?: bodyMap)
        )
        // Each non-null map is reduced to the single entry xbody holding the cipher text.
        putXBody(bodyEntity, xbody)
        putXBody(bodyMap, xbody)

        // 重新赋值body
        var newRequestBody = originalRequestBody
        // The body is rebuilt in the same order as the plaintext choice: form fields give a
        // FormBody, else multipart fields give a multipart form, else the cipher text itself is
        // sent as JSON.
        bodyEntity?.let { map ->
            newRequestBody = FormBody.Builder()
                .also {
                    map.entries.forEach { entry ->
                        val key = entry.key ?: return@forEach
                        it.add(key, entry.value ?: return@forEach)
                    }
                }
                .build()
        } ?: bodyMap?.let { map ->
            newRequestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .also {
                    map.entries.forEach { entry ->
                        val key = entry.key ?: return@forEach
                        it.addFormDataPart(key, entry.value ?: return@forEach)
                    }
                    // File parts are not encrypted and go on as they were.
                    (originalRequestBody as MultipartBody).parts.filter { isFilePart(it) }.forEach { part -> it.addPart(part) }
                }
                .build()
        } ?: bodyString?.let {
            newRequestBody =
                xbody.toRequestBody("application/json; charset=UTF-8".toMediaTypeOrNull())
        }
        val requestBuilder = originalRequest.newBuilder()
        // The method and headers are kept, and the URL differs only by the appId query parameter.
        requestBuilder.header("x-e-type", PLVSignCreator.getRequestEncryptType())
        requestBuilder.method(originalRequest.method, newRequestBody)
        requestBuilder.url(url)
        return chain.proceed(requestBuilder.build())
    }

    /**
     * This parses as (enabled && PLVEncryptRequestTag) || PLVForceEncryptRequestTag, so the force
     * tag encrypts even when encryption is disabled.
     */
    private fun needEncryptRequest(method: Invocation): Boolean {
        return PLVSignCreator.isEncryptRequestEnabled()
                && method.method().getAnnotation(PLVEncryptRequestTag::class.java) != null
                || method.method().getAnnotation(PLVForceEncryptRequestTag::class.java) != null
    }

    private fun putXBody(
        bodyEntity: MutableMap<String, String>?,
        xbody: String
    ) {
        bodyEntity?.clear()
        bodyEntity?.put("xbody", xbody)
    }

    internal fun buildHttpUrl(url: HttpUrl, appId: String?): HttpUrl {
        return (if (appId == null) {
            // 缺少appId参数，直接不做填充
            url
        } else {
            // setQueryParameter replaces any appId already in the URL rather than adding a second
            // one.
            url.newBuilder()
                .setQueryParameter(APP_ID, appId)
                .build()
        })
    }

    /**
     * 剔除map中string值为null的键值对
     */
    private fun removeNullValue(
        map: Map<String, String>?,
        appInfo: (appId: String?) -> Unit
    ): MutableMap<String, String>? {
        // Works on a copy, so the collected map is not changed. appId is removed and handed to
        // appInfo even when absent, as null, in which case buildHttpUrl leaves the URL as it is.
        return map?.asSequence()
            ?.filter { it.value != null }
            ?.associate { it.key to it.value }
            ?.toMutableMap()
            ?.apply {
                val appId = remove(APP_ID)
                appInfo(appId)
            }
    }

    private fun isFilePart(part: MultipartBody.Part): Boolean {
        // A part counts as a file when its Content-Disposition names a filename, e.g. form-data;
        // name="f"; filename="a.png".
        return part.headers?.get("Content-Disposition")?.contains("filename=") == true
    }

    private fun parse(
        body: RequestBody,
        tBody: Any?,
        strAndMapCallback: (
            str: String?,
            map: Map<String, String>?
        ) -> Unit
    ) {
        // Only a MultipartBody is read part by part; any other body is described by its @Body
        // argument, not by its bytes.
        if (body is MultipartBody) {
            val map = mutableMapOf<String, String>()
            for (part in body.parts) {
                val requestBody = part.body
                val headers = part.headers
                // A part without headers carries no field name and is skipped.
                if (headers == null || headers.size <= 0) {
                    continue
                }
                // For `form-data; name="a"`, this gives ["form-data", "name=a"] and the key "a". A
                // part with a third segment such as filename is skipped here and sent unencrypted.
                val split = headers.value(0)
                    .replace(" ", "")
                    .replace("\"", "")
                    .split(";")
                if (split.size != 2) continue
                val nameSplit = split[1].split("=")
                if (nameSplit.size <= 1) continue
                val bodyKey = nameSplit[1]
                // The part's body is written into an in-memory buffer and read back as UTF-8 text
                // to become the field value.
                val buffer = Buffer()
                requestBody.writeTo(buffer)
                map[bodyKey] = buffer.readUtf8()
                strAndMapCallback(null, map)
            }
        } else {
            strAndMapCallback(PLVGsonUtil.toNoSpaceJson(tBody), null)
        }
    }

}
