/*
 * Checks the common library's small value types and helpers, and a few of the player kit's, each
 * with concrete inputs. The first test is pure arithmetic and formatting. The second covers
 * holders, retries, proxies, back-press dispatch and view helpers on the Robolectric application.
 */
package net.torlevo.android.common.libs.lang

import android.widget.FrameLayout
import android.widget.TextView
import kotlinx.coroutines.runBlocking
import net.torlevo.android.common.libs.lang.ui.OnBackPressHandlerContainer
import net.torlevo.android.common.libs.lang.ui.children
import net.torlevo.android.common.libs.lang.ui.removeFromParent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import net.torlevo.android.player.sdk.foundation.lang.toFixed as playerToFixed

@RunWith(RobolectricTestRunner::class)
class ValuesTest {
    @Test
    fun durationsSizesNumbersAndStrings() {
        assertEquals(90_000L, (Duration.minutes(1) + Duration.seconds(30)).toMillis())
        assertEquals(Duration.seconds(60), Duration.minutes(1))
        // Durations compare by total length, not by unit, so 60 seconds and 1 minute are equal and
        // hash alike, leaving one set entry.
        assertEquals(1, setOf(Duration.seconds(60), Duration.minutes(1)).size)
        assertTrue(Duration.millis(999) < Duration.seconds(1))
        // 36 hours is 1.5 days, and toDays truncates to 1.
        assertEquals(1L, Duration.hours(36).toDays())
        // 1536 bytes is 1.5 KB, while 1000 bytes stays in bytes, so a kilobyte here is 1024 bytes
        // and a unit is chosen only when the value stays at least 1.
        val size = FileSize.bytes(1536).toSuitableUnit()
        assertEquals(FileSizeUnit.KILO_BYTES to 1.5, size.unit to size.value)
        assertEquals(FileSizeUnit.BYTES, FileSize.bytes(1000).toSuitableUnit().unit)
        assertEquals(2.0, FileSize.megaBytes(2048).toGBs(), 0.0)

        assertEquals("3.14", 3.14159.toFixed(2))
        assertEquals("3.14", 3.14159f.playerToFixed(2))
        // 2.6 with 0 decimals rounds to 3 rather than truncating to 2.
        assertEquals("3", 2.6.playerToFixed(0))
        assertEquals(5, 9.clamp(0, 5))
        // Only as many {} as there are arguments are filled; the second stays literal.
        assertEquals("1 of {}", "{} of {}".format(1))
        assertTrue("Yes".isLiteralTrue())
        // An unparsable string gives back the supplied default.
        assertEquals(-1, "x".parseInt(-1))
    }

    @Test
    fun holderRetryProxiesAndViews() {
        val held = PLVStaticDataHolder.create("v")
        assertEquals("v", PLVStaticDataHolder.get<String>(held.id)?.value)
        // A negative lifetime makes the entry expire at once, so get finds nothing.
        assertNull(PLVStaticDataHolder.get<String>(PLVStaticDataHolder.create("old", Duration.millis(-1)).id))
        PLVStaticDataHolder.remove<String>(held.id)
        assertNull(PLVStaticDataHolder.get<String>(held.id))

        var calls = 0
        // Two delays allow three attempts: calls 1 and 2 fail and the third returns 3.
        val ok = runBlocking { retry(listOf(0, 0)) { if (++calls < 3) error("fail $calls") else calls } }
        assertEquals(3, ok.getOrNull())
        // When every attempt fails, the Result carries the thrown error.
        val failed = runBlocking { retry(listOf(0)) { error("always") } }
        assertEquals("always", failed.exceptionOrNull()?.message)

        val mutable = net.torlevo.android.player.sdk.foundation.lang.MutableValue<Runnable?>()
        val proxy = net.torlevo.android.player.sdk.foundation.lang.PLVDynamicProxy
            .forClass(Runnable::class.java).delegateToMutable(mutable)
        proxy.run() // nothing to call yet
        mutable.set(Runnable { throw IllegalStateException("from target") })
        // The target's exception surfaces as itself, not wrapped by the proxy.
        assertEquals("from target", assertThrows(IllegalStateException::class.java) { proxy.run() }.message)
        var runs = 0
        // proxyAll forwards one call to each target, so runs reaches 2.
        proxyAll<Runnable>(Runnable { runs++ }, Runnable { runs++ }).run()
        assertEquals(2, runs)

        val container = OnBackPressHandlerContainer()
        val order = mutableListOf<Int>()
        container.register { order += 1000; false }
        // Priority 2000 runs before the default handler; returning true ends dispatch, so the
        // first press logs only 2000.
        val top = container.register(2000) { order += 2000; true }
        assertTrue(container.onBackPressed())
        top.unregister()
        // With the top handler gone, the default one runs and returns false, so the press is
        // reported as not handled.
        assertFalse(container.onBackPressed())
        assertEquals(listOf(2000, 1000), order)

        val context = RuntimeEnvironment.getApplication()
        val parent = FrameLayout(context)
        val child = TextView(context).also { parent.addView(it) }
        assertSame(child, parent.children().single())
        child.removeFromParent()
        assertTrue(parent.children().isEmpty())
    }
}
