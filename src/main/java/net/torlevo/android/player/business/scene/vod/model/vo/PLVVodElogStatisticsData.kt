package net.torlevo.android.player.business.scene.vod.model.vo

/**
 * 视频打点统计辅助对象
 *
 * @param bitrate       清晰度，值为清晰度对应的索引
 * @param videoId       视频ID
 * @param errorCode     错误码
 * @param event         事件
 * @param logFile       日志记录文件相关信息
 * @param module        所在模块，默认为 mediaPlayer
 * @param platform2     平台，默认为 Android
 * @param playId        当前播放 ID
 * @param time          当前时间戳
 * @param userAgent     用户代理
 * @param userId2       用户工作空间的 ID
 * @param version2      播放器版本 如 2.6.2-20251027
 * @param viewerId      用户 ID
 * @param viewerName    用户名
 */
internal data class PLVVodElogStatisticsData(
    val bitrate: Int,
    val videoId: String?,
    val errorCode: String?,
    val event: String?,
    val logFile: LogFile = LogFile(),
    val module: String? = "mediaPlayer",
    val platform2: String? = "Android",
    val playId: String?,
    val time: Long = System.currentTimeMillis(),
    val userAgent: String? = System.getProperty("http.agent"),
    val userId2: String?,
    val version2: String? = "2.6.2-20251027",
    val viewerId: String?,
    val viewerName: String?
)
