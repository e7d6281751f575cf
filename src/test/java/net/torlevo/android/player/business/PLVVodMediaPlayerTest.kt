/*
 * Drives the VOD business player end to end under Robolectric against BackendStandIn: playback by
 * bitrate with resumed progress, errors reported as QoS events and e-logs, the on-disk e-log store
 * and its expiry, video JSON decryption and play URL choice, request signing, and the progress
 * table. setUp runs before each test and starts the backend; FoundationRoutes and PlayerRoutes
 * hold what it received, and tests read their last entries. Player tests poll with idleUntil
 * because answers arrive on other threads while only the main looper is driven here. Database work
 * runs on worker threads that are joined at once.
 */
package net.torlevo.android.player.business

import kotlinx.coroutines.runBlocking
import net.torlevo.android.idleMainLooperUntil
import net.torlevo.android.player.business.scene.common.model.api.api_elog_torlevo_net
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoJsonRequestResultVO
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoTokenRequestResultVO
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoType
import net.torlevo.android.player.business.scene.common.model.api.vo.decrypt
import net.torlevo.android.player.business.scene.common.model.api.vo.getVideoType
import net.torlevo.android.player.business.scene.common.model.api.vo.isValid
import net.torlevo.android.player.business.scene.common.model.database.PLVMediaPlayerBusinessDataBase
import com.pelrinex.foundationsdk.net.PLVBackendHostInterceptor
import net.torlevo.android.player.business.scene.common.model.datasource.ExpiredLogCleaner
import net.torlevo.android.player.business.scene.common.model.datasource.PLVElogLocalDataSource
import net.torlevo.android.player.business.scene.common.model.datasource.PLVGeneralApiManager
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaBitRate
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaOutputMode
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaResource
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodChildAccountAuthentication
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodMainAccountAuthentication
import net.torlevo.android.player.business.scene.common.model.vo.PLVViewerParam
import net.torlevo.android.player.business.scene.vod.model.datasource.database.entity.PLVVodMediaPlayProgress
import net.torlevo.android.player.business.scene.vod.player.playUrl
import net.torlevo.android.player.core.api.listener.state.PLVMediaPlayerState
import net.torlevo.android.player.sdk.PLVMediaPlayer
import net.torlevo.android.player.sdk.foundation.app.PLVApplicationContext
import net.torlevo.android.player.sdk.foundation.network.retrofit.security.RequestSignatureHandler
import net.torlevo.stubs.backend.BackendStandIn
import net.torlevo.stubs.backend.FoundationRoutes
import net.torlevo.stubs.backend.PlayerRoutes
import net.torlevo.stubs.backend.StandInSecurity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class PLVVodMediaPlayerTest {
    /**
     * Main-account credentials shared by every test; the signing test shows the backend accepts
     * them and lists three videos for this user.
     */
    private val main = PLVVodMainAccountAuthentication("vod-user-1", "vod-main-secret")
    private val viewer = PLVViewerParam("viewer-1", "Viewer One")

    @Before
    fun setUp() {
        // Asks for a client of the library's content provider and closes it at once; the safe call
        // lets setup go on when the resolver returns none.
        RuntimeEnvironment.getApplication().contentResolver.acquireContentProviderClient("com.easefun.polyv.livedemo.plvcommonlibs")?.close()
        BackendStandIn.start()
    }

    /** Idles the main looper until [done], the network answering on other threads meanwhile. */
    private fun idleUntil(done: () -> Boolean) = idleMainLooperUntil(100, done)

    @Test
    fun playsAnMp4VodByBitrateAndResumesWhereItStopped() {
        val base = "https://mp4.video-cdn.example/vod-user-1/mp4_"
        (1..3).forEach { ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("$base$it.mp4"), ShadowMediaPlayer.MediaInfo(120_000, 100)) }
        val resource = PLVMediaResource.vod("vod-user-1_mp4", main, viewer)
        val player = PLVMediaPlayer()
        player.setAutoContinue(true)
        player.setMediaResource(resource)
        idleUntil { player.stateListenerRegistry.playerState.value == PLVMediaPlayerState.STATE_PLAYING }
        assertEquals(PLVMediaBitRate.VOD_SUPER, player.businessListenerRegistry.currentMediaBitRate.value)
        // The registry reports VOD_FLUENCY only once the switch has gone through, so the test
        // waits for it instead of asserting at once.
        player.changeBitRate(PLVMediaBitRate.VOD_FLUENCY)
        idleUntil { player.businessListenerRegistry.currentMediaBitRate.value == PLVMediaBitRate.VOD_FLUENCY }
        idleUntil { player.currentPosition > 0 }
        player.seek(40_000)
        idleUntil { player.currentPosition >= 40_000 }
        player.destroy()
        // the progress is kept on disk; a new player resumes there
        idleUntil { (progress("vod-user-1_mp4") ?: 0) >= 40_000 }
        // The seek put playback at 40 s, and the range allows up to one more second of play before
        // the position was saved; for example, 40_350 passes.
        assertTrue(progress("vod-user-1_mp4")!! in 40_000..41_000)
        val again = PLVMediaPlayer()
        again.setAutoContinue(true)
        again.setMediaResource(resource)
        // No seek is issued on this player, so reaching 40_000 relies on the progress saved for
        // this vid and viewer.
        idleUntil { again.currentPosition >= 40_000 }
        assertTrue(again.currentPosition >= 40_000)
        again.destroy()
    }

    private fun progress(vid: String): Long? {
        var result: Long? = null
        // Room refuses the main thread
        thread { result = PLVMediaPlayerBusinessDataBase.INSTANCE.vodPlayProgressDao.getProgress(vid, viewer.viewerId)?.progress }.join()
        // The join above orders the worker's write to result before this read, so the value
        // returned is the one the query produced, or null when no row exists.
        return result
    }

    @Test
    fun errorsReachTheStandInAndElogsWaitOnDiskWhileItIsDown() {
        val player = PLVMediaPlayer()
        val errors = mutableListOf<String>()
        player.businessListenerRegistry.businessErrorEvent.observe { errors += it }
        player.setMediaResource(PLVMediaResource.vod("no-such-vid", main, viewer))
        // Waits for three separate effects of the unknown vid: a business error, an e-log the
        // backend received and a QoS event.
        idleUntil { errors.isNotEmpty() && FoundationRoutes.elogs.isNotEmpty() && PlayerRoutes.qosEvents.isNotEmpty() }
        assertEquals(PLVApplicationContext.getString(R.string.plv_media_player_error_get_video_json_error), errors.first())
        assertEquals("error", PlayerRoutes.qosEvents.last()["type"])
        assertTrue(FoundationRoutes.elogs.last()["log"]!!.contains("no-such-vid"))
        // the stand-in down: the e-log stays on disk (other tests of this sandbox may have left theirs)
        File(PLVElogLocalDataSource.logDirectory!!).deleteRecursively()
        val backend = System.getProperty(PLVBackendHostInterceptor.PROPERTY)
        // Nothing listens on this loopback port, so the upload fails and the e-log has to stay in
        // the log directory.
        System.setProperty(PLVBackendHostInterceptor.PROPERTY, "http://127.0.0.1:1")
        player.setMediaResource(PLVMediaResource.vod("no-such-vid-either", main, viewer))
        // the file is there before its text is: wait for the text
        idleUntil { elogFiles().any { it.readText().contains("no-such-vid-either") } }
        System.setProperty(PLVBackendHostInterceptor.PROPERTY, backend)
        // single() also proves the failed upload left exactly one file, because the directory was
        // emptied just before.
        assertTrue(elogFiles().single().readText().contains("no-such-vid-either"))
        player.destroy()
    }

    /**
     * Lists the files of the e-log directory, or returns an empty list when listFiles gives null,
     * as it does for a missing directory.
     */
    private fun elogFiles() = File(PLVElogLocalDataSource.logDirectory!!).listFiles()?.toList() ?: emptyList()

    @Test
    fun elogStoreCountsAndExpires() {
        File(PLVElogLocalDataSource.logDirectory!!).deleteRecursively()
        // saveElog suspends, so the three saves run inside runBlocking and have all finished
        // before the count; each call leaves one file.
        runBlocking { repeat(3) { PLVElogLocalDataSource.saveElog("""{"n":$it}""") } }
        assertEquals(3, elogFiles().size)
        // Backdates one file to expireDuration plus 1 ms ago, just past expiry; clean() then
        // removes only that one, taking the count from 3 to 2.
        elogFiles().first().setLastModified(System.currentTimeMillis() - PLVElogLocalDataSource.expireDuration.toMillis() - 1)
        ExpiredLogCleaner.clean()
        assertEquals(2, elogFiles().size)
    }

    @Test
    fun videoJsonDecryptsToItsTypeAndUrlsFollowBitrateRouteAndMode() {
        val hls = runBlocking { PLVGeneralApiManager.getVideoJson("vod-user-1_hls") }.getOrThrow()
        assertEquals(PLVVodVideoType.ENCRYPTED_M3U8, hls.getVideoType())
        val raw = """{"seed":0,"fullmp4":"0","mp4":["a1","a2"],"aac_link":"a.aac"}"""
        // Plain JSON with two MP4 entries and an audio link is encrypted with vid v1 by
        // PlayerRoutes and decrypted with the same vid; the !! makes a null result fail the test.
        val mp4 = PLVVodVideoJsonRequestResultVO(200, "success", PlayerRoutes.encryptVideoJson("v1", raw)).decrypt("v1")!!
        assertEquals(PLVVodVideoType.MP4, mp4.getVideoType())
        // bitrate capped to the list, second route of HLS, audio link for audio only
        assertEquals("a2", mp4.playUrl(PLVVodVideoType.MP4, 2, 0, PLVMediaOutputMode.AUDIO_VIDEO))
        assertEquals("https://ab-mts.video-cdn.example/vod-user-1/hls_1.m3u8", hls.playUrl(PLVVodVideoType.ENCRYPTED_M3U8, 0, 1, PLVMediaOutputMode.AUDIO_VIDEO))
        assertEquals("a.aac", mp4.playUrl(PLVVodVideoType.MP4, 0, 0, PLVMediaOutputMode.AUDIO_ONLY))
        // a token needs more than 10 s left
        val now = System.currentTimeMillis()
        // 60 s left passes, 5 s left falls under the margin, and a null token fails even with 60 s
        // left.
        assertTrue(tokenData("t", now + 60_000).isValid())
        assertFalse(tokenData("t", now + 5_000).isValid())
        assertFalse(tokenData(null, now + 60_000).isValid())
    }

    /**
     * Builds token data with only the expiry time and the token set; every other constructor
     * argument is null.
     */
    private fun tokenData(token: String?, expiredTime: Long) =
        PLVVodVideoTokenRequestResultVO.Data(null, null, null, expiredTime, null, token, null, null, null, null, null, null, null, null)

    @Test
    fun requestsAreSignedPerMethodWithoutTheExcludedKeys() {
        // SHA1 video list, checked by the stand-in with each account's secret
        val list = runBlocking { PLVGeneralApiManager.getVodVideoList(main, 1, 10) }.getOrThrow()
        assertEquals(listOf("vod-user-1_mp4", "vod-user-1_hls", "vod-user-1_ad"), list.data!!.map { it.vid })
        val child = PLVVodChildAccountAuthentication("vod-app-1", "vod-child-secret")
        assertEquals(3, runBlocking { PLVGeneralApiManager.getVodVideoList(child, 1, 10) }.getOrThrow().data!!.size)
        assertTrue(runBlocking { PLVGeneralApiManager.getVodVideoList(child.copy(secretKey = "wrong"), 1, 10) }.isFailure)
        // MD5 e-log: the log field is left out of the signature
        runBlocking { api_elog_torlevo_net.sendVodElog(RequestSignatureHandler.appSecret("s"), "2.6.2", "vod-user-1", "a log line", 2, 1L) }
        val sent = FoundationRoutes.elogs.last()
        // Signing the sent map without its log key reproduces the signature and signing the whole
        // map does not, so log is left out of what is signed.
        assertEquals(StandInSecurity.sign("s", sent - "log"), sent["sign"])
        assertNotEquals(StandInSecurity.sign("s", sent), sent["sign"])
    }

    @Test
    fun progressIsOneRowPerVideoAndViewer() {
        val dao = PLVMediaPlayerBusinessDataBase.INSTANCE.vodPlayProgressDao
        thread {
            // The second write for the same video and viewer replaces the first, 1_000 by 2_000,
            // while the viewer-2 row sits beside it.
            dao.insertOrUpdate(PLVVodMediaPlayProgress("v", "viewer-1", 1_000))
            dao.insertOrUpdate(PLVVodMediaPlayProgress("v", "viewer-1", 2_000))
            dao.insertOrUpdate(PLVVodMediaPlayProgress("v", "viewer-2", 3_000))
        }.join()
        assertEquals(2_000L, progress("v"))
        // The delete matches even though its progress is 0, so a row is found by video and viewer
        // alone; viewer-2's row remains, but progress() reads only viewer-1.
        thread { dao.delete(PLVVodMediaPlayProgress("v", "viewer-1", 0)) }.join()
        assertEquals(null, progress("v"))
    }
}
