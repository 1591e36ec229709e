package judi.com.kottlinbase.model

/**
 * A category of a collection file: its name and the paths of its style thumbnails.
 */
data class StyleCat(var name: String = "", var list: MutableList<String> = ArrayList())
