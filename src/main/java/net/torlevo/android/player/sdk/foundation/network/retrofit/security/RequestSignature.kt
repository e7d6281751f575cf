package net.torlevo.android.player.sdk.foundation.network.retrofit.security

/**
 * 标记需要签名的 Api 接口方法，签名由 [RequestSignatureInterceptor] 按请求的 [RequestSignatureHandler] 标签计算。
 *
 * @param signMethod 签名方式
 * @param appendSignatureMethod 是否在请求参数中附加 signatureMethod
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class RequestSignature(
    val signMethod: SignMethod = SignMethod.MD5,
    val appendSignatureMethod: Boolean = true,
)
