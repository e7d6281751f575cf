/*
 * Binary multiples: each unit is 1024 times the one before, so MEGA_BYTES is 1048576.
 */
package net.torlevo.android.common.libs.lang

/**
 * Units of [FileSize]; [scale] is the unit's size in bytes.
 */
enum class FileSizeUnit(val scale: Long) {
    BYTES(1L),
    KILO_BYTES(1024L),
    MEGA_BYTES(1024L * 1024),
    GIGA_BYTES(1024L * 1024 * 1024)
}
