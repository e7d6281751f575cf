/*
 * Tests the anchor's channel list against BackendStandIn. home() logs in, chooses the DI module
 * according to whether the anchor is bound, and hands the login result to the mediator before
 * fetching and initialising the view model from the same scope. shownIds drains the main looper,
 * so filter changes have reached showChannels before it is read. The scope is kept so tearDown can
 * destroy it. LiveRoutes.register() puts back any route a test replaced, which keeps tests
 * independent.
 */
package com.easefun.torlevo.livedemo.anchor

import android.os.Looper
import com.easefun.torlevo.livedemo.anchor.shared.di.anchorBindDependModule
import com.easefun.torlevo.livedemo.anchor.shared.di.anchorNotBindDependModule
import com.easefun.torlevo.livedemo.anchor.shared.model.PLVLoginAnchorMediator
import com.easefun.torlevo.livedemo.anchor.shared.viewmodel.PLVLoginAnchorViewModel
import com.pelrinex.foundationsdk.net.PLVBackendHostInterceptor
import com.pelrinex.livescenes.feature.login.anchor.PLVAnchorLoginManager
import kotlinx.coroutines.runBlocking
import net.torlevo.android.common.libs.lang.Duration
import net.torlevo.android.common.libs.lang.di.DependScope
import net.torlevo.android.waitForOnMainLooper
import net.torlevo.stubs.backend.BackendStandIn
import net.torlevo.stubs.backend.LiveRoutes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The anchor home's channel list: bound anchor (paged, search, filters) and not-bound channel, on the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginAnchorChannelsTest {

    companion object {
        /**
         * Runs once for the class, before any test, so every login request goes to this sandbox's
         * BackendStandIn.
         */
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // each Robolectric sandbox has its own stand-in: point the host setting at this one's
            System.setProperty(PLVBackendHostInterceptor.PROPERTY, BackendStandIn.start())
        }
    }

    /**
     * Nullable so that tearDown also works for a test that never called home().
     */
    private var scope: DependScope? = null

    @After
    fun tearDown() {
        scope?.destroy()
        LiveRoutes.register() // restores a route a test replaced
    }

    /**
     * The default password is derived from the id; for example, "3151318" gives "live-3151318".
     */
    private fun home(channelId: String, password: String = "live-$channelId"): PLVLoginAnchorViewModel {
        // Blocks on the suspending login, and getOrThrow turns a failed login into a test failure.
        val result = runBlocking { PLVAnchorLoginManager.loginAnchor(channelId, password) }.getOrThrow()
        // A bound anchor gets the paged channel module. Otherwise the not-bound module is used,
        // which shows only the logged-in channel.
        val scope = DependScope(if (result.isBindAnchor) anchorBindDependModule else anchorNotBindDependModule)
        this.scope = scope
        // The mediator in this scope receives the result before the view model from the same scope
        // is fetched and init() is called.
        scope.get(PLVLoginAnchorMediator::class.java).loginAnchorResult = result
        return scope.get(PLVLoginAnchorViewModel::class.java).also { it.init() }
    }

    private fun PLVLoginAnchorViewModel.shownIds(): List<String?> {
        // Filter setters recompute the list through the main looper, so it is idled before
        // reading.
        shadowOf(Looper.getMainLooper()).idle()
        // A null list reads as empty.
        return showChannels.value.orEmpty().map { it.channelId }
    }

    @Test
    fun boundAnchorListsItsChannelsAndFilters() {
        val vm = home("3151318")
        // The bound list arrives asynchronously, so this waits on the main looper until all three
        // channels are shown.
        waitForOnMainLooper { vm.shownIds().size == 3 }
        assertEquals(listOf("3151317", "3151318", "3151319"), vm.shownIds()) // latest start first
        assertEquals("https://cdn.example/default-img/cover/3.jpg", vm.showChannels.value!![1].coverImage)
        // search: name or id, case-sensitive substring
        vm.setFilterChannel("Product")
        assertEquals(listOf("3151317", "3151318"), vm.shownIds())
        vm.setFilterChannel("3151319")
        assertEquals(listOf("3151319"), vm.shownIds())
        vm.setFilterChannel("product")
        assertEquals(emptyList<String>(), vm.shownIds())
        // A blank query then leaves no name filter in place, as the next status-only result shows.
        vm.setFilterChannel(" ")
        // status filter, then a time window around now that holds none, then one that holds all
        vm.setFilterLiveStatus(listOf("waiting"))
        assertEquals(listOf("3151317", "3151318"), vm.shownIds())
        // A 1 ms window around now holds none of the waiting channels, while 36500 days holds
        // both.
        vm.setFilterDuration(Duration.millis(1))
        assertEquals(emptyList<String>(), vm.shownIds())
        vm.setFilterDuration(Duration.days(36500))
        assertEquals(listOf("3151317", "3151318"), vm.shownIds())
        // Clearing status and duration brings back all three channels.
        vm.setFilterLiveStatus(emptyList())
        vm.setFilterDuration(null)
        assertEquals(3, vm.shownIds().size)
        assertEquals("Lin Wei", vm.profile.value!!.nickname)
    }

    @Test
    fun notBoundChannelListsItsSingleChannel() {
        val vm = home("3151320")
        // A not-bound channel needs no wait: after one idle its single channel is already shown.
        assertEquals(listOf("3151320"), vm.shownIds())
        val channel = vm.showChannels.value!!.single()
        assertEquals("live", channel.liveStatus)
        assertEquals("https://images.example/default-img/cover/1.jpg", channel.coverImage)
        assertEquals("Open day host", vm.profile.value!!.nickname)
        vm.setFilterLiveStatus(listOf("end"))
        assertEquals(emptyList<String>(), vm.shownIds())
        vm.setFilterLiveStatus(listOf("live"))
        vm.setFilterDuration(Duration.days(36500))
        assertEquals(listOf("3151320"), vm.shownIds())
    }

    @Test
    fun pagesAreFetchedUntilTotalWithRetry() {
        val pages = mutableListOf<String?>()
        // Replaces the channel-list route for this test only; tearDown restores it. Each request's
        // page number is recorded.
        BackendStandIn.route("/live/v3/sdk/anchor/channels", "api.example") { ex ->
            pages += ex.query["pageNumber"]
            // The first request fails with 500, so the list has to ask for page 1 again.
            if (pages.size == 1) return@route ex.respond(500, """{"code":500,"status":"error"}""")
            val page = ex.query["pageNumber"]!!
            // With totalItems 1500 and pageSize 1000, page 1 covers 1000 and page 2 reaches 2000
            // >= 1500, so fetching stops there. Each page holds one channel named "p" plus its
            // page number.
            ex.respond(200, """{"code":200,"success":true,"data":{"totalItems":1500,"pageSize":1000,"pageNumber":$page,""" +
                    """"contents":[{"channelId":"p$page","name":"Page $page","liveStatus":"live"}]}}""")
        }
        val vm = home("3151318")
        waitForOnMainLooper { vm.shownIds().size == 2 }
        assertEquals(listOf("p1", "p2"), vm.shownIds())
        assertEquals(listOf("1", "1", "2"), pages) // the failed first page is asked again, then page 2 ends at 2000 >= 1500
    }
}
