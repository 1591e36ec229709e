/*
 * Lists language categories by display label and marks one as selected through the TextView's
 * selected state. The selected key is held in currentLang; selectLanguage replaces it, rebinds
 * every row and returns the new row's index so a caller can scroll to it.
 */
package judi.com.kottlinbase.ui.text

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.judi.wallpaper3d.R
import judi.com.kottlinbase.ui.adapter.BaseViewHolder
import judi.com.kottlinbase.ui.adapter.ContextRecyclerAdapter

class LanguageListAdapter(context: Context, private val languages: List<String>, private var currentLang: String): ContextRecyclerAdapter<LanguageListAdapter.LanguageItemViewHolder>(context) {
    override fun getItemCount(): Int {
        return languages.size
    }

    override fun onBindViewHolder(holder: LanguageItemViewHolder, position: Int) {
        holder.bind(languages[position], languages[position] == currentLang)
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): LanguageItemViewHolder {
        val itemView = inflater.inflate(R.layout.item_lang_cat, parent, false)
        return LanguageItemViewHolder(itemView)
    }

    fun selectLanguage(lang: String) : Int {
        currentLang = lang
        // A full rebind is needed because both the previously selected row and the new one change
        // their look.
        notifyDataSetChanged()
        languages.size.let {
            for (i in 0 until it) {
                // The linear scan returns the first match; e.g. with getLanguagesWithDefault's
                // list "arabic" gives 2, and a key not in the list gives -1 with no row marked.
                if (languages[i] == currentLang)return i
            }
        }
        return -1
    }

    class LanguageItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val tvName = itemView.findViewById<TextView>(R.id.tvCatName)

        fun bind(lang: String, selected: Boolean) {
            tvName.text = LanguageDialogFragment.LanguageCatalog.localizedName(lang)
            tvName.isSelected = selected
        }
    }
}
