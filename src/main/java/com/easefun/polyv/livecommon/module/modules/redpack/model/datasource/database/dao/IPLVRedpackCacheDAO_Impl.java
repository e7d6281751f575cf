/*
 * Stores and reads PLVRedpackCacheVO objects as rows of the `plv_redpack_cache_table` SQLite table
 * through Room. The constructor builds three prepared-statement adapters: insert-or-replace,
 * delete by `primaryKey`, and update by `primaryKey`. All three share one converter for the
 * receive-type column. The insert, delete and update methods each run their adapter inside a
 * database transaction. `get` runs a one-row select and hands the cursor to a private mapper that
 * builds the entity from column names.
 */
package com.easefun.polyv.livecommon.module.modules.redpack.model.datasource.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.easefun.polyv.livecommon.module.modules.redpack.model.datasource.database.converter.PLVRedPaperReceiveTypeConverter;
import com.easefun.polyv.livecommon.module.modules.redpack.model.datasource.database.entity.PLVRedpackCacheVO;

public class IPLVRedpackCacheDAO_Impl implements IPLVRedpackCacheDAO {
  private final RoomDatabase db;

  private final EntityInsertionAdapter __insertionAdapterOfPLVRedpackCacheVO;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfPLVRedpackCacheVO;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfPLVRedpackCacheVO;

  /**
   * One converter instance serves both the statement binders and the row mapper, so a stored
   * receive type is written with `serialize` and read back with `deserialize` from the same
   * object.
   */
  private final PLVRedPaperReceiveTypeConverter __plvRedPaperReceiveTypeConverter = new PLVRedPaperReceiveTypeConverter();

