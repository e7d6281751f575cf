/*
 * Checks that the link-mic processor factory turns each RTC type string into a matching processor
 * and event dispatcher, and that an unknown type gets the bare base wrapper, whose engine creation
 * fails and whose dispatcher only keeps handlers until destroy. It also checks how the push-stream
 * and encode templates pick parameters by bitrate level and default quality, and the size and one
 * entry of the built-in bitrate table.
 */
package com.pelrinex.linkmic

import com.google.gson.Gson
import com.pelrinex.linkmic.model.PLVPushStreamTemplateJsonBean
import com.pelrinex.linkmic.model.PLVStreamEncodeTemplateJson
import com.pelrinex.linkmic.processor.PLVLinkMicWrapperAbs
import com.pelrinex.linkmic.processor.PLVVideoDimensionBitrate
import com.pelrinex.linkmic.processor.bitrateDataDefaultValueMap
import com.pelrinex.linkmic.processor.common.PLVLinkMicProcessorFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LinkMicTest {
    @Test
    fun factoryGivesVendorProcessorsAndEmptyFallback() {
        // For each type, the class names are built from a vendor prefix, and engine creation
        // succeeds even with null arguments.
        for ((type, vendor) in listOf("agora" to "Agora", "trtc" to "Tencent", "urtc" to "UCloud", "volc" to "Volcengine")) {
            val processor = PLVLinkMicProcessorFactory.createProcessor(type)
            val dispatcher = PLVLinkMicProcessorFactory.createEventDispatcher(type, "u1")
            assertEquals("PLVLinkMic${vendor}Processor", processor.javaClass.simpleName)
            assertEquals("PLVLinkMic${vendor}EventDispatcher", dispatcher.javaClass.simpleName)
            assertTrue(processor.createLinkMicEngine(null, null, null, dispatcher))
        }
        // "webrtc" has no processor, so the factory returns PLVLinkMicWrapperAbs itself.
        // assertSame on the class rules out any subclass.
        val empty = PLVLinkMicProcessorFactory.createProcessor("webrtc")
        assertSame(PLVLinkMicWrapperAbs::class.java, empty.javaClass)
        val dispatcher = PLVLinkMicProcessorFactory.createEventDispatcher("webrtc", "u1")
        // The base wrapper refuses to create an engine, and the dispatcher has no RTC SDK handler.
        assertFalse(empty.createLinkMicEngine(null, null, null, dispatcher))
        assertNull(dispatcher.rtcsdkEventHandler)
        val handler = object : PLVLinkMicEventHandler() {}
        dispatcher.addEventHandler(handler)
        assertEquals(listOf(handler), dispatcher.allEventHandler.toList())
        // destroy clears the added handlers.
        dispatcher.destroy()
        assertTrue(dispatcher.allEventHandler.isEmpty())
    }

    @Test
    fun templateLookupsPerBitrate() {
        val template = Gson().fromJson("""{"clientPushStreamTemplateEnabled":"Y","VideoParams":[
            {"QualityLevel":"SD","VideoBitrate":600},{"QualityLevel":"HD","VideoBitrate":1200},{"QualityLevel":"FHD","VideoBitrate":2000}]}""",
            PLVPushStreamTemplateJsonBean::class.java)
        assertTrue(template.isEnabled)
        // Levels 0 and 1 both give SD, 2 gives HD, and 3 and 9 both give FHD, so out-of-range
        // levels fall to the nearest end of the three entries.
        assertEquals(listOf("SD", "SD", "HD", "FHD", "FHD"), listOf(0, 1, 2, 3, 9).map { template.getVideoParamByBitrate(it).qualityLevel })
        // "Y" alone does not enable the template; with no VideoParams, isEnabled is false.
        assertFalse(Gson().fromJson("""{"clientPushStreamTemplateEnabled":"Y"}""", PLVPushStreamTemplateJsonBean::class.java).isEnabled)

        val screen = Gson().fromJson("""{"ScreenDefaultQualityLevel":"HD","ScreenGop":3,"ScreenParams":[{"QualityLevel":"SD"},{"QualityLevel":"HD","VideoGop":5}]}""",
            PLVStreamEncodeTemplateJson::class.java)
        // There is no default screen parameter until the template is enabled.
        assertNull(screen.defaultScreenParam)
        screen.isEnabled = true
        // It picks the ScreenParams entry that matches ScreenDefaultQualityLevel HD. The GOP is 3
        // from ScreenGop and not the entry's own VideoGop of 5.
        assertEquals("HD" to 3, screen.defaultScreenParam.let { it.qualityLevel to it.videoGop })

        assertEquals(16, bitrateDataDefaultValueMap.size)
        val hd30 = bitrateDataDefaultValueMap.getValue(PLVVideoDimensionBitrate.BITRATE_HIGH_16_9_30FPS)
        // The table has 16 dimension and bitrate presets; the high 16:9 30 fps preset is 640x360
        // at 30 fps and 1200.
        assertEquals(listOf(640, 360, 30, 1200), listOf(hd30.width, hd30.height, hd30.frameRate, hd30.realBitrate))
    }
}
