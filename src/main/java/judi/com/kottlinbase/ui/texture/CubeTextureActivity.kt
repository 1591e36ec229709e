/*
 * Lists the texture files in a named folder of Firebase Storage, shows them as a four-column
 * thumbnail grid, and downloads a tapped file into a local directory. setupContent reads the
 * folder name from the "arg_name" extra, gives the shared urls list to TextureAdapter, and starts
 * an asynchronous listAll whose callbacks refill that list and refresh the grid. A tap either
 * downloads at once or, when an ad is shown, stores the position so that onAdClosed runs the same
 * download. Every Firebase callback goes through a companion function that returns early when the
 * activity is finishing.
 */
package judi.com.kottlinbase.ui.texture

import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.storage.FileDownloadTask
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.ListResult
import com.judi.wallpaper3d.R

import java.io.File

import judi.com.kottlinbase.ui.BaseActivity
import judi.com.kottlinbase.ui.BasePresenter
import judi.com.kottlinbase.ui.TextureStorage
import judi.com.kottlinbase.util.RecyclerItemClickSupport

class CubeTextureActivity : BaseActivity<BasePresenter<*>>(), RecyclerItemClickSupport.OnItemClickListener {
    private val TAG = "CubeTextureActivity"
    /**
     * The folder name is appended with no separator, so this base must end with "/"; for example,
     * the name "cube" gives ".../texture/cube".
     */
    private var baseUrl = "gs://wallpaper-app.example/name_wallpaper_3d/texture/"
    private var textureName: String? = null
    /**
     * Supplies the local output directories; it is created in setupContent and created again in
     * the click paths if still null.
     */
    private var storageHelper: TextureStorage? = null
    /**
     * TextureAdapter holds this same list instance, so clearing and refilling it here changes what
     * the grid shows; the adapter must be notified after each change.
     */
    private val urls = ArrayList<String>()

    /**
     * Written only when an ad interrupts a tap, and read by onAdClosed.
     */
    private var selectedPosition = 0

