/*
 * Pairs a Long amount with a java.util.concurrent.TimeUnit and converts it to any other unit by
 * delegating to that TimeUnit. Instances come only from the companion factories, because the
 * constructor is private. The Int overloads widen their argument to Long first. Both fields are
 * vals, so an instance never changes after creation.
 */
package com.pelrinex.foundationsdk.utils

import java.util.concurrent.TimeUnit

/**
 * 时间数值与时间单位的组合，可转换为其他时间单位  <br/>
 * 例如：PLVTimeUnit.seconds(1).toMillis()   <br/>
 */
class PLVTimeUnit private constructor(val unit: TimeUnit, val value: Long) {

    /**
     * Converting to a finer unit multiplies, so a large value can overflow; TimeUnit then clamps
     * the result to Long.MAX_VALUE or Long.MIN_VALUE instead of wrapping, as with
     * days(Long.MAX_VALUE).toNanos().
     */
    fun toNanos(): Long {
        return unit.toNanos(value)
    }

    fun toMicros(): Long {
        return unit.toMicros(value)
    }

    fun toMillis(): Long {
        return unit.toMillis(value)
    }

    /**
     * Converting to a coarser unit divides and truncates toward zero: millis(1999).toSeconds()
     * gives 1, and millis(-1999).toSeconds() gives -1.
     */
    fun toSeconds(): Long {
        return unit.toSeconds(value)
    }

    fun toMinutes(): Long {
        return unit.toMinutes(value)
    }

    fun toHours(): Long {
        return unit.toHours(value)
    }

    fun toDays(): Long {
        return unit.toDays(value)
    }


    companion object {
        @JvmStatic
        fun of(unit: TimeUnit, value: Long): PLVTimeUnit {
            return PLVTimeUnit(unit, value)
        }

        @JvmStatic
        fun nanos(value: Long): PLVTimeUnit {
            return PLVTimeUnit(TimeUnit.NANOSECONDS, value)
        }

        @JvmStatic
        fun micros(value: Long): PLVTimeUnit {
            return PLVTimeUnit(TimeUnit.MICROSECONDS, value)
        }

        @JvmStatic
        fun millis(value: Long): PLVTimeUnit {
            return PLVTimeUnit(TimeUnit.MILLISECONDS, value)
        }

        @JvmStatic
        fun seconds(value: Long): PLVTimeUnit {
            return PLVTimeUnit(TimeUnit.SECONDS, value)
        }

        @JvmStatic
        fun minutes(value: Long): PLVTimeUnit {
            return PLVTimeUnit(TimeUnit.MINUTES, value)
        }

        @JvmStatic
        fun hours(value: Long): PLVTimeUnit {
            return PLVTimeUnit(TimeUnit.HOURS, value)
        }

        @JvmStatic
        fun days(value: Long): PLVTimeUnit {
            return PLVTimeUnit(TimeUnit.DAYS, value)
        }

        /**
         * Int overloads let callers write literals such as seconds(1) without toLong; widening
         * loses no precision.
         */
        @JvmStatic
        fun nanos(value: Int): PLVTimeUnit {
            return PLVTimeUnit(TimeUnit.NANOSECONDS, value.toLong())
        }

        @JvmStatic
        fun micros(value: Int): PLVTimeUnit {
            return PLVTimeUnit(TimeUnit.MICROSECONDS, value.toLong())
        }

        @JvmStatic
        fun millis(value: Int): PLVTimeUnit {
            return PLVTimeUnit(TimeUnit.MILLISECONDS, value.toLong())
        }

        @JvmStatic
        fun seconds(value: Int): PLVTimeUnit {
            return PLVTimeUnit(TimeUnit.SECONDS, value.toLong())
        }

        @JvmStatic
        fun minutes(value: Int): PLVTimeUnit {
            return PLVTimeUnit(TimeUnit.MINUTES, value.toLong())
        }

        @JvmStatic
        fun hours(value: Int): PLVTimeUnit {
            return PLVTimeUnit(TimeUnit.HOURS, value.toLong())
        }

        @JvmStatic
        fun days(value: Int): PLVTimeUnit {
            return PLVTimeUnit(TimeUnit.DAYS, value.toLong())
        }
    }
}
