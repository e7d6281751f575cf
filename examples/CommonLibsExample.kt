import android.app.Activity
import net.torlevo.android.common.libs.app.PLVApplicationContext
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner

/**
 * The common libs' application context, filled by PLVCommonLibsContentProvider from the manifest,
 * and the activity counts its lifecycle callbacks keep, before and after an activity starts.
 *
 *     mvn -q -Pexample -Dexample=CommonLibsExample test
 */
@RunWith(RobolectricTestRunner::class)
class CommonLibsExample {
    @Test
    fun run() {
        // Android creates the providers of the manifest as the app starts; Robolectric does it when one is first asked for
        RuntimeEnvironment.getApplication().contentResolver.acquireContentProviderClient("com.easefun.polyv.livedemo.plvcommonlibs")?.close()
        println("application context: ${PLVApplicationContext.applicationContext?.packageName}")
        println("before: started=${PLVApplicationContext.startedActivitiesCount} resumed=${PLVApplicationContext.resumedActivitiesCount}")
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        println("after start: started=${PLVApplicationContext.startedActivitiesCount} resumed=${PLVApplicationContext.resumedActivitiesCount}")
        controller.pause().stop()
        println("after stop: started=${PLVApplicationContext.startedActivitiesCount} resumed=${PLVApplicationContext.resumedActivitiesCount}")
    }
}
