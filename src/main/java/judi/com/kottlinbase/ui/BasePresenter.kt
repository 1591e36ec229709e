package judi.com.kottlinbase.ui

import android.os.Bundle

/**
 * Presenter of a screen of type V. Every screen so far runs without one (createPresenter returns
 * null).
 */
interface BasePresenter<V : BaseView> {
    fun initialize(args: Bundle?, savedState: Bundle?)
}
