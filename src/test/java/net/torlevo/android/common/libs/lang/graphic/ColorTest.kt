/*
 * Checks that Color.parse reads hex in 3, 6 and 8 digits, rgb(), rgba(), a percent prefix and a
 * signed int, and that format writes each ColorFormat. Color takes alpha first, then red, green
 * and blue, each from 0.0 to 1.0.
 */
package net.torlevo.android.common.libs.lang.graphic

import net.torlevo.android.common.libs.lang.parseColor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class ColorTest {
    @Test
    fun parsesAndFormatsEveryFormat() {
        val red = Color(1.0, 1.0, 0.0, 0.0)
        assertEquals(red, Color.parse("#f00"))
        assertEquals(red, Color.parse("#FF0000"))
        assertEquals(red, Color.parse("rgb(255, 0, 0)"))
        // -65536 is 0xFFFF0000 read as a signed 32-bit int, that is, opaque red.
        assertEquals(red, Color.parse("-65536"))
        assertEquals(Color(0.5, 1.0, 0.0, 0.0), Color.parse("rgba(255, 0, 0, 0.5)"))
        assertEquals(Color(0.5, 1.0, 0.0, 0.0), Color.parse("50% #FF0000"))
        // Alpha 0x80 is 128 and is kept as 128/255, not rounded to 0.5.
        assertEquals(128 / 255.0, Color.parse("#80FF0000").a, 1e-9)

        assertEquals("#FFFF0000", red.format(ColorFormat.HEX_ARGB))
        assertEquals("100% #FF0000", red.format(ColorFormat.PERCENT_HEX))
        assertEquals("rgb(255, 0, 0) 100%", red.format(ColorFormat.RGB))
        assertEquals("rgba(255, 0, 0, 1.0)", red.format(ColorFormat.RGBA))
        assertEquals("-65536", red.format(ColorFormat.INT_8BIT))
        assertEquals(0xFFFF0000.toInt(), "#FF0000".parseColor())
    }

    @Test
    fun badStringsFailClearly() {
        assertThrows(IllegalArgumentException::class.java) { Color.parse("red") }
        assertThrows(IllegalArgumentException::class.java) { Color.parse("#12345") }
        // With a default supplied, parseColor returns it instead of throwing.
        assertEquals(7, "not a colour".parseColor(7))
    }
}
