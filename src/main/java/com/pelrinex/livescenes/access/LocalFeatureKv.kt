/*
 * Typed read and write access to one persisted value; get and set pass straight through to one
 * PLVAutoSaveKV bound to a fixed store name, the key and the Type that T is read back as.
 */
package com.pelrinex.livescenes.access

import net.torlevo.android.player.sdk.foundation.data.PLVAutoSaveKV
import java.lang.reflect.Type

/**
 * 本地功能项的存储：[keyName] 下以 JSON 保存在 SharedPreferences 中
 */
internal class LocalFeatureKv<T>(type: Type, keyName: String) {
    private val kv = PLVAutoSaveKV<T>("plv_local_feature", keyName, type)

    fun get(): T? = kv.get()

    fun set(value: T) = kv.set(value)
}
