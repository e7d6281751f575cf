/*
 * Room row storing one viewer's position in one VOD video.
 */
package net.torlevo.android.player.business.scene.vod.model.datasource.database.entity

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

/**
 * 一个观众在一个点播视频上的播放进度（毫秒），每对视频与观众一行
 */
@Entity(tableName = "plv_vod_media_play_progress")
class PLVVodMediaPlayProgress(
    val videoId: String,
    val viewerId: String,
    val progress: Long,
) {
    /**
     * Derived from the pair at construction. For example, video "v1" and viewer "u9" give "v1_u9",
     * so saving the same pair again replaces its row.
     */
    @PrimaryKey
    var id: String = "${videoId}_$viewerId"
}
