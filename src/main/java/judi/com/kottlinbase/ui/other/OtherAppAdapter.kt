/*
 * Binds a fixed list of OtherApp entries to RecyclerView rows, each showing a title and a
 * thumbnail loaded by Glide. The row height is worked out once in the constructor and handed to
 * every view holder. Each holder writes that height into its inflated row's layout params before
 * any binding happens.
 */
package judi.com.kottlinbase.ui.other

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.judi.wallpaper3d.R
import judi.com.kottlinbase.model.OtherApp
import judi.com.kottlinbase.ui.adapter.BaseViewHolder
import judi.com.kottlinbase.ui.adapter.ContextRecyclerAdapter
import judi.com.kottlinbase.util.DisplayUtils

class OtherAppAdapter(context: Context, private val apps: List<OtherApp>) : ContextRecyclerAdapter<OtherAppAdapter.AppViewHolder>(context) {

    private val itemHeight: Int

    /**
     * Example: on a 1080 px wide screen where 16 dp converts to 48 px, (1080 - 48) * 530 / 870 =
     * 628 px. Multiplying before dividing keeps integer precision.
     */
    init {
        // Thumbnail keeps a 870:530 aspect ratio across the screen width minus margins
        itemHeight =
                (DisplayUtils.getScreenWidth(context) - DisplayUtils.dpToPx(context, 16)) * 530 / 870
    }

    override fun getItemCount(): Int {
        return apps.size
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        holder.bind(context, apps[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return AppViewHolder(itemHeight, inflater.inflate(R.layout.item_other_app, parent, false))
    }

    class AppViewHolder(height: Int, itemView: View) : BaseViewHolder(itemView) {
        private val thumbImage = itemView.findViewById<ImageView>(R.id.imgThumb)
        private val nameText = itemView.findViewById<TextView>(R.id.tvAppName)

        init {
            // The layout params exist here because the row is inflated against its parent with
            // attachToRoot false.
            itemView.layoutParams.height = height
        }

        fun bind(context: Context, app: OtherApp) {
            nameText.text = app.title

            // centerCrop fills the fixed-height thumbnail and crops any image whose ratio differs
            // from the row's.
            Glide.with(context)
                .load(app.thumb)
                .apply(RequestOptions().centerCrop())
                .into(thumbImage)

        }
    }
}
