/*
 * Shows the script languages in a dialog, reports the tapped one to the hosting SearchFontView and
 * then closes. The host is taken from the activity when the fragment attaches, and the context is
 * tried again in onCreate if that left it unset. The companion LanguageCatalog holds the fixed
 * language keys and their display labels and is also read by LanguageListAdapter and
 * SearchFontActivity, so a new key has to be added both to getLanguages and to localizedName.
 */
package judi.com.kottlinbase.ui.text

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.judi.wallpaper3d.R
import judi.com.kottlinbase.ui.adapter.BaseViewHolder
import judi.com.kottlinbase.ui.adapter.ContextRecyclerAdapter
import judi.com.kottlinbase.ui.dialog.BaseDialogFragment
import judi.com.kottlinbase.util.RecyclerItemClickSupport
import judi.com.kottlinbase.util.RecyclerItemClickSupport.OnItemClickListener

class LanguageDialogFragment: BaseDialogFragment(), OnItemClickListener{
    private var listener: SearchFontView? = null
    private val languages = ArrayList<String>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (listener == null) {
            // The host activity has to implement SearchFontView; this cast is what routes the
            // dialog's result back to it.
            listener = activity as SearchFontView
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (listener == null) {
            listener = context as SearchFontView
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_language
    }

    override fun onItemClick(recyclerView: RecyclerView?, position: Int, v: View?) {
        // A position outside the list, such as a stale one, is ignored and leaves the dialog open.
        if (position in 0 until languages.size) {
            listener?.onLanguageSelected(languages[position])
            dismiss()
        }
    }

    override fun setupViews() {
        // The backing list is filled before the adapter is created, so the adapter and onItemClick
        // read the same list by index.
        languages.addAll(LanguageCatalog.getLanguages())
        val rvList = requireView().findViewById<RecyclerView>(R.id.rvList)
        rvList.adapter = LanguageNameAdapter(context!!, languages)
        rvList.layoutManager = LinearLayoutManager(context)
        RecyclerItemClickSupport.attachTo(rvList).setOnItemClickListener(this)
    }

    class LanguageNameAdapter(context: Context, private val languages: List<String>) :
        ContextRecyclerAdapter<LanguageNameAdapter.LanguageNameViewHolder>(context) {
        override fun getItemCount(): Int {
            return languages.size
        }

        override fun onBindViewHolder(holder: LanguageNameViewHolder, position: Int) {
            holder.bind(languages[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, position: Int): LanguageNameViewHolder {
            val itemView = inflater.inflate(R.layout.item_lang, parent, false)
            return LanguageNameViewHolder(itemView)
        }

        class LanguageNameViewHolder(itemView: View) : BaseViewHolder(itemView) {
            private val tvName = itemView.findViewById<TextView>(R.id.tvName)

            fun bind(lang: String) {
                // A key missing from localizedName shows the label "Common".
                tvName.text = LanguageCatalog.localizedName(lang)
            }
        }
    }





    /**
     * Shared lookup of language keys; other classes reach it as
     * LanguageDialogFragment.LanguageCatalog.
     */
    companion object LanguageCatalog
    {
        fun localizedName(lang: String): String {
            return when(lang)
            {
                "devanagari" -> "नमस्ते"
                "arabic" -> "مرحبا"
                "bengali" -> "হ্যালো"
                "myanmar" -> "ဟယ်လို"
                "korean" -> "안녕하세요"
                "japanese" -> "こんにちは"
                "thai" -> "สวัสดี"
                "khmer" -> "សួស្តី"
                "chinese-simplified" -> "你好"
                "russian" -> "Привет"
                else -> "Common"
            }
        }

        // Builds a new list on every call, so a caller may change its copy, as
        // getLanguagesWithDefault does, without affecting others. This order is the order shown in
        // the dialog.
        fun getLanguages() : MutableList<String> {
            return ArrayList<String>().apply {
                add("devanagari")
                add("arabic")
                add("bengali")
                add("myanmar")
                add("khmer")
                add("korean")
                add("thai")
                add("chinese-simplified")
                add("japanese")
                add("russian")
            }
        }

        fun getLanguagesWithDefault() : MutableList<String> {
            return getLanguages().apply {
                // Every language moves one index later; "arabic" sits at index 2 instead of 1.
                add(0, "") // for Default values
            }
        }
    }
}
