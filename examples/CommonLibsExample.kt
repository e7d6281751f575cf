/*
 * Walks through the common libraries in order: colour parsing and formatting, derived reactive
 * state, a dependency scope, a value provided on a view and looked up from a descendant, AES
 * decryption with JSON and md5, and the application context's activity counters. The libraries'
 * content provider is acquired first so that it has been created before any of them is used. State
 * observers print only once the main looper is idled, so each state change is followed by an idle.
 */
import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import net.torlevo.android.common.libs.app.PLVApplicationContext
import net.torlevo.android.common.libs.encdec.decodeFromJson
import net.torlevo.android.common.libs.encdec.decryptAES
import net.torlevo.android.common.libs.encdec.md5
import net.torlevo.android.common.libs.encdec.toJson
import net.torlevo.android.common.libs.lang.Duration
import net.torlevo.android.common.libs.lang.di.DependScope
import net.torlevo.android.common.libs.lang.di.PLVLocalProvider
import net.torlevo.android.common.libs.lang.di.dependModule
import net.torlevo.android.common.libs.lang.graphic.Color
import net.torlevo.android.common.libs.lang.graphic.ColorFormat
import net.torlevo.android.common.libs.lang.state.derivedStateOf
import net.torlevo.android.common.libs.lang.state.mutableStateOf
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The common libs as a user meets them: colours, reactive state on the main looper, a DI scope, a value
 * provided to a view tree, AES/md5/JSON, and the application context with its activity counts.
 *
 *     mvn -q -Pexample -Dexample=CommonLibsExample test
 */
@RunWith(RobolectricTestRunner::class)
class CommonLibsExample {
    /**
     * Clip is the value serialised to JSON, encrypted, decrypted and decoded back; Repo and
     * ViewModel form a two-level dependency for the scope.
     */
    data class Clip(val title: String, val seconds: Int)
    class Repo
    class ViewModel(val repo: Repo)

    @Test
    fun run() {
        // Android creates the providers of the manifest as the app starts; Robolectric does it when one is first asked for
        RuntimeEnvironment.getApplication().contentResolver.acquireContentProviderClient("com.easefun.polyv.livedemo.plvcommonlibs")?.close()

        println("== colours")
        /**
         * The inputs cover short hex, hex with alpha, rgb(), rgba(), a percent prefix and a plain
         * integer, and each parsed colour is printed in every ColorFormat.
         */
        listOf("#f80", "#80FF8800", "rgb(255, 136, 0)", "rgba(255, 136, 0, 0.5)", "50% #FF8800", "-30720").forEach { text ->
            val color = Color.parse(text)
            println("$text -> ${ColorFormat.values().joinToString(" | ") { color.format(it) }}")
        }
        /**
         * runCatching keeps a failing parse from ending the run; exceptionOrNull prints null if
         * the parse succeeds.
         */
        println("bad colour: " + runCatching { Color.parse("orange") }.exceptionOrNull())

        println("== state")
        val width = mutableStateOf(2)
        val height = mutableStateOf(3)
        /**
         * A null value counts as 0. The area is 2x3 = 6 at first, then 4x3 = 12 after the width
         * changes, then 4x5 = 20 after the height changes.
         */
        val area = derivedStateOf { (width.value ?: 0) * (height.value ?: 0) }
        area.observe { println("area observed on ${if (Looper.myLooper() == Looper.getMainLooper()) "main" else "other"} thread: $it") }
        /**
         * Idling the main looper delivers any observer calls posted to it, including the first
         * value.
         */
        shadowOf(Looper.getMainLooper()).idle()
        width.value = 4
        /**
         * Read right after the write and before the next idle, this shows whether the value is set
         * synchronously.
         */
        println("width read back at once: ${width.value}")
        shadowOf(Looper.getMainLooper()).idle()
        height.value = 5
        shadowOf(Looper.getMainLooper()).idle()

        println("== DI")
        /**
         * The ViewModel factory takes its Repo from the same scope through get.
         */
        val scope = DependScope(dependModule {
            provide(Repo::class.java) { Repo() }
            provide(ViewModel::class.java) { ViewModel(get(Repo::class.java)) }
        })
        val vm = scope.get<ViewModel>()
        /**
         * The identity checks show whether the scope hands out one instance per type on repeated
         * gets.
         */
        println("same view model: ${vm === scope.get(ViewModel::class.java)}, same repo: ${vm.repo === scope.get<Repo>()}")

        println("== view-tree value")
        val context = RuntimeEnvironment.getApplication()
        val root = FrameLayout(context)
        /**
         * leaf sits two levels below root, with an unnamed FrameLayout between them.
         */
        val leaf = FrameLayout(context).also { child -> FrameLayout(context).also { root.addView(it) }.addView(child) }
        val localScope = PLVLocalProvider<DependScope>()
        localScope.on(root).provide(scope)
        println("found from a nested view: ${localScope.on(leaf).current() === scope}")

        println("== crypto and JSON")
        val key = "0123456789abcdef"
        val iv = "fedcba9876543210"
        val json = Clip("intro", Duration.minutes(2).toSeconds().toInt()).toJson()
        /**
         * The JDK cipher encrypts the JSON, and the ciphertext is hex-encoded as two lowercase
         * digits per byte, the form passed to decryptAES.
         */
        val hex = Cipher.getInstance("AES/CBC/PKCS5Padding").run {
            init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(), "AES"), IvParameterSpec(iv.toByteArray()))
            doFinal(json.toByteArray()).joinToString("") { "%02x".format(it) }
        }
        /**
         * decryptAES gets the same key and IV strings; each is 16 ASCII characters, so the key and
         * the IV are 16 bytes.
         */
        val decrypted = String(hex.decryptAES(key, iv))
        println("json $json, encrypted $hex")
        println("decrypted ${decrypted.decodeFromJson<Clip>()}, md5 ${decrypted.md5()}")

        println("== application context")
        println("application context: ${PLVApplicationContext.applicationContext?.packageName}")
        println("before: started=${PLVApplicationContext.startedActivitiesCount} resumed=${PLVApplicationContext.resumedActivitiesCount}")
        /**
         * setup() takes the activity through create, start and resume, and pause().stop() takes it
         * back to stopped. The three prints show how the context's counters follow those lifecycle
         * steps.
         */
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        println("after start: started=${PLVApplicationContext.startedActivitiesCount} resumed=${PLVApplicationContext.resumedActivitiesCount}")
        controller.pause().stop()
        println("after stop: started=${PLVApplicationContext.startedActivitiesCount} resumed=${PLVApplicationContext.resumedActivitiesCount}")
    }
}
