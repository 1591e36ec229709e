/*
 * Binds a list of image paths or URLs to thumbnails, with position 0 reserved for a download icon
 * and each later position p showing items[p - 1], loaded by Glide with a no-image drawable on
 * error. The adapter keeps the caller's list reference, so callers change its contents in place
 * and notify the adapter.
 */
package judi.com.kottlinbase.ui.creator.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.judi.wallpaper3d.R
import judi.com.kottlinbase.ui.adapter.BaseViewHolder
import judi.com.kottlinbase.ui.adapter.ContextRecyclerAdapter

class ItemListAdapter(context: Context, private val items: List<String>) : ContextRecyclerAdapter<ItemListAdapter.ItemViewHolder>(context) {

    // One extra slot in front of the items for the download entry
    override fun getItemCount(): Int {
        return items.size + 1
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Example: with three items the count is 4, so position 0 shows the icon and position 3
        // loads items[2].
        if (position <= 0) {
            holder.showDownloadIcon(context)
        } else {
            holder.loadImage(context, items[position - 1])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = inflater.inflate(R.layout.item_list, parent, false)
        return ItemViewHolder(view)
    }

    /**
     * The thumbnail is looked up once per holder, so binding does not search the view tree again.
     */
    class ItemViewHolder(view: View) : BaseViewHolder(view) {
        private val thumbnail: ImageView

        init {
            thumbnail = view.findViewById(R.id.imgThumb)
        }

        fun showDownloadIcon(context: Context) {
            thumbnail.setImageResource(R.drawable.ic_item_download)
        }

        /**
         * Glide loads asynchronously; on failure the error drawable replaces the image.
         */
        fun loadImage(context: Context, item: String) {
            Glide.with(context)
                    .load(item)
                    .apply(RequestOptions()
                            .error(R.drawable.ic_noimage))
                    .into(thumbnail)
        }
    }
}
