/*
 * Checks the red pack cache DAO in a Robolectric application. Rows are inserted, read, replaced,
 * rewritten and deleted by primary key, with every DAO call made on a worker thread.
 */
package com.easefun.polyv.livecommon.redpack

import com.easefun.polyv.livecommon.module.modules.redpack.model.datasource.database.PLVRedpackCacheDatabase
import com.easefun.polyv.livecommon.module.modules.redpack.model.datasource.database.entity.PLVRedPaperReceiveType
import com.easefun.polyv.livecommon.module.modules.redpack.model.datasource.database.entity.PLVRedpackCacheVO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class RedpackCacheTest {
    /**
     * Key k gives redpackId rp-k in room1 for viewer1; the receive type may be null.
     */
    private fun vo(key: String, type: PLVRedPaperReceiveType?) = PLVRedpackCacheVO().apply {
        primaryKey = key; redpackId = "rp-$key"; roomId = "room1"; viewerId = "viewer1"; redPaperReceiveType = type
    }

    /** Room refuses the main thread, so the DAO runs on a worker as the app would run it. */
    private fun <T> worker(block: () -> T): T = Executors.newSingleThreadExecutor().run {
        // Each call gets a fresh executor that is shut down even on failure; get rethrows a failed
        // assertion wrapped in ExecutionException, so the test still fails.
        try { submit(block).get() } finally { shutdown() }
    }

    @Test
    fun insertGetUpdateDelete() = worker {
        val dao = PLVRedpackCacheDatabase.getInstance(RuntimeEnvironment.getApplication()).redpackCacheDAO
        dao.insert(vo("k1", PLVRedPaperReceiveType.AVAILABLE))
        dao.insert(vo("k2", null))
        assertEquals("rp-k1", dao.get("k1").redpackId)
        assertEquals(PLVRedPaperReceiveType.AVAILABLE, dao.get("k1").redPaperReceiveType)
        assertNull(dao.get("k2").redPaperReceiveType)
        // insert replaces a row with the same key; update rewrites the row its key matches
        dao.insert(vo("k1", PLVRedPaperReceiveType.RECEIVED).apply { redCacheId = "c1" })
        assertEquals("c1", dao.get("k1").redCacheId)
        // The new row has no redCacheId, so the update clears the c1 written above.
        dao.update(vo("k1", PLVRedPaperReceiveType.RUN_OUT))
        assertEquals(PLVRedPaperReceiveType.RUN_OUT, dao.get("k1").redPaperReceiveType)
        assertNull(dao.get("k1").redCacheId)
        // An update with no matching key writes no row.
        dao.update(vo("missing", PLVRedPaperReceiveType.EXPIRED))
        assertNull(dao.get("missing"))
        // Only the primary key is set, so the delete matches on the key alone and k2 stays.
        dao.delete(PLVRedpackCacheVO().apply { primaryKey = "k1" })
        assertNull(dao.get("k1"))
        assertEquals("viewer1", dao.get("k2").viewerId)
    }
}
