package net.torlevo.android.player.business.scene.common.player.listener

/**
 * 业务层的状态与事件
 */
interface IPLVMediaPlayerBusinessListenerRegistry
