/*
 * Three independent edit flags for avatar, nickname and language, all false by default.
 */
package com.easefun.torlevo.livedemo.anchor.shared.viewmodel.usecase

data class PLVLoginAnchorProfileEditUiState(
  val editAvatar: Boolean = false,
  val editNickname: Boolean = false,
  val editLanguage: Boolean = false
)
