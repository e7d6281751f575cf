/*
 * Room access to saved VOD play positions, one row per video and viewer pair.
 */
package net.torlevo.android.player.business.scene.vod.model.datasource.database.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import net.torlevo.android.player.business.scene.vod.model.datasource.database.entity.PLVVodMediaPlayProgress

/**
 * 点播播放进度
 */
@Dao
interface PLVVodMediaPlayProgressDAO {

    /**
     * Returns null when no row matches. insertOrUpdate replaces any row with the same id, which
     * keeps one row per pair.
     */
    @Query("SELECT * FROM plv_vod_media_play_progress WHERE videoId = ? AND viewerId = ? LIMIT 1")
    fun getProgress(videoId: String, viewerId: String): PLVVodMediaPlayProgress?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdate(progress: PLVVodMediaPlayProgress)

    /**
     * Room deletes by primary key, so only the row with this pair's derived id goes.
     */
    @Delete
    fun delete(progress: PLVVodMediaPlayProgress)
}
