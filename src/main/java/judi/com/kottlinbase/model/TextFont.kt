/*
 * Describes one selectable font by path and thumbnail, with a selection flag.
 */
package judi.com.kottlinbase.model

data class TextFont(var path: String = "", var thumb: String = "", var isSelected: Boolean = false) {
    /**
     * True only when path begins with the "gs:" prefix; any other path, including an empty one,
     * gives false.
     */
    fun isFirebasePath() : Boolean{
        return path.startsWith("gs:")
    }
}
