/*
 * Holds the anchor's avatar, nickname and actor as observable UI state. The starting values come
 * from the login result held by the repository's mediator. Each setter first sends the change to
 * the repository and then copies it into the state. onDestroy releases the state sources tied to
 * this instance.
 */
package com.easefun.torlevo.livedemo.anchor.bind.viewmodel

import android.graphics.Bitmap
import com.easefun.torlevo.livedemo.anchor.shared.model.PLVLoginAnchorRepo
import com.easefun.torlevo.livedemo.anchor.shared.viewmodel.usecase.IPLVLoginAnchorProfileUseCase
import com.easefun.torlevo.livedemo.anchor.shared.viewmodel.usecase.PLVLoginAnchorProfileUiState
import com.pelrinex.livescenes.feature.login.anchor.model.PLVAnchorLoginResult
import com.pelrinex.socket.event.PLVEventHelper
import kotlinx.coroutines.CoroutineScope
import net.torlevo.android.common.libs.lang.di.LifecycleAwareDependComponent
import net.torlevo.android.common.libs.lang.state.MutableSource
import net.torlevo.android.common.libs.lang.state.mutableStateOf

class PLVLoginAnchorProfileBindUseCase(
    private val repo: PLVLoginAnchorRepo,
    private val coroutineScope: CoroutineScope,
) : IPLVLoginAnchorProfileUseCase, LifecycleAwareDependComponent {

    /**
     * Starts as an empty state until init replaces it with values taken from the login result.
     */
    override val profile = mutableStateOf(PLVLoginAnchorProfileUiState())

    override fun init() {
        profile.value = defaultProfileUiState()
    }

    override suspend fun setAvatar(bitmap: Bitmap?) {
        // Requires a non-null bitmap. If the upload fails, getOrThrow rethrows the error before
        // anything is saved or shown.
        val newAvatar = repo.uploadAvatarImage(bitmap!!).getOrThrow()
        repo.updateAnchorProfile(avatar = newAvatar)
        // Only the avatar changes and the other fields keep their current values. If the state is
        // null, those other fields are rebuilt from the login result.
        profile.value = profile.value?.copy(avatar = newAvatar) ?: defaultProfileUiState().copy(avatar = newAvatar)
    }

    override suspend fun setNicknameActor(nickname: String?, actor: String?) {
        // The repository is updated before the state. If this call throws, the UI keeps the old
        // nickname and actor.
        repo.updateAnchorProfile(nickname = nickname, actor = actor)
        profile.value = profile.value?.copy(nickname = nickname, actor = actor)
            ?: defaultProfileUiState().copy(nickname = nickname, actor = actor)
    }

    private fun defaultProfileUiState(): PLVLoginAnchorProfileUiState {
        // A channel login reads the teacher fields from loginVO. A WeiXin login reads data and
        // passes its avatar through fixChatPic. Any other result type throws
        // IllegalArgumentException, including during init.
        return when (val currentLoginAnchorResult = repo.mediator.loginAnchorResult) {
            is PLVAnchorLoginResult.AnchorFromChannelLogin -> {
                PLVLoginAnchorProfileUiState(
                    avatar = currentLoginAnchorResult.loginVO?.teacherAvatar,
                    nickname = currentLoginAnchorResult.loginVO?.teacherNickname,
                    actor = currentLoginAnchorResult.loginVO?.teacherActor
                )
            }

            is PLVAnchorLoginResult.AnchorFromWeiXinLogin -> {
                PLVLoginAnchorProfileUiState(
                    avatar = PLVEventHelper.fixChatPic(currentLoginAnchorResult.data?.avatar),
                    nickname = currentLoginAnchorResult.data?.nickname,
                    actor = currentLoginAnchorResult.data?.actor
                )
            }

            else -> throw IllegalArgumentException("Unknown login result $currentLoginAnchorResult")
        }
    }

    override fun onDestroy() {
        // Releases every state source registered to this instance.
        MutableSource.disposeAllSource(this)
    }
}
