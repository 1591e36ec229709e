/*
 * Wraps a mutable list of fonts, starting as an empty list.
 */
package judi.com.kottlinbase.model

data class TextFontWrapper(var list : MutableList<TextFont> = ArrayList<TextFont>())
