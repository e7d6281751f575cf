package net.torlevo.android.player.business.scene.common.model.vo

/**
 * [PLVMediaResource.vod] 的配置块接收者
 */
typealias PLVVodAuthenticationInitBuilder = PLVVodMediaResource.Builder
