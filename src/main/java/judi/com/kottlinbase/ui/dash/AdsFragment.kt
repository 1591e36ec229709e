package judi.com.kottlinbase.ui.dash

import android.os.Bundle
import android.view.View
import com.judi.wallpaper3d.R
import judi.com.kottlinbase.ui.BaseFragment
import judi.com.kottlinbase.ui.BasePresenter
import kotlinx.android.synthetic.main.fragment_ads.view.*

class AdsFragment : BaseFragment<BasePresenter<*>>() {

    // Loads the native banner after super.Z0(). Nothing happens when the view is null.
    override fun Z0() {
        super.Z0()
        view?.admNativeBanner?.loadAd()
    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_ads
    }

    override fun initViews(view: View, savedInstanceState: Bundle?, bundle: Bundle?) {

    }
}
