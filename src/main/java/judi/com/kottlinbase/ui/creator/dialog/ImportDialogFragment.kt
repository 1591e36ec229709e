/*
 * Dialog in which the user types a file path, prefilled with a fixed default, and presses import
 * to hand that path to the host's onFileChosen before the dialog closes. The host is cast to
 * CreatorView when the dialog attaches.
 */
package judi.com.kottlinbase.ui.creator.dialog

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.judi.wallpaper3d.R
import java.io.File
import judi.com.kottlinbase.ResourceIds
import judi.com.kottlinbase.ui.creator.CreatorView
import judi.com.kottlinbase.ui.dialog.BaseDialogFragment

class ImportDialogFragment : BaseDialogFragment() {

    private var creatorView: CreatorView? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_ad_bin
    }

    override fun setupViews() {
        // The prefilled path is only a starting value that the user can edit before importing.
        requireView().findViewById<EditText>(ResourceIds.edtPath).setText("/sdcard/DCIM/bin_model/round/bin_round.obj")
        requireView().findViewById<Button>(ResourceIds.btnImport).setOnClickListener { view: View -> onImportClicked(view) }
    }

    /**
     * A path is reported only if the file exists. Otherwise nothing is reported and the dialog
     * stays open.
     */
    private fun onImportClicked(view: View) {
        val path = File(requireView().findViewById<EditText>(ResourceIds.edtPath).text.toString())
        if (path.exists()) {
            creatorView?.onFileChosen(path.path)
            dismiss()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (creatorView == null) {
            // Unlike CreatorFragment, only the activity is tried, and a host that is not a
            // CreatorView throws ClassCastException.
            creatorView = activity as CreatorView
        }
    }
}
