/*
 * Holds the chosen language as a nullable Int, read and written through PLVAutoSaveKV under a
 * fixed key; readers must handle null.
 */
package com.easefun.torlevo.livedemo.anchor.shared.viewmodel.usecase

import net.torlevo.android.player.sdk.foundation.data.PLVAutoSaveKV

object PLVLoginAnchorLanguageStore {
  private const val LANGUAGE_KEY = "PLVLoginAnchorLanguageStore"

  var current: Int? by PLVAutoSaveKV<Int>("plv_auto_save_kv", LANGUAGE_KEY, Int::class.javaObjectType)
}
