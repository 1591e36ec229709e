/*
 * Fills a swipeable pager with wallpaper styles from Firebase Storage, either every file under the
 * style base folder or the members of one named collection, and slots in an ad page at fixed
 * intervals. Choosing a style downloads its zip and unpacks it under filesDir/options/<style>. It
 * then rewrites config.json with paths into that folder and opens CreatorActivity, unless the
 * config's minVersionCode is above 24. The category screen returns an action that either downloads
 * a style at once or switches the pager to a collection. wallpaperUrls is the shared list that
 * both loaders rebuild and that setupPager hands to a fresh adapter, and every async callback
 * checks isFinishing before touching the UI.
 */
package judi.com.kottlinbase.ui.dash

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.storage.FirebaseStorage
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.judi.wallpaper3d.R
import java.io.File
import java.util.Collections
import judi.com.kottlinbase.AdManager
import judi.com.kottlinbase.AsyncCallback
import judi.com.kottlinbase.model.Style
import judi.com.kottlinbase.model.StyleCatWrapper
import judi.com.kottlinbase.service.StylePreferences
import judi.com.kottlinbase.ui.BaseActivity
import judi.com.kottlinbase.ui.BasePresenter
import judi.com.kottlinbase.ui.cat.StyleCategoryActivity
import judi.com.kottlinbase.ui.creator.CreatorActivity
import judi.com.kottlinbase.ui.dialog.AlertDialog
import judi.com.kottlinbase.ui.exit.ExitDialog
import judi.com.kottlinbase.ui.other.OtherAppActivity
import judi.com.kottlinbase.ui.rate.RateActivity
import judi.com.kottlinbase.ui.render.cfg.CubeOption
import judi.com.kottlinbase.ui.render.cfg.GravityBoxOption
import judi.com.kottlinbase.ui.render.cfg.Options
import judi.com.kottlinbase.ui.render.cfg.SandBoxOption
import judi.com.kottlinbase.util.DisplayUtils
import judi.com.kottlinbase.util.FileUtil

class DashActivity : BaseActivity<BasePresenter<*>>(), StyleActionListener {
    companion object {
        /**
         * Root storage location used for the listing, the collection files and the style zips.
         * getBaseUrl exposes it to other classes.
         */
        private var styleBaseUrl = "gs://storage-bucket.example/name_wallpaper_3d/style_v4"

        fun getBaseUrl(): String {
            return styleBaseUrl
        }
    }

    private val tag = DashActivity::class.java.simpleName
    private val requestCodeStyleCat = 1001
    private val requestCodeOther = 1002
    /**
     * Page sources for the pager. An empty string marks an ad page.
     */
    private val wallpaperUrls: MutableList<String> = ArrayList()
    /**
     * Name of the collection picked on the category screen. While it is non-empty, loadStyles
     * shows that collection instead of the full listing. Only onActivityResult assigns it.
     */
    private var pendingCollection = ""
    /**
     * Back never closes the activity directly. While AdManager reports that a rating is needed, it
     * asks for one; OK opens RateActivity and No calls RateSkipListener. Otherwise it shows the
     * exit dialog, which finishes the activity on confirm.
     */
    override fun onBackPressed() {
        if (AdManager.getInstance().isNeedRate) {
            AlertDialog.Builder(this).setMessage(R.string.msg_ask_rate)
                    .setPositiveButton(android.R.string.ok, object : AlertDialog.ButtonClickListener {
                        override fun onClick(v: View) {
                            startActivity(Intent(this@DashActivity, RateActivity::class.java))
                        }
                    }).setNegativeButton(android.R.string.no, RateSkipListener())
                    .build().show()
        } else {
            ExitDialog(this, object : ExitDialog.ExitListener {
                override fun onExit() {
                    finish()
                }
            }).show()
        }
    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_dash
    }

