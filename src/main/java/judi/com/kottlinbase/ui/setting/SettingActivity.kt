/*
 * Shows the settings layout with no view setup and no presenter, since initViews does nothing and
 * createPresenter returns null.
 */
package judi.com.kottlinbase.ui.setting

import com.judi.wallpaper3d.R
import judi.com.kottlinbase.ui.BaseActivity
import judi.com.kottlinbase.ui.BasePresenter

class SettingActivity : BaseActivity<BasePresenter<*>?>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun initViews() {
    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }
}
