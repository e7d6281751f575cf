/*
 * Checks PLVDeviceManager's conversions between 0..100 and the window brightness, the system
 * brightness setting and the music stream volume, using a started Robolectric activity.
 */
package net.torlevo.android.player.sdk

import android.app.Activity
import android.media.AudioManager
import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PLVDeviceManagerTest {

    @Test
    fun brightnessAndVolumeKeepTheirBounds() {
        // Opens a client for this provider authority, if one is registered, and closes it at once,
        // before any manager call.
        RuntimeEnvironment.getApplication().contentResolver.acquireContentProviderClient("com.easefun.polyv.livedemo.plvcommonlibs")?.close()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        PLVDeviceManager.setBrightness(activity, 35)
        assertEquals(35, PLVDeviceManager.getBrightness(activity))
        // -1 hands back to the system setting, whose 0..255 reads as 0..100
        Settings.System.putInt(activity.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 128)
        PLVDeviceManager.setBrightness(activity, -1)
        // 128 × 100 / 255 is 50.2, which is read back as 50.
        assertEquals(50, PLVDeviceManager.getBrightness(activity))
        val audio = activity.getSystemService(AudioManager::class.java)!!
        PLVDeviceManager.setVolume(activity, 100)
        // 100 maps to the stream's top index, whatever that is on this device, and still reads
        // back as 100.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        assertEquals(100, PLVDeviceManager.getVolume(activity))
        PLVDeviceManager.setVolume(activity, 0)
        assertEquals(0, PLVDeviceManager.getVolume(activity))
        // a missing system dimen reads as 0 rather than throwing
        PLVDeviceManager.getStatusBarHeight()
        PLVDeviceManager.getNavigationBarHeight()
    }
}
