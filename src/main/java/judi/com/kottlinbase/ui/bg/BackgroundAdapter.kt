/*
 * Binds background entries to grid cells that share one fixed height, computed once from the
 * screen width. Position 0 always shows the local pick icon and loads nothing, matching the
 * placeholder the activity keeps at index 0. Every other position loads its thumbnail through
 * Glide straight from a cloud storage reference, with a fallback image while it loads or on error.
 */
package judi.com.kottlinbase.ui.bg

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.storage.FirebaseStorage
import com.judi.wallpaper3d.R
import judi.com.kottlinbase.GlideHelper
import judi.com.kottlinbase.model.Background
import judi.com.kottlinbase.ui.adapter.BaseViewHolder
import judi.com.kottlinbase.ui.adapter.ContextRecyclerAdapter
import judi.com.kottlinbase.util.DisplayUtils

internal class BackgroundAdapter(
    context: Context,
    private val backgrounds: List<Background>
) : ContextRecyclerAdapter<BackgroundAdapter.BackgroundViewHolder>(context) {

    private val itemHeight: Int
    override fun getItemCount(): Int {
        return backgrounds.size
    }

    override fun onBindViewHolder(
        holder: BackgroundViewHolder,
        position: Int
    ) {
        holder.bind(context, backgrounds[position], position == 0)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BackgroundViewHolder {
        return BackgroundViewHolder(
            inflater.inflate(R.layout.item_bg, parent, false),
            itemHeight
        )
    }

    /**
     * The height is set on the item's layout params when the holder is created, so recycled
     * holders keep it.
     */
    class BackgroundViewHolder(itemView: View, height: Int) :
        BaseViewHolder(itemView) {

        private val thumb: ImageView

        init {
            itemView.layoutParams.height = height
            thumb = itemView.findViewById<ImageView>(R.id.imgThumb)
        }

        fun bind(context: Context, background: Background, isPickButton: Boolean) {
            if (isPickButton) {
                thumb.setImageResource(R.drawable.ic_pick_bg)
                return
            }
            val requestOptions = RequestOptions()
                .placeholder(R.drawable.ic_noimage)
                .error(R.drawable.ic_noimage)
            GlideHelper.getRequestManager(context)
                .load(FirebaseStorage.getInstance().getReferenceFromUrl(background.path))
                .apply(requestOptions)
                .into(thumb)
        }
    }

    init {
        // Two-column grid of thumbnails with a 148:252 width to height ratio
        itemHeight = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dpToPx(context, 48)) / 2 * 252 / 148
    }
}
