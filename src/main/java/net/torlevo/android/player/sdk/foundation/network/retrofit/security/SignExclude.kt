package net.torlevo.android.player.sdk.foundation.network.retrofit.security

import kotlin.annotation.AnnotationTarget

/**
 * 标记Api接口方法中的参数不参与接口请求签名。
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention
annotation class SignExclude
