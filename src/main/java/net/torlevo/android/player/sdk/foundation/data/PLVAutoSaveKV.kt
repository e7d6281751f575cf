/*
 * Persists a single value as JSON in private SharedPreferences under the given key. It can be used
 * as a property delegate through getValue and setValue.
 */
package net.torlevo.android.player.sdk.foundation.data

import android.content.Context
import android.content.SharedPreferences

import java.lang.reflect.Type

import kotlin.reflect.KProperty

import net.torlevo.android.player.sdk.foundation.app.PLVApplicationContext
import net.torlevo.android.player.sdk.foundation.json.decodeFromJson
import net.torlevo.android.player.sdk.foundation.json.encodeToJson

class PLVAutoSaveKV<T>(
    spName: String = "plv_auto_save_kv",
    private val key: String,
    private val type: Type
) {
    /**
     * This is null when no application context is available; then get returns null and set does
     * nothing.
     */
    private val sp: SharedPreferences? =
        PLVApplicationContext.getApplicationContext()?.getSharedPreferences(
            spName,
            Context.MODE_PRIVATE
        )

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T? {
        return get()
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        // Assigning null is ignored, so it never clears a stored value.
        if (value != null) {
            set(value)
        }
    }

    fun get(): T? {
        sp ?: return null
        val kvJsonStr = sp.getString(key, null) ?: return null
        return kvJsonStr.decodeFromJson<T>(type)
    }

    fun set(value: T) {
        sp?.edit()
            ?.putString(key, value.encodeToJson())
            ?.apply()
    }
}

inline fun <reified T> autoSaveKV(
    spName: String = "plv_auto_save_kv",
    key: String,
): PLVAutoSaveKV<T> {
    // T::class.java carries no type arguments, so a generic T reaches decodeFromJson without them.
    return PLVAutoSaveKV(spName, key, T::class.java)
}
