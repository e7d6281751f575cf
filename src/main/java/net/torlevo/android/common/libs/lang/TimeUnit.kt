/*
 * Scales are Long nanosecond counts, and the L suffix keeps the products in Long, so DAYS is
 * 86400000000000.
 */
package net.torlevo.android.common.libs.lang

/**
 * Units of [Duration]; [scale] is the unit's length in nanoseconds.
 */
enum class TimeUnit(val scale: Long) {
    NANO_SECONDS(1L),
    MICRO_SECONDS(1_000L),
    MILLI_SECONDS(1_000_000L),
    SECONDS(1_000_000_000L),
    MINUTES(60 * 1_000_000_000L),
    HOURS(60 * 60 * 1_000_000_000L),
    DAYS(24 * 60 * 60 * 1_000_000_000L)
}
