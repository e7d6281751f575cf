/*
 * Holds a file size as a Double amount in one FileSizeUnit and converts it between byte, kilobyte,
 * megabyte and gigabyte units by the ratio of unit scales. Instances come only from the companion
 * factories, whose Int and Long overloads widen the amount to Double. toSuitableUnit uses these
 * conversions to pick the largest unit the size reaches.
 */
package net.torlevo.android.common.libs.lang

class FileSize private constructor(val unit: FileSizeUnit, val value: Double) {
  companion object {
    @JvmStatic
    fun bytes(value: Double): FileSize {
      return FileSize(FileSizeUnit.BYTES, value)
    }

    @JvmStatic
    fun kiloBytes(value: Double): FileSize {
      return FileSize(FileSizeUnit.KILO_BYTES, value)
    }

    @JvmStatic
    fun megaBytes(value: Double): FileSize {
      return FileSize(FileSizeUnit.MEGA_BYTES, value)
    }

    @JvmStatic
    fun gigaBytes(value: Double): FileSize {
      return FileSize(FileSizeUnit.GIGA_BYTES, value)
    }

    @JvmStatic
    fun bytes(value: Int): FileSize {
      return FileSize(FileSizeUnit.BYTES, value.toDouble())
    }

    @JvmStatic
    fun kiloBytes(value: Int): FileSize {
      return FileSize(FileSizeUnit.KILO_BYTES, value.toDouble())
    }

    @JvmStatic
    fun megaBytes(value: Int): FileSize {
      return FileSize(FileSizeUnit.MEGA_BYTES, value.toDouble())
    }

    @JvmStatic
    fun gigaBytes(value: Int): FileSize {
      return FileSize(FileSizeUnit.GIGA_BYTES, value.toDouble())
    }

    @JvmStatic
    fun bytes(value: Long): FileSize {
      return FileSize(FileSizeUnit.BYTES, value.toDouble())
    }

    @JvmStatic
    fun kiloBytes(value: Long): FileSize {
      return FileSize(FileSizeUnit.KILO_BYTES, value.toDouble())
    }

    @JvmStatic
    fun megaBytes(value: Long): FileSize {
      return FileSize(FileSizeUnit.MEGA_BYTES, value.toDouble())
    }

    @JvmStatic
    fun gigaBytes(value: Long): FileSize {
      return FileSize(FileSizeUnit.GIGA_BYTES, value.toDouble())
    }

    @JvmStatic
    fun of(unit: FileSizeUnit, value: Double): FileSize {
      return FileSize(unit, value)
    }
  }

  /**
   * 转换为 Bytes 大小
   */
  fun toBytes(): Double {
    // Each to* method multiplies by this unit's scale and divides by the target unit's scale
    // without rounding, so the result may be fractional.
    return unit.scale * value / FileSizeUnit.BYTES.scale
  }

  /**
   * 转换为 KiloBytes 大小
   */
  fun toKBs(): Double {
    return unit.scale * value / FileSizeUnit.KILO_BYTES.scale
  }

  /**
   * 转换为 MegaBytes 大小
   */
  fun toMBs(): Double {
    return unit.scale * value / FileSizeUnit.MEGA_BYTES.scale
  }

  /**
   * 转换为 GigaBytes 大小
   */
  fun toGBs(): Double {
    return unit.scale * value / FileSizeUnit.GIGA_BYTES.scale
  }

  /**
   * 根据大小转换为合适的单位
   */
  fun toSuitableUnit(): FileSize {
    // The byte count is compared with each unit's scale from largest to smallest, and the first
    // scale reached wins; a size below the kilobyte scale, including zero or a negative size,
    // stays in bytes.
    val bytes = toBytes()
    return when {
      bytes >= FileSizeUnit.GIGA_BYTES.scale -> {
        // The amount is recomputed in the chosen unit, so the returned object has a new unit and
        // value but describes the same size.
        gigaBytes(toGBs())
      }
      bytes >= FileSizeUnit.MEGA_BYTES.scale -> {
        megaBytes(toMBs())
      }
      bytes >= FileSizeUnit.KILO_BYTES.scale -> {
        kiloBytes(toKBs())
      }
      else -> bytes(bytes)
    }
  }

  override fun toString(): String {
    return "FileSize(unit=$unit, value=$value)"
  }
}
