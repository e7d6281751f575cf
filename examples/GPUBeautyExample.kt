/*
 * Sets the app's primary CPU ABI by reflection and initialises the GPU beauty manager. It sets
 * every beauty option to 0.6 and the second supported filter to 0.5. It then processes a 120x120
 * frame and compares three sample pixels before and after. The frame goes in as a little-endian
 * RGBA byte buffer uploaded to a 2D texture and comes back in the same layout, so each pixel int
 * reads as ABGR. release and destroy end the run, in that order.
 */
import android.content.pm.ApplicationInfo
import com.evnenex.gpupixel.PLVGPUBeautyManagerImpl
import com.evnenex.gpupixel.util.ImageUtil
import com.evnenex.gpupixel.util.PixelFormat
import com.evnenex.gpupixel.util.TextureFormat
import com.pelrinex.beauty.api.IPLVBeautyManager
import com.pelrinex.beauty.api.options.PLVBeautyOption
import com.pelrinex.beauty.api.vo.PLVBeautyProcessParam
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * The GPU beauty manager on the GPUPixel stand-in: init (the app described as installed for arm64-v8a), set up
 * the filter graph, set each beauty level and a colour filter, and process a 2D texture of a 120x120 frame.
 *
 *     mvn -q -Pexample -Dexample=GPUBeautyExample test
 */
@RunWith(RobolectricTestRunner::class)
class GPUBeautyExample {
    /**
     * Frame width and height in pixels, also the row stride that hex uses.
     */
    private val size = 120

    /**
     * Reads the int at y*size+x and prints its low byte first, which in little-endian RGBA is red,
     * then green, then blue. For example, 0xff8aa0d0 prints as #d0a08a.
     */
    private fun hex(pixels: IntArray, x: Int, y: Int) = pixels[y * size + x].let {
        "#%02x%02x%02x".format(it and 0xff, (it shr 8) and 0xff, (it shr 16) and 0xff)
    }

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        // primaryCpuAbi is a hidden ApplicationInfo field, so it is set through reflection before
        // init.
        ApplicationInfo::class.java.getDeclaredField("primaryCpuAbi").apply { isAccessible = true }.set(app.applicationInfo, "arm64-v8a")
        val manager = PLVGPUBeautyManagerImpl()
        val onInit = IPLVBeautyManager.InitCallback { println("init finished: $it") }
        // The callback is held only through a WeakReference, so the local onInit keeps it
        // reachable while init runs.
        manager.addInitCallback(WeakReference(onInit))
        manager.init(app)
        manager.setup { println("setup: $it, type ${manager.type}, version ${manager.version}") }

        PLVBeautyOption.values().forEach { manager.updateBeautyOption(it.intensity(0.6f)) }
        println("filters: " + manager.supportFilterOption.joinToString { "${it.key} ${it.name}" })
        // Index 1 needs at least two supported filters, or it throws IndexOutOfBoundsException.
        manager.setFilterOption(manager.supportFilterOption[1].setIntensity(0.5f))

        // a skin-toned frame with darker lips and a light mouth centre
        val pixels = IntArray(size * size) { i ->
            val x = i % size; val y = i / size
            // Distance from the mouth centre (60, 86.4): under 4 is the light centre, under 10 the
            // darker lips, and anything further is skin.
            val mouth = Math.hypot(x - 60.0, y - 86.4)
            when { mouth < 4 -> 0xffe0e0e0.toInt(); mouth < 10 -> 0xff40406a.toInt(); else -> 0xff8aa0d0.toInt() }
        }
        val input = ByteBuffer.allocate(pixels.size * 4).order(ByteOrder.LITTLE_ENDIAN).apply { asIntBuffer().put(pixels) }
        // The processed result is a texture, which is read back below in the same RGBA byte layout
        // so that out lines up index for index with pixels.
        val texture = manager.processTexture2dTo2d(ImageUtil.uploadTexture(input, size, size), PLVBeautyProcessParam(size, size))
        val out = IntArray(pixels.size)
        ImageUtil().transferTextureToBuffer(texture, TextureFormat.Texture2D, PixelFormat.RGBA8888, size, size, 1f)
            .order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(out)
        // (60,86) lies 0.4 from the centre, (60,93) lies 6.6 from it and (20,60) lies about 48
        // away, so one sample falls in each region.
        for ((name, x, y) in listOf(Triple("cheek", 20, 60), Triple("lips", 60, 93), Triple("teeth", 60, 86))) {
            println("$name: ${hex(pixels, x, y)} -> ${hex(out, x, y)}")
        }
        manager.release()
        manager.destroy()
    }
}
