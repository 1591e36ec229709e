/*
 * Uses the same ColorSeekBar wiring as ColorFragment, but each colour picked goes to the host's
 * onLightChanged and the fragment uses the light layout.
 */
package judi.com.kottlinbase.ui.creator.dialog

import android.os.Bundle
import android.view.View
import com.judi.wallpaper3d.R
import judi.com.kottlinbase.ResourceIds
import judi.com.kottlinbase.view.ColorSeekBar

class LightFragment : CreatorFragment(), ColorSeekBar.OnColorChangeListener {
    override fun onColorChanged(color: Int) {
        creatorView?.onLightChanged(color)
    }

    override fun initViews(view: View, args: Bundle?, savedState: Bundle?) {
        requireView().findViewById<ColorSeekBar>(ResourceIds.colorSeekBar).setOnColorChangeListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_light
    }
}
