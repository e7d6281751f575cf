/*
 * Tests PLVMediaPlayerHttpDns against the HttpDns service, whose answers depend on whether
 * BackendStandIn is running. getIp can miss at first and answer later, so awaitIp polls it. @After
 * switches HTTPDNS off and restarts the backend, which the second test stops.
 */
package net.torlevo.android.player.sdk.foundation.network.httpdns

import java.net.UnknownHostException
import net.torlevo.stubs.backend.BackendStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The player's hosts through HTTPDNS (the DNS service stand-in), the system DNS when it gives no IP. */
@RunWith(RobolectricTestRunner::class)
class PLVMediaPlayerHttpDnsTest {

    @After
    fun disable() {
        PLVMediaPlayerHttpDns.enable = false
        BackendStandIn.start()
    }

    /** Asks until HTTPDNS has an IP (the first misses resolve in the background). */
    private fun awaitIp(host: String, tries: Int = 100): String? {
        // At 50 ms a try, the default 100 tries wait about 5 s at most.
        repeat(tries) {
            PLVMediaPlayerHttpDns.getIp(host)?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    @Test
    fun playerHostsResolveThroughHttpDns() {
        BackendStandIn.start()
        PLVMediaPlayerHttpDns.enable = true
        // the system resolver knows no *.example host: these come from the DNS service
        assertEquals("127.0.0.1", awaitIp("api.player-vendor.example"))
        // A full URL is accepted as well, and the answer is for its host.
        assertEquals("127.0.0.1", awaitIp("https://hls.video-cdn.example/videos/v1.m3u8"))
        // Waits for an answer first, so the lookup below is expected to see it.
        awaitIp("player.player-vendor.example")
        assertEquals(listOf("127.0.0.1"), PLVMediaPlayerHttpDns.lookup("player.player-vendor.example").map { it.hostAddress })
    }

    @Test
    fun systemDnsWhenDisabledOrTheServiceFails() {
        assertNull(PLVMediaPlayerHttpDns.getIp("api.player-vendor.example"))
        assertTrue(PLVMediaPlayerHttpDns.lookup("localhost").first().isLoopbackAddress)
        // the service's server cannot be reached: no IP from HTTPDNS, the system answers
        BackendStandIn.stop()
        PLVMediaPlayerHttpDns.enable = true
        // No IP is expected, so 10 tries, about half a second, are enough.
        assertNull(awaitIp("localhost", tries = 10))
        assertTrue(PLVMediaPlayerHttpDns.lookup("localhost").first().isLoopbackAddress)
        // A name that no resolver knows ends in UnknownHostException, not an empty list.
        assertThrows(UnknownHostException::class.java) { PLVMediaPlayerHttpDns.lookup("no-such-host.example") }
    }
}
