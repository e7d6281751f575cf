/*
 * Shared base of the two account kinds; subclasses do their own parcel writing and provide a
 * CREATOR.
 */
package net.torlevo.android.player.business.scene.common.model.vo

import android.os.Parcelable

/**
 * 点播鉴权信息：主账号 [PLVVodMainAccountAuthentication] 或子账号 [PLVVodChildAccountAuthentication]
 *
 * @param userIdOrAppId 主账号的 userId 或子账号的 appId
 * @param secretKey 接口鉴权用的 secret
 */
abstract class PLVVodAuthentication(
    val userIdOrAppId: String,
    open val secretKey: String,
) : Parcelable {

    /**
     * No file descriptors are parcelled.
     */
    override fun describeContents() = 0
}
