/*
 * Asks for a shader location, prefilled with /sdcard/DCIM/shader/, and on OK passes it to
 * CreatorView.onPresetChosen and closes. File.exists is true for folders as well as files, so the
 * prefilled folder itself is accepted. A path that does not exist leaves the dialog open with no
 * message.
 */
package judi.com.kottlinbase.ui.creator.dialog

import android.content.Context
import android.widget.Button
import android.widget.EditText
import com.judi.wallpaper3d.R
import java.io.File
import judi.com.kottlinbase.ResourceIds
import judi.com.kottlinbase.ui.creator.CreatorView
import judi.com.kottlinbase.ui.dialog.BaseDialogFragment

class ShaderPathDialog : BaseDialogFragment() {
    private var creatorView: CreatorView? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (creatorView == null) {
            creatorView = activity as CreatorView
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_ad_bin
    }

    override fun setupViews() {
        requireView().findViewById<EditText>(ResourceIds.edtShaderPath).setText("/sdcard/DCIM/shader/")
        requireView().findViewById<Button>(ResourceIds.btnShaderOk).setOnClickListener {
            val file = File(requireView().findViewById<EditText>(ResourceIds.edtShaderPath).text.toString())
            if (file.exists()) {
                creatorView?.onPresetChosen(file.path)
                dismiss()
            }
        }
    }
}
