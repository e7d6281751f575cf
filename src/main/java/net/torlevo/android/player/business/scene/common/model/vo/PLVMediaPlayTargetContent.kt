package net.torlevo.android.player.business.scene.common.model.vo

import net.torlevo.android.player.core.api.option.PLVMediaPlayerOption
import net.torlevo.android.player.core.api.vo.PLVMediaDataSource

/**
 * Bundles a playback stage with the player options and data source to use for that stage.
 */
data class PLVMediaPlayTargetContent(
    val stage: PLVMediaPlayStage,
    val playerOptions: List<PLVMediaPlayerOption>,
    val dataSource: PLVMediaDataSource,
)
