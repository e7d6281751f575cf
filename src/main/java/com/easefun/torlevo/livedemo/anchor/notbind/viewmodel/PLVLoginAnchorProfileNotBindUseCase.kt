/*
 * Keeps the profile state of a channel that logged in without a bound anchor. init fills the state
 * from the teacher fields of the login result. Each edit first goes to the repository and then
 * copies the current state with the new values. If an upload or update fails, it throws out of the
 * setter and the state stays as it was.
 */
package com.easefun.torlevo.livedemo.anchor.notbind.viewmodel

import android.graphics.Bitmap
import com.easefun.torlevo.livedemo.anchor.shared.model.PLVLoginAnchorRepo
import com.easefun.torlevo.livedemo.anchor.shared.viewmodel.usecase.IPLVLoginAnchorProfileUseCase
import com.easefun.torlevo.livedemo.anchor.shared.viewmodel.usecase.PLVLoginAnchorProfileUiState
import com.pelrinex.livescenes.feature.login.anchor.model.PLVAnchorLoginResult
import kotlinx.coroutines.CoroutineScope
import net.torlevo.android.common.libs.lang.di.LifecycleAwareDependComponent
import net.torlevo.android.common.libs.lang.state.MutableSource
import net.torlevo.android.common.libs.lang.state.mutableStateOf

/**
 * Profile of a channel logged in without a bound anchor: the channel's teacher, whose edits are
 * saved as the teacher profile of that channel.
 */
class PLVLoginAnchorProfileNotBindUseCase(
    private val repo: PLVLoginAnchorRepo,
    private val coroutineScope: CoroutineScope,
) : IPLVLoginAnchorProfileUseCase, LifecycleAwareDependComponent {

    /**
     * Holds a default, empty UiState until init replaces it.
     */
    override val profile = mutableStateOf(PLVLoginAnchorProfileUiState())

    override fun init() {
        // Throws unless the login was a single-channel login with a loginVO.
        val loginVO = (repo.mediator.loginAnchorResult as PLVAnchorLoginResult.SingleChannelLogin).loginVO!!
        profile.value = PLVLoginAnchorProfileUiState(
            avatar = loginVO.teacherAvatar,
            nickname = loginVO.teacherNickname,
            actor = loginVO.teacherActor
        )
    }

    override suspend fun setAvatar(bitmap: Bitmap?) {
        // A null bitmap throws here. getOrThrow rethrows a failed upload, so neither the teacher
        // profile nor the state is touched.
        val newAvatar = repo.uploadAvatarImage(bitmap!!).getOrThrow()
        repo.updateTeacherProfile(avatar = newAvatar)
        // The state changes only after both the upload and the profile update have returned.
        profile.value = profile.value?.copy(avatar = newAvatar)
    }

    override suspend fun setNicknameActor(nickname: String?, actor: String?) {
        repo.updateTeacherProfile(nickname = nickname, actor = actor)
        // A null nickname or actor goes to the repository and into the state exactly as given.
        profile.value = profile.value?.copy(nickname = nickname, actor = actor)
    }

    override fun onDestroy() {
        MutableSource.disposeAllSource(this)
    }
}
