/*
 * Shows the same other-apps list as its parent, laid out vertically instead of horizontally.
 */
package judi.com.kottlinbase.ui.other

class OtherAppVerticalFragment() : OtherAppFragment() {
    override fun isHorizontalLayout(): Boolean {
        return false
    }
}
