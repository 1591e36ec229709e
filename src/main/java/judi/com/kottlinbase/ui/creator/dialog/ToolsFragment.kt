/*
 * Presents a row of tool icons whose visible subset depends on a render type passed through
 * newInstance, and reports any tapped tool to the host by its view id through onToolSelected.
 * initViews first reads the render type, then makes that type's icons visible, and then attaches
 * this fragment as click listener to all eleven icons and the three text labels, hiding the
 * labels. The code only ever sets icons visible and never hides one.
 */
package judi.com.kottlinbase.ui.creator.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.judi.wallpaper3d.R
import judi.com.kottlinbase.ResourceIds

class ToolsFragment : CreatorFragment(), View.OnClickListener {
    /**
     * Stays 1, the full seven-tool set, unless the arguments hold a render type.
     */
    private var renderType = 1
    override fun initViews(view: View, args: Bundle?, savedState: Bundle?) {
        if (arguments != null) {
            // The key is written only by newInstance, so fragments created any other way keep
            // render type 1.
            if (args!!.containsKey("arg_render_type")) {
                renderType = args.getInt("arg_render_type", 1)
            }
        }
        // Each render type shows its own set of tools
        when (renderType) {
            // Type 1 shows icons 1 to 7; a value outside 1 to 4, such as 0, matches no branch and
            // leaves icon visibility as the layout set it.
            1 -> {
                requireView().findViewById<ImageView>(ResourceIds.imgTool1).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(ResourceIds.imgTool2).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(ResourceIds.imgTool3).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(ResourceIds.imgTool4).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(ResourceIds.imgTool5).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(ResourceIds.imgTool6).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(ResourceIds.imgTool7).visibility = View.VISIBLE
            }
            // Type 2 shares icons 1, 4, 5 and 6 with type 1, drops 2, 3 and 7, and adds 8 and 9.
            2 -> {
                requireView().findViewById<ImageView>(ResourceIds.imgTool1).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(ResourceIds.imgTool9).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(ResourceIds.imgTool8).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(ResourceIds.imgTool4).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(ResourceIds.imgTool5).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(ResourceIds.imgTool6).visibility = View.VISIBLE
            }
            // Type 3 shows 1 and 3 plus 10 and 11, which no other type turns on.
            3 -> {
                requireView().findViewById<ImageView>(ResourceIds.imgTool1).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(ResourceIds.imgTool3).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(ResourceIds.imgTool10).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(ResourceIds.imgTool11).visibility = View.VISIBLE
            }
            // Type 4 shows only icons 4 and 2.
            4 -> {
                requireView().findViewById<ImageView>(ResourceIds.imgTool4).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(ResourceIds.imgTool2).visibility = View.VISIBLE
            }
        }
        // Listeners go on all eleven icons whatever the type; only visible icons can be tapped.
        requireView().findViewById<ImageView>(ResourceIds.imgTool1).setOnClickListener(this)
        requireView().findViewById<ImageView>(ResourceIds.imgTool2).setOnClickListener(this)
        requireView().findViewById<ImageView>(ResourceIds.imgTool3).setOnClickListener(this)
        requireView().findViewById<ImageView>(ResourceIds.imgTool4).setOnClickListener(this)
        requireView().findViewById<ImageView>(ResourceIds.imgTool5).setOnClickListener(this)
        requireView().findViewById<ImageView>(ResourceIds.imgTool6).setOnClickListener(this)
        requireView().findViewById<ImageView>(ResourceIds.imgTool7).setOnClickListener(this)
        requireView().findViewById<ImageView>(ResourceIds.imgTool8).setOnClickListener(this)
        requireView().findViewById<ImageView>(ResourceIds.imgTool9).setOnClickListener(this)
        requireView().findViewById<ImageView>(ResourceIds.imgTool10).setOnClickListener(this)
        requireView().findViewById<ImageView>(ResourceIds.imgTool11).setOnClickListener(this)
        // The three text labels also get the listener but are set to GONE right after, so none of
        // them shows for any type.
        requireView().findViewById<TextView>(ResourceIds.txtTool1).setOnClickListener(this)
        requireView().findViewById<TextView>(ResourceIds.txtTool1).visibility = View.GONE
        requireView().findViewById<TextView>(ResourceIds.txtTool2).setOnClickListener(this)
        requireView().findViewById<TextView>(ResourceIds.txtTool2).visibility = View.GONE
        requireView().findViewById<TextView>(ResourceIds.txtTool3).setOnClickListener(this)
        requireView().findViewById<TextView>(ResourceIds.txtTool3).visibility = View.GONE
    }

    override fun onClick(view: View?) {
        // A null view has no id to report, so the click is dropped.
        if (view == null) {
            return
        }
        // The host receives the raw view id, so it must compare against the same ResourceIds
        // values, such as imgTool3, not a tool index.
        creatorView?.onToolSelected(view.id)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_main_tools
    }

    companion object {
        /**
         * Writes the key initViews checks, so the given type replaces the default of 1.
         */
        fun newInstance(renderType: Int): ToolsFragment {
            val args = Bundle()
            args.putInt("arg_render_type", renderType)
            val fragment = ToolsFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
