/*
 * Callback through which the style lists report a chosen category name or thumbnail URL.
 */
package judi.com.kottlinbase.ui.cat

interface CategoryListener {
    fun onCategorySelected(cat:String)
    fun onThumbSelected(thumb:String)
}
