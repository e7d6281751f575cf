/*
 * Holds four use cases passed in through the constructor, so callers reach them from one object.
 */
package com.easefun.torlevo.livedemo.anchor.shared.viewmodel.usecase

/**
 * @description 登录开播直播间UseCase集合
 */
class PLVLoginAnchorUseCases(
    val channelUseCase: IPLVLoginAnchorChannelUseCase,
    val profileUseCase: IPLVLoginAnchorProfileUseCase,
    val profileEditUseCase: PLVLoginAnchorProfileEditUseCase,
    val languageUseCase: PLVLoginAnchorLanguageUseCase
) {

    /**
     * Initializes channel, then profile; the edit and language use cases get no init call.
     */
    fun init() {
        channelUseCase.init()
        profileUseCase.init()
    }

}
