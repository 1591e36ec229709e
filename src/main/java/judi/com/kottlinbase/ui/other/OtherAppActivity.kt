/*
 * Hosts the other-apps screen: it inflates its layout, does no view setup and gives the base
 * activity no presenter.
 */
package judi.com.kottlinbase.ui.other

import com.judi.wallpaper3d.R
import judi.com.kottlinbase.ui.BaseActivity
import judi.com.kottlinbase.ui.BasePresenter

class OtherAppActivity : BaseActivity<BasePresenter<*>?>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_other_app
    }

    override fun initViews() {

    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

}
