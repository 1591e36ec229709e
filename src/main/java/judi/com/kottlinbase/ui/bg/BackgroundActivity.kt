/*
 * Lets the user choose a background for a named style and returns the cropped image path to its
 * caller. Startup requires a style name extra. It then lists category folders from cloud storage,
 * selects the first one and shows that folder's files in a two-column grid. The grid's first tile
 * opens the device image picker instead of a remote image. A remote choice is downloaded to the
 * cache dir or reused from it; both kinds of choice then open CropActivity, whose OK result is
 * passed back unchanged. Storage callbacks check isFinishing first, since they can arrive after
 * the user has left.
 */
package judi.com.kottlinbase.ui.bg

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.storage.FileDownloadTask
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.ListResult
import com.judi.wallpaper3d.R
import java.io.File
import judi.com.kottlinbase.model.Background
import judi.com.kottlinbase.model.BgCategory
import judi.com.kottlinbase.ui.BaseActivity
import judi.com.kottlinbase.ui.BasePresenter
import judi.com.kottlinbase.util.RecyclerItemClickSupport
import permissions.dispatcher.PermissionRequest

class BackgroundActivity : BaseActivity<BasePresenter<*>>(), RecyclerItemClickSupport.OnItemClickListener{

    /**
     * Once loaded, index 0 is a placeholder Background with an empty path that stands for the
     * pick-from-device tile; remote entries start at index 1.
     */
    private val backgrounds: MutableList<Background> = ArrayList()
    private val categories: MutableList<BgCategory> = java.util.ArrayList()
    private var backgroundAdapter: BackgroundAdapter? = null
    private var categoryAdapter: BgCategoryAdapter? = null
    /**
     * Must be non-empty, or initViews finishes; it is forwarded to CropActivity, which uses it as
     * a folder name.
     */
    private var styleName = ""

    override fun initViews() {
        if (intent == null) {
            finish()
            return
        }
        styleName = intent.getStringExtra(CropActivity.ARG_STYLE_NAME) ?: ""

        if (styleName.isEmpty()) {
            finish()
            return
        }

        categoryAdapter = BgCategoryAdapter(this, categories)
        findViewById<RecyclerView>(R.id.recyclerViewCategory).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recyclerViewCategory).adapter = categoryAdapter

