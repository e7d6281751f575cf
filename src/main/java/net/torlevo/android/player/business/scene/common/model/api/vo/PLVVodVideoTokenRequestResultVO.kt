/*
 * Holds a parsed video token response, with a result code, message and status around an optional
 * token payload; every field is nullable, so a missing key leaves null rather than failing.
 */
package net.torlevo.android.player.business.scene.common.model.api.vo

data class PLVVodVideoTokenRequestResultVO(
    val code: Int?,
    val data: Data?,
    val message: String?,
    val status: String?,
) {

    /**
     * expiredTime is compared with System.currentTimeMillis() by isValid, so it is in epoch
     * milliseconds; canUseTo matches videoId against a media resource.
     */
    data class Data(
        val appId: String?,
        val createdTime: Long?,
        val disposable : Boolean?,
        val expiredTime: Long?,
        val extraParams: String?,
        val token: String?,
        val traceId: String?,
        val ttl: Int?,
        val type: String?,
        val userId: String?,
        val videoId: String?,
        val viewerId: String?,
        val viewerIp: String?,
        val viewerName: String?,
    )
}
