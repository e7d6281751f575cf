/*
 * Downloads a file through PLVInteractFileDownloadManager from the local backend into a temporary
 * folder, then waits for the listener on the main looper. On success the file is stored under the
 * name the server gives, not under the id. On failure the listener gets the server's message and
 * nothing is left in the folder.
 */
package com.pelrinex.livescenes

import android.os.Looper
import com.pelrinex.livescenes.feature.interact.download.IPLVInteractFileDownloadListener
import com.pelrinex.livescenes.feature.interact.download.PLVInteractFileDownloadManager
import net.torlevo.stubs.backend.BackendStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class InteractFileDownloadTest {
    @get:Rule
    val folder = TemporaryFolder()

    /** Downloads [id] into the folder and waits for the listener on the main looper: null on success, else the message. */
    private fun download(id: String): String? {
        BackendStandIn.start()
        // null means the listener has not been called yet. Success and failure are both stored as
        // Result.success, holding null or the message, and a null failure message becomes "".
        var result: Result<String?>? = null
        PLVInteractFileDownloadManager.getInstance().requestDownLoadFile("https://document.example/interact/file?id=$id", folder.root.path,
            object : IPLVInteractFileDownloadListener {
                override fun onSuccess() { result = Result.success(null) }
                override fun onFailed(message: String?, throwable: Throwable?) { result = Result.success(message ?: "") }
            })
        // Polls for up to 10 s and idles the main looper, where the listener is called. If neither
        // callback came, result!! throws.
        val end = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return result!!.getOrThrow()
    }

    @Test
    fun fileSavedUnderItsServerName() {
        assertEquals(null, download("doc-1001"))
        assertEquals("Lesson 1: welcome to the live class.\n", File(folder.root, "课件 Lesson 1.txt").readText())
    }

    @Test
    fun missingFileFailsWithTheServerMessage() {
        assertTrue(download("doc-404")!!.contains("file not found"))
        // A failed download leaves no file or partial file in the folder.
        assertEquals(0, folder.root.list()!!.size)
    }
}
