/*
 * Every field, including the nested app id, is nullable, so any absent value reads as null.
 */
package com.pelrinex.livescenes.model.anchor

data class PLVAnchorWeiXinLoginAppId(
    val code: Int?,
    val data: Data?,
    val requestId: String?,
    val status: String?,
    val success: Boolean?
) {
    data class Data(
        val appId: String?
    )
}
