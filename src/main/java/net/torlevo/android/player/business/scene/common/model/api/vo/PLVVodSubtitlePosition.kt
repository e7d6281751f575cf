/*
 * Ties each subtitle placement to a text key, and matchText maps a received key back to its
 * constant.
 */
package net.torlevo.android.player.business.scene.common.model.api.vo

/**
 * 描述当前vid字幕的位置
 */
enum class PLVVodSubtitlePosition(
    val text: String,
) {
    /**
     * 顶部
     */
    TOP("topSubtitles"),

    /**
     * 底部
     */
    BOTTOM("bottomSubtitles"),
    ;

    companion object {

        /**
         * 根据文本匹配枚举值
         * @param text 需要匹配的文本
         * @return 具体的枚举值
         */
        @JvmStatic
        fun matchText(text: String): PLVVodSubtitlePosition? {
            // Exact, case-sensitive scan over both constants; unknown or differently cased text
            // returns null.
            PLVVodSubtitlePosition.values().forEach {
                if (text == it.text) {
                    return it
                }
            }
            return null
        }
    }
}
