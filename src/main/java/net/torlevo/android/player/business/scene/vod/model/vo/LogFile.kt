package net.torlevo.android.player.business.scene.vod.model.vo

/**
 * LogFile 数据类，用于存储日志信息
 *
 * @property systemLog 系统日志
 * @property information 信息日志
 * @property exception 异常日志
 * @property playerParam 播放器参数日志
 */
internal data class LogFile(
    var systemLog: String? = null,
    var information: String? = null,
    var exception: String? = null,
    var playerParam: String? = null
)
