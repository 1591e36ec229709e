/*
 * Base for the creator's panel fragments. It builds no presenter and resolves creatorView, the
 * host callback, by casting the attaching context or, if that is still unset, the activity.
 * Subclasses only wire their views and call creatorView, and loadData is an empty hook for them to
 * override.
 */
package judi.com.kottlinbase.ui.creator.dialog

import android.content.Context
import android.os.Bundle
import judi.com.kottlinbase.ui.BaseFragment
import judi.com.kottlinbase.ui.BasePresenter
import judi.com.kottlinbase.ui.creator.CreatorView

abstract class CreatorFragment : BaseFragment<BasePresenter<*>?>() {

    var creatorView: CreatorView? = null
        private set

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    open fun loadData() {

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (creatorView == null) {
            // The cast throws ClassCastException if the host does not implement CreatorView; the
            // null check keeps the first value found.
            creatorView = context as CreatorView
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (creatorView == null) {
            creatorView = activity as CreatorView
        }
    }
}
