/*
 * Lets the user pick a sand shape type, three whole-number values and, for file-based types, one
 * or more entries from DCIM/sand_file on external storage, then hands the choice to the host
 * activity through CreatorView.onModelChosen. setupViews fills entries, wraps that list in
 * FileAdapter on a three-column grid and routes taps to onItemClick, which flips isSelect and
 * redraws. onClick reads the form, builds the path string from the selected entries and dismisses.
 * The host activity must implement CreatorView, because onAttach casts it.
 */
package judi.com.kottlinbase.ui.creator.dialog

import android.content.Context
import android.graphics.Color
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.judi.wallpaper3d.R
import java.io.File
import java.util.Locale
import judi.com.kottlinbase.ResourceIds
import judi.com.kottlinbase.ui.adapter.BaseViewHolder
import judi.com.kottlinbase.ui.adapter.ContextRecyclerAdapter
import judi.com.kottlinbase.ui.creator.CreatorView
import judi.com.kottlinbase.ui.dialog.BaseDialogFragment
import judi.com.kottlinbase.ui.render.cfg.SandBoxOption
import judi.com.kottlinbase.util.DisplayUtils
import judi.com.kottlinbase.util.RecyclerItemClickSupport

class SandOptionDialog(private val singleSelect: Boolean = true) : BaseDialogFragment(),
    View.OnClickListener, RecyclerItemClickSupport.OnItemClickListener {
    /**
     * In single-select mode every entry is cleared before the tapped one is toggled, so the tapped
     * entry always ends selected. Tapping an already selected entry clears it and then flips it
     * back to true. With singleSelect false, each tap just flips that entry, so several can be
     * selected.
     */
    override fun onItemClick(recyclerView: RecyclerView, position: Int, v: View) {
        if (singleSelect) {
            entries.forEach {
                it.isSelect = false
            }
        }
        entries[position].isSelect = !entries[position].isSelect
        // The whole list is redrawn because clearing in single-select mode can change any row, not
        // only the tapped one.
        adapter?.notifyDataSetChanged()
    }

    /**
     * FileAdapter holds this same list object, so isSelect changes made here show on the next
     * bind.
     */
    private val entries = mutableListOf<FileEntry>()
    private var adapter: FileAdapter? = null
    private var creatorView: CreatorView? = null
    private var selectedIndex = -1

    /**
     * Joins the path of every selected entry in list order, each followed by a semicolon. For
     * selected /a and /b it yields "/a;/b;". With nothing selected it is empty, which onClick
     * rejects for file-based types.
     */
    private val selectedPaths: String
        get() {
            var res = ""
            entries.forEach {
                if (it.isSelect) res += it.path + ";"
            }
            return res
        }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException when the host activity does not implement
        // CreatorView. It is made only on the first attach.
        if (creatorView == null) {
            creatorView = activity as CreatorView
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_sand_op
    }

    /**
     * The radio checks run in order, so a later checked button overrides an earlier one, and
     * SAND_CIRCLE is used when none is checked. The three values must be whole numbers, and the
     * svg, texture and obj types need at least one selected entry; otherwise a toast is shown and
     * the dialog stays open.
     */
    override fun onClick(v: View?) {
        val secondValue = requireView().findViewById<EditText>(ResourceIds.edtSecondValue).text.toString().toIntOrNull()
        val thirdValue = requireView().findViewById<EditText>(ResourceIds.edtThirdValue).text.toString().toIntOrNull()
        val firstValue = requireView().findViewById<EditText>(ResourceIds.edtFirstValue).text.toString().toIntOrNull()
        if (firstValue == null || secondValue == null || thirdValue == null) {
            Toast.makeText(activity, "number not valid", Toast.LENGTH_SHORT).show()
            return
        }
        var type = SandBoxOption.SAND_CIRCLE
        if (requireView().findViewById<RadioButton>(ResourceIds.rbCircle).isChecked)
            type = (SandBoxOption.SAND_CIRCLE)
        if (requireView().findViewById<RadioButton>(ResourceIds.rbSquare).isChecked)
            type = SandBoxOption.SAND_SQUARE
        // Stays empty for the circle and square types, which use no files.
        var path = ""
        if (requireView().findViewById<RadioButton>(ResourceIds.rbSvg).isChecked) {
            type = SandBoxOption.SAND_SVG
            path = selectedPaths
            if (path.isEmpty()) {
                Toast.makeText(activity, "path not empty", Toast.LENGTH_SHORT).show()
                return
            }
        }
        if (requireView().findViewById<RadioButton>(ResourceIds.rbTexture).isChecked) {
            type = SandBoxOption.SAND_TEXTURE
            path = selectedPaths
            if (path.isEmpty()) {
                Toast.makeText(activity, "path not empty", Toast.LENGTH_SHORT).show()
                return
            }
        }
        if (requireView().findViewById<RadioButton>(ResourceIds.rbObj).isChecked) {
            type = SandBoxOption.SAND_OBJ
            path = selectedPaths
            if (path.isEmpty()) {
                Toast.makeText(activity, "path not empty", Toast.LENGTH_SHORT).show()
                return
            }
        }
        // When creatorView is null the call is skipped, yet the dialog still dismisses.
        creatorView?.onModelChosen(type, firstValue, secondValue, thirdValue, path)
        dismiss()
    }

    override fun setupViews() {
        requireView().findViewById<Button>(ResourceIds.btnSandOk).setOnClickListener(this)
        // File.listFiles returns null when the folder is missing or unreadable, and the grid is
        // then empty. Files and subfolders both become entries, in the order the file system
        // returns them.
        val file = File(Environment.getExternalStorageDirectory(), "DCIM/sand_file")
        val dirs = file.listFiles()
        dirs?.forEach {
            entries.add(
                if (it.isFile)
                    FileEntry(it.path)
                else FileEntry(it.path)
            )
        }
        // The adapter is built after entries is filled. Because it shares the list, later edits to
        // entries appear after notifyDataSetChanged.
        adapter = FileAdapter(context!!, entries)
        requireView().findViewById<RecyclerView>(ResourceIds.rvSandFiles).adapter = adapter
        requireView().findViewById<RecyclerView>(ResourceIds.rvSandFiles).layoutManager =
            GridLayoutManager(context, 3)
        RecyclerItemClickSupport.attachTo(requireView().findViewById(ResourceIds.rvSandFiles))
            .setOnItemClickListener(this)
    }

    /**
     * Equality and hashCode both include isSelect, so toggling an entry changes its hash. It then
     * no longer equals an entry with the same path but the old selection.
     */
    class FileEntry(val path: String, var isSelect: Boolean = false) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FileEntry) return false
            if (path != other.path) return false
            if (isSelect != other.isSelect) return false
            return true
        }

        override fun hashCode(): Int {
            var result = path.hashCode()
            result = 31 * result + (if (isSelect) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "FileEntry(path=$path, isSelect=$isSelect)"
        }
    }

    /**
     * Each inflated row gets a fixed height. With a 1080 px wide screen and 8 dp converting to 24
     * px, that is (0.8 × 1080 − 2 × 24) / 3 = (864 − 48) / 3 = 272 px.
     */
    class FileAdapter(
        context: Context,
        private val entries: MutableList<FileEntry>
    ) :
        ContextRecyclerAdapter<FileAdapter.FileViewHolder>(context) {

        // Three columns sharing 80% of the screen width
        private val itemHeight = ((0.8 * DisplayUtils.getScreenWidth(context) - DisplayUtils.dpToPx(
            context,
            8
        ) * 2) / 3).toInt()

        override fun getItemCount() = entries.size

        override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
            holder.bind(entries[position], context)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
            val view = inflater.inflate(R.layout.item_file, parent, false)
            return FileViewHolder(view, itemHeight)
        }

        class FileViewHolder(view: View, height: Int) : BaseViewHolder(view) {
            init {
                // The layout params exist here because the row was inflated against its parent.
                // Only the height is overridden; the width stays as the layout declares.
                itemView.layoutParams.apply {
                    this.height = height
                }
            }

            val nameView: TextView = view.findViewById(R.id.tvFileName)
            private val thumbView: ImageView = view.findViewById(R.id.imgThumb)


            fun bind(item: FileEntry, context: Context) {
                nameView.setTextColor(if (item.isSelect) Color.YELLOW else Color.WHITE)
                val file = File(item.path)
                var path = ""
                // For a folder, the label is the folder name and " > ", then each child name
                // followed by a colon. The thumbnail is the last .jpg or .png child in listing
                // order, matched without regard to case. A plain file shows only its name and
                // never gets a thumbnail.
                if (file.isDirectory) {
                    nameView.text = "${file.name} > "
                    val child = file.listFiles()
                    child?.forEach {
                        nameView.text = "${nameView.text}${it.name}:"
                        when (it.extension.lowercase(Locale.getDefault())) {
                            "jpg" -> {
                                path = it.path
                            }
                            "png" -> {
                                path = it.path
                            }
                        }
                    }
                } else {
                    nameView.text = file.name
                }
                // The placeholder is set explicitly so a recycled row does not keep the previous
                // entry's image.
                if (path.isNotEmpty())
                    Glide.with(context).load(path).into(thumbView)
                else thumbView.setImageResource(R.drawable.ic_noimage)

            }
        }
    }
}
