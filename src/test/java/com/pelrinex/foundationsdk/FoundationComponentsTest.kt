/*
 * Exercises foundation helpers. Scoped DI caches instances per scope and calls onCleared when the
 * scope is destroyed or its ViewModelStore is cleared. Events deliver to observers until a view
 * detaches. Rx and coroutine helpers wrap results, the HTTPDNS repo stores IPs per host, and SVGA
 * loads from assets. SVGA loading finishes off the calling thread, so those checks poll with
 * idleUntil.
 */
package com.pelrinex.foundationsdk

import android.app.Activity
import android.arch.lifecycle.ViewModelStore
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.pelrinex.foundationsdk.component.collection.PLVSequenceWrapper
import com.pelrinex.foundationsdk.component.coroutine.observableScope
import com.pelrinex.foundationsdk.component.coroutine.subscribeAsResult
import com.pelrinex.foundationsdk.component.di.IPLVLifecycleAwareDependComponent
import com.pelrinex.foundationsdk.component.di.PLVDependInstanceRepo
import com.pelrinex.foundationsdk.component.di.PLVDependManager
import com.pelrinex.foundationsdk.component.di.PLVDependModule
import com.pelrinex.foundationsdk.component.di.PLVDependScope
import com.pelrinex.foundationsdk.component.di.dependencyOnScope
import com.pelrinex.foundationsdk.component.event.mutableEvent
import com.pelrinex.foundationsdk.component.event.observeUntilViewDetached
import com.pelrinex.foundationsdk.component.exts.isLiteralTrue
import com.pelrinex.foundationsdk.rx.PLVRxSchedulersUtil
import com.pelrinex.foundationsdk.utils.PLVSugarUtil
import com.pelrinex.httpdns.inner.PLVHttpDnsRepo
import com.pelrinex.thirdpart.svga.PLVSvgaHelper
import com.pelrinex.thirdpart.svga.PLVSvgaHelper.loadFromAssets
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Scoped DI, events, Rx and coroutine helpers, the HTTPDNS store, SVGA from assets. */
@RunWith(RobolectricTestRunner::class)
class FoundationComponentsTest {

    /**
     * A scope calls onCleared when it tears down, and the flag records that the call happened.
     */
    class Repo : IPLVLifecycleAwareDependComponent {
        var cleared = false
        override fun onCleared() {
            cleared = true
        }
    }

    class Service(val repo: Repo)

    /**
     * Service gets its Repo from the same scope, so within one scope both share one Repo.
     */
    private val module = PLVDependModule {
        provide(Repo::class.java) { Repo() }
        provide(Service::class.java) { Service(get(Repo::class.java)) }
    }

