@file:JvmName("PLVVodVideoTokenRequestResultVOKt")

package net.torlevo.android.player.business.scene.common.model.api.vo

import net.torlevo.android.player.business.scene.common.model.vo.PLVVodMediaResource
import net.torlevo.android.player.sdk.foundation.lang.Duration

/**
 * Matches on the video ID alone.
 */
fun PLVVodVideoTokenRequestResultVO.Data.canUseTo(mediaResource: PLVVodMediaResource): Boolean {
    return videoId == mediaResource.videoId
}

// A token counts as valid only if it still has more than 10 seconds left before expiring
fun PLVVodVideoTokenRequestResultVO.Data.isValid(): Boolean {
    // expiredTime must be in epoch milliseconds; a null token or expiry makes the token invalid.
    return token != null
            && expiredTime != null
            && expiredTime > System.currentTimeMillis() + Duration.seconds(10).toMillis()
}
