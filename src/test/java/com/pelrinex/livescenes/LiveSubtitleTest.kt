/*
 * Drives PLVLiveRealTimeSubtitleHandler through a login, an initial load, socket messages, a
 * language switch and an enable toggle. After each step it checks the real-time line and the list
 * of lines paired with their translations. Every handler call returns a Job: run joins it and then
 * drains the Robolectric main looper, because the observed values settle there. BackendStandIn
 * must be started and loginLive completed before initData, since the load goes to its routes.
 */
package com.pelrinex.livescenes

import android.os.Looper
import com.pelrinex.livescenes.feature.login.PLVSceneLoginManagerKt
import com.pelrinex.livescenes.video.subtitle.PLVLiveRealTimeSubtitleHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import net.torlevo.stubs.backend.BackendStandIn
import net.torlevo.stubs.backend.LiveSceneRoutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LiveSubtitleTest {
    private val handler = PLVLiveRealTimeSubtitleHandler()

    /**
     * Joining alone is not enough: values derived from the job's result are posted to the main
     * looper, so idle() runs them before any assertion reads state.
     */
    private fun run(job: Job) {
        runBlocking { job.join() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun socket(event: String, json: String) = run(handler.onSubtitleSocketMessage(event, json))
    /**
     * Flattens the current line to "index text isSlice", or null when there is none, so one string
     * comparison checks all three fields.
     */
    private fun realTime() = handler.realTimeSubtitle.value?.let { "${it.index} ${it.text} ${it.isSlice}" }
    private fun translations() = handler.translateSubtitle.value?.map { "${it.index} ${it.origin.text} / ${it.translation?.text}" }

    @Test
    fun subtitlesFromApiAndSocketWithTranslation() {
        BackendStandIn.start()
        PLVSceneLoginManagerKt.loginLive("app-demo", "app-demo-secret", "viewer-1", "3151318").blockingFirst()
        run(handler.initData("3151318", "viewer-1"))
        // the limit of 2 keeps the newest lines, the newest is the real-time one
        assertEquals("3 我们开始吧 true", realTime())
        assertEquals(listOf("2 欢迎来到发布会 / Welcome to the launch", "3 我们开始吧 / Let us begin"), translations())

        // a new slice, then a merge from replaceIndex 1, then an addition without text
        socket("ADD", """{"index":4,"sliceType":1,"replaceIndex":0,"text":"今天","language":"Chinese"}""")
        assertEquals("4 今天 false", realTime())
        // Merging at replaceIndex 1 keeps "今" from "今天" and appends "天我们", giving "今天我们".
        socket("ADD", """{"index":4,"sliceType":2,"replaceIndex":1,"text":"天我们"}""")
        socket("ADD", """{"index":4,"sliceType":2,"replaceIndex":4}""")
        // After the piece without text, the text is unchanged and the line reads as complete.
        assertEquals("4 今天我们 true", realTime())
        // translations pair by index; one without its origin line is dropped
        socket("TRANSLATE", """{"index":4,"language":"English","result":"Today we"}""")
        socket("TRANSLATE", """{"index":9,"language":"English","result":"lost"}""")
        assertEquals(listOf("3 我们开始吧 / Let us begin", "4 今天我们 / Today we"), translations())

        run(handler.setTranslateLanguage("japanese"))
        val end = System.currentTimeMillis() + 5_000
        // The language change is emitted on the socket from another thread, so the test polls
        // socketEmits for up to 5 s rather than relying on the joined job.
        while (LiveSceneRoutes.socketEmits.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20)
        assertEquals("subtitles" to """{"EVENT":"LISTEN_LANGUAGE","language":"Japanese"}""", LiveSceneRoutes.socketEmits.last())
        assertEquals(listOf("2 欢迎来到发布会 / 発表会へようこそ", "3 我们开始吧 / 始めましょう"), translations())
        assertEquals("4 今天我们 true", realTime())

        socket("ENABLE", """{"enable":false}""")
        // Disabling clears the real-time line to null at once.
        assertNull(realTime())
        socket("ENABLE", """{"enable":true}""")
        // the derived state follows on the main looper once the reload is in
        val shown = System.currentTimeMillis() + 5_000
        while (realTime() == null && System.currentTimeMillis() < shown) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals("3 我们开始吧 true", realTime())
    }
}
