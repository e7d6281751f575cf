package net.torlevo.android.player.business.scene.vod.model.datasource.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

import net.torlevo.android.player.business.scene.vod.model.datasource.database.entity.PLVVodMediaPlayProgress;

final class PLVVodMediaPlayProgressDAO_Impl$InsertionAdapter extends EntityInsertionAdapter<PLVVodMediaPlayProgress> {
  PLVVodMediaPlayProgressDAO_Impl$InsertionAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public void bind(SupportSQLiteStatement statement, PLVVodMediaPlayProgress value){
    if (value.getVideoId() == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, value.getVideoId());
    }
    if (value.getViewerId() == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, value.getViewerId());
    }
    statement.bindLong(3, value.getProgress());
    if (value.getId() == null) {
      statement.bindNull(4);
    } else {
      statement.bindString(4, value.getId());
    }
  }

  @Override
  public String createQuery() {
    return "INSERT OR REPLACE INTO `plv_vod_media_play_progress`(`videoId`,`viewerId`,`progress`,`id`) VALUES (?,?,?,?)";
  }
}
