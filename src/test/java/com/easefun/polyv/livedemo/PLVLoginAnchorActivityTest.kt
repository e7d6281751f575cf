package com.easefun.polyv.livedemo

import android.content.Intent
import android.os.Looper
import android.widget.ListView
import android.widget.TextView
import com.pelrinex.foundationsdk.net.PLVBackendHostInterceptor
import net.torlevo.stubs.backend.BackendStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The start: sign in from the intent, the anchor home with its channels, back presses, the refusal. */
@RunWith(RobolectricTestRunner::class)
class PLVLoginAnchorActivityTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            System.setProperty(PLVBackendHostInterceptor.PROPERTY, BackendStandIn.start())
        }
    }

    private fun start(channelId: String, password: String): PLVLoginAnchorActivity {
        RuntimeEnvironment.getApplication().contentResolver
            .acquireContentProviderClient("com.easefun.polyv.livedemo.plvcommonlibs")?.close()
        val intent = Intent(RuntimeEnvironment.getApplication(), PLVLoginAnchorActivity::class.java)
            .putExtra(PLVLoginAnchorActivity.EXTRA_CHANNEL_ID, channelId)
            .putExtra(PLVLoginAnchorActivity.EXTRA_PASSWORD, password)
        val activity = Robolectric.buildActivity(PLVLoginAnchorActivity::class.java, intent).setup().get()
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end && (activity.findViewById<ListView>(R.id.plv_login_anchor_channel_list_view)?.count ?: 0) == 0 &&
            activity.findViewById<TextView>(R.id.plv_login_anchor_login_error_tv).text.isEmpty()) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return activity
    }

    @Test
    fun signsInAndShowsTheChannelsTab() {
        val activity = start("3151318", "live-3151318")
        assertEquals(3, activity.findViewById<ListView>(R.id.plv_login_anchor_channel_list_view).count)
        // back opens the myself tab's exit menu, back again closes it, then nothing is left to handle it
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.findViewById<TextView>(R.id.plv_login_anchor_exit_popup_exit_tv).isShown)
        activity.onBackPressed()
        assertNull(activity.findViewById<TextView>(R.id.plv_login_anchor_exit_popup_exit_tv)?.takeIf { it.isShown })
        assertFalse(activity.isFinishing)
    }

    @Test
    fun notBoundChannelAndWrongPassword() {
        assertEquals(1, start("3151320", "live-3151320").findViewById<ListView>(R.id.plv_login_anchor_channel_list_view).count)
        val refused = start("3151318", "wrong")
        assertNull(refused.findViewById<ListView>(R.id.plv_login_anchor_channel_list_view))
        assertTrue(refused.findViewById<TextView>(R.id.plv_login_anchor_login_error_tv).text.startsWith("Login failed"))
    }
}
