/*
 * Gathers the anchor login screen's state behind one object by delegating the channel, profile,
 * profile-edit and language state interfaces to the use cases held in useCases. The login result
 * is not stored here but read from repo.mediator on each access, so it always reflects the
 * mediator's current value. Callers run init to let the use cases set themselves up, and onDestroy
 * releases the state sources registered against this view model.
 */
package com.easefun.torlevo.livedemo.anchor.shared.viewmodel

import com.easefun.torlevo.livedemo.anchor.shared.model.PLVLoginAnchorRepo
import com.easefun.torlevo.livedemo.anchor.shared.viewmodel.usecase.IPLVLoginAnchorChannelState
import com.easefun.torlevo.livedemo.anchor.shared.viewmodel.usecase.IPLVLoginAnchorLanguageState
import com.easefun.torlevo.livedemo.anchor.shared.viewmodel.usecase.IPLVLoginAnchorProfileEditState
import com.easefun.torlevo.livedemo.anchor.shared.viewmodel.usecase.IPLVLoginAnchorProfileState
import com.easefun.torlevo.livedemo.anchor.shared.viewmodel.usecase.PLVLoginAnchorUseCases
import com.pelrinex.livescenes.feature.login.anchor.model.PLVAnchorLoginResult
import net.torlevo.android.common.libs.lang.di.LifecycleAwareDependComponent
import net.torlevo.android.common.libs.lang.state.MutableSource
import net.torlevo.android.common.libs.lang.state.MutableState
import net.torlevo.android.common.libs.lang.state.mutableStateOf

/**
 * Kotlin binds each delegate once, from the useCases fields read at construction, so swapping a
 * use case inside useCases later would not redirect these calls.
 */
class PLVLoginAnchorViewModel internal constructor(
    private val repo: PLVLoginAnchorRepo,
    private val useCases: PLVLoginAnchorUseCases
) : LifecycleAwareDependComponent,
    IPLVLoginAnchorChannelState by useCases.channelUseCase,
    IPLVLoginAnchorProfileState by useCases.profileUseCase,
    IPLVLoginAnchorProfileEditState by useCases.profileEditUseCase,
    IPLVLoginAnchorLanguageState by useCases.languageUseCase {

    /**
     * Forwards to useCases.init(), and the view model adds no setup of its own.
     */
    fun init() {
        useCases.init()
    }

    /**
     * 开播登录响应
     */
    val loginAnchorResult: PLVAnchorLoginResult?
        get() = repo.mediator.loginAnchorResult

    /**
     * 主播是否正在登录
     */
    val isStreamerLoggingIn: MutableState<Boolean> = mutableStateOf(false)

    /**
     * Disposes only the sources tied to this instance; the shown use cases release their own
     * sources in their own onDestroy.
     */
    override fun onDestroy() = MutableSource.disposeAllSource(this)
}
