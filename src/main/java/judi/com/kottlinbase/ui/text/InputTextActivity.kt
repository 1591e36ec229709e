/*
 * Lets the user type a name and pick a font for a style, previews them in a SketchFragment and
 * returns both to the caller. With no language category, fonts are listed from a Firebase Storage
 * folder; otherwise they come from a per-language folder under filesDir. Both loaders refill the
 * shared fonts list behind the font grid. A picked font is downloaded if needed and copied into
 * the style's folder, and that copy's path feeds the preview and the result. A click that first
 * shows an ad waits in pendingPosition until onAdClosed.
 */
package judi.com.kottlinbase.ui.text

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.storage.FirebaseStorage
import com.judi.wallpaper3d.R
import judi.com.kottlinbase.AdManager
import judi.com.kottlinbase.AsyncCallback
import judi.com.kottlinbase.ResourceIds
import judi.com.kottlinbase.model.TextFont
import judi.com.kottlinbase.ui.BaseActivity
import judi.com.kottlinbase.ui.BasePresenter
import judi.com.kottlinbase.ui.dialog.AlertDialog
import judi.com.kottlinbase.ui.sketch.SketchFragment
import judi.com.kottlinbase.ui.cube.PreviewTextScreen
import judi.com.kottlinbase.util.FileUtil
import judi.com.kottlinbase.util.RecyclerItemClickSupport
import java.io.File

