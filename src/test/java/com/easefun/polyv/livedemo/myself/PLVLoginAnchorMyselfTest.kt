/*
 * Tests the myself tab's image pick, photo and crop helpers in a bare FragmentActivity, answering
 * each started activity through Robolectric's shadow, and then the contract and admin login
 * activities. Each helper is a suspend call that starts an activity for a result and resumes with
 * a Result; a cancellation comes back as a failure. Before each test the FileProvider's static
 * cache is cleared and its provider created, so content uris resolve under this test's cache
 * directory.
 */
package com.easefun.polyv.livedemo.myself

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.support.v4.app.FragmentActivity
import android.support.v4.content.FileProvider
import android.widget.TextView
import com.easefun.polyv.livedemo.PLVContractActivity
import com.easefun.polyv.livedemo.PLVLoginAdminActivity
import com.pelrinex.livescenes.feature.login.PLVAdminLoginWebView
import android.view.ViewGroup
import com.easefun.polyv.livedemo.R
import com.easefun.polyv.livedemo.anchor.shared.view.myself.PLVLoginAnchorCropImageFragment
import com.easefun.polyv.livedemo.anchor.shared.view.myself.PLVLoginAnchorPickImageFragment
import com.easefun.polyv.livedemo.anchor.shared.view.myself.PLVLoginAnchorTakePhotoFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PLVLoginAnchorMyselfTest {
    private lateinit var activity: FragmentActivity

    @Before
    fun setUp() {
        // FileProvider caches its roots by authority in a static map; each test has its own cache dir
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // Acquiring a client makes this FileProvider authority exist before any uri is built.
        RuntimeEnvironment.getApplication().contentResolver
            .acquireContentProviderClient("com.easefun.polyv.livedemo.plvfileprovider")?.close()
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs [block] until it suspends, then answers the activity it started with [answer]. */
    private fun <T> answer(block: suspend () -> T, answer: (Intent) -> Pair<Int, Intent?>): T? {
        var result: T? = null
        // Unconfined runs the block on this thread up to its first suspension, which is where it
        // starts the activity.
        GlobalScope.launch(Dispatchers.Unconfined) { result = block() }
        idle()
        // Takes the started request off the shadow, so the next call sees only newer ones.
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        val (code, data) = answer(started)
        shadowOf(activity).receiveResult(started, code, data)
        // Idling delivers the result and lets the block finish, so result is set; if the block is
        // still suspended, null is returned.
        idle()
        return result
    }

    /**
     * The size is part of the file name, so files of different sizes never overwrite each other.
     */
    private fun bitmapFile(size: Int) = File(activity.cacheDir, "src_$size.png").apply {
        outputStream().use { Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun pickTakeAndCropGiveTheAvatarBitmap() {
        val source = bitmapFile(800)
        val picked = answer({ PLVLoginAnchorPickImageFragment.pick(activity) }) {
            Activity.RESULT_OK to Intent().setData(Uri.fromFile(source))
        }!!.getOrThrow()
        assertEquals("content", picked.scheme)
        // The content uri's last segment names a cache file as long as the source, so the whole
        // image was copied.
        assertEquals(source.length(), File(activity.cacheDir, picked.lastPathSegment!!).length())

        val shot = answer({ PLVLoginAnchorTakePhotoFragment.shot(activity) }) { intent ->
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, intent.action)
            // No data comes back with the photo, yet the result is still a content uri.
            Activity.RESULT_OK to null
        }!!.getOrThrow()
        assertEquals("content", shot.scheme)

        // the stand-in crop app writes a square to the output uri it is given
        val cropped = answer({ PLVLoginAnchorCropImageFragment.crop(activity, picked) }) { intent ->
            assertEquals(picked, intent.data)
            // The output uri's last segment names a file in the cache directory; a 400 by 400
            // square is written there as the crop app's answer.
            val output = intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
            File(activity.cacheDir, output.lastPathSegment!!).outputStream().use {
                Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
            }
            Activity.RESULT_OK to null
        }!!.getOrThrow()
        // Width 400 shows that the result is decoded from the written output, not from the 800
        // pixel source.
        assertEquals(400, cropped.width)
        // No file starting with crop_ is left once the bitmap has been read.
        assertTrue(activity.cacheDir.listFiles()!!.none { it.name.startsWith("crop_") })
    }

    @Test
    fun cancelledPickAndCropFail() {
        // Cancelling either request gives a failed Result rather than a throw.
        val picked = answer({ PLVLoginAnchorPickImageFragment.pick(activity) }) { Activity.RESULT_CANCELED to null }!!
        assertTrue(picked.isFailure)
        val cropped = answer({ PLVLoginAnchorCropImageFragment.crop(activity, Uri.fromFile(bitmapFile(10))) }) {
            Activity.RESULT_CANCELED to null
        }!!
        assertTrue(cropped.isFailure)
    }

    @Test
    fun pickersRestoredByARecreateAskNothingAgainAndGo() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        // Three requests are started on one activity and left waiting.
        GlobalScope.launch(Dispatchers.Unconfined) { PLVLoginAnchorPickImageFragment.pick(controller.get()) }
        GlobalScope.launch(Dispatchers.Unconfined) { PLVLoginAnchorTakePhotoFragment.shot(controller.get()) }
        GlobalScope.launch(Dispatchers.Unconfined) { PLVLoginAnchorCropImageFragment.crop(controller.get(), Uri.fromFile(bitmapFile(10))) }
        idle()
        repeat(3) { assertNotNull(shadowOf(controller.get()).nextStartedActivityForResult) }
        // rotated while the chooser, camera and crop apps are open: the restored fragments have no caller
        controller.recreate()
        idle()
        // After recreation nothing new is started and no fragment remains, so the restored helpers
        // remove themselves.
        assertNull(shadowOf(controller.get()).nextStartedActivityForResult)
        assertTrue(controller.get().supportFragmentManager.fragments.isEmpty())
    }

    @Test
    fun contractShowsThePrivatePolicyWhenAskedAndAdminHostsItsWebView() {
        val intent = Intent(RuntimeEnvironment.getApplication(), PLVContractActivity::class.java)
            .putExtra("key_is_private_policy", true)
        val contract = Robolectric.buildActivity(PLVContractActivity::class.java, intent).setup().get()
        // With the extra set, the contract page is titled Private policy, and its back button
        // finishes it.
        assertEquals("Private policy", contract.findViewById<TextView>(R.id.plv_login_anchor_myself_contract_title_tv).text.toString())
        contract.findViewById<TextView>(R.id.plv_login_anchor_myself_contract_back_iv).performClick()
        assertTrue(contract.isFinishing)
        PLVLoginAdminActivity.start(activity)
        // The intent sent by PLVLoginAdminActivity.start builds the admin activity, whose content
        // view's first child must be the login web view.
        val admin = Robolectric.buildActivity(PLVLoginAdminActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertTrue(admin.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) is PLVAdminLoginWebView)
    }
}
