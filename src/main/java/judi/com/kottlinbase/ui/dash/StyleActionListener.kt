/*
 * Implemented by DashActivity: selecting a style downloads it, and showStyleCategories opens the
 * categories screen.
 */
package judi.com.kottlinbase.ui.dash

import judi.com.kottlinbase.ui.BaseView

interface StyleActionListener : BaseView{
    fun onStyleSelected(styleName:String)
    fun showStyleCategories(animate: Boolean)
}
