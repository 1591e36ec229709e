/*
 * Shows the user's text fonts as grid tiles, each being either a storage-hosted preview image or
 * sample text drawn in a font loaded from a local file, with a tick on the selected one. The tile
 * height is computed the same way as in FontThumbAdapter, so both grids tile alike.
 */
package judi.com.kottlinbase.ui.text

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.storage.FirebaseStorage
import com.judi.wallpaper3d.R
import judi.com.kottlinbase.GlideHelper
import judi.com.kottlinbase.model.TextFont
import judi.com.kottlinbase.ui.adapter.BaseViewHolder
import judi.com.kottlinbase.ui.adapter.ContextRecyclerAdapter
import judi.com.kottlinbase.util.DisplayUtils

class TextFontAdapter(context: Context, private val fonts: List<TextFont>) : ContextRecyclerAdapter<TextFontAdapter.TextFontViewHolder>(context) {
    /**
     * (screen width - 38 dp) / 3; e.g. (1080 - 114) / 3 = 322 px when dpToPx gives 114.
     */
    private var thumbHeight = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dpToPx(context, 38)) / 3

    override fun getItemCount(): Int {
        return fonts.size
    }

    override fun onBindViewHolder(holder: TextFontViewHolder, position: Int) {
        holder.bind(context, fonts[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): TextFontViewHolder {
        val itemView = inflater.inflate(R.layout.item_font, parent, false)
        return TextFontViewHolder(itemView, thumbHeight)
    }


    class TextFontViewHolder(itemView: View, height: Int) : BaseViewHolder(itemView) {
        private val thumb = itemView.findViewById<ImageView>(R.id.imgThumb)
        private val tvName = itemView.findViewById<TextView>(R.id.tvFontPreview)
        private val tick = itemView.findViewById<View>(R.id.viewTick)

        init {
            itemView.layoutParams.height = height
        }

        fun bind(context: Context, font: TextFont) {
            // INVISIBLE rather than GONE keeps the tick's space reserved whether or not it shows.
            tick.visibility = if (font.isSelected) View.VISIBLE else View.INVISIBLE
            // Both branches set the visibility of the image and of the text, because a recycled
            // holder may come from a tile of the other kind.
            if (font.isFirebasePath()) {
                thumb.visibility = View.VISIBLE
                tvName.visibility = View.GONE
                val fontRef = FirebaseStorage.getInstance().getReferenceFromUrl(font.thumb)
                GlideHelper.getRequestManager(context)
                    .load(fontRef)
                    .apply(RequestOptions().placeholder(R.drawable.ic_noimage).error(R.drawable.ic_noimage))
                    .into(thumb)
            } else {
                thumb.visibility = View.GONE
                tvName.visibility = View.VISIBLE
                // The typeface is read from font.path on every bind. The preview text itself is
                // not set here, so it is whatever the layout's tvFontPreview holds.
                tvName.typeface = Typeface.createFromFile(font.path)
            }
        }
    }
}
