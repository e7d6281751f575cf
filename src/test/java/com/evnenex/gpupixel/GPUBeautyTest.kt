/*
 * Runs the GPU beauty manager on 100x100 frames and checks exact output pixels. process() packs
 * ints into a little-endian buffer, uploads it as a texture, runs processTexture2dTo2d, and reads
 * the result back as RGBA ints. A manager is usable after addInitCallback, init and setup; ready()
 * does this with the arm64-v8a ABI, because abi() writes the recorded ABI that init consults. As
 * the x86_64 test shows, that value decides whether beauty is supported.
 */
package com.evnenex.gpupixel

import android.content.pm.ApplicationInfo
import com.evnenex.gpupixel.util.ImageUtil
import com.evnenex.gpupixel.util.PixelFormat
import com.evnenex.gpupixel.util.TextureFormat
import com.pelrinex.beauty.api.IPLVBeautyManager
import com.pelrinex.beauty.api.options.PLVBeautyOption
import com.pelrinex.beauty.api.options.PLVFilterOption
import com.pelrinex.beauty.api.vo.PLVBeautyProcessParam
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import java.nio.ByteOrder

@RunWith(RobolectricTestRunner::class)
class GPUBeautyTest {
    private val size = 100
    /**
     * A getter, so each use fetches the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The ABI the app was installed for, as the package manager records it. */
    private fun abi(abi: String) = ApplicationInfo::class.java.getDeclaredField("primaryCpuAbi")
        .apply { isAccessible = true }.set(app.applicationInfo, abi)

    /**
     * Packs red into the lowest byte and alpha 255 into the top byte. Written little-endian, the
     * bytes come out as R, G, B, A, so rgb(100, 100, 100) is 0xFF646464.
     */
    private fun rgb(r: Int, g: Int, b: Int) = r or (g shl 8) or (b shl 16) or (255 shl 24)
    /**
     * Channel index 0 is red, 1 is green and 2 is blue.
     */
    private fun ch(pixel: Int, i: Int) = (pixel ushr (8 * i)) and 0xff
    /**
     * Builds frames row by row, with x = index % 100 and y = index / 100. at() is the inverse, so
     * at(50, 72) is 7250.
     */
    private fun frame(f: (Int, Int) -> Int) = IntArray(size * size) { f(it % size, it / size) }
    private fun at(x: Int, y: Int) = y * size + x

    private fun IPLVBeautyManager.process(pixels: IntArray): IntArray {
        val input = ByteBuffer.allocate(pixels.size * 4).order(ByteOrder.LITTLE_ENDIAN).apply { asIntBuffer().put(pixels) }
        val texture = processTexture2dTo2d(ImageUtil.uploadTexture(input, size, size), PLVBeautyProcessParam(size, size))
        return IntArray(pixels.size).also {
            // The texture is read back as RGBA with the same byte order, so each int can be
            // compared with rgb().
            ImageUtil().transferTextureToBuffer(texture, TextureFormat.Texture2D, PixelFormat.RGBA8888, size, size, 1f)
                .order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(it)
        }
    }

    private fun ready() = PLVGPUBeautyManagerImpl().apply { abi("arm64-v8a"); init(app); setup(null) }

    @Test
    fun initSetupAndProcessTexture() {
        abi("arm64-v8a")
        val codes = mutableListOf<Int>()
        val callback = IPLVBeautyManager.InitCallback { codes += it }
        var setUp = false
        val manager = PLVGPUBeautyManagerImpl()
        // The callback is held in a local variable, so the weak reference stays reachable for the
        // whole test.
        manager.addInitCallback(WeakReference(callback))
        manager.init(app)
        // a level chosen before setup takes effect once the filters exist
        manager.updateBeautyOption(PLVBeautyOption.BEAUTY_WHITEN.intensity(1f))
        manager.setup { setUp = it }
        assertTrue(setUp)
        val grey = frame { _, _ -> rgb(100, 100, 100) }
        val out = manager.process(grey)
        // Full whitening lifts mid-grey 100 to 162 in each channel.
        assertTrue(out.all { ch(it, 0) == 162 && ch(it, 1) == 162 && ch(it, 2) == 162 })
        manager.destroy()
        // Init reports 0 and destroy reports -9, in that order.
        assertEquals(listOf(0, -9), codes)
    }

