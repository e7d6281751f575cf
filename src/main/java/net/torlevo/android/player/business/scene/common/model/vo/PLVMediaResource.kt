/*
 * Defines the closed set of media resources a player accepts. They are Parcelable, so they can be
 * passed between Android components. Companion factories create each kind: VOD by video ID and
 * authentication, or a Uri or URL with optional headers.
 */
package net.torlevo.android.player.business.scene.common.model.vo

import android.net.Uri
import android.os.Parcelable

/**
 * 支持的多媒体资源
 */
sealed class PLVMediaResource : Parcelable {

    companion object {

        /**
         * 点播
         * @param block 针对不同使用场景需要配置的相关参数，具体查看 [PLVVodAuthenticationInitBuilder] 相关代码
         */
        fun vod(block: PLVVodAuthenticationInitBuilder.() -> Unit) = PLVVodMediaResource.build(block)

        /**
         * 点播
         * @param authentication 点播鉴权
         * @param viewerParam 观看参数
         * @param videoId 视频ID
         */
        @JvmStatic
        @JvmOverloads
        fun vod(
            videoId: String,
            authentication: PLVVodAuthentication,
            viewerParam: PLVViewerParam,
            localVideoSearchPaths: List<String> = emptyList(),
        ) = PLVVodMediaResource(videoId, authentication, viewerParam, localVideoSearchPaths)

        /**
         * 带有头部信息的Uri视频资源
         * @param headers 使用代理时需要使用
         */
        @JvmStatic
        @JvmOverloads
        fun uri(uri: Uri,
                headers: Map<String, String>? = null)
        = PLVUriMediaResource(uri, headers)

        /**
         *带有头部信息的Url视频资源
         *
         * @param headers 使用代理时需要使用
         */
        @JvmStatic
        @JvmOverloads
        fun url(url: String, headers: Map<String, String>? = null) = PLVUrlMediaResource(url, headers)
    }

    /**
     * Returning 0 declares no special contents, such as file descriptors, in the parcel.
     */
    override fun describeContents() = 0
}
