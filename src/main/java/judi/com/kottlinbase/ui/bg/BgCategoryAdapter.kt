/*
 * Binds a fixed list of BgCategory items to item_bg_cat rows, each showing the category name in
 * one TextView whose selected state follows the item's selected flag.
 */
package judi.com.kottlinbase.ui.bg

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.judi.wallpaper3d.R
import judi.com.kottlinbase.model.BgCategory
import judi.com.kottlinbase.ui.adapter.BaseViewHolder
import judi.com.kottlinbase.ui.adapter.ContextRecyclerAdapter

class BgCategoryAdapter(context: Context, private val categories: List<BgCategory>):
    ContextRecyclerAdapter<BgCategoryAdapter.BgCategoryViewHolder>(context) {
    class BgCategoryViewHolder(view: View):BaseViewHolder(view){
        private val nameView = itemView.findViewById<TextView>(R.id.tvCatName)
        fun bind(cat:BgCategory){
            // The adapter never changes the flag itself. To move the highlight, the caller must
            // update the items and then refresh the adapter.
            nameView.isSelected = cat.selected
            nameView.text = cat.name
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BgCategoryViewHolder {
        return BgCategoryViewHolder(inflater.inflate(R.layout.item_bg_cat, parent, false))
    }

    override fun getItemCount(): Int = categories.size

    override fun onBindViewHolder(holder: BgCategoryViewHolder, position: Int) {
        holder.bind(categories[position])
    }
}
