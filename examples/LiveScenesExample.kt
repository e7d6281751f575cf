/*
 * Starts the local backend and logs a viewer in, then exercises three features. These are
 * real-time subtitles fed by initData and socket messages, lookups in a parsed SRT file, and
 * interaction-file downloads into a temporary directory. Subtitle calls return coroutine Jobs;
 * await joins each one and then idles the main looper, so state posted there is visible before
 * printing. Downloads report through a listener, so the loop polls and idles until a callback has
 * set a result.
 */
import android.os.Looper
import com.pelrinex.livescenes.feature.interact.download.IPLVInteractFileDownloadListener
import com.pelrinex.livescenes.feature.interact.download.PLVInteractFileDownloadManager
import com.pelrinex.livescenes.feature.login.PLVSceneLoginManagerKt
import com.pelrinex.livescenes.playback.subtitle.PLVPlaybackSubtitleFile
import com.pelrinex.livescenes.video.subtitle.PLVLiveRealTimeSubtitleHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import net.torlevo.stubs.backend.BackendStandIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files

/**
 * The live SDK's subtitles and files against the backend stand-in: real-time subtitles with translation from the
 * chat API and a few socket messages, an SRT file looked up at times, an interaction file saved under the name the
 * server gives.
 *
 *     mvn -q -Pexample -Dexample=LiveScenesExample test
 */
@RunWith(RobolectricTestRunner::class)
class LiveScenesExample {
    private fun await(job: Job) {
        runBlocking { job.join() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun run() {
        BackendStandIn.start()
        // blockingFirst waits until the login has finished before the subtitle handler is used.
        PLVSceneLoginManagerKt.loginLive("app-demo", "app-demo-secret", "viewer-1", "3151318").blockingFirst()

        // live subtitles as the viewer login sets them: two lines shown at most, Chinese translated into English
        val subtitles = PLVLiveRealTimeSubtitleHandler()
        fun show(step: String) {
            println("$step: real-time '${subtitles.realTimeSubtitle.value?.text}'")
            // Each entry prints its index, the original text and the translation, which is null
            // until one has arrived.
            subtitles.translateSubtitle.value?.forEach { println("    #${it.index} ${it.origin.text} -> ${it.translation?.text}") }
        }
        await(subtitles.initData("3151318", "viewer-1"))
        show("from the chat API")
        // Both ADD messages carry index 4 with different sliceType and replaceIndex values,
        // followed by a TRANSLATE for the same index, so the print shows how the slices and the
        // translation combine.
        await(subtitles.onSubtitleSocketMessage("ADD", """{"index":4,"sliceType":1,"replaceIndex":0,"text":"今天","language":"Chinese"}"""))
        await(subtitles.onSubtitleSocketMessage("ADD", """{"index":4,"sliceType":2,"replaceIndex":2,"text":"我们聊新品"}"""))
        await(subtitles.onSubtitleSocketMessage("TRANSLATE", """{"index":4,"language":"English","result":"Today we talk about the new product"}"""))
        show("after socket messages")
        // Changing the language is a Job too, so it is awaited before the list is printed again.
        await(subtitles.setTranslateLanguage("japanese"))
        show("translated into Japanese")

        // an SRT file, looked up at a few times
        val srt = PLVPlaybackSubtitleFile.parseSrt("1\n00:00:01,000 --> 00:00:03,000\nHello\n\n2\n00:00:04,000 --> 00:00:06,500\nSee you\n")
        // The cues cover 1000–3000 ms and 4000–6500 ms. 500 and 3500 fall outside both, 2000 falls
        // in the first, and 6500 is the exact end of the second, which shows whether an end time
        // counts.
        listOf(500L, 2_000L, 3_500L, 6_500L).forEach { println("SRT at $it ms: ${srt.getSubtitleTextAtTime(it)?.text}") }

        // an interaction file, saved under the server's name, and one the server does not have
        val dir = Files.createTempDirectory("interact").toFile()
        // Both ids download into the same dir, so a success lists everything saved there so far.
        listOf("doc-1001", "doc-404").forEach { id ->
            var done: String? = null
            PLVInteractFileDownloadManager.getInstance().requestDownLoadFile("https://document.example/interact/file?id=$id", dir.path,
                object : IPLVInteractFileDownloadListener {
                    // onSuccess lists the directory and reads the text of its first entry.
                    override fun onSuccess() { done = "saved ${dir.list()!!.joinToString()}: ${File(dir, dir.list()!![0]).readText().trim()}" }
                    override fun onFailed(message: String?, throwable: Throwable?) { done = "failed: $message" }
                })
            // The loop ends only once one of the callbacks has set done.
            while (done == null) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
            }
            println("download $id: $done")
        }
        BackendStandIn.stop()
    }
}
