/*
 * Wraps two remote calls for the VOD player: fetching and decrypting one video's JSON description,
 * and fetching one page of an account's video list.
 */
package net.torlevo.android.player.business.scene.common.model.datasource

import net.torlevo.android.player.business.scene.common.model.api.api_api_torlevo_net
import net.torlevo.android.player.business.scene.common.model.api.api_player_torlevo_net
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoJsonVO
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoListResponseVO
import net.torlevo.android.player.business.scene.common.model.api.vo.decrypt
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodAuthentication
import net.torlevo.android.player.sdk.foundation.network.retrofit.security.RequestSignatureHandler

object PLVGeneralApiManager {

    /**
     * An exception from the request or from decryption, or a null decrypt result turned into an
     * IllegalArgumentException, comes back as a failed Result rather than being thrown.
     */
    suspend fun getVideoJson(videoId: String): Result<PLVVodVideoJsonVO> {
        return kotlin.runCatching {
            api_player_torlevo_net.getVideoJson(videoId).decrypt(videoId)
                ?: throw IllegalArgumentException("Get video json failed")
        }
    }

    suspend fun getVodVideoList(
        authentication: PLVVodAuthentication,
        page: Int,
        pageSize: Int
    ): Result<PLVVodVideoListResponseVO> {
        // The signature is computed outside any runCatching, so an exception from signVod reaches
        // the caller. The account id fills two request fields, and the current time is sent with
        // the request.
        val signature = RequestSignatureHandler.signVod(authentication.secretKey)
        return api_api_torlevo_net.getVideoList(
            signature,
            authentication.userIdOrAppId,
            authentication.userIdOrAppId,
            page,
            pageSize,
            System.currentTimeMillis()
        )
    }
}
