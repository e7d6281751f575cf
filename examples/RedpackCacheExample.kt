/*
 * Exercises the red-pack cache DAO on a plain thread. One row is inserted, read back by its
 * primary key, updated to RECEIVED, read again, deleted and read a third time, and show formats
 * each result. Room checks that queries are not on the main thread, hence the worker thread. join
 * keeps the test method from returning before that thread ends.
 */
import com.easefun.polyv.livecommon.module.modules.redpack.model.datasource.database.PLVRedpackCacheDatabase
import com.easefun.polyv.livecommon.module.modules.redpack.model.datasource.database.entity.PLVRedPaperReceiveType
import com.easefun.polyv.livecommon.module.modules.redpack.model.datasource.database.entity.PLVRedpackCacheVO
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlin.concurrent.thread

/**
 * The red-pack cache (Room 1.1.1, plv_redpack_cache.db): insert a viewer's red pack, read it, mark it received,
 * delete it. Room refuses the main thread, so the calls run on a worker thread.
 *
 *     mvn -q -Pexample -Dexample=RedpackCacheExample test
 */
@RunWith(RobolectricTestRunner::class)
class RedpackCacheExample {
    /**
     * Prints "none" when get returns null, which is what the read after the delete shows.
     */
    private fun show(vo: PLVRedpackCacheVO?) = vo?.run { "key=$primaryKey redpack=$redpackId room=$roomId viewer=$viewerId type=$redPaperReceiveType" } ?: "none"

    @Test
    fun run() = thread {
        val dao = PLVRedpackCacheDatabase.getInstance(RuntimeEnvironment.getApplication()).redpackCacheDAO
        val vo = PLVRedpackCacheVO().apply {
            primaryKey = "room1_viewer1_rp1"; redpackId = "rp1"; redCacheId = "cache1"; roomId = "room1"; viewerId = "viewer1"
            redPaperReceiveType = PLVRedPaperReceiveType.AVAILABLE
        }
        dao.insert(vo)
        println("after insert: ${show(dao.get(vo.primaryKey))}")
        vo.redPaperReceiveType = PLVRedPaperReceiveType.RECEIVED
        dao.update(vo)
        println("after update: ${show(dao.get(vo.primaryKey))}")
        dao.delete(vo)
        println("after delete: ${show(dao.get(vo.primaryKey))}")
    }.join()
}
