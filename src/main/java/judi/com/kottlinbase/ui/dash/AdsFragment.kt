/*
 * Shows a pager page that holds only a native banner from fragment_ads. It has no presenter and no
 * view setup, so its only work is loading the ad each time the fragment resumes.
 */
package judi.com.kottlinbase.ui.dash

import android.os.Bundle
import android.view.View
import com.judi.quickads.banner.AdmodNativeBanner
import com.judi.wallpaper3d.R
import judi.com.kottlinbase.ui.BaseFragment
import judi.com.kottlinbase.ui.BasePresenter

class AdsFragment : BaseFragment<BasePresenter<*>>() {

    // Loads the native banner after super.onResume(). Nothing happens when the view is null.
    override fun onResume() {
        super.onResume()
        view?.findViewById<AdmodNativeBanner>(R.id.admNativeBanner)?.loadAd()
    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_ads
    }

    override fun initViews(view: View, args: Bundle?, savedState: Bundle?) {

    }
}
