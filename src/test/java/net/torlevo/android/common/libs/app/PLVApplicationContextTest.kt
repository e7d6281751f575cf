/*
 * Checks that the commonlibs content provider fills PLVApplicationContext with the application,
 * and that its lifecycle callbacks count started and resumed activities. It then checks that the
 * player kit's PLVApplicationContext and the dp helper read the same context. Each test opens the
 * provider first, since Robolectric creates it only on demand.
 */
package net.torlevo.android.common.libs.app

import android.app.Activity
import net.torlevo.android.common.libs.lang.graphic.dp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PLVApplicationContextTest {

    @Test
    fun providerFillsContextAndLifecycleCountsActivities() {
        // Android creates the providers of the manifest as the app starts; Robolectric does it when one is first asked for
        RuntimeEnvironment.getApplication().contentResolver.acquireContentProviderClient("com.easefun.polyv.livedemo.plvcommonlibs")?.close()
        assertEquals("com.easefun.polyv.livedemo", PLVApplicationContext.applicationContext?.packageName)
        // setup() drives the activity through create, start and resume, so both counts reach 1.
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        assertEquals(1, PLVApplicationContext.startedActivitiesCount)
        assertEquals(1, PLVApplicationContext.resumedActivitiesCount)
        // Pausing lowers only the resumed count; stopping then lowers the started count.
        controller.pause()
        assertEquals(0, PLVApplicationContext.resumedActivitiesCount)
        controller.stop()
        assertEquals(0, PLVApplicationContext.startedActivitiesCount)
    }

    @Test
    fun playerKitReadsTheSameContextAndStrings() {
        RuntimeEnvironment.getApplication().contentResolver.acquireContentProviderClient("com.easefun.polyv.livedemo.plvcommonlibs")?.close()
        val context = net.torlevo.android.player.sdk.foundation.app.PLVApplicationContext.getApplicationContext()
        assertEquals(PLVApplicationContext.applicationContext, context)
        assertEquals("Auto", net.torlevo.android.player.sdk.foundation.app.PLVApplicationContext
            .getString(net.torlevo.android.player.sdk.R.string.plv_media_player_bitrate_auto))
        val density = context!!.resources.displayMetrics.density
        // Expected pixels round 10 dp by adding 0.5 before truncating: at density 1.5, 15.5
        // becomes 15.
        assertEquals((10 * density + 0.5f).toInt(), 10.dp().px())
    }
}
