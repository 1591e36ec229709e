/*
 * Holds the settings for a sand effect: label text, font, margins, colors, text position, particle
 * shape, source path, particle count and a two-value size range. relativeConfig turns it into JSON
 * with Gson after cutting the font and sand paths down to bare file names. equals and hashCode are
 * written out by hand so that two instances with equal sandRange contents count as equal.
 */
package judi.com.kottlinbase.ui.render.cfg

import android.graphics.Color
import com.google.gson.Gson
import java.io.File

data class SandBoxOption(
    var name: String = "Hello",

    var font: String = "",
    var marginScale: Float = 0.05f,
    var textMarginScale: Float = 0.2f,

    var sandColor: Int = Color.WHITE,
    var textColor: Int = Color.WHITE,

    var textPosPercent: Int = 50,

    var sandType: Int = SAND_SQUARE,
    var sandPath: String = "",
    var sandCount: Int = 100,
    var sandRange: IntArray = intArrayOf(10, 40)

) : BaseOption() {
    init {
        // This runs after the constructor defaults are applied, so every instance gets
        // minVersionCode 14 whatever arguments were passed.
        minVersionCode = 14
    }

    override fun mapDimens(w: Int, h: Int) {

    }

    /**
     * This changes the object it is called on. For example, sandPath "/data/x/grain.svg" becomes
     * "grain.svg" and stays that way afterwards. Gson then writes all fields, including inherited
     * ones.
     */
    override fun relativeConfig(): String {
        // Only sandPath is skipped when empty. The font path is always cut to its file name.
        if (sandPath.isNotEmpty()) {
            sandPath = File(sandPath).name
        }
        font = File(font).name
        return Gson().toJson(this)
    }

    // Compares sandRange by content rather than by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SandBoxOption

        if (name != other.name) return false
        if (font != other.font) return false
        if (marginScale != other.marginScale) return false
        if (textMarginScale != other.textMarginScale) return false
        if (sandColor != other.sandColor) return false
        if (textColor != other.textColor) return false
        if (textPosPercent != other.textPosPercent) return false
        if (sandType != other.sandType) return false
        if (sandPath != other.sandPath) return false
        if (sandCount != other.sandCount) return false
        if (!sandRange.contentEquals(other.sandRange)) return false

        return true
    }

    /**
     * Uses the same fields as equals, with contentHashCode for the array, so equal instances
     * always give equal hashes.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + font.hashCode()
        result = 31 * result + marginScale.hashCode()
        result = 31 * result + textMarginScale.hashCode()
        result = 31 * result + sandColor
        result = 31 * result + textColor
        result = 31 * result + textPosPercent
        result = 31 * result + sandType
        result = 31 * result + sandPath.hashCode()
        result = 31 * result + sandCount
        result = 31 * result + sandRange.contentHashCode()
        return result
    }

    /**
     * These are the codes stored in sandType. The default is SAND_SQUARE, which is 1.
     */
    companion object {
        var SAND_CIRCLE = 0
        var SAND_SQUARE = 1
        var SAND_SVG = 2
        var SAND_TEXTURE = 3
        var SAND_OBJ = 4
    }

}
