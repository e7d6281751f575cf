/*
 * Turns the login result held in the shared mediator into credentials for channel-list,
 * profile-update and avatar-upload requests. Each method reads mediator.loginAnchorResult at call
 * time, so it must be set before any call. The login subtype decides which credentials are sent:
 * anchorId and anchorToken, or appId, appSecret and channelId from loginVO. Anchor-scoped calls
 * accept only the two anchor subtypes, while the teacher and guest updates cast to
 * SingleChannelLogin. An unmatched subtype or a missing field throws an exception instead of
 * returning a failed Result.
 */
package com.easefun.torlevo.livedemo.anchor.shared.model

import android.graphics.Bitmap

import com.pelrinex.livescenes.feature.login.anchor.PLVAnchorLoginManager
import com.pelrinex.livescenes.feature.login.anchor.model.PLVAnchorLoginResult
import com.pelrinex.livescenes.model.anchor.PLVAnchorRelatedChannelsResponseVO
import com.pelrinex.livescenes.upload.PLVImageUploadManager

import okhttp3.ResponseBody

/**
 * desc: 主播端数据仓库
 *
 */
class PLVLoginAnchorRepo(val mediator: PLVLoginAnchorMediator) {

    /**
     * The optional filters are forwarded unchanged, with null passed as null; only the anchor
     * credentials come from the login result.
     */
    suspend fun listAnchorRelatedChannels(
        keyword: String? = null,
        channelType: String? = null,
        pageSize: Long? = null,
        pageNumber: Long? = null,
        startTime: Long? = null,
        endTime: Long? = null,
    ): Result<PLVAnchorRelatedChannelsResponseVO> {
        // The result is read once into a local val so the smart cast to each subtype holds inside
        // its branch, which a mutable property of another object would not allow.
        return when (val loginAnchorResult = mediator.loginAnchorResult) {
            is PLVAnchorLoginResult.AnchorFromChannelLogin -> {
                // Channel-based anchor logins carry anchorId and anchorToken directly; if either
                // is null, NullPointerException is thrown before any request is made.
                PLVAnchorLoginManager.listAnchorRelatedChannels(
                    anchorId = loginAnchorResult.anchorId!!,
                    anchorToken = loginAnchorResult.anchorToken!!,
                    channelType = channelType,
                    keyword = keyword,
                    pageSize = pageSize,
                    pageNumber = pageNumber,
                    startTime = startTime,
                    endTime = endTime,
                )
            }
            is PLVAnchorLoginResult.AnchorFromWeiXinLogin -> {
                // WeiXin logins keep the credentials under data; a null data or a null field
                // throws NullPointerException.
                PLVAnchorLoginManager.listAnchorRelatedChannels(
                    anchorId = loginAnchorResult.data?.anchorId!!,
                    anchorToken = loginAnchorResult.data?.anchorToken!!,
                    channelType = channelType,
                    keyword = keyword,
                    pageSize = pageSize,
                    pageNumber = pageNumber,
                    startTime = startTime,
                    endTime = endTime,
                )
            }
            else -> {
                // Reached for a null result or a SingleChannelLogin; callers must catch this,
                // since it is thrown rather than wrapped in Result.failure.
                throw IllegalArgumentException("not anchor login")
            }
        }
    }

