/*
 * Shows an alignment SeekBar that starts at the position passed through newInstance. It reports
 * the bar's progress to the host's onAlignChanged only when the user releases the bar, not on
 * every step of a drag.
 */
package judi.com.kottlinbase.ui.creator.dialog

import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import com.judi.wallpaper3d.R
import judi.com.kottlinbase.ResourceIds

class TextAlignFragment : CreatorFragment() {

    override fun initViews(view: View, args: Bundle?, savedState: Bundle?) {
        // Without arguments the bar keeps its layout default.
        if (arguments != null) {
            val seekBarAlign = requireView().findViewById<SeekBar>(ResourceIds.seekBarAlign)
            seekBarAlign.progress = arguments!!.getInt("arg_pos")
        }
        requireView().findViewById<SeekBar>(ResourceIds.seekBarAlign).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, i: Int, b: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            // Reporting on release means a drag from 0 to 50 sends one call with 50 rather than
            // one call per step.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                creatorView?.onAlignChanged(requireView().findViewById<SeekBar>(
                        ResourceIds.seekBarAlign).progress)
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_text_physic_align
    }

    companion object {
        /**
         * Stores pos under arg_pos, the key initViews reads back.
         */
        fun newInstance(pos: Int): TextAlignFragment {
            val fragment = TextAlignFragment()
            val args = Bundle()
            args.putInt("arg_pos", pos)
            fragment.arguments = args
            return fragment
        }
    }
}
