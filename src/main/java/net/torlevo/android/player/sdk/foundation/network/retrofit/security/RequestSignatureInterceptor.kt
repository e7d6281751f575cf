/*
 * Runs as an OkHttp interceptor on every call. Requests that lack either the method annotation or
 * the handler tag pass through unchanged; all others are rebuilt once and passed on. The handler
 * signs decoded values, while the new parameters are added through OkHttp's builders, which encode
 * them.
 */
package net.torlevo.android.player.sdk.foundation.network.retrofit.security

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Response
import retrofit2.Invocation
import retrofit2.http.Field
import retrofit2.http.Query

/**
 * 为带 [RequestSignature] 的 Retrofit 请求签名：查询参数与表单字段（除去 [SignExclude] 的参数与 sign）交给请求的
 * [RequestSignatureHandler] 标签签名，结果作为 sign 附加到同一处；需要时 signatureMethod 也一并附加并参与签名。
 */
object RequestSignatureInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val invocation = request.tag(Invocation::class.java)
        val signature = invocation?.method()?.getAnnotation(RequestSignature::class.java)
        val handler = request.tag(RequestSignatureHandler::class.java)
        if (signature == null || handler == null) return chain.proceed(request)

        // Collects the Field or Query names of parameters marked SignExclude, so their values are
        // left out of the signed map.
        val excluded = invocation.method().parameterAnnotations
            .filter { annotations -> annotations.any { it is SignExclude } }
            .flatMap { annotations -> annotations.mapNotNull { (it as? Field)?.value ?: (it as? Query)?.value } }
        val form = request.body as? FormBody
        val params = mutableMapOf<String, String>()
        request.url.queryParameterNames.forEach { params[it] = request.url.queryParameter(it) ?: "" }
        // Form fields are read after the query, so a field overrides a query parameter of the same
        // name; for a repeated query name only the first value is kept.
        form?.let { for (i in 0 until it.size) params[it.name(i)] = it.value(i) }
        val appended = mutableMapOf<String, String>()
        // The appended signatureMethod is signed with the other parameters.
        if (signature.appendSignatureMethod) appended["signatureMethod"] = signature.signMethod.signatureMethod
        // For example, with query a=1, form b=2, a SignExclude parameter named b and
        // appendSignatureMethod true, the handler signs a and signatureMethod. Then
        // signatureMethod and sign are added to the form.
        appended["sign"] = handler.sign(signature.signMethod, params + appended - excluded.toSet() - "sign")

        val signed = if (form != null) {
            val body = FormBody.Builder()
            // Existing fields are copied in their encoded form, so they are not encoded a second
            // time.
            for (i in 0 until form.size) body.addEncoded(form.encodedName(i), form.encodedValue(i))
            appended.forEach { (key, value) -> body.add(key, value) }
            request.newBuilder().method(request.method, body.build()).build()
        } else {
            val url = request.url.newBuilder()
            appended.forEach { (key, value) -> url.addQueryParameter(key, value) }
            request.newBuilder().url(url.build()).build()
        }
        return chain.proceed(signed)
    }
}
