/*
 * Declares the Room database of the red-pack cache and hands out one shared instance. getInstance
 * builds it lazily with double-checked locking on the class. The volatile field makes a fully
 * built instance visible to other threads, and the lock stops two threads from each building one.
 * The receive-type column is mapped through PLVRedPaperReceiveTypeConverter.
 */
package com.easefun.polyv.livecommon.module.modules.redpack.model.datasource.database;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.TypeConverters;
import android.content.Context;

import com.easefun.polyv.livecommon.module.modules.redpack.model.datasource.database.converter.PLVRedPaperReceiveTypeConverter;
import com.easefun.polyv.livecommon.module.modules.redpack.model.datasource.database.dao.IPLVRedpackCacheDAO;
import com.easefun.polyv.livecommon.module.modules.redpack.model.datasource.database.entity.PLVRedpackCacheVO;

/**
 * The red-pack cache, one table of PLVRedpackCacheVO in plv_redpack_cache.db.
 */
@Database(entities = {PLVRedpackCacheVO.class}, version = 1, exportSchema = false)
@TypeConverters(PLVRedPaperReceiveTypeConverter.class)
public abstract class PLVRedpackCacheDatabase extends RoomDatabase {
    private static volatile PLVRedpackCacheDatabase instance;

    public abstract IPLVRedpackCacheDAO getRedpackCacheDAO();

    public static PLVRedpackCacheDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (PLVRedpackCacheDatabase.class) {
                if (instance == null) {
                    // Keeps the application context, not the caller's, so an activity passed in is
                    // not held by the instance. Later calls ignore their context.
                    instance = Room.databaseBuilder(context.getApplicationContext(), PLVRedpackCacheDatabase.class, "plv_redpack_cache.db")
                            .build();
                }
            }
        }
        return instance;
    }
}
