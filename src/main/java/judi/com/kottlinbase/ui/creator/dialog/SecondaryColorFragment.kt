/*
 * Reuses ColorFragment's layout and bar, sending picks to onSecondaryColorChanged.
 */
package judi.com.kottlinbase.ui.creator.dialog

class SecondaryColorFragment : ColorFragment() {
    override fun onColorChanged(color: Int) {
        creatorView?.onSecondaryColorChanged(color)
    }
}
