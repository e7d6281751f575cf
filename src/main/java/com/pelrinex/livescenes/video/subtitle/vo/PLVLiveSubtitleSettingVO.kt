/*
 * Gathers the live subtitle and translation settings from a live class detail into one value
 * object. fromLiveDetail builds it by mapping each detail field and filling in defaults, so the
 * language list and the display delay are never null.
 */
package com.pelrinex.livescenes.video.subtitle.vo

import com.pelrinex.foundationsdk.component.exts.isLiteralTrue
import com.pelrinex.livescenes.model.PLVLiveClassDetailVO

data class PLVLiveSubtitleSettingVO(
    /**
     * 是否开启实时字幕
     */
    val enable: Boolean,

    /**
     * 是否开启翻译
     */
    val translationEnable: Boolean,

    /**
     * 原语言
     */
    val originLanguage: String?,

    /**
     * 默认翻译语言
     */
    val defaultTranslationLanguage: String?,

    /**
     * 可选翻译语言列表
     */
    val availableTranslationLanguages: List<String>,
    /**
     * 单句显示条数, [null]表示不限制
     */
    val displayLimit: Int?,

    /**
     * 实时字幕显示延迟(毫秒)
     */
    val displayDelay: Int,
) {
    companion object {
        fun fromLiveDetail(liveDetail: PLVLiveClassDetailVO): PLVLiveSubtitleSettingVO {
            // Both switches are read through isLiteralTrue, so the object stores plain Booleans.
            val enable = isLiteralTrue(liveDetail.data.realTimeSubtitleEnabled)
            val translationEnable = isLiteralTrue(liveDetail.data.subtitleTranslationEnabled)
            val originLanguage = liveDetail.data.subtitleSourceLanguage
            val defaultTranslationLanguage = liveDetail.data.subtitleTranslationLanguage
            val availableTranslationLanguages = liveDetail.data.subtitleTranslationLanguages ?: emptyList()
            // displayLimit keeps the configured number only when the limit switch reads as true,
            // and is null otherwise, which means no limit; for example, a number of 3 with the
            // switch off gives null.
            val displayLimit = liveDetail.data.realTimeSubtitleDisplayNumber.takeIf {
                isLiteralTrue(liveDetail.data.realTimeSubtitleDisplayNumberLimitEnabled)
            }
            // A missing delay becomes 0 ms.
            val displayDelay = liveDetail.data.realTimeSubtitleDisplayDelay ?: 0

            return PLVLiveSubtitleSettingVO(
                enable,
                translationEnable,
                originLanguage,
                defaultTranslationLanguage,
                availableTranslationLanguages,
                displayLimit,
                displayDelay
            )
        }
    }

}
