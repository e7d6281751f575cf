/*
 * Wraps a nested profile record in a code, status and success envelope; every field is nullable,
 * so callers must null-check each one.
 */
package com.pelrinex.livescenes.model.anchor

data class PLVAnchorWeiXinLoginResponse(val code: Int?,
                                        val data: Data?,
                                        val requestId: String?,
                                        val status: String?,
                                        val success: Boolean?
) {
    /**
     * Channel count is kept as a nullable string, not a number, like every other profile field
     * here.
     */
    data class Data(
        val wxBound: Boolean?,
        val userId: String?,
        val anchorId: String?,
        val anchorToken: String?,
        val nickname: String?,
        val sex: String?,
        val avatar: String?,
        val description: String?,
        val status: String?,
        val channelCount: String?,
        val actor: String?
    )
}
