/*
 * Shows the rate-us screen with the banner ad enabled, and asks AdManager to display an ad once
 * the views are set up.
 */
package judi.com.kottlinbase.ui.rate

import com.judi.quickads.banner.AdmodNativeBanner
import com.judi.wallpaper3d.R
import judi.com.kottlinbase.AdManager
import judi.com.kottlinbase.ResourceIds
import judi.com.kottlinbase.ui.BaseActivity
import judi.com.kottlinbase.ui.BasePresenter

class RateActivity : BaseActivity<BasePresenter<*>?>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_rate_us
    }

    override fun useAdsBanner(): Boolean {
        return true
    }

    override fun initViews() {
        AdManager.getInstance().showAd()
    }

    /**
     * Destroys the native ad view, if the layout contains one, before the base activity's teardown
     * runs.
     */
    override fun onDestroy() {
        findViewById<AdmodNativeBanner?>(ResourceIds.templateAdView)?.run {
            destroy()
        }

        super.onDestroy()
    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }
}
