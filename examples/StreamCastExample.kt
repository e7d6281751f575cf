/*
 * Drives the stream-cast activity through its startup screen on Robolectric's main looper. After
 * each step it prints the visible texts, with the selection marker, plus the camera state. click
 * resolves an id to a clickable view and then idles the looper, so each step's effects are on
 * screen before show reads them. texts walks the decor view depth first. The countdown has no
 * fixed length here, so the test polls until the casting label becomes visible, printing each
 * distinct screen on the way.
 */
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.easefun.polyv.streamercast.R
import com.easefun.polyv.streamercast.describeStreamCastCameras
import com.easefun.polyv.streamercast.scenes.PLVSCScanConnectActivity
import com.easefun.polyv.streamercast.streamCastCameraState
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The stream-cast scene (PLVSCScanConnectActivity) on Robolectric's camera shadows (a back camera "0", a front one
 * "1"): the startup screen over the camera preview, switching the camera, the bitrate and resolution menus, the
 * countdown 3-2-1, back from it, and casting. Each step prints the texts on screen ([x] marks a selected option).
 *
 *     mvn -q -Pexample -Dexample=StreamCastExample test
 */
@RunWith(RobolectricTestRunner::class)
class StreamCastExample {
    private lateinit var activity: PLVSCScanConnectActivity

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Walks depth first in child order and skips any subtree that is not shown. A TextView whose
     * grandparent is selected prints as "[x] text"; any other TextView prints as plain text.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf((if (view.parent.parent?.let { (it as View).isSelected } == true) "[x] " else "") + view.text)
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Any camera id other than "1" prints as back.
     */
    private fun camera(): String = streamCastCameraState().run {
        "camera ${if (cameraId == "1") "front" else "back"} ${cameraWidth}x$cameraHeight${if (cameraOpening) ", previewing" else ""}"
    }

    /**
     * Blank strings are dropped so that empty labels do not fill the list.
     */
    private fun show(step: String) = println("$step: ${texts(activity.window.decorView).filter { it.isNotBlank() }} | ${camera()}")

    private fun click(id: Int) {
        // When the found view is not clickable, the click goes to its grandparent instead; the
        // cast assumes that ancestor is a View.
        activity.findViewById<View>(id).let { if (it.isClickable) it else it.parent.parent as View }.performClick()
        idle()
    }

    @Test
    fun run() {
        describeStreamCastCameras()
        activity = Robolectric.buildActivity(PLVSCScanConnectActivity::class.java).setup().get()
        idle()
        show("startup")
        click(R.id.plvsc_startup_switch_camera_iv)
        show("switch camera")

        click(R.id.plvsc_setting_bitrate_tv)
        show("bitrate menu")
        // The order 1, 2, 4, 3 ends on option 3. The menu is reopened after every pick except the
        // last, so each pick starts from an open menu and the menu is left closed at the end.
        for (option in listOf(R.id.plvsc_setting_bitrate_option_1, R.id.plvsc_setting_bitrate_option_2,
                R.id.plvsc_setting_bitrate_option_4, R.id.plvsc_setting_bitrate_option_3)) {
            click(option)
            show("  picked")
            if (option != R.id.plvsc_setting_bitrate_option_3) click(R.id.plvsc_setting_bitrate_tv)
        }
        // The resolution menu follows the same pattern: it is reopened after each pick except
        // super high.
        click(R.id.plvsc_resolution_tv)
        show("resolution menu")
        for (option in listOf(R.id.plvsc_setting_resolution_option_standard, R.id.plvsc_setting_resolution_option_high,
                R.id.plvsc_setting_resolution_option_super_high)) {
            click(option)
            show("  picked")
            if (option != R.id.plvsc_setting_resolution_option_super_high) click(R.id.plvsc_resolution_tv)
        }

        click(R.id.plvsc_startup_start_cast_tv)
        show("start")
        // Back is pressed while the countdown runs, and show prints what remains on screen. The
        // next click on start begins the countdown again.
        activity.onBackPressed()
        idle()
        show("back from the countdown")
        click(R.id.plvsc_startup_start_cast_tv)
        var last = ""
        val casting = activity.findViewById<View>(R.id.plvsc_casting_tv)
        // Polls every 20 ms of real time and idles the main looper each round. The loop has no
        // bound, so it ends only when the casting label turns visible.
        while (casting.visibility != View.VISIBLE) {
            Thread.sleep(20)
            idle()
            val now = texts(activity.window.decorView).joinToString()
            // A screen is printed only when it changed and casting is still hidden. Each countdown
            // screen therefore appears once, and the final screen is left to show("casting").
            if (now != last && casting.visibility != View.VISIBLE) println("  countdown: $now")
            last = now
        }
        show("casting")
        activity.onBackPressed()
        println("back while casting: finishing=${activity.isFinishing}")
    }
}
