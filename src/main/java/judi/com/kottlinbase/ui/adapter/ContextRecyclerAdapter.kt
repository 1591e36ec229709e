package judi.com.kottlinbase.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView

/**
 * Recycler adapter that keeps its context and a layout inflater created from it.
 */
abstract class ContextRecyclerAdapter<VH : BaseViewHolder>(val context: Context) :
        RecyclerView.Adapter<VH>() {

    val inflater: LayoutInflater

    /**
     * Created once from the adapter's context so subclasses reuse it for every inflation.
     */
    init {
        inflater = LayoutInflater.from(context)
    }

}
