/*
 * Shows a grid of font preview images, one per storage URL in the given list, each loaded through
 * Glide from a Firebase Storage reference. The tile height is worked out once per adapter from the
 * screen width and handed to every holder, so tiles fit the three-column grid that
 * SearchFontActivity builds.
 */
package judi.com.kottlinbase.ui.text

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

class FontThumbAdapter(context: Context, private val fonts: List<String>) : ContextRecyclerAdapter<FontThumbAdapter.FontThumbViewHolder>(context) {
    /**
     * Three tiles share the screen width minus 38 dp of spacing; e.g. a 1080 px screen where
     * dpToPx gives 114 yields (1080 - 114) / 3 = 322 px.
     */
    private var thumbHeight = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dpToPx(context, 38)) / 3

    override fun getItemCount(): Int {
        return fonts.size
    }

    override fun onBindViewHolder(holder: FontThumbViewHolder, position: Int) {
        holder.bind(context, fonts[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): FontThumbViewHolder {
        val itemView = inflater.inflate(R.layout.item_lang_font, parent, false)
        return FontThumbViewHolder(itemView, thumbHeight)
    }


    class FontThumbViewHolder(itemView: View, height: Int) : BaseViewHolder(itemView) {
        private val thumb = itemView.findViewById<ImageView>(R.id.imgThumb)

        init {
            // The fixed height is set once at creation, before any image loads, so each row keeps
            // its size while the placeholder shows.
            itemView.layoutParams.height = height
        }

        fun bind(context: Context, font: String) {
            val fontRef = FirebaseStorage.getInstance().getReferenceFromUrl(font)
            GlideHelper.getRequestManager(context)
                .load(fontRef)
                .apply(RequestOptions().placeholder(R.drawable.ic_noimage).error(R.drawable.ic_noimage))
                .into(thumb)
        }
    }
}
