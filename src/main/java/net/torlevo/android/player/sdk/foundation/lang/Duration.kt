package net.torlevo.android.player.sdk.foundation.lang

import kotlin.math.sign

/**
 * 时间, 例如: 10s / 5min / 9h / 85ms
 */
class Duration private constructor(
    val unit: TimeUnit,
    val value: Long
) : Comparable<Duration> {

    /**
     * Every factory stores the amount and unit as given, without converting, so the value stays in
     * the caller's unit until toUnit is called.
     */
    companion object {
        /** 转换成指定单位 [days] 的 [Duration] */
        @JvmStatic
        fun days(days: Int): Duration {
            return Duration(TimeUnit.DAYS, days.toLong())
        }

        /** 转换成指定单位 [days] 的 [Duration] */
        @JvmStatic
        fun days(days: Long): Duration {
            return Duration(TimeUnit.DAYS, days)
        }

        /** 转换成指定单位 [hours] 的 [Duration] */
        @JvmStatic
        fun hours(hours: Int): Duration {
            return Duration(TimeUnit.HOURS, hours.toLong())
        }

        /** 转换成指定单位 [hours] 的 [Duration] */
        @JvmStatic
        fun hours(hours: Long): Duration {
            return Duration(TimeUnit.HOURS, hours)
        }

        /** 转换成指定单位 [microSeconds] 的 [Duration] */
        @JvmStatic
        fun micros(microSeconds: Int): Duration {
            return Duration(TimeUnit.MICRO_SECONDS, microSeconds.toLong())
        }

        /** 转换成指定单位 [microSeconds] 的 [Duration] */
        @JvmStatic
        fun micros(microSeconds: Long): Duration {
            return Duration(TimeUnit.MICRO_SECONDS, microSeconds)
        }

        /** 转换成指定单位 [milliSeconds] 的 [Duration] */
        @JvmStatic
        fun millis(milliSeconds: Int): Duration {
            return Duration(TimeUnit.MILLI_SECONDS, milliSeconds.toLong())
        }

        /** 转换成指定单位 [milliSeconds] 的 [Duration] */
        @JvmStatic
        fun millis(milliSeconds: Long): Duration {
            return Duration(TimeUnit.MILLI_SECONDS, milliSeconds)
        }

        /** 转换成指定单位 [minutes] 的 [Duration] */
        @JvmStatic
        fun minutes(minutes: Int): Duration {
            return Duration(TimeUnit.MINUTES, minutes.toLong())
        }

        /** 转换成指定单位 [minutes] 的 [Duration] */
        @JvmStatic
        fun minutes(minutes: Long): Duration {
            return Duration(TimeUnit.MINUTES, minutes)
        }

        /** 转换成指定单位 [nanoSeconds] 的 [Duration] */
        @JvmStatic
        fun nanos(nanoSeconds: Int): Duration {
            return Duration(TimeUnit.NANO_SECONDS, nanoSeconds.toLong())
        }

        /** 转换成指定单位 [nanoSeconds] 的 [Duration] */
        @JvmStatic
        fun nanos(nanoSeconds: Long): Duration {
            return Duration(TimeUnit.NANO_SECONDS, nanoSeconds)
        }

        /** 用 [unit] 单位的 [value] 创建 [Duration] */
        @JvmStatic
        fun of(unit: TimeUnit, value: Long): Duration {
            return Duration(unit, value)
        }

        /** 转换成指定单位 [seconds] 的 [Duration] */
        @JvmStatic
        fun seconds(seconds: Int): Duration {
            return Duration(TimeUnit.SECONDS, seconds.toLong())
        }

        /** 转换成指定单位 [seconds] 的 [Duration] */
        @JvmStatic
        fun seconds(seconds: Long): Duration {
            return Duration(TimeUnit.SECONDS, seconds)
        }
    }

    /** 转换成天数 [days] */
    fun toDays(): Long {
        return toUnit(TimeUnit.DAYS)
    }

    /** 转换成小时数 [hours] */
    fun toHours(): Long {
        return toUnit(TimeUnit.HOURS)
    }

    /** 转换成微秒数 [microSeconds] */
    fun toMicros(): Long {
        return toUnit(TimeUnit.MICRO_SECONDS)
    }

    /** 转换成毫秒数 [milliSeconds] */
    fun toMillis(): Long {
        return toUnit(TimeUnit.MILLI_SECONDS)
    }

    /** 转换成分钟数 [minutes] */
    fun toMinutes(): Long {
        return toUnit(TimeUnit.MINUTES)
    }

    /** 转换成纳秒数 [nanoSeconds] */
    fun toNanos(): Long {
        return toUnit(TimeUnit.NANO_SECONDS)
    }

    /** 转换成秒数 [seconds] */
    fun toSeconds(): Long {
        return toUnit(TimeUnit.SECONDS)
    }

    override fun toString(): String {
        return "Duration(unit=${unit}, value=${value})"
    }

    /** 转换到指定[unit] */
    fun toUnit(unit: TimeUnit): Long {
        // Converts through the ratio of the two scales and truncates toward zero, so converting to
        // a coarser unit drops the remainder. If the source scale is 1000 times the target's, 3
        // becomes 3000.
        return (this.value * (this.unit.scale.toDouble() / unit.scale)).toLong()
    }

    override fun compareTo(other: Duration): Int {
        // Ordering comes from the sign of the difference, so equal amounts in different units
        // compare as 0.
        return (this - other).value.sign
    }

    /** 减法运算符重载 */
    operator fun minus(duration: Duration): Duration {
        // Both operands move to the finer unit, the one with the smaller scale, so neither
        // conversion drops a remainder when the scales divide evenly. The result keeps that unit.
        val targetUnit = sequenceOf(unit, duration.unit).minByOrNull { it.scale }!!
        return Duration(targetUnit, toUnit(targetUnit) - duration.toUnit(targetUnit))
    }

    /** 加法运算符重载 */
    operator fun plus(duration: Duration): Duration {
        // Picks the unit the same way as minus.
        val targetUnit = sequenceOf(unit, duration.unit).minByOrNull { it.scale }!!
        return Duration(targetUnit, toUnit(targetUnit) + duration.toUnit(targetUnit))
    }
}
