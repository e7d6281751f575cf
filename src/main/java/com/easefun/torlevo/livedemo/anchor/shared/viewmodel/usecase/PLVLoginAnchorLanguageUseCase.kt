/*
 * Keeps the current language as an observable Int state, seeded from PLVLoginAnchorLanguageStore
 * when the use case is built. Each setLanguage call writes the new value to both the store and the
 * state, so the two agree afterwards. onDestroy releases the state sources registered against this
 * instance.
 */
package com.easefun.torlevo.livedemo.anchor.shared.viewmodel.usecase

import android.app.Activity
import com.easefun.torlevo.livedemo.anchor.shared.model.PLVLoginAnchorRepo
import net.torlevo.android.common.libs.lang.di.LifecycleAwareDependComponent
import net.torlevo.android.common.libs.lang.state.MutableSource
import net.torlevo.android.common.libs.lang.state.MutableState
import net.torlevo.android.common.libs.lang.state.mutableStateOf

class PLVLoginAnchorLanguageUseCase internal constructor(
  private val repo: PLVLoginAnchorRepo
) : IPLVLoginAnchorLanguageState, LifecycleAwareDependComponent {

  /**
   * Starts at 0 and is overwritten by the init block right after, so readers never see this
   * initial value once construction ends.
   */
  override val currentLanguage: MutableState<Int> = mutableStateOf(0)

  init {
    // 恢复上次保存的语言，未保存时为 0
    currentLanguage.value = PLVLoginAnchorLanguageStore.current ?: 0
  }

  override fun setLanguage(activity: Activity, language: Int) {
    // The store is written before the state, so anything reacting to the state change reads the
    // store with the new value already in it.
    PLVLoginAnchorLanguageStore.current = language
    currentLanguage.value = language
  }

  override fun onDestroy() = MutableSource.disposeAllSource(this)
}
