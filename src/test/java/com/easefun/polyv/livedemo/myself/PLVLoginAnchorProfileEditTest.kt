/*
 * Tests the myself tab's nickname and avatar editors after a sign-in of channel 3151318 against
 * BackendStandIn's backend. setUp signs in, builds a DependScope, hands the result to the mediator
 * and initialises the view model. It then provides the scope and a back press container on a
 * FrameLayout, so editors added to it find both. Failure cases replace routes with
 * BackendStandIn.route; tearDown destroys the scope and registers LiveRoutes again, so no replaced
 * route outlives its test.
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
import android.view.View
import android.widget.FrameLayout
import com.easefun.polyv.livedemo.R
import com.easefun.polyv.livedemo.anchor.shared.view.myself.PLVLoginAnchorProfileEditAvatarLayout
import com.easefun.polyv.livedemo.anchor.shared.view.myself.PLVLoginAnchorProfileEditNicknameLayout
import com.easefun.torlevo.livedemo.anchor.shared.di.anchorBindDependModule
import com.easefun.torlevo.livedemo.anchor.shared.di.localAnchorDependScope
import com.easefun.torlevo.livedemo.anchor.shared.di.localOnBackPressHandler
import com.easefun.torlevo.livedemo.anchor.shared.model.PLVLoginAnchorMediator
import com.easefun.torlevo.livedemo.anchor.shared.viewmodel.PLVLoginAnchorViewModel
import com.pelrinex.foundationsdk.net.PLVBackendHostInterceptor
import com.pelrinex.livescenes.feature.login.anchor.PLVAnchorLoginManager
import kotlinx.coroutines.runBlocking
import net.torlevo.android.common.libs.lang.di.DependScope
import net.torlevo.android.common.libs.lang.ui.OnBackPressHandlerContainer
import net.torlevo.android.waitForOnMainLooper
import net.torlevo.stubs.backend.BackendStandIn
import net.torlevo.stubs.backend.LiveRoutes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The myself tab's editors in a host holding the anchor scope, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class PLVLoginAnchorProfileEditTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // Set once before any test, so the sign-in in setUp reaches this backend.
            System.setProperty(PLVBackendHostInterceptor.PROPERTY, BackendStandIn.start())
        }
    }

    private lateinit var scope: DependScope
    private lateinit var vm: PLVLoginAnchorViewModel
    private lateinit var activity: FragmentActivity
    private lateinit var root: FrameLayout

    @Before
    fun setUp() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // With FileProvider's static cache cleared just above, both providers are created for this
        // test before sign-in and before any uri is built.
        RuntimeEnvironment.getApplication().contentResolver
            .acquireContentProviderClient("com.easefun.polyv.livedemo.plvcommonlibs")?.close()
        RuntimeEnvironment.getApplication().contentResolver
            .acquireContentProviderClient("com.easefun.polyv.livedemo.plvfileprovider")?.close()
        // getOrThrow makes setUp fail at once if the sign-in is refused.
        val result = runBlocking { PLVAnchorLoginManager.loginAnchor("3151318", "live-3151318") }.getOrThrow()
        scope = DependScope(anchorBindDependModule)
        // The sign-in result goes in before the view model is fetched and initialised.
        scope.get(PLVLoginAnchorMediator::class.java).loginAnchorResult = result
        vm = scope.get(PLVLoginAnchorViewModel::class.java).also { it.init() }
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        root = FrameLayout(activity)
        // Provided on root, so the editors each test adds under it find the scope and the back
        // handler.
        localAnchorDependScope.on(root).provide(scope)
        localOnBackPressHandler.on(root).provide(OnBackPressHandlerContainer())
        activity.setContentView(root)
        idle()
    }

    @After
    fun tearDown() {
        // Each test's scope is destroyed here, and LiveRoutes is registered again after any route
        // a test replaced.
        scope.destroy()
        LiveRoutes.register()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun nicknameAndActorSaveOrFail() {
        // Saved so the profile can be restored at the end of the test.
        val before = vm.profile.value!!
        runBlocking { vm.setNicknameActor("Evening host", "Teacher") }
        assertEquals("Evening host", vm.profile.value!!.nickname)
        assertEquals("Teacher", vm.profile.value!!.actor)
        // From here the profile update route on the API host answers 500.
        BackendStandIn.route("/live/v3/sdk/anchor/profile/update", "api.example") { ex -> ex.respond(500, """{"code":500,"status":"error"}""") }
        // The failure is thrown out of runBlocking, and the nickname saved earlier stays in the
        // profile.
        assertTrue(runCatching { runBlocking { vm.setNicknameActor("Other", "Guest") } }.isFailure)
        assertEquals("Evening host", vm.profile.value!!.nickname)
        // the stand-in keeps profiles for the run: put the anchor's back for the other tests
        LiveRoutes.register()
        runBlocking { vm.setNicknameActor(before.nickname, before.actor) }
    }

    /** Picks an image and answers the crop with a square, as the gallery and the crop app would. */
    private fun pickAndCrop() {
        // A 600 pixel square source, so the 400 pixel crop written below differs from it.
        val source = File(activity.cacheDir, "src.png").apply {
            outputStream().use { Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // The click starts the pick request; answering the pick then starts the crop request.
        root.findViewById<View>(R.id.plv_login_anchor_profile_edit_select_pic_layout).performClick()
        idle()
        val pick = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(source)))
        idle()
        val crop = shadowOf(activity).nextStartedActivityForResult.intent
        // The crop output uri's last segment names the cache file the editor reads back.
        File(activity.cacheDir, crop.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.lastPathSegment!!).outputStream().use {
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null)
        idle()
    }

    @Test
    fun nicknameEditorLimitsNicknameAndActorLengths() {
        val editor = PLVLoginAnchorProfileEditNicknameLayout(activity)
        root.addView(editor)
        // The view model shows the editor, and the idle lets the view react.
        vm.showEditNickname(true)
        idle()
        assertEquals(android.view.View.VISIBLE, editor.visibility)
        val nick = editor.findViewById<android.widget.EditText>(com.easefun.polyv.livedemo.R.id.plv_login_anchor_profile_edit_nick_et)
        val actor = editor.findViewById<android.widget.EditText>(com.easefun.polyv.livedemo.R.id.plv_login_anchor_profile_edit_actor_et)
        // Inputs of 40 and 20 characters are cut to 30 and 10, and the counter reads 30/30.
        nick.setText("n".repeat(40))
        actor.setText("a".repeat(20))
        idle()
        assertEquals(30, nick.text.length)
        assertEquals(10, actor.text.length)
        assertEquals("30/30", editor.findViewById<android.widget.TextView>(com.easefun.polyv.livedemo.R.id.plv_login_anchor_profile_edit_nick_size_tv).text.toString())
    }

    @Test
    fun avatarIsPickedCroppedAndUploaded() {
        root.addView(PLVLoginAnchorProfileEditAvatarLayout(activity))
        vm.showEditAvatar(true)
        idle()
        // The editor just added is root's only child.
        val editor = root.getChildAt(0)
        assertEquals(View.VISIBLE, editor.visibility)
        val before = vm.profile.value!!.avatar
        pickAndCrop()
        // Waits for the upload to change the avatar; the new value starts with https.
        waitForOnMainLooper { vm.profile.value!!.avatar != before }
        assertTrue(vm.profile.value!!.avatar!!.startsWith("https://"))
        // the picked copy is gone once it is cropped
        assertTrue(activity.cacheDir.listFiles()!!.none { it.name.startsWith("pick_") })
        // The current back handler consumes the press by returning true, and it hides the editor.
        assertTrue(localOnBackPressHandler.on(root).current()!!.onBackPressed())
        idle()
        assertEquals(View.GONE, editor.visibility)
    }

    @Test
    fun avatarUploadFailureKeepsTheProfile() {
        root.addView(PLVLoginAnchorProfileEditAvatarLayout(activity))
        // Every request to the image host now answers 500, so the avatar upload fails.
        BackendStandIn.route("/", "liveimages.example") { ex -> ex.respond(500, """{"code":500,"status":"error"}""") }
        vm.showEditAvatar(true)
        idle()
        val before = vm.profile.value
        pickAndCrop()
        // A fixed wait gives the upload time to fail before the profile is compared.
        Thread.sleep(1000)
        idle()
        assertEquals(before, vm.profile.value)
        // A non-null avatar before the attempt makes the unchanged comparison meaningful.
        assertTrue(before!!.avatar != null)
    }
}
