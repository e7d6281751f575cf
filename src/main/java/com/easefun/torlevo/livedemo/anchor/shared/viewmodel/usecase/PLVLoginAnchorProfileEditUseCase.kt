/*
 * Keeps one state that holds the three edit flags. Each show method copies the current value with
 * only its own flag changed, so setting one flag never resets the others. onDestroy releases the
 * sources registered against this instance.
 */
package com.easefun.torlevo.livedemo.anchor.shared.viewmodel.usecase

import net.torlevo.android.common.libs.lang.di.LifecycleAwareDependComponent
import net.torlevo.android.common.libs.lang.state.MutableSource
import net.torlevo.android.common.libs.lang.state.MutableState
import net.torlevo.android.common.libs.lang.state.mutableStateOf

/**
 * 编辑状态
 */
class PLVLoginAnchorProfileEditUseCase internal constructor() : IPLVLoginAnchorProfileEditState,
  LifecycleAwareDependComponent {

  override val profileEdit: MutableState<PLVLoginAnchorProfileEditUiState> =
    mutableStateOf(PLVLoginAnchorProfileEditUiState())

  override fun showEditAvatar(show: Boolean) {
    // If the state value is null, this builds a fresh state with only this flag set and the others
    // false; for example, null followed by showEditAvatar(true) gives (true, false, false).
    profileEdit.value = profileEdit.value?.copy(editAvatar = show) ?: PLVLoginAnchorProfileEditUiState(editAvatar = show)
  }

  override fun showEditNickname(show: Boolean) {
    profileEdit.value = profileEdit.value?.copy(editNickname = show) ?: PLVLoginAnchorProfileEditUiState(editNickname = show)
  }

  override fun showEditLanguage(show: Boolean) {
    profileEdit.value = profileEdit.value?.copy(editLanguage = show) ?: PLVLoginAnchorProfileEditUiState(editLanguage = show)
  }

  override fun onDestroy() = MutableSource.disposeAllSource(this)
}
