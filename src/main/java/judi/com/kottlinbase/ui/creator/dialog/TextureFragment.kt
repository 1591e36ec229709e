/*
 * Shows a list whose first row is a fixed text-texture choice and whose remaining rows are strings
 * loaded from TextureStorage in a background task through runTask. initViews must create the
 * loader before calling loadData, because doInBackground dereferences it.
 */
package judi.com.kottlinbase.ui.creator.dialog

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import judi.com.kottlinbase.AsyncCallback
import judi.com.kottlinbase.ResourceIds
import judi.com.kottlinbase.ui.TextureStorage
import judi.com.kottlinbase.util.RecyclerItemClickSupport

class TextureFragment : CreatorListFragment(), RecyclerItemClickSupport.OnItemClickListener {

    private var loader: TextureStorage? = null

    override fun onItemClick(recyclerView: RecyclerView, position: Int, v: View) {
        if (position == 0) {
            creatorView?.onTextureChosen("text_texture")
            return
        }
        // Row positions are offset by one from items because of the fixed first row. Position 3
        // maps to items[2], and a position past items.size is ignored.
        if (position > 0 && position <= items.size)
            creatorView?.onPathChanged(items[position - 1])
    }

    override fun initViews(view: View, args: Bundle?, savedState: Bundle?) {
        super.initViews(view, args, savedState)
        loader = TextureStorage(context!!)
        requireView().findViewById<RecyclerView>(ResourceIds.rvItems).let {
            RecyclerItemClickSupport.attachTo(it).setOnItemClickListener(this)
        }
        loadData()
    }

    override fun loadData() {
        runTask(object : AsyncCallback<Any> {
            override fun doInBackground(): Any {
                return loader!!.listTextTextures()
            }

            override fun onResult(result: Any) {
                // The result can arrive after the fragment is detached, so the list is replaced
                // only while the fragment is still added. The list is cleared first so a reload
                // does not duplicate entries.
                if (isAdded) {
                    items.clear()
                    items.addAll(result as MutableList<String>)
                    view?.findViewById<RecyclerView>(ResourceIds.rvItems)?.adapter?.notifyDataSetChanged()
                }
            }
        })
    }
}
