package com.easefun.polyv.livecommon.module.modules.redpack.model.datasource.database.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.easefun.polyv.livecommon.module.modules.redpack.model.datasource.database.entity.PLVRedpackCacheVO;

@Dao
public interface IPLVRedpackCacheDAO {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(PLVRedpackCacheVO redpackCacheVO);

    @Delete
    void delete(PLVRedpackCacheVO redpackCacheVO);

    @Update
    void update(PLVRedpackCacheVO redpackCacheVO);

    @Query("SELECT * FROM plv_redpack_cache_table WHERE primaryKey = :primaryKey LIMIT 1")
    PLVRedpackCacheVO get(String primaryKey);
}
