package judi.com.kottlinbase.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.judi.quickads.banner.AdmodNativeBanner
import com.judi.wallpaper3d.R
import judi.com.kottlinbase.AdManager
import judi.com.kottlinbase.AsyncCallback
import judi.com.kottlinbase.ResourceIds
import judi.com.kottlinbase.ui.dialog.ProgressDialog

/**
 * Sets the screen's layout, then runs its start hooks in onCreate. Each screen overrides the hook
 * it needs; the others do nothing.
 */
abstract class BaseActivity<P : BasePresenter<*>?> : AppCompatActivity(), BaseView {

    private var presenter: P? = null
    private var progressDialog: ProgressDialog? = null

    /**
     * The banner loaded when useAdsBanner is true.
     */
    var adWaterfall: AdmodNativeBanner? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        presenter = createPresenter()
        presenter?.initialize(intent?.extras, savedInstanceState)
        if (useAdsBanner()) {
            adWaterfall = findViewById(ResourceIds.templateAdView)
            adWaterfall?.loadAd()
        }
        // Views first, then restored state, then the content that uses both.
        initViews()
        setupViews()
        restoreState()
        setupContent()
        loadStyleFromIntent()
        onScreenReady()
    }

    abstract fun getLayoutId(): Int

    abstract fun createPresenter(): P?

    open fun initViews() {
    }

    open fun setupViews() {
    }

    open fun restoreState() {
    }

    open fun setupContent() {
    }

    open fun loadStyleFromIntent() {
    }

    open fun onScreenReady() {
    }

    open fun useAdsBanner(): Boolean {
        return false
    }

    /**
     * Called when an ad shown by getAdHelper().showAd closes.
     */
    open fun onAdClosed(isClosed: Boolean) {
    }

    fun getAdHelper(): AdManager? {
        return AdManager.getInstance()
    }

    override fun showLoading() {
        showProgress("")
    }

    /**
     * Shows the progress dialog with the message; an empty message shows it without text. Safe from
     * any thread.
     */
    fun showProgress(msg: String) {
        runOnUiThread {
            if (!isFinishing) {
                val dialog = progressDialog ?: ProgressDialog(this).also { progressDialog = it }
                if (!dialog.isShowing) {
                    dialog.show()
                }
                if (dialog.isShowing) {
                    dialog.setMessage(msg)
                }
            }
        }
    }

    override fun hideLoading() {
        runOnUiThread {
            if (progressDialog?.isShowing == true) {
                progressDialog?.dismiss()
            }
        }
    }

    override fun showError() {
        showError(getString(R.string.msg_unknow_error))
    }

    /**
     * Shows the message as a toast. Safe from any thread.
     */
    fun showError(msg: String) {
        runOnUiThread {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        }
    }

    override fun runTask(task: AsyncCallback<Any>) {
        Thread {
            val result = task.doInBackground()
            runOnUiThread { task.onResult(result) }
        }.start()
    }

    fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    override fun onDestroy() {
        hideLoading()
        super.onDestroy()
    }
}
