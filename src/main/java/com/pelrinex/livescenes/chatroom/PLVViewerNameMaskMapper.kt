package com.pelrinex.livescenes.chatroom

import com.pelrinex.socket.event.PLVEventHelper

/**
 * 对聊天身份进行脱敏的回调
 */
fun interface PLVViewerNameMaskMapper {
    companion object {
        /**
         * 保留原始字符串
         */
        val KEEP_SOURCE = PLVViewerNameMaskMapper { viewerName, _, _ -> viewerName }

        /**
         * 只保留第一个字符
         */
        val KEEP_FIRST_CHAR = PLVViewerNameMaskMapper { viewerName, eventType, isHideAll ->
            viewerName.mapIndexed { index, char ->
                when {
                    // Order matters: special event types and isHideAll are checked before the
                    // index rule, so either keeps the whole name. A null isHideAll counts as
                    // false. "Alice" masks to "A****", and an empty name stays empty.
                    PLVEventHelper.isSpecialType(eventType) -> char // 保留原字符串
                    isHideAll ?: false -> char // isHideAll 为 true 时保留原字符串
                    index == 0 -> char // 脱敏模式下，保留第一个字符
                    else -> '*' // 脱敏模式下，其余字符替换为 *
                }
            }.joinToString(separator = "")
        }
    }

    /**
     * 脱敏回调
     * @param viewerName 聊天身份
     * @param eventType 事件类型
     * @param isHideAll 为 true 时保留原字符串
     * @return 返回脱敏后的聊天身份
     */
    operator fun invoke(
        viewerName: String,
        eventType: String?,
        isHideAll: Boolean?
    ): String
}
