/*
 * Binds a list of gs URLs to grid cells, and each cell loads its thumbnail through Glide from a
 * Firebase Storage reference. The adapter reads the list it was given on every call and never
 * changes it, so the owner refreshes the grid by editing that list and notifying the adapter. Each
 * view holder sets its root height once, at creation, to the computed itemHeight.
 */
package judi.com.kottlinbase.ui.texture

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.request.RequestOptions
import com.google.firebase.storage.FirebaseStorage
import com.judi.wallpaper3d.R

import judi.com.kottlinbase.GlideHelper
import judi.com.kottlinbase.ui.adapter.BaseViewHolder
import judi.com.kottlinbase.ui.adapter.ContextRecyclerAdapter
import judi.com.kottlinbase.util.DisplayUtils

class TextureAdapter(context: Context, private val urls: List<String>) : ContextRecyclerAdapter<TextureAdapter.TextureViewHolder>(context) {

    override fun getItemCount(): Int {
        return urls.size
    }

    override fun onBindViewHolder(holder: TextureViewHolder, position: Int) {
        holder.loadThumbnail(context, urls[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextureViewHolder {
        val view = inflater.inflate(R.layout.item_texture, parent, false)
        return TextureViewHolder(view, itemHeight)
    }

    // four square cells per row, minus the horizontal margins
    private var itemHeight = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dpToPx(context, 64)) / 4

    class TextureViewHolder(view: View, height: Int) : BaseViewHolder(view) {
        private val thumbView = view.findViewById<ImageView>(R.id.imgThumb)

        init {
            // The height is set only at creation, and it stays in place because recycled holders
            // reuse the same view; the width is left to the grid layout.
            view.layoutParams.height = height
        }

        fun loadThumbnail(context: Context, url: String) {
            val storageReference = FirebaseStorage.getInstance().getReferenceFromUrl(url)
            // The same image is used while loading and when loading fails.
            val options = RequestOptions().placeholder(R.drawable.ic_noimage).error(R.drawable.ic_noimage)
            GlideHelper.getRequestManager(context)
                    .load(storageReference)
                    .apply(options)
                    .into(thumbView)
        }
    }
}
