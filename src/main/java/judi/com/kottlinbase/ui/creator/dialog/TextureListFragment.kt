package judi.com.kottlinbase.ui.creator.dialog

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import judi.com.kottlinbase.AsyncCallback
import judi.com.kottlinbase.ResourceIds
import judi.com.kottlinbase.ui.TextureStorage
import judi.com.kottlinbase.util.RecyclerItemClickSupport
import judi.com.kottlinbase.util.RecyclerItemClickSupport.OnItemClickListener

class TextureListFragment : CreatorListFragment(), OnItemClickListener {

    private var itemLoader: TextureStorage? = null

    override fun onItemClick(recyclerView: RecyclerView?, position: Int, view: View?) {
        // The first slot stands for the built-in cube texture
        if (position == 0) {
            creatorView?.onTextureChosen("cube_texture")
            return
        }
        // Positions 1 to items.size map to items[position - 1]. Any other position is ignored.
        if (position > 0 && position <= items.size) {
            creatorView?.onItemChosen(items[position - 1])
        }
    }

    override fun initViews(view: View, args: Bundle?, savedState: Bundle?) {
        super.initViews(view, args, savedState)
        val context = this.context!!
        // itemLoader must be set before loadData runs, because doInBackground() dereferences it with !!.
        itemLoader = TextureStorage(context)
        RecyclerItemClickSupport
                .attachTo(requireView().findViewById(ResourceIds.rvItems))
                .setOnItemClickListener(this)
        loadData()
    }

    override fun loadData() {
        runTask(object : AsyncCallback<Any> {
            override fun doInBackground(): Any {
                return itemLoader!!.listCubeTextures()
            }

            // Results are applied only while the fragment is added. Clearing and refilling keeps the list
            // instance the adapter shares.
            override fun onResult(result: Any) {
                if (isAdded) {
                    items.clear()
                    items.addAll(result as MutableList<String>)
                    view?.findViewById<RecyclerView>(ResourceIds.rvItems)?.adapter?.notifyDataSetChanged()
                }
            }
        })
    }
}
