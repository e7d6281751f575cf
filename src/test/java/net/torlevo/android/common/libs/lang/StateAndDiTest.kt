/*
 * Covers the state library (mutable, derived, watched and event sources), the DependScope
 * container and PLVLocalProvider lookups through a view tree. Updates to states are delivered on
 * the Robolectric main looper, so each step sets values and then calls idle before checking what
 * observers saw. Scopes build instances lazily from the module's providers, cache one per class,
 * and call onDestroy on LifecycleAwareDependComponent instances when destroyed.
 */
package net.torlevo.android.common.libs.lang

import android.os.Looper
import android.widget.FrameLayout
import net.torlevo.android.common.libs.lang.di.DependScope
import net.torlevo.android.common.libs.lang.di.InstanceProvider
import net.torlevo.android.common.libs.lang.di.LifecycleAwareDependComponent
import net.torlevo.android.common.libs.lang.di.PLVLocalProvider
import net.torlevo.android.common.libs.lang.di.dependModule
import net.torlevo.android.common.libs.lang.misc.once
import net.torlevo.android.common.libs.lang.state.MutableEvent
import net.torlevo.android.common.libs.lang.state.MutableSource
import net.torlevo.android.common.libs.lang.state.RememberState.Companion.rememberStateOf
import net.torlevo.android.common.libs.lang.state.derivedStateOf
import net.torlevo.android.common.libs.lang.state.mutableStateOf
import net.torlevo.android.common.libs.lang.state.watchStates
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StateAndDiTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun derivedAndWatchedStatesFollowTheirProducers() {
        val a = mutableStateOf(1)
        val b = mutableStateOf(2)
        // Missing values count as 0, since a state may hold null.
        val sum = derivedStateOf { (a.value ?: 0) + (b.value ?: 0) }
        val seen = mutableListOf<Int>()
        // The first idle delivers 3; then 12 follows after a becomes 10, and 15 after b becomes 5.
        sum.observe { seen += it }
        val watched = mutableListOf<Int?>()
        val watcher = watchStates { watched += a.value }
        idle()
        a.value = 10
        assertEquals(10, a.value) // read back at once
        idle()
        b.value = 5
        b.value = 5 // unchanged: no update
        idle()
        assertEquals(listOf(3, 12, 15), seen)
        assertEquals(listOf(1, 10), watched)
        a.value = 0
        watcher.dispose() // before the posted change runs
        idle()
        assertEquals(listOf(1, 10), watched)
        // Disposing the watcher leaves sum alone, which still picks up a = 0 as 0 + 5.
        assertEquals(listOf(3, 12, 15, 5), seen)

        // an event replays nothing and sends every value; disposeAllSource stops all observers
        val owner = object {
            val event = MutableEvent<String>()
            val state = mutableStateOf<String>()
        }
        val events = mutableListOf<String>()
        owner.event.observe { events += it }
        owner.state.observe { events += "state $it" }
        idle()
        owner.event.value = "x"
        owner.event.value = "x"
        owner.state.value = "s"
        idle()
        MutableSource.disposeAllSource(owner)
        owner.event.value = "y"
        owner.state.value = "t"
        idle()
        // The event delivers "x" twice although the values are equal, unlike a state; the state's
        // empty start delivers nothing.
        assertEquals(listOf("x", "x", "state s"), events)
    }

    @Test
    fun scopeCachesOneInstancePerClassAndDetectsCycles() {
        class Repo
        class ViewModel(val repo: Repo) : LifecycleAwareDependComponent {
            var destroyed = false
            override fun onDestroy() { destroyed = true }
        }
        // A plain function object shows that provide accepts any (InstanceProvider) -> T, not only
        // a lambda.
        val repoProvider = object : (InstanceProvider) -> Repo {
            override fun invoke(p: InstanceProvider) = Repo()
        }
        val scope = DependScope(dependModule {
            provide(Repo::class.java, repoProvider)
            provide(ViewModel::class.java) { ViewModel(get(Repo::class.java)) }
        })
        // Asking for ViewModel first makes its provider call get(Repo), so the Repo is created and
        // cached along the way.
        val vm = scope.get<ViewModel>()
        assertSame(vm, scope.get(ViewModel::class.java))
        assertSame(vm.repo, scope.get<Repo>())
        // Destroying the scope calls onDestroy on the cached instances that implement
        // LifecycleAwareDependComponent.
        scope.destroy()
        assertTrue(vm.destroyed)

        // String needs Int and Int needs String; asking for String again while it is still being
        // built is reported as IllegalStateException instead of recursing without end.
        val cyclic = DependScope(dependModule {
            provide(String::class.java) { get(Int::class.java).toString() }
            provide(Int::class.java) { get(String::class.java).length }
        })
        assertTrue(runCatching { cyclic.get<String>() }.exceptionOrNull() is IllegalStateException)

        // a provider that failed once is asked again, not taken for a cycle
        var down = true
        val flaky = DependScope(dependModule { provide(String::class.java) { if (down) throw java.io.IOException("down") else "up" } })
        assertTrue(runCatching { flaky.get<String>() }.exceptionOrNull() is java.io.IOException)
        down = false
        assertEquals("up", flaky.get<String>())
    }

    @Test
    fun localProviderIsFoundFromNestedViews() {
        val context = RuntimeEnvironment.getApplication()
        val root = FrameLayout(context)
        val middle = FrameLayout(context).also { root.addView(it) }
        val leaf = FrameLayout(context).also { middle.addView(it) }
        val local = PLVLocalProvider<String>()
        // With nothing provided on the leaf or any ancestor, current() is null.
        assertNull(local.on(leaf).current())
        local.on(root).provide("root")
        assertEquals("root", local.on(leaf).current())
        local.on(middle).provide("middle")
        // Lookup climbs from the view through its parents and stops at the nearest provider, so
        // middle shadows root for leaf while root still sees its own value.
        assertEquals("middle", local.on(leaf).current())
        assertEquals("root", local.on(root).current())
        // A second PLVLocalProvider is a separate key, so values given through the first are not
        // visible through it.
        assertNull(PLVLocalProvider<String>().on(leaf).current())

        // remembered states and once
        assertFalse(leaf.rememberStateOf("k").compareLastAndSet(1).equal)
        assertTrue(leaf.rememberStateOf("k").compareLastAndSet(1).equal)
        var runs = 0
        // once wraps the block so that only its first invocation runs it.
        val register = once { runs++ }
        register(); register()
        assertEquals(1, runs)
    }
}
