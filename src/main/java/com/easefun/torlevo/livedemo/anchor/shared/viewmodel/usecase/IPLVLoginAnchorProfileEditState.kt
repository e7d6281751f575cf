/*
 * Exposes which profile edit page is open as observable state, with one show or hide switch for
 * each page: avatar, nickname and language.
 */
package com.easefun.torlevo.livedemo.anchor.shared.viewmodel.usecase

import net.torlevo.android.common.libs.lang.state.State

/**
 * 编辑状态：哪个编辑页正在显示
 */
interface IPLVLoginAnchorProfileEditState {
  val profileEdit: State<PLVLoginAnchorProfileEditUiState>

  fun showEditAvatar(show: Boolean)

  fun showEditNickname(show: Boolean)

  fun showEditLanguage(show: Boolean)
}
