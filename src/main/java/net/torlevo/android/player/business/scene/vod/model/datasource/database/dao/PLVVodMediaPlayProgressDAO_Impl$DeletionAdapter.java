package net.torlevo.android.player.business.scene.vod.model.datasource.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.RoomDatabase;

import net.torlevo.android.player.business.scene.vod.model.datasource.database.entity.PLVVodMediaPlayProgress;

final class PLVVodMediaPlayProgressDAO_Impl$DeletionAdapter extends EntityDeletionOrUpdateAdapter<PLVVodMediaPlayProgress> {
  PLVVodMediaPlayProgressDAO_Impl$DeletionAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public void bind(SupportSQLiteStatement statement, PLVVodMediaPlayProgress value){
    // Only id is matched. A null id binds NULL, which equals no row, so nothing is deleted.
    if (value.getId() == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, value.getId());
    }
  }

  @Override
  public String createQuery() {
    return "DELETE FROM `plv_vod_media_play_progress` WHERE `id` = ?";
  }
}
