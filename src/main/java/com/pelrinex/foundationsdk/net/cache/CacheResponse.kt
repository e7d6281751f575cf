package com.pelrinex.foundationsdk.net.cache

/**
 * 缓存接口的成功响应 [expire] 毫秒；[keys] 为参与缓存 key 的参数名，为空时全部参数参与
 * @see PLVCacheInterceptor
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class CacheResponse(
    val keys: Array<String> = [],
    val expire: Long
)
