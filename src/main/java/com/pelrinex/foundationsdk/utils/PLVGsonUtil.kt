/*
 * Lets Kotlin callers parse JSON into a reified type T by wrapping it in an anonymous TypeToken,
 * so its generic arguments survive erasure.
 */
package com.pelrinex.foundationsdk.utils

import com.google.gson.reflect.TypeToken

/** 保持和 [PLVGsonUtil.fromJson] 方法相同的泛型用法 */
inline fun <reified T: Any> fromJson(json: String): T? {
    return PLVGsonUtil.fromJson(object : TypeToken<T>() {}, json)
}
