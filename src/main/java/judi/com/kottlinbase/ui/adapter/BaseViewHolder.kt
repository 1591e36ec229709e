/*
 * Open RecyclerView holder; ContextRecyclerAdapter requires its holder type to extend it.
 */
package judi.com.kottlinbase.ui.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)
