/*
 * Attaches the layout's ColorSeekBar to this fragment and forwards each picked colour to the
 * host's onColorChanged; subclasses override onColorChanged to send the same bar's colours to a
 * different callback.
 */
package judi.com.kottlinbase.ui.creator.dialog

import android.os.Bundle
import android.view.View
import com.judi.wallpaper3d.R
import judi.com.kottlinbase.ResourceIds
import judi.com.kottlinbase.view.ColorSeekBar

open class ColorFragment : CreatorFragment(), ColorSeekBar.OnColorChangeListener {
    override fun onColorChanged(color: Int) {
        creatorView?.onColorChanged(color)
    }

    override fun initViews(view: View, args: Bundle?, savedState: Bundle?) {
        // requireView() throws if it is called before the fragment's view exists.
        requireView().findViewById<ColorSeekBar>(ResourceIds.colorSeekBar).setOnColorChangeListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_color
    }

    companion object {
    }
}
