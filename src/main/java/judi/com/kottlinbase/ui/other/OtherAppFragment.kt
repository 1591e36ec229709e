/*
 * Lists promoted apps in a RecyclerView and opens the store listing for an app when it is clicked.
 * initViews creates the repository, then attaches an adapter over the mutable apps list, chooses a
 * linear orientation and registers this fragment as the click listener. Only after that does it
 * fill the list from the repository and notify the adapter. The adapter holds this same list
 * object, so the list is refilled in place and never replaced.
 */
package judi.com.kottlinbase.ui.other

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.judi.wallpaper3d.R
import judi.com.kottlinbase.ResourceIds
import judi.com.kottlinbase.model.OtherApp
import judi.com.kottlinbase.ui.BaseFragment
import judi.com.kottlinbase.ui.BasePresenter
import judi.com.kottlinbase.util.RecyclerItemClickSupport

open class OtherAppFragment : BaseFragment<BasePresenter<*>?>(), RecyclerItemClickSupport.OnItemClickListener {
    private var repository: OtherAppRepository? = null
    /**
     * This list is shared by reference with the adapter. Assigning a new list here would leave the
     * adapter showing the old one.
     */
    private var apps: MutableList<OtherApp> = ArrayList()

    // When false, a default (vertical) layout manager is used regardless of isHorizontalLayout()
    private var useCustomOrientation = true


    override fun initViews(view: View, args: Bundle?, savedState: Bundle?) {
        repository = OtherAppRepository(context!!)
        requireView().findViewById<RecyclerView>(ResourceIds.rvOtherApp).adapter = OtherAppAdapter(context!!, apps)

        val manager: RecyclerView.LayoutManager
        if (!useCustomOrientation) {
            manager = LinearLayoutManager(context)
        } else {
            manager =
                LinearLayoutManager(context, if (isHorizontalLayout()) LinearLayoutManager.HORIZONTAL else LinearLayoutManager.VERTICAL, false)
        }
        requireView().findViewById<RecyclerView>(ResourceIds.rvOtherApp).layoutManager = manager
        RecyclerItemClickSupport.attachTo(requireView().findViewById(ResourceIds.rvOtherApp))
            .setOnItemClickListener(this)


        val localApps = repository!!.getOtherApps()
        // An empty result leaves both the list and the adapter untouched.
        if (localApps.isNotEmpty()) {
            apps.clear()
            apps.addAll(localApps)
            requireView().findViewById<RecyclerView>(ResourceIds.rvOtherApp).adapter?.notifyDataSetChanged()
        }
    }

    /**
     * This is read only once, in initViews. OtherAppVerticalFragment overrides it to return false,
     * which gives a vertical list.
     */
    open fun isHorizontalLayout(): Boolean {
        return true
    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_other_app
    }

    override fun onItemClick(recyclerView: RecyclerView?, position: Int, v: View?) {
        // position indexes apps directly, so it has to match the adapter's list. The market scheme
        // is tried first. If no activity handles it, the web listing URL is opened instead.
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("market://details?id=" + apps[position].packageName)
        )

        try {
            startActivity(intent)
        } catch (exception: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + apps[position].packageName)
                )
            )
        }
    }
}
