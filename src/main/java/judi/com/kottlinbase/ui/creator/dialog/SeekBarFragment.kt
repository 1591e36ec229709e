/*
 * Restores three seek bar positions from the fragment arguments written by newInstance, then
 * forwards every later progress change to the creator view. The positions are set before any
 * listener is attached, so the restored values are not sent back as changes.
 */
package judi.com.kottlinbase.ui.creator.dialog

import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import com.judi.wallpaper3d.R
import judi.com.kottlinbase.ResourceIds

/**
 * Three seek bars forward their progress to CreatorView: sbPos to onRenderTypeChanged, sbSize to
 * onAlignChanged and sbDepth to onScaleChanged.
 */
class SeekBarFragment : CreatorFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_text_align
    }

    override fun initViews(view: View, args: Bundle?, savedState: Bundle?) {

        // Bundle.getInt yields 0 for a missing key, so a fragment created without newInstance
        // starts all three bars at 0.
        arguments?.let {
            requireView().findViewById<SeekBar>(ResourceIds.sbPos).progress = it.getInt("arg_pos")
            requireView().findViewById<SeekBar>(ResourceIds.sbSize).progress = it.getInt("arg_size")
            requireView().findViewById<SeekBar>(ResourceIds.sbDepth).progress = it.getInt("arg_depth")
        }
        requireView().findViewById<SeekBar>(ResourceIds.sbPos).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // Fires for programmatic changes as well as touches, since fromUser is not checked.
            // The value read from the view equals the progress argument. When creatorView is null,
            // the change is dropped.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                creatorView?.onRenderTypeChanged(requireView().findViewById<SeekBar>(ResourceIds.sbPos).progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })
        requireView().findViewById<SeekBar>(ResourceIds.sbSize).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                creatorView?.onAlignChanged(requireView().findViewById<SeekBar>(ResourceIds.sbSize).progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })
        requireView().findViewById<SeekBar>(ResourceIds.sbDepth).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                creatorView?.onScaleChanged(requireView().findViewById<SeekBar>(ResourceIds.sbDepth).progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })
    }

    companion object {
        /**
         * The keys must match the ones read in initViews. The parameters come in the order size,
         * pos, depth, while initViews reads the bars as pos, size, depth.
         */
        fun newInstance(size: Int, pos: Int, depth: Int) =
            SeekBarFragment().apply {
                arguments = Bundle().apply {
                    putInt("arg_size", size)
                    putInt("arg_pos", pos)
                    putInt("arg_depth", depth)
                }
            }
    }
}
