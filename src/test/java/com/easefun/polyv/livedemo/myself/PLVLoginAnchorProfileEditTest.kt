package com.easefun.polyv.livedemo.myself

import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.widget.FrameLayout
import com.easefun.polyv.livedemo.R
import com.easefun.torlevo.livedemo.anchor.PLVLoginAnchorLanguageBaseActivity
import com.easefun.torlevo.livedemo.anchor.shared.di.anchorBindDependModule
import com.easefun.torlevo.livedemo.anchor.shared.di.localAnchorDependScope
import com.easefun.torlevo.livedemo.anchor.shared.di.localOnBackPressHandler
import com.easefun.torlevo.livedemo.anchor.shared.model.PLVLoginAnchorMediator
import com.easefun.torlevo.livedemo.anchor.shared.viewmodel.PLVLoginAnchorViewModel
import com.easefun.torlevo.livedemo.anchor.shared.viewmodel.usecase.PLVLoginAnchorLanguageStore
import com.pelrinex.foundationsdk.net.PLVBackendHostInterceptor
import com.pelrinex.livescenes.feature.login.anchor.PLVAnchorLoginManager
import kotlinx.coroutines.runBlocking
import net.torlevo.android.common.libs.lang.di.DependScope
import net.torlevo.android.common.libs.lang.ui.OnBackPressHandlerContainer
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
import java.util.Locale

/** The myself tab's editors in a host holding the anchor scope, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class PLVLoginAnchorProfileEditTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            System.setProperty(PLVBackendHostInterceptor.PROPERTY, BackendStandIn.start())
        }
    }

    private lateinit var scope: DependScope
    private lateinit var vm: PLVLoginAnchorViewModel
    private lateinit var activity: FragmentActivity
    private lateinit var root: FrameLayout

    @Before
    fun setUp() {
        RuntimeEnvironment.getApplication().contentResolver
            .acquireContentProviderClient("com.easefun.polyv.livedemo.plvcommonlibs")?.close()
        val result = runBlocking { PLVAnchorLoginManager.loginAnchor("3151318", "live-3151318") }.getOrThrow()
        scope = DependScope(anchorBindDependModule)
        scope.get(PLVLoginAnchorMediator::class.java).loginAnchorResult = result
        vm = scope.get(PLVLoginAnchorViewModel::class.java).also { it.init() }
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        root = FrameLayout(activity)
        localAnchorDependScope.on(root).provide(scope)
        localOnBackPressHandler.on(root).provide(OnBackPressHandlerContainer())
        activity.setContentView(root)
        idle()
    }

    @After
    fun tearDown() {
        scope.destroy()
        LiveRoutes.register()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            idle()
        }
    }

    @Test
    fun nicknameAndActorSaveOrFail() {
        runBlocking { vm.setNicknameActor("Evening host", "Teacher") }
        assertEquals("Evening host", vm.profile.value!!.nickname)
        assertEquals("Teacher", vm.profile.value!!.actor)
        BackendStandIn.route("/live/v3/sdk/anchor/profile/update", "api.example") { ex -> ex.respond(500, """{"code":500,"status":"error"}""") }
        assertTrue(runCatching { runBlocking { vm.setNicknameActor("Other", "Guest") } }.isFailure)
        assertEquals("Evening host", vm.profile.value!!.nickname)
    }

    @Test
    fun languageIsSavedAndAppliedOnRecreateElseTheSystemOne() {
        val system = Locale.getDefault()
        vm.setLanguage(activity, 2)
        assertEquals(2, vm.currentLanguage.value)
        assertEquals(2, PLVLoginAnchorLanguageStore.current)
        var page = Robolectric.buildActivity(PLVLoginAnchorLanguageBaseActivity::class.java).create().get()
        assertEquals(Locale.SIMPLIFIED_CHINESE, page.resources.configuration.locales[0])
        assertEquals("保存", page.getString(R.string.plv_login_anchor_myself_save))
        vm.setLanguage(activity, 0)
        page = Robolectric.buildActivity(PLVLoginAnchorLanguageBaseActivity::class.java).create().get()
        assertEquals(system.language, page.resources.configuration.locales[0].language)
        assertEquals("Save", page.getString(R.string.plv_login_anchor_myself_save))
    }
}
