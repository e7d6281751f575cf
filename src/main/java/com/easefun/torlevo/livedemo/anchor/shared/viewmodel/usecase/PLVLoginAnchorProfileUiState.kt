package com.easefun.torlevo.livedemo.anchor.shared.viewmodel.usecase

/**
 * 用户资料
 */
data class PLVLoginAnchorProfileUiState internal constructor(
  val canEditAvatar: Boolean = true,
  val avatar: String? = null,
  val nickname: String? = null,
  val actor: String? = null
)
