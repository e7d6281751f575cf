/*
 * Marks a service method whose requests get an anti-repeat nonce. The interceptor reads this
 * annotation, and the companion hands the context to the chosen type.
 */
package com.pelrinex.foundationsdk.net.security

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * 使用该注解的函数，可以抵御重放攻击（Replay Attacks）
 * 即使用该注解的函数，保护网络请求不被重复请求
 *
 * 目前支持形式参数包含@Query、@QueryMap @Field、@FieldMap的网络请求
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class AntiRepeatRequest(
        val type: AntiRepeatRequestType = AntiRepeatRequestType.GLOBAL_SETTING
) {

    companion object {
        fun handleRequest(context: PLVSecurityRequestContext) {
            // If the method has no annotation, nothing is added.
            context.antiRepeatRequest?.type?.handleRequest(context)
        }
    }

}
