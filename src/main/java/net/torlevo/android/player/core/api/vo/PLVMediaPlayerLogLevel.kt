/*
 * Nine log levels from UNKNOWN to SILENT, each fixed to an integer value from 0 to 8.
 */
package net.torlevo.android.player.core.api.vo

/**
 * 播放器日志等级，[value] 为 IJK 的日志等级
 */
enum class PLVMediaPlayerLogLevel(val value: Int) {
    UNKNOWN(0),
    DEFAULT(1),
    VERBOSE(2),
    DEBUG(3),
    INFO(4),
    WARN(5),
    ERROR(6),
    FATAL(7),
    SILENT(8)
}
