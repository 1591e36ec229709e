package judi.com.kottlinbase.model

/**
 * A style is a folder options/<name>; the default is the style creator's own folder.
 */
data class Style(var name: String = "style_creator", var renderType: Int = 1, var lastUpdate: Long = 0) {

    companion object {
        /**
         * A style's name starts with the prefix of its scene, then "_": "style" 1
         * (StyleCreatorScreen), "cube" 2 (CubeRender), "sand" 3 (SandStyleScene), "gravity" 4
         * (GravityScene). Any other name gives 0.
         */
        fun renderType(name: String): Int {
            return when (name.substringBefore('_')) {
                "style" -> 1
                "cube" -> 2
                "sand" -> 3
                "gravity" -> 4
                else -> 0
            }
        }
    }
}
