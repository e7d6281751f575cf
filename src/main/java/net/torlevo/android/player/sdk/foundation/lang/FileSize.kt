/*
 * Holds a file size as a Double in one FileSizeUnit and converts it through each unit's scale
 * factor. The factories only pick a unit, with the Int and Long forms widened to Double.
 * Conversions multiply by the source scale and divide by the target scale, and toSuitableUnit uses
 * them to pick the largest unit the byte count reaches.
 */
package net.torlevo.android.player.sdk.foundation.lang

/**
 * 文件大小
 *
 * @param unit 文件大小单位
 * @param value 文件大小值
 */
class FileSize private constructor(
    val unit: FileSizeUnit,
    val value: Double,
) {

    /**
     * No factory checks its value, so negative, infinite or NaN sizes are stored as given.
     */
    companion object {

        /** 初始化 */
        @JvmStatic
        fun bytes(bytes: Double): FileSize {
            // Every Int and Long factory funnels into its Double form, so the four Double forms
            // and of are the only places that choose the unit.
            return FileSize(FileSizeUnit.BYTES, bytes)
        }

        /** 初始化 */
        @JvmStatic
        fun bytes(bytes: Int): FileSize {
            return bytes(bytes.toDouble())
        }

        /** 初始化 */
        @JvmStatic
        fun bytes(bytes: Long): FileSize {
            return bytes(bytes.toDouble())
        }

        /** 初始化 */
        @JvmStatic
        fun gigaBytes(gigaBytes: Double): FileSize {
            return FileSize(FileSizeUnit.GIGA_BYTES, gigaBytes)
        }

        /** 初始化 */
        @JvmStatic
        fun gigaBytes(gigaBytes: Int): FileSize {
            return gigaBytes(gigaBytes.toDouble())
        }

        /** 初始化 */
        @JvmStatic
        fun gigaBytes(gigaBytes: Long): FileSize {
            return gigaBytes(gigaBytes.toDouble())
        }

        /** 初始化 */
        @JvmStatic
        fun kiloBytes(kiloBytes: Double): FileSize {
            return FileSize(FileSizeUnit.KILO_BYTES, kiloBytes)
        }

        /** 初始化 */
        @JvmStatic
        fun kiloBytes(kiloBytes: Int): FileSize {
            return kiloBytes(kiloBytes.toDouble())
        }

        /** 初始化 */
        @JvmStatic
        fun kiloBytes(kiloBytes: Long): FileSize {
            return kiloBytes(kiloBytes.toDouble())
        }

        /** 初始化 */
        @JvmStatic
        fun megaBytes(megaBytes: Double): FileSize {
            return FileSize(FileSizeUnit.MEGA_BYTES, megaBytes)
        }

        /** 初始化 */
        @JvmStatic
        fun megaBytes(megaBytes: Int): FileSize {
            return megaBytes(megaBytes.toDouble())
        }

        /** 初始化 */
        @JvmStatic
        fun megaBytes(megaBytes: Long): FileSize {
            return megaBytes(megaBytes.toDouble())
        }

        /** 初始化 */
        @JvmStatic
        fun of(unit: FileSizeUnit, value: Double): FileSize {
            return FileSize(unit, value)
        }
    }

    /** 转换为字节 */
    fun toBytes(): Double {
        // For 2 megabytes the result is 2 × MEGA_BYTES.scale / BYTES.scale.
        return value * unit.scale / FileSizeUnit.BYTES.scale
    }

    /** 转换为GB */
    fun toGBs(): Double {
        // Results keep fractions, so the toGBs of a few megabytes is a small Double, not zero.
        return value * unit.scale / FileSizeUnit.GIGA_BYTES.scale
    }

    /** 转换为KB */
    fun toKBs(): Double {
        return value * unit.scale / FileSizeUnit.KILO_BYTES.scale
    }

    /** 转换为MB */
    fun toMBs(): Double {
        return value * unit.scale / FileSizeUnit.MEGA_BYTES.scale
    }

    override fun toString(): String {
        return "FileSize(unit=${unit}, value=${value})"
    }

    /** 转成合适的单位 */
    fun toSuitableUnit(): FileSize {
        // The tests run from the largest unit down, so the first scale the byte count reaches
        // wins; anything smaller, including zero and negative sizes, stays in bytes.
        val byteSize = this.toBytes()
        return when {
            byteSize >= FileSizeUnit.GIGA_BYTES.scale -> gigaBytes(this.toGBs())
            byteSize >= FileSizeUnit.MEGA_BYTES.scale -> megaBytes(this.toMBs())
            byteSize >= FileSizeUnit.KILO_BYTES.scale -> kiloBytes(this.toKBs())
            else -> bytes(byteSize)
        }
    }
}