    /**
     * Only single-channel and channel-based anchor logins can upload, both using appId, appSecret
     * and channelId from their loginVO; a WeiXin login reaches the else branch.
     */
    suspend fun uploadAvatarImage(
        bitmap: Bitmap,
    ): Result<String> {
        return when (val loginAnchorResult = mediator.loginAnchorResult) {
            is PLVAnchorLoginResult.SingleChannelLogin -> {
                // The bitmap is resampled to 512x512 and uploaded under the usage "avatar".
                PLVImageUploadManager.uploadImage(
                    bitmap = bitmap,
                    usage = "avatar",
                    resampleWidth = 512,
                    resampleHeight = 512,
                    appId = loginAnchorResult.loginVO!!.appId!!,
                    appSecret = loginAnchorResult.loginVO!!.appSecret!!,
                    channelId = loginAnchorResult.loginVO!!.channelId!!,
                )
            }
            is PLVAnchorLoginResult.AnchorFromChannelLogin -> {
                // Identical to the single-channel branch; the only difference is which subtype
                // supplies loginVO.
                PLVImageUploadManager.uploadImage(
                    bitmap = bitmap,
                    usage = "avatar",
                    resampleWidth = 512,
                    resampleHeight = 512,
                    appId = loginAnchorResult.loginVO!!.appId!!,
                    appSecret = loginAnchorResult.loginVO!!.appSecret!!,
                    channelId = loginAnchorResult.loginVO!!.channelId!!,
                )
            }
            else -> {
                throw IllegalArgumentException("not support upload avatar")
            }
        }
    }

    /**
     * Credentials are chosen exactly as in listAnchorRelatedChannels, and the profile fields are
     * passed through as given, null included.
     */
    suspend fun updateAnchorProfile(
        nickname: String? = null,
        actor: String? = null,
        avatar: String? = null
    ): Result<ResponseBody> {
        return when (val loginAnchorResult = mediator.loginAnchorResult) {
            is PLVAnchorLoginResult.AnchorFromChannelLogin -> {
                PLVAnchorLoginManager.updateAnchorProfile(
                    anchorId = loginAnchorResult.anchorId!!,
                    anchorToken = loginAnchorResult.anchorToken!!,
                    nickname = nickname,
                    actor = actor,
                    avatar = avatar,
                )
            }
            is PLVAnchorLoginResult.AnchorFromWeiXinLogin -> {
                PLVAnchorLoginManager.updateAnchorProfile(
                    anchorId = loginAnchorResult.data?.anchorId!!,
                    anchorToken = loginAnchorResult.data?.anchorToken!!,
                    nickname = nickname,
                    actor = actor,
                    avatar = avatar,
                )
            }
            else -> {
                throw IllegalArgumentException("not anchor login")
            }
        }
    }

    suspend fun updateTeacherProfile(
        nickname: String? = null,
        actor: String? = null,
        avatar: String? = null,
    ): Result<ResponseBody> {
        // There is no subtype check, so any result other than SingleChannelLogin, including null,
        // makes the cast throw; the result is re-read and re-cast for each argument.
        return PLVAnchorLoginManager.updateTeacherProfile(
            appId = (mediator.loginAnchorResult as PLVAnchorLoginResult.SingleChannelLogin).loginVO!!.appId!!,
            appSecret = (mediator.loginAnchorResult as PLVAnchorLoginResult.SingleChannelLogin).loginVO!!.appSecret!!,
            channelId = (mediator.loginAnchorResult as PLVAnchorLoginResult.SingleChannelLogin).loginVO!!.channelId!!,
            nickname = nickname,
            actor = actor,
            avatar = avatar,
        )
    }

    suspend fun updateGuestProfile(
        nickname: String? = null,
        actor: String? = null,
        avatar: String? = null,
    ): Result<ResponseBody> {
        // Works like updateTeacherProfile, but also sends loginVO.accountId as userId, so that
        // field must not be null either.
        return PLVAnchorLoginManager.updateGuestProfile(
            appId = (mediator.loginAnchorResult as PLVAnchorLoginResult.SingleChannelLogin).loginVO!!.appId!!,
            appSecret = (mediator.loginAnchorResult as PLVAnchorLoginResult.SingleChannelLogin).loginVO!!.appSecret!!,
            channelId = (mediator.loginAnchorResult as PLVAnchorLoginResult.SingleChannelLogin).loginVO!!.channelId!!,
            userId = (mediator.loginAnchorResult as PLVAnchorLoginResult.SingleChannelLogin).loginVO!!.accountId!!,
            nickName = nickname,
            actor = actor,
            avatar = avatar,
        )
    }
}
