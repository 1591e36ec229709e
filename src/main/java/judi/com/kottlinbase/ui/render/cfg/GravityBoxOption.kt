/*
 * Configures a gravity-box render: model and background paths, sand item count, sand item paths,
 * size range and a background colour. Construction sets a minimum version code of 17. Arrays are
 * compared and hashed by content. The object serialises itself to JSON with its paths cut down to
 * file names.
 */
package judi.com.kottlinbase.ui.render.cfg

import com.google.gson.Gson
import java.io.File

data class GravityBoxOption(

    var binModelPath: String = "",
    var backgroundPath: String = "",

    var sandCount: Int = 5,
    var sandItemPath: MutableList<String> = mutableListOf(),

    var sandRange: IntArray = intArrayOf(10, 40),
    var backgroundColor: IntArray? = intArrayOf(60, 60, 60)
) : BaseOption() {

    init {
        minVersionCode = 17
    }

    override fun mapDimens(width: Int, height: Int) {

    }

    /**
     * backgroundColor is left out, so two options that differ only in colour are equal. hashCode
     * leaves it out as well, which keeps the two consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GravityBoxOption

        if (binModelPath != other.binModelPath) return false
        if (backgroundPath != other.backgroundPath) return false
        if (sandCount != other.sandCount) return false
        if (sandItemPath != other.sandItemPath) return false
        // contentEquals compares array elements, whereas the data-class default would compare
        // IntArray references.
        if (!sandRange.contentEquals(other.sandRange)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = binModelPath.hashCode()
        result = 31 * result + backgroundPath.hashCode()
        result = 31 * result + sandCount
        result = 31 * result + sandItemPath.hashCode()
        result = 31 * result + sandRange.contentHashCode()
        return result
    }

    /**
     * Both path fields are overwritten in place with their file names, so the object itself keeps
     * the shortened paths after this call. For example, /a/b/model.bin becomes model.bin.
     */
    override fun relativeConfig(): String {
        if (binModelPath.isNotEmpty())
            binModelPath = File(binModelPath).name
        if (backgroundPath.isNotEmpty())
            backgroundPath = File(backgroundPath).name
        return Gson().toJson(this)
    }
}
