/*
 * Marks a Retrofit method whose request must be signed, and handleRequest performs that signing on
 * a PLVSecurityRequestContext. It must run after the method handler has parsed the request,
 * because it signs the context's parameter maps. It appends signatureMethod and sign through
 * context.requestMethodHandler, and newRequest later writes them into the request.
 */
package com.pelrinex.foundationsdk.net.security

import com.pelrinex.foundationsdk.sign.PLVSignCreator
import retrofit2.http.Tag

/**
 * 对接口进行签名
 *
 * sign字段是签名值
 * signatureMethod字段是签名算法，常用的有MD5/SHA256算法
 *
 * **说明：sign字段是签名值**
 * 通过全部请求参数使用signatureMethod字段指定的算法签名得到
 *
 * **说明：签名原则**
 * 待签名的字符串是所有请求参数（url参数和post请求体参数）
 * 按参数名称的字典序升序排列，再由[RequestSignatureHandler]拼接得到
 *
 *
 * 不参与签名的参数使用@[SignExclude]注解标记
 *
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
internal annotation class RequestSignature(

    /**
     * 是否添加签名方法参数
     */
    val appendSignatureMethod: Boolean = true,

    /**
     * 签名方法
     * 通常与[PLVSignCreator.getSignatureMethod]保持一致
     */
    val signMethod: SignMethod = SignMethod.GLOBAL_SETTING

) {
    companion object {

        fun handleRequest(context: PLVSecurityRequestContext) {
            if (context.requestSignature == null) {
                return
            }

            // 签名处理器由带@[Tag]注解的参数提供
            val signatureHandler = context.requestSignatureHandler
                ?: throw IllegalArgumentException("Method annotated with [${RequestSignature::class.java}] requires a type of [${RequestSignatureHandler::class.java}] param annotated with [${Tag::class.java}]")

            // 获取支持的签名算法
            val requestSignature = context.requestSignature!!
            // 全局配置签名算法
            val signMethod = when (requestSignature.signMethod) {
                SignMethod.GLOBAL_SETTING -> {
                    // Matches the globally configured code to an entry; "SHA256" gives SHA256, and
                    // an unrecognised code falls back to MD5.
                    SignMethod.values().find { it.signatureMethod == PLVSignCreator.getSignatureMethod() }
                        ?: SignMethod.MD5
                }
                else -> requestSignature.signMethod
            }

            // 添加签名方法到请求参数中(signatureMethod)
            if (requestSignature.appendSignatureMethod) {
                // signatureMethod is appended before signParam is built, so it is covered by the
                // signature itself.
                context.requestMethodHandler!!.appendRequestParam(context,
                    "signatureMethod", signMethod.signatureMethod)
            }

            val signParam = mutableMapOf<String, String>().apply {
                // 全部参数签名
                putAll(context.urlRequestParamMap)
                // Form values override query values with the same name.
                putAll(context.formRequestParamMap)
                context.signExcludeParamKeySet.forEach {
                    remove(it)
                }
                // Any incoming sign parameter is dropped, so the signature never covers a sign
                // value.
                remove("sign")
            }
            // 请求参数签名
            val sign = signatureHandler.sign(signMethod, signParam.toMap())
            // 添加sign到请求参数中(sign)
            context.requestMethodHandler!!.appendRequestParam(context,
                "sign", sign)
        }

    }
}
