/*
 * Implements PLVRedpackCacheDatabase for Room. It supplies the open helper that creates, opens and
 * checks the plv_redpack_cache_table schema, the invalidation tracker for that table,
 * clearAllTables, and a lazily built DAO. Room calls createOpenHelper and
 * createInvalidationTracker while it initialises the database. The delegate's callbacks then run
 * when SQLite creates or opens the file. The identity hash written into room_master_table is the
 * same one passed to RoomOpenHelper, which compares the two on open.
 */
package com.easefun.polyv.livecommon.module.modules.redpack.model.datasource.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.easefun.polyv.livecommon.module.modules.redpack.model.datasource.database.dao.IPLVRedpackCacheDAO;
import com.easefun.polyv.livecommon.module.modules.redpack.model.datasource.database.dao.IPLVRedpackCacheDAO_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room's implementation of PLVRedpackCacheDatabase (the code its compiler generates), one table,
 * plv_redpack_cache_table, version 1.
 */
@SuppressWarnings("unchecked")
public class PLVRedpackCacheDatabase_Impl extends PLVRedpackCacheDatabase {
  /**
   * volatile, so other threads see the lazily created DAO fully built.
   */
  private volatile IPLVRedpackCacheDAO _iPLVRedpackCacheDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) gives schema version 1, matching the version on the @Database annotation.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // primaryKey is the only NOT NULL column and the table's key. A null key is rejected, and
        // what a repeated key does depends on the DAO's conflict strategy.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `plv_redpack_cache_table` (`primaryKey` TEXT NOT NULL, `redpackId` TEXT, `redCacheId` TEXT, `roomId` TEXT, `viewerId` TEXT, `redPaperReceiveType` TEXT, PRIMARY KEY(`primaryKey`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row in room_master_table. The stored hash must equal
        // the identity hash passed to RoomOpenHelper below, or opening the file fails.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"8a04734b065b0712e45640e63c2217ba\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the entity table is dropped; room_master_table stays.
        _db.execSQL("DROP TABLE IF EXISTS `plv_redpack_cache_table`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks may be null when no callbacks were added on the builder, hence the check.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set first, so the invalidation tracker and any onOpen callbacks can already
        // use it.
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
        // Rebuilds the expected columns (name, type, not-null, primary-key position) and compares
        // them with what SQLite reports. For example, a primaryKey column that is nullable, or not
        // at key position 1, makes the two unequal and throws.
        final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(6);
        _columns.put("primaryKey", new TableInfo.Column("primaryKey", "TEXT", true, 1));
        _columns.put("redpackId", new TableInfo.Column("redpackId", "TEXT", false, 0));
        _columns.put("redCacheId", new TableInfo.Column("redCacheId", "TEXT", false, 0));
        _columns.put("roomId", new TableInfo.Column("roomId", "TEXT", false, 0));
        _columns.put("viewerId", new TableInfo.Column("viewerId", "TEXT", false, 0));
        _columns.put("redPaperReceiveType", new TableInfo.Column("redPaperReceiveType", "TEXT", false, 0));
        final TableInfo _info = new TableInfo("plv_redpack_cache_table", _columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existing = TableInfo.read(_db, "plv_redpack_cache_table");
        // No foreign keys or indices are expected, so any found on the existing table also count
        // as a mismatch.
        if (! _info.equals(_existing)) {
          throw new IllegalStateException("Migration didn't properly handle plv_redpack_cache_table(com.easefun.polyv.livecommon.module.modules.redpack.model.datasource.database.entity.PLVRedpackCacheVO).\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
      }
    }, "8a04734b065b0712e45640e63c2217ba", "13279810fc71a5c6c82bfd1179276b10");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the configuration, so the open helper is whatever the builder was set
    // up with.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Writes to this table notify the observers registered with the tracker.
    return new InvalidationTracker(this, "plv_redpack_cache_table");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // endTransaction in the finally block commits the delete only if setTransactionSuccessful
      // was reached; otherwise it rolls back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `plv_redpack_cache_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The WAL checkpoint moves the deleted pages into the main file. VACUUM then shrinks it, but
      // it cannot run inside a transaction, so it is skipped while an outer one is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public IPLVRedpackCacheDAO getRedpackCacheDAO() {
    // Returns without locking once the DAO exists. The second null check under the lock stops two
    // threads from each creating one.
    if (_iPLVRedpackCacheDAO != null) {
      return _iPLVRedpackCacheDAO;
    } else {
      synchronized(this) {
        if(_iPLVRedpackCacheDAO == null) {
          _iPLVRedpackCacheDAO = new IPLVRedpackCacheDAO_Impl(this);
        }
        return _iPLVRedpackCacheDAO;
      }
    }
  }
}
