package net.torlevo.android.player.business.scene.common.model.api.vo

/**
 * Qos上报事件
 *
 * @property pn 播放器产品名
 * @property pv 播放器产品版本号
 * @property type 事件的类型。 buffer：卡顿，loading：加载，stalling：卡顿，error：报错
 * @property param1 扩展参数1
 * @property param2 扩展参数2
 * @property param3 扩展参数3
 * @property param4 扩展参数4
 * @property param5 扩展参数5
 */
data class PLVQosEventVO(
    /**
     * 播放ID
     */
    val playId: String,
    /**
     * 用户ID
     */
    val userId: String,
    /**
     * 视频ID
     */
    val videoId: String? = null,
    /**
     * 直播频道ID
     */
    val channelId: String? = null,
    /**
     * 业务播放器时间戳, 毫秒
     */
    val time: Long? = null,
    /**
     * 业务播放器时间戳, 毫秒。
     */
    val timeBusiness: Long? = null,
    /**
     * 内核播放器时间戳, 毫秒。
     */
    val timePlayer: Long? = null,
    /**
     * 错误码
     */
    val error: String? = null,
    /**
     * 事件的类型
     * @see TYPE_BUFFER 卡顿
     * @see TYPE_LOADING 加载
     * @see TYPE_STALLING 卡顿
     * @see TYPE_ERROR 报错
     */
    val type: String,
    /**
     * 业务线域名标识
     */
    val domain: String = "",
    /**
     * 播放会话ID
     */
    val sessionId: String = "",
    /**
     * 业务播放器名
     */
    val pn: String = "torlevo-android-media-player-sdk",
    /**
     * 播放器版本
     */
    val pv: String = "2.6.2-20251027",
    /**
     * 额外参数1
     */
    val param1: String = "",
    /**
     * 额外参数2
     */
    val param2: String = "",
    /**
     * 额外参数3
     */
    val param3: String = "",
    /**
     * 额外参数4
     */
    val param4: String = "",
    /**
     * 额外参数5
     */
    val param5: String = "",
) {
    /**
     * type is a plain String, so these constants are the values this class names for it. Nothing
     * here checks that type holds one of them.
     */
    companion object {
        /**
         * "buffer" and "stalling" are separate values even though both are documented as stalls,
         * so a receiver can tell them apart only by this text.
         */
        const val TYPE_BUFFER = "buffer"
        const val TYPE_ERROR = "error"
        const val TYPE_LOADING = "loading"
        const val TYPE_STALLING = "stalling"
    }
}
