/*
 * Lets the user crop one image, given as a local path or a content uri, to the screen's aspect
 * ratio, and returns the saved file. initViews needs both a path extra and a style name extra and
 * finishes without them. Loading stays visible until the view reports the image as set, and a load
 * error ends in a dialog that closes the activity. Cropping saves a JPEG as background.jpg in
 * filesDir/options/<style name> on a background task and then compresses it in place in a
 * coroutine. Only after that does it set RESULT_OK with the path under ARG_RESULT and finish.
 */
package judi.com.kottlinbase.ui.bg

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.Toast
import com.judi.wallpaper3d.R
import com.theartofdev.edmodo.cropper.CropImageView
import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.default
import id.zelory.compressor.constraint.destination
import java.io.File
import judi.com.kottlinbase.AsyncCallback
import judi.com.kottlinbase.ui.BaseActivity
import judi.com.kottlinbase.ui.BasePresenter
import judi.com.kottlinbase.ui.dialog.AlertDialog
import judi.com.kottlinbase.util.DisplayUtils
import judi.com.kottlinbase.util.FileUtil
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CropActivity : BaseActivity<BasePresenter<*>>(), CropImageView.OnSetImageUriCompleteListener {

    private var path: String? = null
    private var styleName: String? = null
    override fun initViews() {
        if (intent == null) {
            finish()
            return
        }
        path = intent.getStringExtra(ARG_PATH)
        styleName = intent.getStringExtra(ARG_STYLE_NAME)
        if (path.isNullOrEmpty() || styleName.isNullOrEmpty()) {
            Toast.makeText(this, getText(R.string.msg_unknow_error), Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        val displayParams =
            DisplayUtils.getScreenSize(this)
        val cropImageView = findViewById<CropImageView>(R.id.crop_image_view)
        // Local non-null copy of the field, checked as non-empty above.
        val path = this.path!!
        // Crop to the screen's aspect ratio
        cropImageView.setAspectRatio(displayParams.width, displayParams.height)
        cropImageView.setOnSetImageUriCompleteListener(this)
        showLoading()
        // Absolute paths are local files, anything else is a content uri
        if (path.startsWith("/")) {
            cropImageView.setImageUriAsync(Uri.fromFile(File(path)))
        } else {
            cropImageView.setImageUriAsync(Uri.parse(path))
        }
    }


    /**
     * Takes a View so it can serve as a click handler; the crop is read from the crop view, not
     * from the argument.
     */
    fun onCropClick(view: View) {
        val bitmap =
            (findViewById<CropImageView>(R.id.crop_image_view)).croppedImage
        // A null cropped bitmap shows the generic error, and nothing is saved.
        if (bitmap == null) {
            val message =
                getString(R.string.msg_unknow_error)
            showError(message)
            return
        }
        showLoading()
        runTask(
            object : AsyncCallback<Any> {
                override fun doInBackground(): Any {
                    val dir =
                        File(filesDir, "options")
                    // styleName is non-empty here because initViews finishes without it, so the !!
                    // holds.
                    val file =
                        File(dir, styleName!!)
                    // The directory is named after the style; mkdirs also creates the options
                    // parent on first use.
                    if (!file.exists()) {
                        file.mkdirs()
                    }
                    FileUtil.saveBitmap(
                        this@CropActivity,
                        Bitmap.CompressFormat.JPEG,
                        file,
                        bitmap,
                        "background.jpg"
                    )
                    // The returned path assumes saveBitmap wrote background.jpg into that
                    // directory; it is passed on to compressFile.
                    return File(file, "background.jpg").path
                }

                override fun onResult(result: Any) {
                    // The task may finish after the user has left, and compressing is then
                    // skipped.
                    if (isFinishing) {
                        return
                    }
                    compressFile(result as String)
                }
            }
        )
    }

    override fun onSetImageUriComplete(
        view: CropImageView?,
        uri: Uri?,
        error: java.lang.Exception?
    ) {
        if (isFinishing) {
            return
        }
        // Hides the indicator shown in initViews whether or not loading succeeded.
        hideLoading()
        if (error != null) {
            // Without a readable image there is nothing to crop, so the dialog can only be closed
            // with OK, which finishes the activity.
            AlertDialog.Builder(this)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setMessage(error.toString())
                .setPositiveButton(
                    android.R.string.ok,
                    object : AlertDialog.ButtonClickListener {
                        override fun onClick(v: View) {
                            finish()
                        }
                    }
                )
                .build().show()
        }
    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_crop
    }

    /**
     * Each tap rotates the image by 90 degrees, so four taps bring it back to the start.
     */
    fun onRotationClick(view: View) {
        (findViewById<CropImageView>(R.id.crop_image_view)).rotateImage(90)
    }

    companion object {
        /**
         * Distinct from 1001, the picker code that BackgroundActivity also handles in
         * onActivityResult.
         */
        const val REQUEST_CODE = 1000
        const val ARG_PATH = "arg_path"
        /**
         * Key of the saved image path in the RESULT_OK intent.
         */
        const val ARG_RESULT = "arg_result_path"
        const val ARG_STYLE_NAME = "arg_style_name"
    }
    private fun compressFile(path: String) {
        // compress is a suspend function, so it runs in a coroutine. The result is set on the main
        // thread only after compression returns; a compression error is shown instead.
        GlobalScope.launch {
            val actualImage = File(path)
            // Compresses the saved image in place
            try {
                Compressor.compress(
                    this@CropActivity,
                    actualImage
                ) {
                    default()
                    destination(File(path))
                }
            } catch (e: Exception) {
                hideLoading()
                showError(e.toString())
                return@launch
            }
            Log.d("TAG", ": 1")
            runOnUiThread {
                hideLoading()
                val data = Intent()
                data.putExtra(ARG_RESULT, path)
                setResult(RESULT_OK, data)
                finish()
            }
        }
    }

}
