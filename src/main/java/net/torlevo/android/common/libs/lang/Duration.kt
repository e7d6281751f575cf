/*
 * Represents a length of time as a Long amount tied to one TimeUnit, created only through the
 * companion factories. Conversions scale by the ratio of unit scales. Plus and minus first move
 * both operands to whichever unit has the smaller scale. Comparison, equality and hashing are all
 * built on those conversions, so equal amounts in different units compare equal.
 */
package net.torlevo.android.common.libs.lang

import kotlin.math.sign

/**
 * desc   : 时间长度
 */
class Duration private constructor(val unit: TimeUnit, val value: Long) : Comparable<Duration> {
  companion object {
    @JvmStatic
    fun nanos(value: Long): Duration {
      return Duration(TimeUnit.NANO_SECONDS, value)
    }

    @JvmStatic
    fun micros(value: Long): Duration {
      return Duration(TimeUnit.MICRO_SECONDS, value)
    }

    @JvmStatic
    fun millis(value: Long): Duration {
      return Duration(TimeUnit.MILLI_SECONDS, value)
    }

    @JvmStatic
    fun seconds(value: Long): Duration {
      return Duration(TimeUnit.SECONDS, value)
    }

    @JvmStatic
    fun minutes(value: Long): Duration {
      return Duration(TimeUnit.MINUTES, value)
    }

    @JvmStatic
    fun hours(value: Long): Duration {
      return Duration(TimeUnit.HOURS, value)
    }

    @JvmStatic
    fun days(value: Long): Duration {
      return Duration(TimeUnit.DAYS, value)
    }

    @JvmStatic
    fun nanos(value: Int): Duration {
      return Duration(TimeUnit.NANO_SECONDS, value.toLong())
    }

    @JvmStatic
    fun micros(value: Int): Duration {
      return Duration(TimeUnit.MICRO_SECONDS, value.toLong())
    }

    @JvmStatic
    fun millis(value: Int): Duration {
      return Duration(TimeUnit.MILLI_SECONDS, value.toLong())
    }

    @JvmStatic
    fun seconds(value: Int): Duration {
      return Duration(TimeUnit.SECONDS, value.toLong())
    }

    @JvmStatic
    fun minutes(value: Int): Duration {
      return Duration(TimeUnit.MINUTES, value.toLong())
    }

    @JvmStatic
    fun hours(value: Int): Duration {
      return Duration(TimeUnit.HOURS, value.toLong())
    }

    @JvmStatic
    fun days(value: Int): Duration {
      return Duration(TimeUnit.DAYS, value.toLong())
    }

    @JvmStatic
    fun of(unit: TimeUnit, value: Long): Duration {
      return Duration(unit, value)
    }
  }

  /**
   * Multiplies value by this unit's scale divided by the target unit's scale, in Double: with
   * scales 1000 and 1, a value of 3 gives 3000. toLong truncates toward zero, so converting to a
   * coarser unit drops the remainder, and amounts beyond about 2^53 are not exact.
   */
  fun toUnit(unit: TimeUnit): Long {
    return (this.unit.scale.toDouble() / unit.scale * value.toDouble()).toLong()
  }

  fun toDays(): Long {
    return toUnit(TimeUnit.DAYS)
  }

  fun toHours(): Long {
    return toUnit(TimeUnit.HOURS)
  }

  fun toMinutes(): Long {
    return toUnit(TimeUnit.MINUTES)
  }

  fun toSeconds(): Long {
    return toUnit(TimeUnit.SECONDS)
  }

  fun toMillis(): Long {
    return toUnit(TimeUnit.MILLI_SECONDS)
  }

  fun toMicros(): Long {
    return toUnit(TimeUnit.MICRO_SECONDS)
  }

  fun toNanos(): Long {
    return toUnit(TimeUnit.NANO_SECONDS)
  }

  operator fun plus(duration: Duration): Duration {
    // The unit with the smaller scale is chosen so that neither side loses its remainder to
    // truncation; on a tie minByOrNull keeps this unit. The array always has two entries, so the
    // !! cannot fail.
    val unit = arrayOf(unit, duration.unit).minByOrNull { it.scale }!!
    return Duration(
      unit,
      toUnit(unit) + duration.toUnit(unit)
    )
  }

  operator fun minus(duration: Duration): Duration {
    // Chooses the unit the same way as plus; the result can be negative, which compareTo relies
    // on.
    val unit = arrayOf(unit, duration.unit).minByOrNull { it.scale }!!
    return Duration(
      unit,
      toUnit(unit) - duration.toUnit(unit)
    )
  }

  override operator fun equals(other: Any?): Boolean {
    return if (other is Duration) compareTo(other) == 0 else false
  }

  /**
   * Built from the amount in nanoseconds, so equal Durations in different units hash alike.
   */
  override fun hashCode(): Int {
    return toNanos().hashCode()
  }

  override fun compareTo(other: Duration): Int {
    // Only the sign of the difference in the finer unit counts, so the result is -1, 0 or 1; a
    // longer duration minus a shorter one gives 1.
    return (this - other).value.sign
  }

  override fun toString(): String {
    return "Duration(unit=$unit, value=$value)"
  }
}
