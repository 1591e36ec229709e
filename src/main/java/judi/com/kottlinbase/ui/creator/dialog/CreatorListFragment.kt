/*
 * Shows the shared items list in a horizontal RecyclerView through ItemListAdapter. Because items
 * is a val that the adapter reads directly, subclasses fill it in place and then notify the
 * adapter to redraw.
 */
package judi.com.kottlinbase.ui.creator.dialog

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.judi.wallpaper3d.R
import judi.com.kottlinbase.ResourceIds

abstract class CreatorListFragment : CreatorFragment() {
    val items: MutableList<String> = ArrayList()

    override fun initViews(view: View, args: Bundle?, savedState: Bundle?) {
        val recyclerView = requireView().findViewById<RecyclerView>(ResourceIds.rvItems)
        // The adapter keeps this same list instance, so changes to items reach it without
        // rebinding.
        recyclerView.adapter = ItemListAdapter(context!!, items)
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(ResourceIds.rvItems).layoutManager = layoutManager
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_base_list
    }
}
