/*
 * Forwards to the foundation json functions, in a receiver form and a plain form.
 */
package net.torlevo.android.common.libs.encdec

import net.torlevo.android.player.sdk.foundation.json.encodeToJson

/*
 * JSON through the Gson helpers of net.torlevo.android.player.sdk.foundation.json; decoding gives
 * null on any failure.
 */

fun Any.toJson(): String = encodeToJson(this)

inline fun <reified T> decodeFromJson(json: String): T? =
    net.torlevo.android.player.sdk.foundation.json.decodeFromJson<T>(json)

/**
 * Both forms compile to the same JVM signature, and the JvmName avoids the clash.
 */
@JvmName("decodeFromJsonOf")
inline fun <reified T> String.decodeFromJson(): T? = decodeFromJson<T>(this)