    /**
     * Runs up to 100 rounds of 50 ms, about 5 s. On timeout it returns quietly and leaves the
     * failure to the assertions that follow.
     */
    private fun idleUntil(condition: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun scopedInstancesAreClearedWithTheirScope() {
        val scope = PLVDependScope.create()
        val service = PLVDependManager.onScope(scope).addModule(module).get(Service::class.java)
        // A second lookup on the same scope returns the cached instance.
        assertSame(service, PLVDependManager.onScope(scope).get(Service::class.java))
        val other = PLVDependScope.create()
        PLVDependManager.onScope(other).addModule(module)
        // The delegate resolves from the other scope, which builds its own Repo.
        val delegated by dependencyOnScope<Service>(other)
        assertNotSame(service.repo, delegated.repo)
        // Destroying one scope clears only the components that scope owns.
        scope.destroy()
        assertTrue(service.repo.cleared)
        assertFalse(delegated.repo.cleared)

        val store = ViewModelStore()
        val storeScope = PLVDependScope.byViewModelStore(store)
        // The same store always gives the same scope, and clearing the store clears that scope.
        assertSame(storeScope, PLVDependScope.byViewModelStore(store))
        val storeRepo = PLVDependManager.onScope(storeScope).addModule(module).get(Repo::class.java)
        store.clear()
        assertTrue(storeRepo.cleared)
        // Asking for a type that has no provider throws MissingDependencyProviderException.
        assertTrue(runCatching { PLVDependManager.onScope(other).get(String::class.java) }.exceptionOrNull()
                is PLVDependInstanceRepo.MissingDependencyProviderException)
    }

    @Test
    fun eventsReachObserversUntilTheViewDetaches() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = View(activity)
        activity.setContentView(view)
        // The initial value "first" is not delivered on subscription, as the first check of seen
        // shows.
        val event = mutableEvent("first")
        val seen = mutableListOf<String?>()
        event.observeUntilViewDetached(view, PLVSugarUtil.Consumer { seen += it })
        // set delivers at once, while post waits for the main looper, so "b" only shows up after
        // the idle.
        event.set("a")
        event.post("b")
        assertEquals(listOf("a"), seen)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("a", "b"), seen)
        (view.parent as ViewGroup).removeView(view)
        event.set("c")
        assertEquals(listOf("a", "b"), seen)
    }

    @Test
    fun rxAndCoroutineHelpers() = runBlocking {
        // Only the first item is taken: 1 from (1, 2). An empty source gives
        // NoSuchElementException, and an error passes through with its message.
        assertEquals(1, Observable.just(1, 2).subscribeAsResult().getOrThrow())
        assertTrue(Observable.empty<Int>().subscribeAsResult().exceptionOrNull() is NoSuchElementException)
        assertEquals("x", subscribeAsResult(Observable.error<Int>(IllegalStateException("x"))).exceptionOrNull()?.message)
        assertEquals(5, observableScope { 5 }.blockingFirst())
        val latch = CountDownLatch(1)
        PLVRxSchedulersUtil.runOn(Schedulers.io(), Runnable { latch.countDown() })
        // The runnable runs on the io scheduler, so the test waits up to 5 s for the latch.
        assertTrue(latch.await(5, TimeUnit.SECONDS))
        // 1, 2, 3 doubled is 2, 4, 6, and keeping values above 2 leaves 4 and 6.
        assertEquals(listOf(4, 6), PLVSequenceWrapper.just(1, 2, 3).map { it * 2 }.filter { it > 2 }.toMutableList())
        // "YES" counts as literally true, and null counts as false.
        assertTrue("YES".isLiteralTrue)
        assertFalse(null.isLiteralTrue)
    }

    @Test
    fun httpDnsKeepsIpsPerHostAndFiltersIpv6() {
        val repo = PLVHttpDnsRepo()
        // By default the IPv6 address is dropped, and getIpByHost returns the first address kept.
        repo.saveDnsResolveResult("localhost", listOf("127.0.0.1", "::1"))
        assertEquals(listOf("127.0.0.1"), repo.getIpsByHost("localhost"))
        assertEquals("127.0.0.1", repo.getIpByHost("localhost"))
        repo.ipv6Enable = true
        assertEquals(listOf("127.0.0.1", "::1"), repo.getIpsByHost("localhost"))
        // A host with nothing saved gives null.
        assertEquals(null, repo.getIpByHost("other.example"))
    }

    @Test
    fun svgaLoadsFromAssets() {
        RuntimeEnvironment.getApplication().contentResolver.acquireContentProviderClient("com.easefun.polyv.livedemo.plvcommonlibs")?.close()
        var drawable: SVGADrawable? = null
        var failed = false
        PLVSvgaHelper.loadFromAssets("plv_sample.svga", PLVSugarUtil.Consumer { drawable = it })
        // A missing asset reaches the failure callback instead of the consumer.
        PLVSvgaHelper.loadFromAssets("missing.svga", PLVSugarUtil.Consumer { }, PLVSugarUtil.Callback { failed = true })
        idleUntil { drawable != null && failed }
        // The sample animation has 10 frames and is 100 px wide.
        assertEquals(10, drawable!!.videoItem.frames)
        assertTrue(failed)

        val first = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val view = SVGAImageView(first.get())
        view.loadFromAssets("plv_sample.svga")
        idleUntil { view.drawable is SVGADrawable }
        assertEquals(100, view.drawable.intrinsicWidth)
        // a second screen shows the cached animation: the first one closing leaves its images whole
        val other = SVGAImageView(Robolectric.buildActivity(FragmentActivity::class.java).setup().get())
        other.loadFromAssets("plv_sample.svga")
        // The first screen is destroyed after the second has taken the cached animation, so its
        // images must still be usable.
        first.destroy()
        val images = (other.drawable as SVGADrawable).videoItem.images.values
        assertTrue(images.isNotEmpty() && images.none { it.isRecycled })
    }
}