  public IPLVRedpackCacheDAO_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfPLVRedpackCacheVO = new EntityInsertionAdapter<PLVRedpackCacheVO>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that breaks a uniqueness constraint is deleted and replaced
        // rather than failing the insert, so inserting an existing key overwrites it.
        return "INSERT OR REPLACE INTO `plv_redpack_cache_table`(`primaryKey`,`redpackId`,`redCacheId`,`roomId`,`viewerId`,`redPaperReceiveType`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PLVRedpackCacheVO value) {
        // Placeholders are 1-based and follow the column order of the query. A null field binds
        // SQL NULL rather than passing null to `bindString`.
        if (value.getPrimaryKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPrimaryKey());
        }
        if (value.getRedpackId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRedpackId());
        }
        if (value.getRedCacheId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRedCacheId());
        }
        if (value.getRoomId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRoomId());
        }
        if (value.getViewerId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getViewerId());
        }
        final String _tmp;
        // The receive type is stored in the converter's string form. If the converter returns
        // null, the column holds NULL.
        _tmp = __plvRedPaperReceiveTypeConverter.serialize(value.getRedPaperReceiveType());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
      }
    };
    this.__deletionAdapterOfPLVRedpackCacheVO = new EntityDeletionOrUpdateAdapter<PLVRedpackCacheVO>(__db) {
      @Override
      public String createQuery() {
        // Only the key identifies the row to delete; the other fields of the passed object play no
        // part.
        return "DELETE FROM `plv_redpack_cache_table` WHERE `primaryKey` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PLVRedpackCacheVO value) {
        // A null key binds NULL, and `primaryKey = NULL` is never true in SQL, so such a delete
        // removes no row.
        if (value.getPrimaryKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPrimaryKey());
        }
      }
    };
    this.__updateAdapterOfPLVRedpackCacheVO = new EntityDeletionOrUpdateAdapter<PLVRedpackCacheVO>(__db) {
      @Override
      public String createQuery() {
        // The key is written in SET and also matched in WHERE with the same value, so this update
        // can never change a row's key. OR ABORT undoes this statement's changes on a constraint
        // conflict and raises an error.
        return "UPDATE OR ABORT `plv_redpack_cache_table` SET `primaryKey` = ?,`redpackId` = ?,`redCacheId` = ?,`roomId` = ?,`viewerId` = ?,`redPaperReceiveType` = ? WHERE `primaryKey` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PLVRedpackCacheVO value) {
        if (value.getPrimaryKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPrimaryKey());
        }
        if (value.getRedpackId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRedpackId());
        }
        if (value.getRedCacheId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRedCacheId());
        }
        if (value.getRoomId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRoomId());
        }
        if (value.getViewerId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getViewerId());
        }
        final String _tmp;
        _tmp = __plvRedPaperReceiveTypeConverter.serialize(value.getRedPaperReceiveType());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        // Parameter 7 is the WHERE key and repeats parameter 1. If no row has that key, nothing is
        // updated and no error is raised.
        if (value.getPrimaryKey() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPrimaryKey());
        }
      }
    };
  }

  @Override
  public void insert(PLVRedpackCacheVO redpackCacheVO) {
    // `setTransactionSuccessful` is reached only if the adapter call does not throw.
    // `endTransaction` in `finally` then commits the write, or rolls it back if an exception
    // skipped the mark.
    db.beginTransaction();
    try {
      __insertionAdapterOfPLVRedpackCacheVO.insert(redpackCacheVO);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void delete(PLVRedpackCacheVO redpackCacheVO) {
    db.beginTransaction();
    try {
      __deletionAdapterOfPLVRedpackCacheVO.handle(redpackCacheVO);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void update(PLVRedpackCacheVO redpackCacheVO) {
    db.beginTransaction();
    try {
      __updateAdapterOfPLVRedpackCacheVO.handle(redpackCacheVO);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public PLVRedpackCacheVO get(String primaryKey) {
    // LIMIT 1 caps the result at one row even if several rows matched.
    final String _sql = "SELECT * FROM plv_redpack_cache_table WHERE primaryKey = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key binds NULL, which equality never matches, so the lookup then returns null.
    if (primaryKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, primaryKey);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      final PLVRedpackCacheVO _result;
      // `moveToFirst` is false on an empty result, so callers must handle a null return for an
      // unknown key.
      if(_cursor.moveToFirst()) {
        _result = __entity_comEasefunPolyvLivecommonModuleModulesRedpackModelDatasourceDatabaseEntityPLVRedpackCacheVO(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when mapping throws. The statement
      // must not be used after `release`.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Builds a new entity from the cursor's current row only, looking columns up by name rather than
   * by position. The cursor is not moved or closed here.
   */
  private PLVRedpackCacheVO __entity_comEasefunPolyvLivecommonModuleModulesRedpackModelDatasourceDatabaseEntityPLVRedpackCacheVO(
      final Cursor cursor) {
    int _cursorIndexOfPrimaryKey = cursor.getColumnIndex("primaryKey");
    int _cursorIndexOfRedpackId = cursor.getColumnIndex("redpackId");
    int _cursorIndexOfRedCacheId = cursor.getColumnIndex("redCacheId");
    int _cursorIndexOfRoomId = cursor.getColumnIndex("roomId");
    int _cursorIndexOfViewerId = cursor.getColumnIndex("viewerId");
    int _cursorIndexOfRedPaperReceiveType = cursor.getColumnIndex("redPaperReceiveType");
    PLVRedpackCacheVO _entity = new PLVRedpackCacheVO();
    // `getColumnIndex` returns -1 for a column the cursor lacks. That field is then left at
    // whatever value a new PLVRedpackCacheVO starts with.
    if(_cursorIndexOfPrimaryKey != -1) {
      final String _tmp;
      _tmp = cursor.getString(_cursorIndexOfPrimaryKey);
      _entity.setPrimaryKey(_tmp);
    }

    if(_cursorIndexOfRedpackId != -1) {
      final String _tmp;
      _tmp = cursor.getString(_cursorIndexOfRedpackId);
      _entity.setRedpackId(_tmp);
    }

    if(_cursorIndexOfRedCacheId != -1) {
      final String _tmp;
      _tmp = cursor.getString(_cursorIndexOfRedCacheId);
      _entity.setRedCacheId(_tmp);
    }

    if(_cursorIndexOfRoomId != -1) {
      final String _tmp;
      _tmp = cursor.getString(_cursorIndexOfRoomId);
      _entity.setRoomId(_tmp);
    }

    if(_cursorIndexOfViewerId != -1) {
      final String _tmp;
      _tmp = cursor.getString(_cursorIndexOfViewerId);
      _entity.setViewerId(_tmp);
    }

    if(_cursorIndexOfRedPaperReceiveType != -1) {
      final String _tmp;
      _tmp = cursor.getString(_cursorIndexOfRedPaperReceiveType);
      // The stored text goes back through the converter, reversing the `serialize` call used on
      // insert and update.
      _entity.setRedPaperReceiveType(__plvRedPaperReceiveTypeConverter.deserialize(_tmp));
    }

    return _entity;
  }
}
