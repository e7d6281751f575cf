/*
 * Reads, writes and deletes play-progress rows keyed by a string id, each holding a video id, a
 * viewer id and a long progress. getProgress binds both ids into a one-row SELECT and maps the
 * first row through readProgress. insertOrUpdate and delete each run an adapter's prepared
 * statement inside a database transaction. The adapters bind entity fields by position, so their
 * bind order must match the column order in their SQL.
 */
package net.torlevo.android.player.business.scene.vod.model.datasource.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import net.torlevo.android.player.business.scene.vod.model.datasource.database.entity.PLVVodMediaPlayProgress;

@SuppressWarnings("unchecked")
public class PLVVodMediaPlayProgressDAO_Impl implements PLVVodMediaPlayProgressDAO {
  private final RoomDatabase database;

  /**
   * The two adapters hold reusable prepared statements for the insert SQL and the delete SQL.
   */
  private final EntityInsertionAdapter insertionAdapter;

  private final EntityDeletionOrUpdateAdapter deletionAdapter;

  public PLVVodMediaPlayProgressDAO_Impl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new InsertionAdapter(database);
    this.deletionAdapter = new DeletionAdapter(database);
  }

  /**
   * Columns are looked up by name, so a result that lacks any of them still maps. A missing
   * videoId or viewerId becomes null, a missing progress becomes 0, and a missing id column leaves
   * setId uncalled.
   */
  private PLVVodMediaPlayProgress readProgress(Cursor _cursor) {
    final int _cursorIndexOfVideoId = _cursor.getColumnIndex("videoId");
    final int _cursorIndexOfViewerId = _cursor.getColumnIndex("viewerId");
    final int _cursorIndexOfProgress = _cursor.getColumnIndex("progress");
    final int _cursorIndexOfId = _cursor.getColumnIndex("id");
    final PLVVodMediaPlayProgress _result;
    final String _tmpVideoId;
    if (_cursorIndexOfVideoId == -1) {
      _tmpVideoId = null;
    } else {
      _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
    }
    final String _tmpViewerId;
    if (_cursorIndexOfViewerId == -1) {
      _tmpViewerId = null;
    } else {
      _tmpViewerId = _cursor.getString(_cursorIndexOfViewerId);
    }
    final long _tmpProgress;
    if (_cursorIndexOfProgress == -1) {
      _tmpProgress = 0;
    } else {
      _tmpProgress = _cursor.getLong(_cursorIndexOfProgress);
    }
    // id is not a constructor argument, so it is set afterwards.
    _result = new PLVVodMediaPlayProgress(_tmpVideoId,_tmpViewerId,_tmpProgress);
    if (_cursorIndexOfId != -1) {
      final String _tmpId;
      _tmpId = _cursor.getString(_cursorIndexOfId);
      _result.setId(_tmpId);
    }
    return _result;
  }

  @Override
  public void delete(PLVVodMediaPlayProgress progress) {
    // Deletion matches by id alone. An entity with a null id binds NULL, and since `id = NULL` is
    // not true in SQL, no row is deleted.
    database.beginTransaction();
    try {
      deletionAdapter.handle(progress);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public PLVVodMediaPlayProgress getProgress(String videoId, String viewerId) {
    // Because the primary key is id, several rows may share a video and viewer pair. LIMIT 1
    // returns at most one of them.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM plv_vod_media_play_progress WHERE videoId = ? AND viewerId = ? LIMIT 1", 2);
    int _argIndex = 1;
    // A null argument binds NULL. `videoId = NULL` matches no row, so null input gives a null
    // result.
    if (videoId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, videoId);
    }
    _argIndex = 2;
    if (viewerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, viewerId);
    }
    final Cursor _cursor = database.query(_statement);
    try {
      final PLVVodMediaPlayProgress _result;
      // An empty result returns null rather than throwing, so callers must handle null.
      if(_cursor.moveToFirst()) {
        _result = readProgress(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released in finally, so a failure during mapping
      // does not leak either.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertOrUpdate(PLVVodMediaPlayProgress progress) {
    database.beginTransaction();
    try {
      // INSERT OR REPLACE overwrites any row with the same id. For example, saving progress 5000
      // under an id already stored with 3000 leaves one row holding 5000.
      insertionAdapter.insert(progress);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  static final class InsertionAdapter extends EntityInsertionAdapter<PLVVodMediaPlayProgress> {
    InsertionAdapter(RoomDatabase database) {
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

  static final class DeletionAdapter extends EntityDeletionOrUpdateAdapter<PLVVodMediaPlayProgress> {
    DeletionAdapter(RoomDatabase database) {
      super(database);
    }

    @Override
    public void bind(SupportSQLiteStatement statement, PLVVodMediaPlayProgress value){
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
}
