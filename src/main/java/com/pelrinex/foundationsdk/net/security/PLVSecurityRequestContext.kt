/*
 * Collects, for one request, the security annotations found on the API method, the handlers passed
 * as @Tag parameters, and the mutable parameter and header maps that later security steps rewrite
 * in place.
 */
package com.pelrinex.foundationsdk.net.security

/**
 * 一次请求的安全处理上下文：方法上的注解、@Tag 提供的处理器，以及待发送的参数与 Header
 */
class PLVSecurityRequestContext {
    internal var requestMethodHandler: RequestMethodHandler? = null
    internal var antiRepeatRequest: AntiRepeatRequest? = null
    internal var responseEncryption: ResponseEncryption? = null
    internal var requestSignature: RequestSignature? = null
    internal var requestEncryption: RequestEncryption? = null
    internal var requestSignatureHandler: RequestSignatureHandler? = null
    internal var requestEncryptionHandler: RequestEncryptionHandler? = null
    internal val signExcludeParamKeySet: MutableSet<String> = mutableSetOf()
    /**
     * Linked maps keep insertion order, so serialized parameters come out in the order they were
     * added.
     */
    internal val urlRequestParamMap: MutableMap<String, String> = linkedMapOf()
    internal val formRequestParamMap: MutableMap<String, String> = linkedMapOf()
    internal val securityExtraHeaderMap: MutableMap<String, String> = linkedMapOf()

    /**
     * 仅处理 GET 与 POST(Form) 且带有安全注解的请求
     */
    internal fun shouldIntercept(): Boolean {
        // Handlers alone never trigger interception; a method handler plus at least one security
        // annotation is required.
        return requestMethodHandler != null && (antiRepeatRequest != null || responseEncryption != null
                || requestSignature != null || requestEncryption != null)
    }
}