class InputTextActivity : BaseActivity<BasePresenter<*>?>(),
    RecyclerItemClickSupport.OnItemClickListener {
    /**
     * Set from the intent; initViews finishes the activity when it is null or empty, so later code
     * reads it with !!.
     */
    private var styleName: String? = null
    private var previewScreen: PreviewTextScreen? = null
    private var renderFragment: SketchFragment? = null
    private var fontAdapter: LanguageListAdapter? = null
    /**
     * Set when the user is sent to SearchFontActivity from the can-not-write dialog; the next
     * local load that finds fonts selects the first one and clears this flag.
     */
    private var pendingReload = false
    /**
     * Request code for SearchFontActivity; onActivityResult reacts only to results carrying this
     * code.
     */
    private val requestCode = 1001
    private val languages = LanguageDialogFragment.getLanguagesWithDefault()
    private val fonts: MutableList<judi.com.kottlinbase.model.TextFont> = ArrayList()
    private var selectedFontPath: String? = ""
    /**
     * Font position waiting for an ad to close; -1 means none, and selectFont ignores it as out of
     * range.
     */
    private var pendingPosition = -1
    /**
     * Remote fonts whose file name starts with this key are moved to the front of the list.
     */
    private var orderKey = ""
    /**
     * Empty means the remote font list; any other value names a folder under filesDir/extra_fonts.
     */
    private var category = ""

    /**
     * Copies into filesDir/options/<styleName>/font.<ext>, e.g. a source a.ttf becomes
     * options/<styleName>/font.ttf, overwriting the style's earlier font with the same extension.
     */
    private fun copyFontToStyleDir(fontFile: File): File {
        val styleDir = File(File(filesDir, "options"), styleName!!)
        if (!styleDir.exists()) {
            styleDir.mkdirs()
        }
        val destFile = File(styleDir, "font." + fontFile.extension)
        FileUtil.copyFile(fontFile, destFile)
        return destFile
    }

    private fun refreshFonts() {
        if (category.isEmpty()) {
            loadRemoteFonts()
        } else {
            loadLocalFonts()
        }
    }

    private fun loadRemoteFonts() {
        showLoading()
        FirebaseStorage.getInstance()
            .getReferenceFromUrl("gs://storage-bucket.example/name_wallpaper_3d/font/file")
            .listAll().addOnSuccessListener { result ->
                // The listing is dropped when a language on disk was chosen meanwhile.
                if (!isFinishing && category.isEmpty()) {
                    hideLoading()
                    // The list is cleared and the grid notified before refilling, so old entries
                    // never sit beside new ones.
                    fonts.clear()
                    findViewById<RecyclerView>(ResourceIds.fontList).adapter?.notifyDataSetChanged()
                    for (item in result.items) {
                        val font = TextFont().apply {
                            path = "gs://" + item.bucket + item.path
                            // The thumbnail swaps the name's last three characters for jpg, so
                            // a.ttf maps to thumb/a.jpg.
                            thumb = "gs://storage-bucket.example/name_wallpaper_3d/font/thumb/" +
                                    item.name.replace(item.name.substring(item.name.length - 3), "jpg")
                        }
                        if (item.name.startsWith(orderKey)) {
                            // Each matching item is inserted at index 0, so several matches end up
                            // at the front in reverse listing order.
                            fonts.add(0, font)
                        } else {
                            fonts.add(font)
                        }
                    }
                    findViewById<RecyclerView>(ResourceIds.fontList).adapter?.notifyDataSetChanged()
                    findViewById<RecyclerView>(ResourceIds.fontList).visibility = View.VISIBLE
                    findViewById<TextView>(ResourceIds.emptyView).visibility = View.GONE
                }
            }.addOnFailureListener {
                if (!isFinishing) {
                    showError(it.message ?: getString(R.string.msg_unknow_error))
                }
            }
    }

    private fun loadLocalFonts() {
        showLoading()
        fonts.clear()
        findViewById<RecyclerView>(ResourceIds.fontList).adapter?.notifyDataSetChanged()
        // The category at call time, compared in onResult after the background read.
        val forCategory = category
        runTask(object : AsyncCallback<Any> {
            // Filled off the main thread; the adapter's list takes it in onResult.
            private val found = ArrayList<TextFont>()
            override fun doInBackground(): Int {
                // The -1 results are not read by onResult. An empty or unreadable folder just
                // yields an empty list.
                if (forCategory.isEmpty()) return -1
                try {
                    // Only files ending in ttf, in any letter case, are kept, e.g. A.TTF is kept
                    // and b.otf is skipped; subfolders are not entered.
                    File(filesDir, "extra_fonts/$forCategory").listFiles()?.forEach { file ->
                        val extension = file.extension.lowercase()
                        Log.d("TAG", ": ${file.path}")
                        if (extension == "ttf") {
                            found.add(TextFont(file.path, file.path))
                        }
                    }
                } catch (e: Exception) { return -1 }
                return 0
            }

            override fun onResult(result: Any) {
                // The fonts of a language that is no longer chosen are dropped.
                if (!isFinishing && category == forCategory) {
                    hideLoading()
                    fonts.clear()
                    fonts.addAll(found)
                    // Selecting font 0 also copies it into the style folder and refreshes the
                    // preview, as a click would.
                    if (fonts.isNotEmpty() && pendingReload) {
                        pendingReload = false
                        selectFont(0)
                    }
                    findViewById<RecyclerView>(ResourceIds.fontList).adapter?.notifyDataSetChanged()
                    // An empty result swaps the grid for the empty view, whose click opens
                    // SearchFontActivity.
                    if (fonts.isEmpty()) {
                        findViewById<RecyclerView>(ResourceIds.fontList).visibility = View.GONE
                        findViewById<TextView>(ResourceIds.emptyView).visibility = View.VISIBLE
                    } else {
                        findViewById<RecyclerView>(ResourceIds.fontList).visibility = View.VISIBLE
                        findViewById<TextView>(ResourceIds.emptyView).visibility = View.GONE
                    }
                }
            }
        })
    }

    /**
     * Out-of-range positions, including the -1 left by onAdClosed, are ignored. The selection flag
     * is cleared on every font so only one stays marked.
     */
    private fun selectFont(position: Int) {
        if (position < 0 || position >= fonts.size) return
        for (font in fonts) font.isSelected = false
        val font = fonts[position]
        font.isSelected = true
        findViewById<RecyclerView>(ResourceIds.fontList)?.adapter?.notifyDataSetChanged()
        // When isFirebasePath() is false, path is read as a local file and copied straight into
        // the style folder; a missing file only shows a toast and leaves selectedFontPath
        // unchanged.
        if (!font.isFirebasePath()) {
            val sourceFile = File(font.path)
            Log.d("TAG", ": ${sourceFile.path}")
            if (sourceFile.exists()) {
                selectedFontPath = copyFontToStyleDir(sourceFile).path
                updatePreview()
            } else {
                Toast.makeText(this, R.string.msg_unknow_error, Toast.LENGTH_SHORT).show()
            }
        } else {
            val fontDir = File(filesDir, "font")
            if (!fontDir.exists()) fontDir.mkdirs()
            val fontName = Uri.parse(font.path).lastPathSegment
            // A path without a last segment cannot be cached, so the font stays marked but nothing
            // is loaded.
            if (fontName == null || fontName.isEmpty()) return
            val fontFile = File(fontDir, fontName)
            if (fontFile.exists()) {
                selectedFontPath = copyFontToStyleDir(fontFile).path
                updatePreview()
            } else {
                val fontReference = FirebaseStorage.getInstance().getReferenceFromUrl(font.path)
                showProgress(getString(R.string.msg_downloading) + "1.0%")
                fontReference
                    .getFile(fontFile)
                    .addOnFailureListener {
                        // A failed download may leave a partial file, which must not be reused as
                        // cached.
                        fontFile.delete()
                        if (!isFinishing) {
                            hideLoading()
                            showError(it.toString())
                        }
                    }.addOnSuccessListener {
                        // The font is used once the download has completed
                        hideLoading()
                        selectedFontPath = copyFontToStyleDir(fontFile).path
                        updatePreview()
                    }.addOnProgressListener { snapshot ->
                        var progress = 0L
                        if (snapshot.totalByteCount > 0L) {
                            // Percent in whole numbers: 512 of 2048 bytes gives 100 * 512 / 2048 =
                            // 25, shown as 25.0%. A zero total keeps it at 0 instead of dividing
                            // by zero.
                            progress = (100L * snapshot.bytesTransferred / snapshot.totalByteCount)
                        }
                        showProgress(
                            getString(R.string.msg_downloading) + " " + String.format("%.1f", progress.toFloat()) + "%"
                        )
                    }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_input_text
    }

    override fun initViews() {
        // Without an intent or a style name there is no folder to copy fonts into, so the screen
        // closes before any view setup.
        if (intent == null) { finish(); return }
        val initialText = intent.getStringExtra("arg_current_text")
        styleName = intent.getStringExtra("arg_style_name")
        selectedFontPath = intent.getStringExtra("arg_font_path")
        orderKey = intent.getStringExtra("arg_order_key") ?: ""
        if (styleName.isNullOrEmpty()) { finish(); return }
        if (!initialText.isNullOrEmpty()) {
            findViewById<EditText>(ResourceIds.nameInput).setText(initialText)
        }
        try {
            // Any exception while building the preview is swallowed; renderFragment may then be
            // null or not added, and updatePreview does nothing.
            previewScreen = PreviewTextScreen(initialText?.trim() ?: "", selectedFontPath, 100)
            supportFragmentManager.beginTransaction().apply {
                renderFragment = SketchFragment(previewScreen!!)
                replace(R.id.frmRender, renderFragment!!)
                commit()
            }
        } catch (e: Exception) { }
        // Starts on the language saved by the last apply, which also chooses the first font source
        // in refreshFonts.
        category = AdManager.getInstance().category
        fontAdapter = LanguageListAdapter(this, languages, category)
        findViewById<RecyclerView>(ResourceIds.languageList).adapter = fontAdapter
        findViewById<RecyclerView>(ResourceIds.languageList).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        RecyclerItemClickSupport.attachTo(findViewById<RecyclerView>(ResourceIds.languageList))
            .setOnItemClickListener { _, position, _ ->
                if (position >= 0 && position < languages.size) {
                    category = languages[position]
                    val idx = fontAdapter?.selectLanguage(category)
                    // selectLanguage returns -1 when the language is not in the adapter. The
                    // scroll is skipped in that case.
                    if (idx != -1) findViewById<RecyclerView>(ResourceIds.languageList).scrollToPosition(idx!!)
                    refreshFonts()
                }
            }
        // The font grid has three columns and shares the fonts list with the loaders, so they must
        // notify its adapter after every change.
        findViewById<RecyclerView>(ResourceIds.fontList).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(ResourceIds.fontList).adapter = TextFontAdapter(this, fonts)
        RecyclerItemClickSupport.attachTo(findViewById<RecyclerView>(ResourceIds.fontList))
            .setOnItemClickListener(this)
        // Returning false lets the editor's default Done handling, such as closing the keyboard,
        // still run after the preview update.
        findViewById<EditText>(ResourceIds.nameInput).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) updatePreview()
            false
        }
        findViewById<EditText>(ResourceIds.nameInput).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                val rawText = findViewById<EditText>(ResourceIds.nameInput).text.toString()
                // Only warns: text longer than 14 characters after trimming is kept, and each
                // further edit shows the toast again, e.g. at 15 and at 16 characters.
                if (rawText.trim().length > 14) {
                    Toast.makeText(this@InputTextActivity, R.string.msg_limit_name_lenght, Toast.LENGTH_SHORT).show()
                }
            }
        })
        // First font load, after both lists and their click handlers exist.
        refreshFonts()
    }

    private fun updatePreview() {
        // Blank text is previewed as the empty_name placeholder, but onApplyTextClick still
        // returns the blank name.
        var displayText = findViewById<EditText>(ResourceIds.nameInput).text.toString().trim()
        if (displayText.isEmpty()) displayText = getString(R.string.empty_name)
        if (renderFragment?.isAdded == true) {
            previewScreen?.updateText(displayText, selectedFontPath, 100)
        }
    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun onItemClick(parent: RecyclerView?, position: Int, view: View?) {
        // When showAd returns true, the click is parked in pendingPosition and applied by
        // onAdClosed; otherwise the font is selected now.
        if (!getAdHelper()!!.showAd(this, 10, false)) {
            selectFont(position)
        } else {
            pendingPosition = position
        }
    }

    override fun onAdClosed(isClosed: Boolean) {
        // Runs even when no font click is waiting; the -1 is then ignored by selectFont.
        selectFont(pendingPosition)
        pendingPosition = -1
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK && data != null) {
            // A missing arg_lang becomes empty, which switches refreshFonts back to the remote
            // list.
            category = data.getStringExtra("arg_lang") ?: ""
            val idx = fontAdapter?.selectLanguage(category)
            if (idx != -1) findViewById<RecyclerView>(ResourceIds.languageList).scrollToPosition(idx!!)
            refreshFonts()
        }
    }

    fun onApplyTextClick(view: View?) {
        // Saved in the shared AdManager so the next open of this screen starts on the same
        // language.
        AdManager.getInstance().category = category
        val result = Intent()
        // Returns the path of the style-folder copy, or the intent's original path when no font
        // was picked; the name is trimmed.
        result.putExtra("arg_font_path", selectedFontPath)
        result.putExtra("arg_name", findViewById<EditText>(ResourceIds.nameInput).text.toString().trim())
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    override fun onBackPressed() {
        // Back never simply closes: OK applies like the apply button, and No finishes without
        // setting a result.
        AlertDialog.Builder(this).setMessage(R.string.msg_apply_changed)
            .setPositiveButton(android.R.string.ok, object : AlertDialog.ButtonClickListener {
                override fun onClick(view: View) { onApplyTextClick(null) }
            }).setNegativeButton(android.R.string.no, object : AlertDialog.ButtonClickListener {
                override fun onClick(view: View) { finish() }
            }).build().show()
    }

    fun onCanNotWriteClick(view: View) {
        AlertDialog.Builder(this).setMessage(R.string.msg_can_not_write)
            .setPositiveButton(android.R.string.ok, object : AlertDialog.ButtonClickListener {
                override fun onClick(buttonClicked: View) {
                    pendingReload = true
                    startActivityForResult(Intent(this@InputTextActivity, SearchFontActivity::class.java), requestCode)
                }
            }).build().show()
    }

    fun onEmptyViewClick(view: View) {
        // Unlike the can-not-write path, this does not set pendingReload, so the returned fonts
        // are listed but none is selected automatically.
        startActivityForResult(Intent(this, SearchFontActivity::class.java), requestCode)
    }
}
