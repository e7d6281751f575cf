package com.pelrinex.foundationsdk.net.security

/**
 * 签名时不包含该参数
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
internal annotation class SignExclude
