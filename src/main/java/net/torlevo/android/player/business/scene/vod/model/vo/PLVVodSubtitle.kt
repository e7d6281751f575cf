/*
 * Turns raw SRT text into a list of SrtItem entries, one per numbered block. parseSrtInner walks
 * the lines once as a small state machine keyed on which fields of the current item are still
 * null: index first, then the time line through parseSrtTime, then text lines until a blank line
 * closes the block. Fields that fail to parse stay null, so entries can come out incomplete and
 * callers have to filter them.
 */
package net.torlevo.android.player.business.scene.vod.model.vo

import net.torlevo.android.player.sdk.foundation.lang.Duration

internal fun parseSrtInner(raw: String): List<SrtItem> =

    // 将字符串按行拆分，得到一个包含所有行的列表
    raw.lines()
        // 使用 fold 操作符遍历所有行，初始化一个空的 SrtItem 列表和一个当前处理的 SrtItem
        .fold(mutableListOf<SrtItem>() to SrtItem()) { (result, item), line ->
            // 检查当前 SrtItem 是否没有索引，如果是，尝试解析一个新的索引
            if (item.index == null) {
                // 继续使用相同的 SrtItem 对象，并在下一步解析字幕时间
                result to item.apply {
                    // A line that is not an integer leaves index null, so stray or blank lines
                    // before a block are skipped and the next line is tried again as the index.
                    index = line
                        // 删除行首尾的所有空格
                        .trim()
                        // 尝试将字符串转换为整数，如果失败则返回空
                        .toIntOrNull()
                }
            }
            // 检查当前 SrtItem 是否没有字幕时间，如果是，尝试解析字幕时间
            else if (item.startTime == null) {
                // 继续使用相同的 SrtItem 对象，并在下一步解析字幕文本
                result to item.apply { line.trim().parseSrtTime(this) }
            }
            // 检查当前处理的行是否不为空白
            else if (!line.isBlank()) {
                // 如果当前 SrtItem 没有文本信息，则将行设置为文本
                result to if (item.text == null) item.apply { text = line }
                else item.apply { text += "\n$line" }
            }
            // 如果当前行是空白的，将当前 SrtItem 添加到结果列表，并创建一个新的 SrtItem 对象
            else result.apply { add(item) } to SrtItem()
        }.let { (result, lastItem) ->
            // 将最后一个 SrtItem 对象添加到结果列表中，如果该对象存在索引且不是列表的最后一个元素
            if (lastItem.index != null && result.lastOrNull() !== lastItem) result.add(lastItem)
            // A blank line has already moved its block into result and started a fresh item, so
            // this only catches a last block with no blank line after it; the identity check keeps
            // it from being added twice.
            result
        }

// SRT 时间线正则表达式，用于匹配并提取字幕开始和结束的时间信息
private val srtTimePattern =
    "(\\d+):(\\d{2}):(\\d{2})[,.](\\d{3})\\s*-->\\s*(\\d+):(\\d{2}):(\\d{2})[,.](\\d{3})".toRegex()

// 扩展函数：解析 SRT (SubRip Subtitle) 时间戳，并将解析后的时间戳存入 SrtItem 对象中
private fun String.parseSrtTime(result: SrtItem) {
    // 在当前字符串中搜索 srtTimePattern 正则表达式的第一个匹配项
    val (startHour, startMinute, startSecond, startMillisecond, endHour, endMinute, endSecond, endMillisecond) =
        srtTimePattern.find(this)?.destructured ?: return
    // Both matches are summed as milliseconds, so "00:01:02,500 --> 00:01:04,000" gives startTime
    // 62500 and endTime 64000. The milliseconds may follow a comma or a period. With no match the
    // function returns early and both times stay null, so the next line is tried again as the time
    // line.
    result.startTime = Duration.hours(startHour.toLong()).toMillis() +
            Duration.minutes(startMinute.toLong()).toMillis() +
            Duration.seconds(startSecond.toLong()).toMillis() +
            startMillisecond.toLong()
    result.endTime = Duration.hours(endHour.toLong()).toMillis() +
            Duration.minutes(endMinute.toLong()).toMillis() +
            Duration.seconds(endSecond.toLong()).toMillis() +
            endMillisecond.toLong()
}
