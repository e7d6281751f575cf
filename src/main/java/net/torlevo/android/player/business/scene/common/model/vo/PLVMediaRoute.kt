/*
 * Identifies a playback route by display name and index.
 */
package net.torlevo.android.player.business.scene.common.model.vo

data class PLVMediaRoute(
    val name: String,
    /**
     * 线路索引
     */
    val index: Int,
)
