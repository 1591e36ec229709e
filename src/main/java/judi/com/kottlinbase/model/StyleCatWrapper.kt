package judi.com.kottlinbase.model

/**
 * The content of collection/<name>.json: {"list": [{"name": ..., "list": [...]}, ...]}.
 */
data class StyleCatWrapper(var list: MutableList<StyleCat> = ArrayList())
