/*
 * Stores play progress in one SQLite table, plv_vod_media_play_progress, through Room's support
 * classes. createOpenHelper builds a helper whose delegate creates, drops and validates that
 * table, and passes open events to the invalidation tracker and any registered callbacks.
 * clearAllTables empties the table, and getVodPlayProgressDao hands out one shared DAO bound to
 * this database. The table is created and its schema checked when the helper opens the database,
 * so the DAO's queries depend on that open having run.
 */
package net.torlevo.android.player.business.scene.common.model.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

import net.torlevo.android.player.business.scene.vod.model.datasource.database.dao.PLVVodMediaPlayProgressDAO;
import net.torlevo.android.player.business.scene.vod.model.datasource.database.dao.PLVVodMediaPlayProgressDAO_Impl;

@SuppressWarnings("unchecked")
public class PLVMediaPlayerBusinessDataBase_Impl extends PLVMediaPlayerBusinessDataBase {
  /**
   * Volatile so that the unlocked null check in getVodPlayProgressDao sees a fully built instance
   * once another thread has created it.
   */
  private volatile PLVVodMediaPlayProgressDAO_Impl progressDao;

  @Override
  public void clearAllTables() {
    // This is a blocking bulk delete, so it is guarded against running on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `plv_vod_media_play_progress`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run after the transaction has ended, because SQLite cannot
      // VACUUM inside a transaction. The inTransaction check skips VACUUM while an outer
      // transaction is still open, as when clearAllTables is called from inside another
      // transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only this one table is tracked, so observers are told about changes to
    // plv_vod_media_play_progress alone.
    return new InvalidationTracker(this, "plv_vod_media_play_progress");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 1 is the schema version. RoomOpenHelper uses it, together with the two hash strings passed
    // at the end, to decide whether the stored schema matches or a migration has to run.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `plv_vod_media_play_progress` (`videoId` TEXT NOT NULL, `viewerId` TEXT NOT NULL, `progress` INTEGER NOT NULL, `id` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Row 42 of room_master_table stores the identity hash. RoomOpenHelper reads it back on
        // later opens and compares it with the expected hash to detect a schema change.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"7168a3008f45d4dd9422e636728aae65\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `plv_vod_media_play_progress`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is kept before the tracker is initialised, because the tracker and
        // later queries run on it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The expected schema has four NOT NULL columns, with id at primary-key position 1, and no
        // foreign keys or indices. Any difference in the table read back after a migration throws.
        final HashMap<String, TableInfo.Column> _columnsPlvVodMediaPlayProgress = new HashMap<String, TableInfo.Column>(4);
        _columnsPlvVodMediaPlayProgress.put("videoId", new TableInfo.Column("videoId", "TEXT", true, 0));
        _columnsPlvVodMediaPlayProgress.put("viewerId", new TableInfo.Column("viewerId", "TEXT", true, 0));
        _columnsPlvVodMediaPlayProgress.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0));
        _columnsPlvVodMediaPlayProgress.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlvVodMediaPlayProgress = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlvVodMediaPlayProgress = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlvVodMediaPlayProgress = new TableInfo("plv_vod_media_play_progress", _columnsPlvVodMediaPlayProgress, _foreignKeysPlvVodMediaPlayProgress, _indicesPlvVodMediaPlayProgress);
        final TableInfo _existingPlvVodMediaPlayProgress = TableInfo.read(_db, "plv_vod_media_play_progress");
        if (! _infoPlvVodMediaPlayProgress.equals(_existingPlvVodMediaPlayProgress)) {
          throw new IllegalStateException("Migration didn't properly handle plv_vod_media_play_progress(net.torlevo.android.player.business.scene.vod.model.datasource.database.entity.PLVVodMediaPlayProgress).\n"
                  + " Expected:\n" + _infoPlvVodMediaPlayProgress + "\n"
                  + " Found:\n" + _existingPlvVodMediaPlayProgress);
        }
      }
    }, "7168a3008f45d4dd9422e636728aae65", "da5a170111192a8d06b2593270097c3e");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory carried in the configuration chooses the concrete SQLite helper that is built.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public PLVVodMediaPlayProgressDAO getVodPlayProgressDao() {
    // Double-checked locking. The fast path skips the lock once the DAO exists, and the second
    // check under the lock stops two threads from each creating one.
    if (progressDao != null) {
      return progressDao;
    } else {
      synchronized(this) {
        if(progressDao == null) {
          progressDao = new PLVVodMediaPlayProgressDAO_Impl(this);
        }
        return progressDao;
      }
    }
  }
}
