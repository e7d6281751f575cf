package net.torlevo.android.player.business.scene.common.model.api.vo

/**
 * vid配置请求结果
 *
 * @param code  返回值
 * @param status  服务器返回数据请求状态
 * @param body  视频数据
 */
data class PLVVodVideoJsonRequestResultVO(
    val code: Int?,
    val status: String?,
    val body: String?,
)
