/*
 * Drives PLVLoginAnchorActivity under Robolectric against the backend from BackendStandIn. Each
 * test builds the activity from an intent carrying a channel and password, then polls the main
 * looper until the home shows channels or an error. Channel 3151318 with its password has three
 * channels, 3151320 has one, and a wrong password is refused. The language test keeps one
 * controller, so the recreated activity is read from it after each switch.
 */
package com.easefun.polyv.livedemo

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.easefun.torlevo.livedemo.anchor.shared.viewmodel.usecase.PLVLoginAnchorLanguageStore
import com.pelrinex.foundationsdk.net.PLVBackendHostInterceptor
import net.torlevo.android.waitForOnMainLooper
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import java.util.Locale

/** The start: sign in from the intent, the anchor home with its channels, back presses, the refusal, a language switch. */
@RunWith(RobolectricTestRunner::class)
class PLVLoginAnchorActivityTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // Runs once before any activity is built, so the sign-in requests made during setup
            // already see this property.
            System.setProperty(PLVBackendHostInterceptor.PROPERTY, BackendStandIn.start())
        }
    }

    private fun start(channelId: String, password: String) = home(launch(channelId, password))

    private fun launch(channelId: String, password: String): ActivityController<PLVLoginAnchorActivity> {
        // Acquiring and closing a client for this authority makes the provider exist before the
        // activity starts.
        RuntimeEnvironment.getApplication().contentResolver
            .acquireContentProviderClient("com.easefun.polyv.livedemo.plvcommonlibs")?.close()
        val intent = Intent(RuntimeEnvironment.getApplication(), PLVLoginAnchorActivity::class.java)
            .putExtra(PLVLoginAnchorActivity.EXTRA_CHANNEL_ID, channelId)
            .putExtra(PLVLoginAnchorActivity.EXTRA_PASSWORD, password)
        // setup takes the activity through create, start and resume before home begins polling.
        return Robolectric.buildActivity(PLVLoginAnchorActivity::class.java, intent).setup()
    }

    /** Waits for the controller's activity to show its channels or the refusal. */
    private fun home(controller: ActivityController<PLVLoginAnchorActivity>): PLVLoginAnchorActivity {
        shadowOf(Looper.getMainLooper()).idle()
        // Read once per call; callers that expect a recreated activity call home again.
        val activity = controller.get()
        // Polls for up to 20 seconds, sleeping 20 ms and idling the main looper each round, so
        // replies posted to the main thread are handled. A missing view counts as zero channels or
        // no error. It returns on timeout too and leaves the test's assertions to fail.
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end && (activity.findViewById<ListView>(R.id.plv_login_anchor_channel_list_view)?.count ?: 0) == 0 &&
            activity.findViewById<TextView>(R.id.plv_login_anchor_login_error_tv)?.text.isNullOrEmpty()) {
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
        // Passes when the exit view is gone from the layout or is no longer shown.
        assertNull(activity.findViewById<TextView>(R.id.plv_login_anchor_exit_popup_exit_tv)?.takeIf { it.isShown })
        // The second press was used to close the menu, so the activity is not finishing.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun notBoundChannelAndWrongPassword() {
        assertEquals(1, start("3151320", "live-3151320").findViewById<ListView>(R.id.plv_login_anchor_channel_list_view).count)
        val refused = start("3151318", "wrong")
        // A refused sign-in never shows the channel list at all.
        assertNull(refused.findViewById<ListView>(R.id.plv_login_anchor_channel_list_view))
        assertTrue(refused.findViewById<TextView>(R.id.plv_login_anchor_login_error_tv).text.startsWith("Login failed"))
    }

    /** The language chosen in the myself tab: the activity recreated in it shows the whole home again. */
    @Test
    fun languageChosenInTheMyselfTabRecreatesTheWholeHomeInIt() {
        val system = Locale.getDefault()
        val controller = launch("3151318", "live-3151318")
        var activity = home(controller)
        // Opens the myself tab and its language menu, and idles so the options exist. Then it
        // picks one, waits on the recreated activity and makes that the current one.
        fun choose(option: Int) {
            activity.findViewById<View>(R.id.plv_login_anchor_myself_tab_button_layout).performClick()
            activity.findViewById<View>(R.id.plv_login_anchor_myself_language_layout).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            activity.findViewById<View>(option).performClick()
            activity = home(controller)
        }
        // A lambda, so each call reads the label from whichever activity is current.
        val languageLabel = { (activity.findViewById<ViewGroup>(R.id.plv_login_anchor_myself_language_layout).getChildAt(0) as TextView).text }
        choose(R.id.plv_login_anchor_myself_language_option_2)
        assertEquals(2, PLVLoginAnchorLanguageStore.current)
        // Option 2 applies simplified Chinese, so the label checked below is in that language.
        assertEquals(Locale.SIMPLIFIED_CHINESE, activity.resources.configuration.locales[0])
        assertEquals(3, activity.findViewById<ListView>(R.id.plv_login_anchor_channel_list_view).count)
        waitForOnMainLooper { activity.findViewById<TextView>(R.id.plv_login_anchor_myself_nick_tv).text == "Lin Wei" }
        assertTrue(activity.findViewById<View>(R.id.plv_login_anchor_myself_nick_tv).isShown)
        assertEquals("语言", languageLabel())
        // 0 follows the system language again
        choose(R.id.plv_login_anchor_myself_language_option_0)
        // Compares only the language part of the locale.
        assertEquals(system.language, activity.resources.configuration.locales[0].language)
        assertEquals(3, activity.findViewById<ListView>(R.id.plv_login_anchor_channel_list_view).count)
        assertEquals("Language", languageLabel())
    }
}
