/*
 * Base fragment that inflates the subclass layout and binds its views with ButterKnife. It creates
 * a presenter, then initializes it with the arguments and saved state. It forwards loading, error
 * and task calls to the hosting activity.
 */
package judi.com.kottlinbase.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import butterknife.ButterKnife

import judi.com.kottlinbase.AsyncCallback

abstract class BaseFragment<P : BasePresenter<*>?> : Fragment(), BaseView {

    private var presenter: P? = null
    private var context: Context? = null
    private var view: BaseView? = null

    /**
     * The view field is set only in onCreate and only when the activity implements BaseView.
     * Otherwise these forwarding calls throw a NullPointerException.
     */
    override fun showLoading() {
        view!!.showLoading()
    }

    override fun hideLoading() {
        view!!.hideLoading()
    }

    override fun showError() {
       view!!.showError()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (activity is BaseView) {
            context = activity
            view = activity as BaseView
        }

        presenter = createPresenter()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun runTask(task: AsyncCallback<Any>) {
        view!!.runTask(task)
    }

    /**
     * Views are bound before presenter.initialize and initViews, so both can use the bound fields.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ButterKnife.bind(this, view)
        presenter?.initialize(arguments, savedInstanceState)
        initViews(view, arguments, savedInstanceState)
    }

    abstract fun initViews(view: View, args: Bundle?, savedState: Bundle?)
    abstract fun getLayoutId(): Int
    abstract fun createPresenter(): P?

}