    companion object {
        private fun onFilesListed(activity: CubeTextureActivity, result: ListResult) {
            // A listener can fire after the user has left the screen, and the view and dialog
            // calls are skipped in that case.
            if (activity.isFinishing) {
                return
            }
            activity.hideLoading()
            activity.urls.clear()
            for (item in result.items) {
                // The bucket and path are joined with no "/" added, so the path string itself must
                // supply the leading slash.
                val gsUrl = "gs://${item.bucket}${item.path}"
                activity.urls.add(gsUrl)
            }

            val recyclerView = activity.findViewById<RecyclerView>(R.id.rvCubeList)
            val adapter = recyclerView.adapter
            // The whole list was replaced, so a full data-set refresh is used;
            // startLayoutAnimation then replays the grid's entry animation.
            adapter?.notifyDataSetChanged()
            recyclerView.startLayoutAnimation()
        }

        private fun onListFailed(activity: CubeTextureActivity, exception: Exception) {
            if (activity.isFinishing) {
                return
            }
            activity.hideLoading()

            val error = exception.message ?: activity.getString(R.string.msg_unknow_error)
            activity.showError(error)
        }

        private fun onDownloadFailed(activity: CubeTextureActivity, exception: Exception) {
            if (activity.isFinishing) {
                return
            }
            activity.hideLoading()

            // Unlike a listing failure, this uses toString, so the shown text also includes the
            // exception class name.
            val error = exception.toString()
            activity.showError(error)
        }

        private fun onDownloadComplete(activity: CubeTextureActivity, result: FileDownloadTask.TaskSnapshot) {
            if (activity.isFinishing) {
                return
            }
            activity.hideLoading()
            Toast.makeText(activity, R.string.msg_downloading_sucess, Toast.LENGTH_SHORT).show()
        }

        private fun onDownloadProgress(activity: CubeTextureActivity, progress: FileDownloadTask.TaskSnapshot) {
            if (activity.isFinishing) {
                return
            }

            // Integer division truncates the percentage, so 512 of 2048 bytes gives 25 and 700 of
            // 2048 gives 34; an unknown total of 0 shows 0.
            val progressValue = if (progress.totalByteCount > 0) 100 * progress.bytesTransferred / progress.totalByteCount else 0L
            val msg = activity.getString(R.string.msg_downloading) + " " + java.lang.String.format("%.1f", progressValue.toFloat()) + "%"
            activity.showProgress(msg)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_cube_texture
    }

    override fun setupContent() {
        // The folder name comes only from the "arg_name" extra; if it is missing or empty, the
        // activity closes before any view or Firebase work starts.
        if (intent != null && intent.extras != null && intent.extras!!.containsKey("arg_name")) {
            textureName = intent.extras!!.getString("arg_name")
        }

        if (textureName.isNullOrEmpty()) {
            finish()
            return
        }
        storageHelper = TextureStorage(this)

        val rvCubeList = findViewById<RecyclerView>(R.id.rvCubeList)
        rvCubeList.adapter = TextureAdapter(this, urls)
        // Four columns, which matches the adapter dividing the usable width by 4 for each cell's
        // height.
        rvCubeList.layoutManager = GridLayoutManager(this, 4)

        RecyclerItemClickSupport.attachTo(rvCubeList).setOnItemClickListener(this)

        showLoading()

        val refText = baseUrl + textureName
        FirebaseStorage.getInstance().getReferenceFromUrl(refText)
                .listAll()
                .addOnSuccessListener { onFilesListed(this, it) }
                .addOnFailureListener { onListFailed(this, it) }
    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun onItemClick(recyclerView: RecyclerView?, position: Int, view: View?) {
        if (position < 0 || position >= urls.size) {
            return
        }

        // true while an ad is on screen; the download continues in onAdClosed
        if (getAdHelper()!!.showAd(this, 10, false)) {
            // Remembered so onAdClosed can start the same download.
            selectedPosition = position
            return
        }

        //Tải về thư mục lưu trữ cục bộ
        if (storageHelper == null) {
            storageHelper = TextureStorage(this)
        }

        if (textureName == "text_texture") {
            // The folder name "text_texture" sends files to the text-texture directory, and every
            // other name goes to the cube directory.
            downloadTexture(urls[position], storageHelper!!.getTextTextureDir())
        } else {
            downloadTexture(urls[position], storageHelper!!.getCubeTextureDir())
        }
    }

    override fun onAdClosed(isClosed: Boolean) {
        if (isFinishing) {
            return
        }

        // The bounds are checked again because the list may have been refilled while the ad was
        // showing.
        if (selectedPosition >= 0 && selectedPosition < urls.size) {
            if (storageHelper == null) {
                storageHelper = TextureStorage(this)
            }

            if (textureName == "text_texture") {
                downloadTexture(urls[selectedPosition], storageHelper!!.getTextTextureDir())
            } else {
                downloadTexture(urls[selectedPosition], storageHelper!!.getCubeTextureDir())
            }
        }
    }

    private fun downloadTexture(url: String, outputDir: File) {
        val last = Uri.parse(url).pathSegments.lastOrNull()
        if (last.isNullOrEmpty()) {
            val error = getString(R.string.msg_unknow_error)
            showError(error)
            return
        }

        val localFile = File(outputDir, last)
        Log.d(TAG, ":localFile " + localFile.path)

        // A non-empty local copy counts as already downloaded and makes no network call, while a
        // zero-length file is fetched again.
        if (localFile.exists() && localFile.length() > 0) {
            hideLoading()
            Toast.makeText(this, R.string.msg_downloading_sucess, Toast.LENGTH_SHORT).show()
            return
        }

        showProgress(getString(R.string.msg_downloading) + "1.0%")

        // The progress messages replace each other until the success or failure callback hides the
        // loading view.
        FirebaseStorage.getInstance().getReferenceFromUrl(url).getFile(localFile)
                .addOnFailureListener { onDownloadFailed(this, it) }
                .addOnSuccessListener { onDownloadComplete(this, it) }
                .addOnProgressListener { onDownloadProgress(this, it) }
    }
}
