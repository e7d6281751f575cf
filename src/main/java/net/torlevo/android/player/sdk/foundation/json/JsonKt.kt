/*
 * Converts objects to JSON text and back with one shared Gson instance; every decode path ends in
 * the Type-based decoder, which yields null rather than throwing on bad input.
 */
package net.torlevo.android.player.sdk.foundation.json

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

private val gson: Gson = Gson()

fun encodeToJson(obj: Any): String {
    return gson.toJson(obj)
}

fun Any.toJson(): String = encodeToJson(this@toJson)

fun <T> decodeFromJson(json: String, type: Type): T? {
    return runCatching<T?> {
        gson.fromJson<T?>(json, type)
    }.getOrNull()
}

fun <T> String.decodeJson(type: Type): T? = decodeFromJson(this@decodeJson, type)

/**
 * The anonymous TypeToken subclass keeps the full generic type, so List<Foo> keeps its element
 * type.
 */
inline fun <reified T> decodeFromJson(json: String): T? = decodeFromJson<T>(json, object : TypeToken<T>() {}.type)

inline fun <reified T> String.decodeJson(): T? = this@decodeJson.decodeJson(object : TypeToken<T>() {}.type)

/* Extension forms used by this kit's callers. */
@JvmName("encodeToJsonOf")
fun Any?.encodeToJson(): String = gson.toJson(this)

/**
 * Renamed for the JVM because its signature would otherwise match decodeFromJson(String, Type).
 */
@JvmName("decodeFromJsonOf")
fun <T> String.decodeFromJson(type: Type): T? = decodeFromJson(this, type)

@JvmName("decodeFromJsonOf")
inline fun <reified T> String.decodeFromJson(): T? = decodeFromJson<T>(this)