    /**
     * Starts loading the pager, then logs width divided by height as screen_ratio. The height
     * check skips the event rather than dividing by zero; for example, 1080 by 2160 logs 0.5.
     */
    override fun onScreenReady() {
        loadStyles()
        val deviceSize = DisplayUtils.getScreenSize(this)
        if (deviceSize.getHeight() != 0) {
            val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
            val bundle = Bundle()
            bundle.putFloat("screen_ratio", deviceSize.getWidth().toFloat() / deviceSize.getHeight())
            firebaseAnalytics.logEvent("screen_info", bundle)
        }
    }

    /**
     * Logs the selection, downloads <styleName>.zip from the files folder under the base URL into
     * cacheDir while showing progress, and hands the file to extractStyle on success.
     */
    private fun downloadStyle(styleName: String) {
        val params = Bundle()
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, styleName)
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)
        val tempFile = File(cacheDir, styleName + ".zip")
        val reference = FirebaseStorage.getInstance().getReferenceFromUrl("$styleBaseUrl/files/" + tempFile.name)
        showProgress(getString(R.string.msg_downloading) + "1.0%")
        reference.getFile(tempFile)
                .addOnFailureListener { e ->
                    if (!isFinishing) {
                        hideLoading()
                        showError(e.toString())
                    }
                }.addOnSuccessListener { taskResult ->
                    if (!isFinishing) {
                        extractStyle(tempFile, styleName)
                    }
                }.addOnProgressListener { taskSnapshot ->
                    Log.d(tag, ":process ")
                    if (!isFinishing) {
                        // Whole percent by Long division, or 0 while the total is unknown. For
                        // example, 512 of 2048 bytes gives 25, shown as 25.0%.
                        val processValue = if (taskSnapshot.totalByteCount > 0) 100 * taskSnapshot.bytesTransferred / taskSnapshot.totalByteCount else 0.toLong()
                        val sTmp = "%.1f".format(processValue.toFloat())
                        showProgress(getString(R.string.msg_downloading) + " " + sTmp + "%")
                    }
                }
    }

    /**
     * Passes the style name and render type to CreatorActivity as extras.
     */
    private fun openCreator(styleName: String, renderType: Int) {
        val intent = Intent(this, CreatorActivity::class.java)
        intent.putExtra("arg_style_name", styleName)
        intent.putExtra("arg_render_type", renderType)
        startActivity(intent)
    }

    /**
     * Unpacks the zip and normalises its config into an Int code. The code is -1 on a failed
     * unzip, a missing or empty config.json, or a parse error. It is 0 for a render type outside 1
     * to 4, and otherwise the config's minVersionCode.
     */
    private fun extractStyle(tempFile: File, styleName: String) {
        Log.d(tag, ":extractData " + tempFile.path + " - " + styleName)
        showProgress(getString(R.string.msg_downloading) + " 100.0%")
        runTask(object : AsyncCallback<Any> {
            override fun doInBackground(): Any {
                // Each style has its own folder, so selecting the same style again unpacks into
                // the same place.
                val optionFolder = File(File(filesDir, "options"), styleName)
                if (!optionFolder.exists()) {
                    optionFolder.mkdirs()
                }
                try {
                    net.lingala.zip4j.ZipFile(tempFile.path).extractAll(optionFolder.path)
                } catch (e: Exception) {
                    return -1
                }

                val cfgFile = File(optionFolder, "config.json")
                if (cfgFile.exists()) {
                    val cfgData = FileUtil.readFileText(cfgFile)
                    if (cfgData != null && cfgData.isNotEmpty()) {
                        try {
                            val gson = GsonBuilder().setPrettyPrinting().create()
                            Log.d(tag, "cfg data ->> : $cfgData")
                            // The config class is chosen by the render type derived from the style
                            // name. Types 1, 2 and 4 write config.json back in pretty-printed
                            // form; type 3 only reads its minVersionCode.
                            when (Style.renderType(styleName)) {
                                1 -> {
                                    val option = gson.fromJson(cfgData, Options::class.java)
                                    resolveOptionsPaths(optionFolder, option)
                                    FileUtil.writeText(gson.toJson(option), File(optionFolder, "config.json"))
                                    return option.minVersionCode
                                }
                                2 -> {
                                    val option = gson.fromJson(cfgData, CubeOption::class.java)
                                    resolveCubePaths(optionFolder, option)
                                    FileUtil.writeText(gson.toJson(option), File(optionFolder, "config.json"))
                                    return option.minVersionCode
                                }
                                3 -> {
                                    val option = gson.fromJson(cfgData, SandBoxOption::class.java)
                                    return option.minVersionCode
                                }
                                4 -> {
                                    val option = gson.fromJson(cfgData, GravityBoxOption::class.java)
                                    // Type 4 always stores a background of 200,200,200, whatever
                                    // the archive's config held.
                                    option.backgroundColor = intArrayOf(200, 200, 200)
                                    FileUtil.writeText(gson.toJson(option), File(optionFolder, "config.json"))
                                    return option.minVersionCode
                                }
                                else -> return 0
                            }
                        } catch (e: Exception) {
                            return -1
                        }

                    }

                }
                return -1
            }

            override fun onResult(t: Any) {
                if (!isFinishing) {
                    hideLoading()
                    // Negative codes show a generic error. Codes 0 through 24 open the creator
                    // with the same render type, and codes above 24 show the unsupported-style
                    // dialog.
                    if (t as Int <= -1) {
                        showError(getString(R.string.msg_unknow_error))
                    } else if (t == 0 || t <= 24) {
                        openCreator(styleName, Style.renderType(styleName))
                    } else if (t > 24) {
                        AlertDialog.Builder(this@DashActivity).setMessage(R.string.msg_unsupport_style)
                                .setPositiveButton(android.R.string.ok, null)
                                .build().show()
                    }
                }
            }
        })
    }

    /**
     * Rewrites cube asset paths to point into optionFolder. A value holding a slash keeps only its
     * file name, so "fonts/a.ttf" becomes optionFolder/a.ttf, and a plain name is joined onto the
     * folder. An empty shaderPath is left as it is, and hasMapDimens is always cleared.
     */
    private fun resolveCubePaths(optionFolder: File, cubeOption: CubeOption) {
        cubeOption.hasMapDimens = false
        if (cubeOption.font.contains("/")) {
            val temp = File(cubeOption.font)
            cubeOption.font = File(optionFolder, temp.name).path
        } else {
            cubeOption.font = File(optionFolder, cubeOption.font).path
        }
        if (cubeOption.textTexture.contains("/")) {
            val temp = File(cubeOption.textTexture)
            cubeOption.textTexture = File(optionFolder, temp.name).path
        } else {
            cubeOption.textTexture = File(optionFolder, cubeOption.textTexture).path
        }
        if (cubeOption.cubeTexture.contains("/")) {
            val temp = File(cubeOption.cubeTexture)
            cubeOption.cubeTexture = File(optionFolder, temp.name).path
        } else {
            cubeOption.cubeTexture = File(optionFolder, cubeOption.cubeTexture).path
        }
        if (cubeOption.shaderPath.isNotEmpty()) {
            if (cubeOption.shaderPath.contains("/")) {
                val temp = File(cubeOption.shaderPath)
                cubeOption.shaderPath = File(optionFolder, temp.name).path
            } else {
                cubeOption.shaderPath = File(optionFolder, cubeOption.shaderPath).path
            }
        }
    }

    /**
     * Forces hasMapDimens off, sensor rotation on and both centre offsets to zero, regardless of
     * the config. font is reduced to its file name inside optionFolder when it holds a slash.
     * background and a non-empty binModelPath are joined onto optionFolder in both branches.
     */
    private fun resolveOptionsPaths(optionFolder: File, options: Options) {
        options.hasMapDimens = false
        options.sensorRot = true
        options.centerOffsetY = 0f
        options.centerOffsetX = 0f
        if (options.font.contains("/")) {
            val temp = File(options.font)
            options.font = File(optionFolder, temp.name).path
        } else {
            options.font = File(optionFolder, options.font).path
        }
        if (options.background.contains("/")) {
            val temp = File(options.background)
            options.background = File(optionFolder, temp.path).path
        } else {
            options.background = File(optionFolder, options.background).path
        }
        if (options.binModelPath.isNotEmpty()) {
            if (options.binModelPath.contains("/")) {
                val temp = File(options.binModelPath)
                options.binModelPath = File(optionFolder, temp.path).path
            } else {
                options.binModelPath = File(optionFolder, options.binModelPath).path
            }
        }
    }

    /**
     * Collection mode takes priority. Otherwise it lists every item under the base folder,
     * shuffles the list so the order changes on each load, and rebuilds the pager.
     */
    private fun loadStyles() {
        if (pendingCollection.isNotEmpty()) {
            loadCollection(pendingCollection)
            return
        }
        showLoading()
        FirebaseStorage.getInstance().getReferenceFromUrl(styleBaseUrl).listAll()
                .addOnSuccessListener { task ->
                    if (!isFinishing) {
                        hideLoading()
                        wallpaperUrls.clear()
                        val files = ArrayList<String>()
                        for (reference in task.items) {
                            val path = "gs://${reference.bucket}${reference.path}"
                            files.add(path)
                        }
                        Collections.shuffle(files)
                        // An empty entry is shown as an ad page
                        var index = 0
                        for (item in files) {
                            index++
                            if (index >= 8) {
                                wallpaperUrls.add("")
                                index = 0
                            }
                            wallpaperUrls.add(item)
                        }
                        setupPager()
                    }
                }.addOnFailureListener { e ->
                    if (!isFinishing) {
                        hideLoading()
                        // Falls back to the generic message when the exception has none, so
                        // showError always receives text.
                        val msg = if (e.message.isNullOrEmpty()) getString(R.string.msg_unknow_error) else e.message
                        showError(msg!!)
                    }
                }
    }

    /**
     * Downloads the collection index named by the remote config key name3d_collection_name, or
     * "v1" when it is unset, into cacheDir/collection. It keeps the entries of every category
     * whose name equals collection, each prefixed with the base URL.
     */
    private fun loadCollection(collection: String) {
        showLoading()
        var collectionName = FirebaseRemoteConfig.getInstance().getString("name3d_collection_name")
        if (collectionName.isEmpty()) collectionName = "v1"
        val task = FirebaseStorage.getInstance().getReferenceFromUrl("$styleBaseUrl/collection/$collectionName.json")
        val collectionFile = File(cacheDir, "collection")
        if (!collectionFile.exists()) {
            collectionFile.mkdirs()
        }
        val collectionJsonFile = File(collectionFile, "$collectionName.json")
        task.getFile(collectionJsonFile)
                .addOnSuccessListener {
                    if (!isFinishing) {
                        hideLoading()
                        val json = FileUtil.readFileText(collectionJsonFile)
                        // An empty file shows a toast and leaves the current pager untouched.
                        if (json.isNotEmpty()) {
                            val catList = Gson().fromJson(json, StyleCatWrapper::class.java)
                            val fileList = ArrayList<String>()
                            catList?.list?.forEach { cat ->
                                if (cat.name == collection) {
                                    for (url in cat.list) {
                                        val path = "$styleBaseUrl/$url"
                                        fileList.add(path)
                                    }
                                }
                            }
                            wallpaperUrls.clear()
                            // An empty entry is shown as an ad page
                            var index = 0
                            for (item in fileList) {
                                index++
                                if (index >= 5) {
                                    wallpaperUrls.add("")
                                    index = 0
                                }
                                wallpaperUrls.add(item)
                            }
                            setupPager()
                        } else {
                            Toast.makeText(this, R.string.msg_unknow_error, Toast.LENGTH_SHORT).show()
                        }
                    }
                }.addOnFailureListener {
                    if (!isFinishing) {
                        hideLoading()
                        Toast.makeText(this, R.string.msg_unknow_error, Toast.LENGTH_SHORT).show()
                    }
                }

    }

    /**
     * Each call installs a new adapter over wallpaperUrls, so the pager shows the rebuilt list.
     * The 12 margin and a page width below 1 let neighbouring pages peek in, and
     * offscreenPageLimit 2 keeps two pages alive on each side.
     */
    private fun setupPager() {
        val puPager = findViewById<ViewPager>(R.id.puPager)
        puPager.clipToPadding = false
        puPager.pageMargin = 12
        puPager.offscreenPageLimit = 2
        puPager.adapter = StylePagerAdapter(wallpaperUrls, supportFragmentManager)
    }

    /**
     * Selecting the stored current style again offers a choice. Edit opens the creator with the
     * saved render type without downloading; reset downloads and unpacks the style again. Any
     * other style is downloaded straight away.
     */
    override fun onStyleSelected(styleName: String) {
        val preferences = StylePreferences(this)
        val style = preferences.loadStyle()
        if (style.name == styleName) {
            AlertDialog.Builder(this).setMessage(R.string.msg_current_style)
                    .setPositiveButton(R.string.btn_edit_style, object : AlertDialog.ButtonClickListener {
                        override fun onClick(v: View) {
                            openCreator(styleName, style.renderType)
                        }
                    }).setNegativeButton(R.string.btn_reset, object : AlertDialog.ButtonClickListener {
                        override fun onClick(v: View) {
                            downloadStyle(styleName)
                        }
                    }).build().show()
        } else {
            downloadStyle(styleName)
        }
    }

    /**
     * animate is not read. This method and the toolbar click both open the category screen for a
     * result.
     */
    override fun showStyleCategories(animate: Boolean) {
        val intent = Intent(this, StyleCategoryActivity::class.java)
        startActivityForResult(intent, requestCodeStyleCat)
    }

    /**
     * Handles only a successful category result that carries data. "download" fetches a non-empty
     * style name. "load" stores the collection name and reloads, and an empty name there returns
     * the pager to the full listing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == requestCodeStyleCat && resultCode == Activity.RESULT_OK && data != null) {
            val action = data.getStringExtra("arg_action") ?: ""
            val name = data.getStringExtra("arg_name") ?: ""
            if (action == "download") {
                if (name.isNotEmpty())
                    downloadStyle(name)
            } else if (action == "load") {
                pendingCollection = name
                loadStyles()
            }
        }
    }

    /**
     * The category screen opens only when showAd returns false. getAdHelper() must be non-null
     * here, or the call throws.
     */
    fun onStyleCatClick(view: View) {
        if (!getAdHelper()!!.showAd(this, 100, false)) {
            val intent = Intent(this, StyleCategoryActivity::class.java)
            startActivityForResult(intent, requestCodeStyleCat)
        }
    }

    /**
     * Click handler shared by the tool items, dispatched by view id.
     */
    fun onToolsItemClick(view: View) {
        when (view.id) {
            R.id.tvOtherApp -> {
                startActivity(Intent(this, OtherAppActivity::class.java))
            }
            R.id.tvRate -> {
                startActivity(Intent(this, RateActivity::class.java))
            }
            R.id.tvPolicy -> {
                // Starting the browser intent can throw when nothing handles it. In that case a
                // short error is shown instead of crashing.
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy-policy.example/")))
                } catch (e: Exception) {
                    showError("Ops!")
                }
            }
        }
    }

    /**
     * Uses the resume-only-current behaviour, so only the visible page is resumed. An ad page
     * therefore loads its banner when it becomes the current page.
     */
    inner class StylePagerAdapter(private val items: List<String?>, fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getCount(): Int {
            return items.size
        }

        /**
         * An empty or null entry becomes an ad page; any other entry becomes a StyleFragment for
         * that URL.
         */
        override fun getItem(position: Int): Fragment {
            val item = items[position]
            if (item.isNullOrEmpty()) {
                return AdsFragment()
            }
            return StyleFragment.newInstance(item)
        }

        override fun getPageWidth(position: Int): Float {
            return 0.93f
        }
    }

    /**
     * Attached to the rating prompt's No button; records the choice through AdManager.rated().
     */
    class RateSkipListener : AlertDialog.ButtonClickListener {
        override fun onClick(v: View) {
            AdManager.getInstance().rated()
        }

    }
}
