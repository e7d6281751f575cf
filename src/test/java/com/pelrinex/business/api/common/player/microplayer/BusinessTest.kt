/*
 * Three separate checks. A lifecycle fragment forwards activity callbacks to a listener. The
 * write-permission task reports its result through its listener. An e-log upload goes through the
 * encryption interceptor and then PLVBackendHostInterceptor to BackendStandIn, which records the
 * received fields in FoundationRoutes.elogs.
 */
package com.pelrinex.business.api.common.player.microplayer

import android.app.Activity
import android.os.Looper
import com.pelrinex.beauty.byted.impl.task.IPLVAsyncTask
import com.pelrinex.beauty.byted.impl.task.impl.PLVCheckWritePermissionTask
import com.pelrinex.business.net.api.PLVElogApi
import com.pelrinex.foundationsdk.net.PLVBackendHostInterceptor
import com.pelrinex.foundationsdk.sign.PLVEncryptRequestInterceptor
import com.pelrinex.foundationsdk.sign.PLVKeyTag
import com.pelrinex.foundationsdk.sign.PLVSignCreator
import net.torlevo.stubs.backend.BackendStandIn
import net.torlevo.stubs.backend.FoundationRoutes
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Lifecycle forwarding, the beauty-init permission step, the encrypted VOD e-log upload. */
@RunWith(RobolectricTestRunner::class)
class BusinessTest {

    @Test
    fun lifecycleFragmentForwardsActivityCallbacks() {
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        val calls = mutableListOf<String>()
        PLVLifecycleFragment.create(controller.get(), object : PLVLifecycleFragment.PLVLifecycle() {
            override fun onStart() { calls += "start" }
            override fun onStop() { calls += "stop" }
            override fun onDestroy() { calls += "destroy" }
        })
        // onStart is recorded only after the main looper has run, once the fragment has been
        // attached.
        shadowOf(Looper.getMainLooper()).idle()
        // The pause adds no entry, because onPause is not overridden.
        controller.pause().stop().destroy()
        assertEquals(listOf("start", "stop", "destroy"), calls)
    }

    @Test
    fun checkWritePermissionTaskFinishesWithSuccess() {
        val task = PLVCheckWritePermissionTask(Robolectric.buildActivity(Activity::class.java).get())
        var result: Int? = null
        task.setOnFinishTaskListener(IPLVAsyncTask.OnFinishTaskListener { result = it })
        // The listener has already run when start() returns, which is why result is checked right
        // after.
        task.start()
        assertEquals(0, result)
        // 0 counts as success and -2 does not.
        assertTrue(task.isSuccess(result))
        assertFalse(task.isSuccess(-2))
    }

    @Test
    fun vodElogIsSentEncrypted() {
        // BackendStandIn is started before any request is made.
        BackendStandIn.start()
        // Sign safety is switched on for this test only, and the finally block turns it off again
        // for other tests.
        PLVSignCreator.setSdkSafetyEnabled(true)
        try {
            val api = Retrofit.Builder().baseUrl("https://elog.player-service.example/")
                .client(OkHttpClient.Builder().addInterceptor(PLVEncryptRequestInterceptor.create()).addInterceptor(PLVBackendHostInterceptor).build())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(PLVElogApi::class.java)
            val response = api.sendVodElog(PLVKeyTag.defaultKey(), "vid-1", "{\"event\":\"play\"}", 3, "1700000000", "s").execute()
            assertEquals(200, response.body()!!.code)
            val elog = FoundationRoutes.elogs.last()
            // BackendStandIn records the log and ltype as plain values, with no xbody key.
            assertEquals("{\"event\":\"play\"}", elog["log"])
            assertEquals("3", elog["ltype"])
            assertFalse(elog.containsKey("xbody"))
        } finally {
            PLVSignCreator.setSdkSafetyEnabled(false)
        }
    }
}
