package net.torlevo.android.media.cast.model.listener

import net.torlevo.android.common.libs.lang.Duration
import net.torlevo.android.common.libs.lang.state.MutableEvent
import net.torlevo.android.common.libs.lang.state.MutableState
import net.torlevo.android.common.libs.lang.state.mutableStateOf
import net.torlevo.android.media.cast.model.vo.PLVMediaCastDevice
import net.torlevo.android.media.cast.model.vo.PLVMediaCastPlayState

/**
 * 监听登记器
 */
class PLVMediaCastListenerRegistry internal constructor() {
    
    /** 设备列表 */
    val devices: MutableState<List<PLVMediaCastDevice>> = mutableStateOf(emptyList())
    
    /** 播放状态 */
    val playState: MutableState<PLVMediaCastPlayState> = mutableStateOf(PLVMediaCastPlayState.STOPPED)
    
    /** 当前播放位置 */
    val currentPosition: MutableState<Duration> = mutableStateOf(Duration.seconds(0))
    
    /** 总时长 */
    val duration: MutableState<Duration> = mutableStateOf(Duration.seconds(0))
    
    /** 音量 */
    val volume: MutableState<Int> = mutableStateOf(0)
    
    /** 设备扫描回调 */
    val onDeviceScanned: MutableEvent<PLVMediaCastDevice> = MutableEvent()
    
    /** 播放完成回调 */
    val onPlayCompleted: MutableEvent<Duration> = MutableEvent()
    
}
