package net.torlevo.android.common.libs.lang.graphic

/**
 * The colour text formats; [Color.parse] uses the first one whose matcher accepts the text.
 */
enum class ColorFormat(
    val matches: (String) -> Boolean,
    val parse: (String) -> Color,
    val format: (Color) -> String
) {
    /** #RGB, #RRGGBB or #AARRGGBB; formats as #AARRGGBB */
    HEX_ARGB(HexMatch, HexParse, HexFormat),

    /** "50% #RRGGBB", the percent being the alpha */
    PERCENT_HEX(PercentHexMatch, PercentHexParse, PercentHexFormat),

    /** rgb(r, g, b) */
    RGB(RgbMatch, RgbParse, RgbFormat),

    /** rgba(r, g, b, alpha 0..1) */
    RGBA(RgbaMatch, RgbaParse, RgbaFormat),

    /** a signed ARGB int in decimal */
    INT_8BIT(IntMatch, IntParse, IntFormat)
}
