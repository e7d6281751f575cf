/*
 * Carries a partial channel setting update; Gson omits null fields by default, so only the
 * settings that were filled in are sent.
 */
package com.pelrinex.livescenes.model

/**
 * 频道设置的请求体，只带要修改的设置
 */
class PLVChannelSettingReqVO {
    var basicSetting: BasicSettingBean? = null

    class BasicSettingBean {
        /** 引导图（封面）地址 */
        var splashImg: String? = null
    }
}
