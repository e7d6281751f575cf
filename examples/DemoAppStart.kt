/*
 * Launches the login activity with a channel id and password in its intent, after the backend host
 * property has been pointed at a locally started server. It waits until either the channel list
 * fills or an error text appears. It then drives the anchor home by view id: a search, the filter
 * popup with chosen options, confirm, reset and a tab switch. At each step it prints the visible
 * texts and saves PNGs of the decor view. Each interaction is followed by idling the main looper,
 * so posted UI work has run before the screen is read.
 */
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.easefun.polyv.livedemo.PLVLoginAnchorActivity
import com.easefun.polyv.livedemo.R
import com.pelrinex.foundationsdk.net.PLVBackendHostInterceptor
import net.torlevo.stubs.backend.BackendStandIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The demo app's start: the launcher activity PLVLoginAnchorActivity signs an anchor in on the backend stand-in
 * (channel and password from stubs/data/live.json: password live-<channelId>) and shows the anchor home with its
 * channels tab; then it searches, filters by status and time range, and resets the filter. It prints what the screen
 * shows at each step ([x] marks a selected option) and writes target/demo-app-start.png (and the filter popup and the
 * myself tab).
 *
 *     mvn -q -Pexample -Dexample=DemoAppStart test
 *     mvn -q -Pexample -Dexample=DemoAppStart -Ddemo.channel=3151320 -Ddemo.password=live-3151320 test   (not bound)
 *     mvn -q -Pexample -Dexample=DemoAppStart -Ddemo.password=wrong test                                   (refused)
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DemoAppStart {
    /**
     * Assigned in run before any helper that reads it is called.
     */
    private lateinit var activity: PLVLoginAnchorActivity

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Walks the view tree depth-first, skipping views that are not shown. Edit texts appear in
     * angle brackets and selected text views get an [x] prefix; other leaf views add nothing.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is EditText -> listOf("<${view.text}>")
        view is TextView -> listOf((if (view.isSelected) "[x] " else "") + view.text)
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun show(step: String) {
        idle()
        // Blank texts are dropped so empty labels do not clutter the printed list.
        println("$step: ${texts(activity.window.decorView).filter { it.isNotBlank() }}")
    }

    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Polls every 20 ms for at most 20 seconds, idling the main looper each time; it returns
     * quietly on timeout, so callers check the state themselves afterwards.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
        }
    }

    private fun png(name: String) {
        val decor = activity.window.decorView
        // The bitmap takes the decor view's laid-out size, and createBitmap throws for a zero
        // width or height, so layout must have run first.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val file = File("target/$name")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("wrote ${file.path}")
    }

    @Test
    fun run() {
        RuntimeEnvironment.getApplication().contentResolver
            .acquireContentProviderClient("com.easefun.polyv.livedemo.plvcommonlibs")?.close()
        // The host property is set before the activity is built, so it is in place when the login
        // requests go out.
        System.setProperty(PLVBackendHostInterceptor.PROPERTY, BackendStandIn.start())
        val channelId = System.getProperty("demo.channel", "3151318")
        // With no properties given, the password defaults to live-3151318.
        val password = System.getProperty("demo.password", "live-$channelId")
        println("start: channel $channelId, password $password")
        val intent = Intent(RuntimeEnvironment.getApplication(), PLVLoginAnchorActivity::class.java)
            .putExtra(PLVLoginAnchorActivity.EXTRA_CHANNEL_ID, channelId)
            .putExtra(PLVLoginAnchorActivity.EXTRA_PASSWORD, password)
        activity = Robolectric.buildActivity(PLVLoginAnchorActivity::class.java, intent).setup().get()
        // A lambda, so each call looks the list up again; it stays null while the home screen that
        // holds it is absent.
        val list = { activity.findViewById<android.widget.ListView>(R.id.plv_login_anchor_channel_list_view) }
        val error = activity.findViewById<TextView>(R.id.plv_login_anchor_login_error_tv)
        // Waiting ends on a non-empty list, a non-empty error text or the 20-second limit.
        waitUntil { (list()?.count ?: 0) > 0 || error.text.isNotEmpty() }
        Thread.sleep(300) // covers
        show("anchor home")
        png("demo-app-start.png")
        // A refused login leaves no list, so only the first print and the first PNG are produced.
        if (list() == null) return

        val search = activity.findViewById<EditText>(R.id.plv_login_anchor_channel_search_et)
        search.setText("Product")
        show("search \"Product\"")
        // The search is cleared before filtering, so the filter result is not also narrowed by the
        // search text.
        search.setText("")
        click(R.id.plv_login_anchor_channel_filter_tv)
        show("filter popup")
        // Both options are clicked inside the open popup, and the next print shows their [x] marks
        // before confirm is pressed.
        click(R.id.plv_login_anchor_channel_filter_waiting)
        click(R.id.plv_login_anchor_channel_filter_start_time_1)
        show("  chosen")
        png("demo-app-filter.png")
        click(R.id.plv_login_anchor_channel_filter_confirm_tv)
        show("filtered by waiting, within 1 month")
        // The popup is opened again so its reset control is on screen to be clicked.
        click(R.id.plv_login_anchor_channel_filter_tv)
        click(R.id.plv_login_anchor_channel_filter_reset_tv)
        show("filter reset")
        click(R.id.plv_login_anchor_myself_tab_button_layout)
        show("myself tab")
        // Advances the looper clock by one second so the pager's scroll has finished before the
        // capture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the pager's scroll
        png("demo-app-myself.png")
    }
}
