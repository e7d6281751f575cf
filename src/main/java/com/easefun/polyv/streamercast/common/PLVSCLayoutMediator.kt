package com.easefun.polyv.streamercast.common

import com.easefun.polyv.streamercast.sdk.vo.PLVStreamerCastBitrateProfile
import com.easefun.polyv.streamercast.sdk.vo.PLVStreamerCastResolution
import net.torlevo.android.common.libs.lang.di.PLVLocalProvider
import net.torlevo.android.common.libs.lang.state.MutableState
import net.torlevo.android.common.libs.lang.state.State
import net.torlevo.android.common.libs.lang.state.mutableStateOf
import net.torlevo.android.common.libs.lang.ui.OnBackPressHandlerContainer

/**
 * What the stream-cast scene's layouts share: the states they show and the actions the host scene
 * carries out for them.
 */
class PLVSCLayoutMediator(
    val isPortrait: State<Boolean>,
    val bitrate: State<PLVStreamerCastBitrateProfile>,
    val videoResolution: State<PLVStreamerCastResolution>,
) {
    var setBitrate: ((PLVStreamerCastBitrateProfile) -> Unit)? = null
    var setVideoResolution: ((PLVStreamerCastResolution) -> Unit)? = null
    var switchCameraFacing: (() -> Unit)? = null

    val onStageChange: MutableState<PLVSCStreamCastStage> = mutableStateOf(PLVSCStreamCastStage.START_UP)

    val onBackPressHandlers = OnBackPressHandlerContainer()
}

val localLayoutMediator = PLVLocalProvider<PLVSCLayoutMediator>()
