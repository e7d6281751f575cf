/*
 * Builds the Room database holding VOD play-progress records and shares one instance through
 * INSTANCE, which exposes the progress DAO. The database is built on first read of INSTANCE, and
 * synchronized lazy initialization makes concurrent first callers share a single build.
 */
package net.torlevo.android.player.business.scene.common.model.database

import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import net.torlevo.android.player.business.scene.vod.model.datasource.database.dao.PLVVodMediaPlayProgressDAO
import net.torlevo.android.player.sdk.foundation.app.PLVApplicationContext

abstract class PLVMediaPlayerBusinessDataBase : RoomDatabase() {

    abstract val vodPlayProgressDao: PLVVodMediaPlayProgressDAO
    

    companion object {
        /**
         * Throws a NullPointerException when no application context is available; a lazy whose
         * initializer throws caches nothing, so the next INSTANCE read tries again.
         */
        private val DatabaseProvider: () -> PLVMediaPlayerBusinessDataBase = {
            PLVApplicationContext.getApplicationContext()?.let {
                Room.databaseBuilder(it, PLVMediaPlayerBusinessDataBase::class.java, "plv_media_player_business.db")
                    .build()
            }!!
        }
        private val instance: Lazy<PLVMediaPlayerBusinessDataBase> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED, DatabaseProvider)
        val INSTANCE
            get() = instance.value
    }
}