        backgroundAdapter = BackgroundAdapter(this, backgrounds)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.recyclerView).adapter =
            backgroundAdapter

        // Both lists use this activity as their click listener, and onItemClick tells them apart
        // by the parent's view id.
        RecyclerItemClickSupport.attachTo(
            findViewById<RecyclerView>(R.id.recyclerViewCategory)
        ).setOnItemClickListener(this)

        RecyclerItemClickSupport.attachTo(
            findViewById<RecyclerView>(R.id.recyclerView)
        ).setOnItemClickListener(this)

        loadCategories()
    }

    private fun loadCategories() {
        showLoading()
        // Only the prefixes of this listing become categories, so files lying directly in the base
        // folder are ignored.
        FirebaseStorage.getInstance().getReferenceFromUrl(bgBaseUrl).listAll()
            .addOnSuccessListener { result ->
                if (isFinishing) {
                    return@addOnSuccessListener
                }
                onCategoriesLoaded(result)
            }
            .addOnFailureListener { e ->
                if (isFinishing) {
                    return@addOnFailureListener
                }
                onCategoriesError(e)
            }
    }

    override fun onItemClick(
        parent: RecyclerView?,
        position: Int,
        v: View?
    ) {
        if (parent == null) {
            return
        }
        // On a category tap exactly one category is marked selected, so the adapter can highlight
        // it, and then the grid is reloaded for that folder.
        if (parent.id == R.id.recyclerViewCategory) {
            if (position < 0 || position >= categories.size) {
                return
            }
            for (category in categories) {
                category.selected = false
            }
            categories[position].selected = true
            categoryAdapter?.notifyDataSetChanged()
            loadBackgrounds(categories[position].name)
        }
        if (parent.id == R.id.recyclerView) {
            if (position >= backgrounds.size) {
                return
            }
            // The first entry picks an image from the device instead of a remote background
            if (position == 0) {
                requestStoragePermission(this)
            } else {
                // A remote entry is downloaded, or taken from the cache, before CropActivity opens
                // with the local path.
                downloadAndCrop(backgrounds[position])
            }
        }
    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bg_list
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // The crop result carries the saved image path under CropActivity.ARG_RESULT and is
            // forwarded as-is to this activity's caller. A cancelled crop leaves this activity
            // open so the user can pick again.
            CropActivity.REQUEST_CODE -> {
                if (resultCode == RESULT_OK && data != null) {
                    setResult(RESULT_OK, data)
                    finish()
                }
            }

            // 1001 is the request code pickImage uses. The returned content uri is passed on as a
            // string, and CropActivity loads it as a uri because it does not start with a slash.
            1001 -> {
                if (resultCode == RESULT_OK && data != null && data.data != null) {
                    openCropper(data.data.toString())
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Codes other than the helper's own are ignored there; a grant leads to pickImage.
        handlePermissionResult(this, requestCode, grantResults)
    }

    /**
     * Reached when storage permission is denied and no rationale is to be shown, so only the
     * settings screen can still grant it.
     */
    fun onPermissionDenied() {
        Toast.makeText(this, R.string.msg_goto_permission, Toast.LENGTH_SHORT).show()
        openAppSettings()
    }

    fun showPermissionRationale(request: PermissionRequest) {
        // No rationale UI is shown; proceeding requests the permissions again at once.
        request.proceed()
    }

    fun pickImage() {
        var intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1001)
    }

    private fun openCropper(path: String) {
        val intent = Intent(this, CropActivity::class.java)
        intent.putExtra(CropActivity.ARG_PATH, path)
        intent.putExtra(CropActivity.ARG_STYLE_NAME, styleName)
        startActivityForResult(intent, CropActivity.REQUEST_CODE)
    }

    private fun downloadAndCrop(background: Background) {
        // The cache file is named after the last path segment of the storage URL, so a path ending
        // in /sea/wave.jpg gives wave.jpg in cacheDir.
        val fileName =
            Uri.parse(background.path).pathSegments.lastOrNull()
        if (fileName.isNullOrEmpty()) {
            val message =
                getString(R.string.msg_unknow_error)
            showError(message)
            return
        }
        // localFile is both the download target and the cache entry checked next; a file that
        // exists but is empty is downloaded again.
        val localFile = File(cacheDir, fileName)
        // Reuse a previously downloaded copy from the cache
        if (localFile.exists() && localFile.length() > 0) {
            hideLoading()
            openCropper(localFile.path)
            return
        }
        val reference = FirebaseStorage.getInstance().getReferenceFromUrl(background.path)
        showProgress(getString(R.string.msg_downloading) + 1.0f + "%")
        reference
            .getFile(localFile)
            .addOnFailureListener{ e ->
                // A failed download may leave a partial file, which must not be reused as cached.
                localFile.delete()
                if (isFinishing) {
                    return@addOnFailureListener
                }
                onDownloadError(e)
            }
            .addOnSuccessListener{ result ->
                if (isFinishing) {
                    return@addOnSuccessListener
                }
                onDownloadComplete(localFile,result)
            }
            .addOnProgressListener{ taskSnapshot ->
                if (isFinishing) {
                    return@addOnProgressListener
                }
                onDownloadProgress(taskSnapshot)
            }
    }

    private fun onDownloadComplete(
        localFile: File,
        result: FileDownloadTask.TaskSnapshot
    ) {
        hideLoading()
        openCropper(localFile.path)
    }

    private fun onDownloadProgress(it: FileDownloadTask.TaskSnapshot) {
        var progress = 0L
        if (it.totalByteCount > 0) {
            // Long integer arithmetic truncates, so 512000 of 2048000 bytes gives
            // 100*512000/2048000 = 25, shown as 25.0%. If the total is 0 or less, progress stays
            // at 0.
            progress = 100 * it.bytesTransferred / it.totalByteCount
        }
        showProgress(
            getString(R.string.msg_downloading) + " " + String.format(
                "%.1f",
                progress.toFloat()
            ) + "%"
        )
    }

    private fun onDownloadError(it: Exception) {
        hideLoading()
        showError(it.toString())
    }

    private fun loadBackgrounds(category: String) {
        // When called from onCategoriesLoaded, the indicator is still up; only onBackgroundsLoaded
        // or onBackgroundsError hides it.
        showLoading()
        val path = "$bgBaseUrl/$category"
        FirebaseStorage.getInstance().getReferenceFromUrl(path).listAll()
            .addOnSuccessListener { result ->
                if (isFinishing) {
                    return@addOnSuccessListener
                }
                onBackgroundsLoaded(result)
            }
            .addOnFailureListener { e ->
                if (isFinishing) {
                    return@addOnFailureListener
                }
                onBackgroundsError(e)
            }
    }

    private fun onBackgroundsError(it: Exception) {
        hideLoading()
        // Falls back to the generic error text when the exception has no message.
        showError(
            if (it.message == null) getString(R.string.msg_unknow_error) else it.message!!
        )
    }

    private fun onBackgroundsLoaded(result: ListResult) {
        hideLoading()
        // The list is rebuilt from scratch on every category load with the placeholder first, so
        // positions match the adapter and onItemClick.
        backgrounds.clear()
        backgrounds.add(Background(""))
        for (item in result.items) {
            backgrounds.add(
                Background(
                    "gs://" + item.bucket + item.path
                )
            )
        }
        backgroundAdapter?.notifyDataSetChanged()
        findViewById<RecyclerView>(R.id.recyclerView).startLayoutAnimation()

    }

    private fun onCategoriesLoaded(result: ListResult) {
        categories.clear()
        for (node in result.prefixes) {
            categories.add(BgCategory(node.name))
        }
        // The first category is selected by default, and loading stays visible while its
        // backgrounds are listed. With no categories, only the loading indicator is removed.
        if (categories.isNotEmpty()) {
            categories[0].selected = true
            loadBackgrounds(categories[0].name)
        } else {
            hideLoading()
        }
        categoryAdapter?.notifyDataSetChanged()
    }

    private fun onCategoriesError(it: Exception) {
        hideLoading()
        showError(
            if (it.message == null) getString(R.string.msg_unknow_error) else it.message!!
        )
    }

    /**
     * Root folder in cloud storage; categories are its direct subfolders.
     */
    private val bgBaseUrl: String
        get() = "gs://storage-bucket.example/name_wallpaper_3d/background"
}
