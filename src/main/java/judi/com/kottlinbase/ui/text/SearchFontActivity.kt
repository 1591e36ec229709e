/*
 * Lets the user pick a script language, browse the font previews stored for it in Firebase
 * Storage, and install the tapped font locally. setupViews opens LanguageDialogFragment, whose
 * pick runs onLanguageSelected, loadFontList and onListSuccess to fill the grid. A tap then runs
 * onItemClick, downloadFont, onDownloadComplete and extractFont, which unpacks the zip under
 * filesDir and finishes with RESULT_OK and the language in "arg_lang". fontUrls is the same list
 * object the grid adapter reads, so it is refilled in place. Each async callback checks
 * isFinishing first, so no UI is touched once the activity is closing.
 */
package judi.com.kottlinbase.ui.text

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.storage.FileDownloadTask
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.ListResult
import com.judi.wallpaper3d.R
import java.io.File
import judi.com.kottlinbase.AsyncCallback
import judi.com.kottlinbase.ui.BaseActivity
import judi.com.kottlinbase.ui.BasePresenter
import judi.com.kottlinbase.util.RecyclerItemClickSupport
import judi.com.kottlinbase.util.RecyclerItemClickSupport.OnItemClickListener
import net.lingala.zip4j.ZipFile

class SearchFontActivity: BaseActivity<BasePresenter<*>>(), SearchFontView, OnItemClickListener{
    private val baseFontUrl = "gs://fonts-bucket.example/name_wallpaper_3d/extra_fonts"
    private val fontUrls = ArrayList<String>()
    /**
     * Set on each language pick and read again during extraction, so the zip lands in the folder
     * of the language chosen at that time.
     */
    private var currentLang = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_search_font
    }

    override fun setupViews() {
        val rvList = findViewById<RecyclerView>(R.id.rvList)
        rvList.adapter = FontThumbAdapter(this, fontUrls)
        rvList.layoutManager = GridLayoutManager(this, 3)
        RecyclerItemClickSupport.attachTo(rvList).setOnItemClickListener(this)
        // Opens the language dialog at once, so the grid stays empty until a language is chosen.
        onSelectLangClick(findViewById<TextView>(R.id.tvLang))
    }

    override fun onLanguageSelected(lang: String) {
        findViewById<TextView>(R.id.tvLang).text = LanguageDialogFragment.LanguageCatalog.localizedName(lang)
        currentLang = lang
        loadFontList(lang)
    }

    private fun loadFontList(lang: String) {
        showLoading()
        // Each language's previews sit in a subfolder named by its key, such as baseFontUrl +
        // "/thai".
        val folderUrl = baseFontUrl + "/" + lang
        FirebaseStorage.getInstance().getReferenceFromUrl(folderUrl).listAll()
            .addOnSuccessListener { onListSuccess(it) }
            .addOnFailureListener { onListFailure(it) }
    }

    private fun onListSuccess(result: ListResult) {
        if (!isFinishing) {
            hideLoading()
            val rvList = findViewById<RecyclerView>(R.id.rvList)
            fontUrls.clear()
            for (e in result.items) {
                fontUrls.add("gs://${e.bucket}${e.path}")
            }
            rvList.adapter?.notifyDataSetChanged()
            rvList.startLayoutAnimation()
        }
    }

    private fun onListFailure(exception: Exception) {
        if (!isFinishing) {
            hideLoading()
            val msg = exception.message ?: getString(R.string.msg_unknow_error)
            showError(msg)
        }
    }

    override fun onItemClick(recyclerView: RecyclerView?, position: Int, v: View?) {
        if (position in 0 until fontUrls.size) {
            val fontPath = Uri.parse(fontUrls[position]).lastPathSegment
            if (!fontPath.isNullOrEmpty()) {
                // Each preview image pairs with a zip of the same name, e.g. "brush.jpg" becomes
                // "brush.zip"; every ".jpg" in the name is replaced.
                val zipFont = fontPath!!.replace(".jpg", ".zip")
                downloadFont(zipFont)
            }
        }
    }

    private fun downloadFont(zifFontName: String) {
        val tmpFile = File(cacheDir, zifFontName)
        //Download file
        val fileUrl = baseFontUrl + "/files/" + tmpFile.name
        val downloder = FirebaseStorage.getInstance().getReferenceFromUrl(fileUrl)
        showProgress(getString(R.string.msg_downloading) + "1.0%")
        // The task reports failure, success and progress of the download.
        downloder.getFile(tmpFile).addOnFailureListener { onDownloadFailure(it) }.addOnSuccessListener {
            onDownloadComplete(tmpFile, it)
        }.addOnProgressListener { onDownloadProgress(it) }
    }

    private fun onDownloadFailure(exception: Exception) {
        if (!isFinishing) {
            hideLoading()
            showError(exception.toString())
        }
    }

    private fun onDownloadComplete(tempFile: File, taskSnapshot: FileDownloadTask.TaskSnapshot) {
        if (!isFinishing) {
            extractFont(tempFile)
        }
    }

    private fun onDownloadProgress(taskSnapshot: FileDownloadTask.TaskSnapshot) {
        if (!isFinishing) {
            // Integer percent of bytes received; e.g. 1000 of 3000 bytes gives 100 * 1000 / 3000 =
            // 33, shown as "33.0%". A zero or unknown total shows 0.
            val progress = if (taskSnapshot.totalByteCount > 0L) 100 * taskSnapshot.bytesTransferred / taskSnapshot.totalByteCount else 0L
            val message = getString(R.string.msg_downloading) + " " + String.format("%.1f", progress.toFloat()) + "%"
            showProgress(message)

        }
    }

    private fun extractFont(zipFile: File) {
        runTask(object: AsyncCallback<Any> {
            override fun onResult(result: Any) {
                if (!isFinishing) {
                    hideLoading()
                    // 0 is the success code doInBackground returns; any other value means
                    // extraction threw.
                    if (result as Int == 0) {
                        val intent = Intent()
                        // Tells the caller which language folder gained fonts.
                        intent.putExtra("arg_lang", this@SearchFontActivity.currentLang)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    } else {
                        //Error
                        Toast.makeText(this@SearchFontActivity, R.string.msg_unknow_error, Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun doInBackground(): Int {
                try {
                    // Each language's fonts go to their own folder under filesDir/extra_fonts,
                    // created on first use.
                    val extractFolder = File(filesDir, "extra_fonts/" + this@SearchFontActivity.currentLang)
                    if (!extractFolder.exists()) {
                        extractFolder.mkdirs()
                    }
                    val zipFilePath = zipFile.path
                    ZipFile(zipFilePath).extractAll(extractFolder.path)
                    return 0
                } catch (e: java.lang.Exception) {
                    // Any failure, including a missing or corrupt zip, becomes -1 instead of
                    // escaping the background step.
                    return -1
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        adWaterfall?.destroy()
    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    fun onSelectLangClick(view: View) {
        val langDialog = LanguageDialogFragment()
        langDialog.show(supportFragmentManager, "LanguageDialogFragment")
    }
}