    @Test
    fun eachLevelChangesItsPartOfTheFace() {
        val manager = ready()
        // Red grows with x and green with y, so any deformation that moves pixels changes the
        // output.
        val gradient = frame { x, y -> rgb(x * 2, y * 2, 100) }
        val plain = manager.process(gradient)
        // Covers every RESHAPE_DEFORM option plus brighten-eye.
        for (option in PLVBeautyOption.values().filter { it.name.startsWith("RESHAPE_DEFORM") || it == PLVBeautyOption.RESHAPE_BEAUTY_BRIGHTEN_EYE }) {
            manager.clearBeautyOption()
            manager.updateBeautyOption(option.intensity(1f))
            val out = manager.process(gradient)
            // Each option must change some pixel but leave the corner (0, 0) unchanged. Removing
            // the option must restore the plain output exactly.
            assertFalse(option.name, out.contentEquals(plain))
            assertEquals(option.name, plain[at(0, 0)], out[at(0, 0)])
            manager.removeBeautyOption(option)
            assertArrayEquals(option.name, plain, manager.process(gradient))
        }
        manager.updateBeautyOption(PLVBeautyOption.BEAUTY_SMOOTH.intensity(1f))
        // Smoothing, unlike the reshape options, does change the corner.
        assertNotEquals(plain[at(0, 0)], manager.process(gradient)[at(0, 0)])
        manager.clearBeautyOption()
        assertArrayEquals(plain, manager.process(gradient))
    }

    @Test
    fun lipstickAndTeethLevelsReachTheLipstickFilter() {
        val manager = ready()
        // 100 * 0.72 = 72, so the mouth pixel is at(50, 72) = 7250.
        val mouth = at(size / 2, (size * 0.72f).toInt())
        manager.updateBeautyOption(PLVBeautyOption.RESHAPE_BEAUTY_LIPSTICK.intensity(1f))
        val lips = manager.process(frame { _, _ -> rgb(60, 60, 60) })
        // Lipstick turns the mouth's grey 60 into red 130 and green 45, while the corner pixel
        // stays unchanged.
        assertEquals(130, ch(lips[mouth], 0))
        assertEquals(45, ch(lips[mouth], 1))
        assertEquals(rgb(60, 60, 60), lips[0])
        // Teeth whitening is added on top of lipstick, which is still set, and it raises the
        // mouth's blue from 200 to 214.
        manager.updateBeautyOption(PLVBeautyOption.RESHAPE_BEAUTY_WHITEN_TEETH.intensity(0.5f))
        val teeth = manager.process(frame { _, _ -> rgb(200, 200, 200) })
        assertEquals(214, ch(teeth[mouth], 2))
        assertEquals(rgb(200, 200, 200), teeth[0])
    }

    @Test
    fun filterOptionAndIntensity() {
        val manager = ready()
        val options = manager.supportFilterOption
        // The first supported option is the shared no-effect instance, whose intensity cannot be
        // adjusted.
        assertSame(PLVFilterOption.NO_EFFECT_OPTION, options[0])
        assertFalse(options[0].canAdjustIntensity())
        val colour = frame { _, _ -> rgb(200, 100, 0) }
        val mono = options.first { it.key == "3" }
        manager.setFilterOption(mono.setIntensity(1f))
        assertEquals(rgb(118, 118, 118), manager.process(colour)[0])
        manager.setFilterOption(mono.setIntensity(0.5f))
        // Half intensity lands halfway between the input and the full result: (200 + 118) / 2 =
        // 159, (100 + 118) / 2 = 109 and (0 + 118) / 2 = 59.
        assertEquals(rgb(159, 109, 59), manager.process(colour)[0])
        // the no-effect entry, a key that is not a number and null all give LUT 0
        for (option in listOf(options[0], PLVGPUBeautyManagerImpl.PLvGpuFilterOption("warm", "?", null), null)) {
            // The mono filter is set again before each case, so every case has to clear it by
            // itself.
            manager.setFilterOption(mono.setIntensity(1f))
            manager.setFilterOption(option)
            assertEquals(rgb(200, 100, 0), manager.process(colour)[0])
        }
    }

    @Test
    fun unsupportedAbiFailsInitAndPassesFramesThrough() {
        abi("x86_64")
        val codes = mutableListOf<Int>()
        val callback = IPLVBeautyManager.InitCallback { codes += it }
        var setUp: Boolean? = null
        val manager = PLVGPUBeautyManagerImpl()
        manager.addInitCallback(WeakReference(callback))
        manager.init(app)
        manager.setup { setUp = it }
        // An unsupported ABI reports -8 from init, the setup callback is never called, and
        // processing returns the input texture as it is.
        assertEquals(listOf(-8), codes)
        assertFalse(manager.isBeautySupport)
        assertEquals(null, setUp)
        val input = ImageUtil.uploadTexture(ByteBuffer.allocate(4), 1, 1)
        assertEquals(input, manager.processTexture2dTo2d(input, PLVBeautyProcessParam(1, 1)))
    }
}
