/*
 * Exposes the anchor's profile as one UI state, with suspending setters, one for nickname and
 * actor together and one for the avatar bitmap.
 */
package com.easefun.torlevo.livedemo.anchor.shared.viewmodel.usecase

import android.graphics.Bitmap
import net.torlevo.android.common.libs.lang.state.State

/**
 * 个人资料
 */
interface IPLVLoginAnchorProfileState {
  val profile: State<PLVLoginAnchorProfileUiState>

  suspend fun setNicknameActor(nickname: String?, actor: String?)

  suspend fun setAvatar(bitmap: Bitmap?)
}
