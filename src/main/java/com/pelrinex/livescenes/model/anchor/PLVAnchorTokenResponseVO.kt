/*
 * Models the channel token response: a status envelope whose data holds the anchor id, anchor
 * token and user id, all nullable.
 */
package com.pelrinex.livescenes.model.anchor

/**
 * description : 主讲-频道Token-响应类
 */
data class PLVAnchorTokenResponseVO(
    val code: Int?,
    val data: Data?,
    val requestId: String?,
    val status: String?,
    val success: Boolean?
) {
    data class Data(
        val anchorId: Int?,
        val anchorToken: String?,
        val userId: String?
    )
}
