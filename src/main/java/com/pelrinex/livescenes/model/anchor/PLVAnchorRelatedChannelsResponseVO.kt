/*
 * Models the related-channels response: a status envelope wrapping one page of channel entries
 * with paging counts. Each entry works out its cover address from splashImg or, failing that, from
 * splashImgBackgroundId.
 */
package com.pelrinex.livescenes.model.anchor

/**
 * description : 主讲-关联频道列表-响应类
 */
data class PLVAnchorRelatedChannelsResponseVO(
    val code: Int?,
    val data: Data?,
    val requestId: String?,
    val status: String?,
    val success: Boolean?
) {
    data class Data(
        /**
         * 频道列表
         */
        val contents: List<Content>?,
        val pageNumber: Int?,
        val pageSize: Int?,
        val totalItems: Int?,
        val totalPages: Int?
    ) {
        data class Content(
            /**
             * 频道id
             */
            val channelId: String?,
            /**
             * 频道名称
             */
            val name: String?,
            /**
             * 直播状态
             */
            val liveStatus: String?,
            /**
             * 直播类型
             */
            val streamType: String?,
            /**
             * 开播时间
             */
            val startTime: String?,
            /**
             * 封面图
             * 若封面图有值则coverImageMergeBackgroundId直接使用封面图
             */
            val splashImg: String?,
            /**
             * 封面图id
             * 通过id拼接方式获取封面图
             */
            val splashImgBackgroundId: Int?,
        ) {

            /**
             * 合并了封面图和封面图id之后的封面图地址
             */
            val coverImageMergeBackgroundId: String?
                get() {
                    // A non-blank splashImg wins outright, so the id is ignored even when it is
                    // set.
                    if (!splashImg.isNullOrBlank()) {
                        return splashImg
                    }
                    // Only a positive id builds a path. For example, id 7 gives an address ending
                    // in 7.jpg, while an id of 0 or a negative id falls through.
                    if (splashImgBackgroundId != null && splashImgBackgroundId > 0) {
                        return "https://cdn.example/default-img/cover/${splashImgBackgroundId}.jpg"
                    }
                    // This is reached when splashImg is null or blank and the id is null or not
                    // positive, so the getter never returns null despite its nullable type.
                    return "https://cdn.example/default-img/cover/1.jpg"
                }

        }
    }
}
