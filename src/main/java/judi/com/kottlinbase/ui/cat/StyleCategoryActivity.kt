/*
 * Shows style categories read from a JSON collection in Firebase Storage and returns the user's
 * pick to the calling activity. setupViews attaches a CategoryAdapter backed by the activity's own
 * categories list. loadCollection then downloads the JSON into the cache, parses it with Gson,
 * fills that same list and notifies the adapter. Each category row builds its own ThumbAdapter,
 * and both adapters report clicks back to the activity through CategoryListener.
 */
package judi.com.kottlinbase.ui.cat

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.storage.FirebaseStorage
import com.google.gson.Gson
import com.judi.wallpaper3d.R
import java.io.File
import judi.com.kottlinbase.model.StyleCat
import judi.com.kottlinbase.model.StyleCatWrapper
import judi.com.kottlinbase.ui.BaseActivity
import judi.com.kottlinbase.ui.BasePresenter
import judi.com.kottlinbase.ui.adapter.BaseViewHolder
import judi.com.kottlinbase.ui.adapter.ContextRecyclerAdapter
import judi.com.kottlinbase.ui.dash.DashActivity
import judi.com.kottlinbase.util.DisplayUtils
import judi.com.kottlinbase.util.FileUtil

class StyleCategoryActivity : BaseActivity<BasePresenter<*>>(), CategoryListener {

    class ThumbAdapter(context: Context,
                       private val thumbs: List<String>,
                       private val listener: CategoryListener,
                       private val thumbWidth: Int) :
            ContextRecyclerAdapter<ThumbAdapter.ThumbBaseViewHolder>(context) {
        open inner class ThumbBaseViewHolder(view: View, width: Int) :
                BaseViewHolder(view.also { it.layoutParams.width = width }) {
            open fun bind(context: Context, thumb: String, total:Int) {}
        }

        inner class ThumbImageViewHolder(view: View, width: Int) :
                ThumbBaseViewHolder(view.also { it.layoutParams.width = width }, width){
            private val thumbImage = itemView.findViewById<ImageView>(R.id.imgThumb)

            override fun bind(context: Context, thumb: String, total:Int) {
                Glide.with(context)
                    .load(FirebaseStorage.getInstance().getReferenceFromUrl(thumb))
                    .apply(RequestOptions()
                                    .centerCrop()
                                    .placeholder(R.drawable.ic_noimage)
                                    .error(R.drawable.ic_noimage))
                    .into(thumbImage)

                thumbImage.setOnClickListener {
                    // adapterPosition is read when the cell is clicked, not when it is bound, so
                    // the URL matches the holder's current position in this adapter.
                    listener.onThumbSelected(thumbs[adapterPosition])
                }
            }
        }

        inner class MoreViewHolder(view: View, width: Int) :
                ThumbBaseViewHolder(view.also { it.layoutParams.width = width }, width){
            private val moreView = itemView.findViewById<TextView>(R.id.tvMore)
            override fun bind(context: Context, thumb: String, total:Int) {
                // Counts the thumbnails not shown, the five cells before this one aside; with 10
                // thumbnails this shows "+5".
                moreView.text = "+${total - 5}"
            }
        }

        // the first five cells are thumbnails, the last one is the "more" cell
        override fun getItemViewType(position: Int): Int {
            if(position < 5){
                return 0
            }
            return 1
        }

        override fun getItemCount(): Int {
            // Caps the strip at six cells. Three thumbnails give three image cells, while six or
            // more give five images plus the "more" cell, which reads "+1" when there are exactly
            // six.
            return Math.min(thumbs.size, 6)
        }

        override fun onBindViewHolder(holder: ThumbBaseViewHolder, position: Int) {
            // The full list size is passed so the "more" cell can count the thumbnails it leaves
            // out; image cells ignore it.
            holder.bind(context, thumbs[position], thumbs.size)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbBaseViewHolder {
            // Type 0, which getItemViewType gives to positions 0 to 4, gets an image cell. Any
            // other type gets the "more" cell, and both are sized to thumbWidth.
            if(viewType == 0){
                return ThumbImageViewHolder(inflater.inflate(R.layout.item_style_sub, parent, false), thumbWidth)
            }else{
                return MoreViewHolder(inflater.inflate(R.layout.item_style_more, parent, false), thumbWidth)
            }
        }
    }

    class CategoryAdapter(context: Context,
                          private val listener: CategoryListener,
                          private val categories: List<StyleCat>) : ContextRecyclerAdapter<CategoryAdapter.CategoryViewHolder>(context) {
        // thumbnail width for a 220dp height at a 540:1099 aspect ratio
        private val thumbWidth:Int = DisplayUtils.dpToPx(context, 220) * 540 / 1099
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
            return CategoryViewHolder(inflater.inflate(R.layout.item_style_cat, parent, false))
        }

        override fun getItemCount(): Int {
            return categories.size
        }

        override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
            holder.bind(context, categories[position])
        }

        inner class CategoryViewHolder(view: View) : BaseViewHolder(view) {
            private val nameView = itemView.findViewById<TextView>(R.id.tvCatName)
            private val listAllView = itemView.findViewById<TextView>(R.id.tvListAll)
            private val subList = itemView.findViewById<RecyclerView>(R.id.recyclerViewSub)
            fun bind(context: Context, cat: StyleCat) {
                nameView.text = cat.name
                // A fresh ThumbAdapter and horizontal layout manager are set on every bind, so a
                // recycled row always shows the thumbnails of the category now bound to it.
                subList.adapter = ThumbAdapter(context, cat.list, listener, thumbWidth)
                subList.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

                listAllView.setOnClickListener {
                    // The category is looked up by adapterPosition at click time, so the name sent
                    // matches the row's current position.
                    listener.onCategorySelected(categories[adapterPosition].name)
                }
            }
        }
    }

    /**
     * Shared by reference with CategoryAdapter, so categories appended by loadCollection appear
     * once the adapter is notified.
     */
    private val categories = mutableListOf<StyleCat>()

    override fun getLayoutId(): Int {
        return R.layout.activity_style_catetory
    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun setupViews() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = CategoryAdapter(this, this, categories)
        recyclerView.layoutManager = LinearLayoutManager(this)
        loadCollection()
    }

    private fun loadCollection(){
        showLoading()
        // The collection name comes from Remote Config. An empty value falls back to "v1", giving
        // the path <base>/collection/v1.json.
        var collection = FirebaseRemoteConfig.getInstance().getString("name3d_collection_name")
        if(collection.isEmpty()){
            collection = "v1"
        }
        val ref = FirebaseStorage.getInstance().getReferenceFromUrl("${DashActivity.getBaseUrl()}/collection/$collection.json")
        val collectionDir = File(cacheDir, "collection")
        if(!collectionDir.exists()){
            // The cache subdirectory is created first so that getFile has a place to write the
            // download.
            collectionDir.mkdirs()
        }
        val localFile = File(collectionDir, "$collection.json")

        ref.getFile(localFile).addOnSuccessListener {
            // Skips all UI work if the activity is already finishing when the download completes.
            if(isFinishing) return@addOnSuccessListener

            hideLoading()
            //collection data is raw json
            val rawJson = FileUtil.readFileText(localFile)
            if(rawJson.isNotEmpty()){
                val collectionData = Gson().fromJson(rawJson, StyleCatWrapper::class.java)

                // A null parse result or a null list adds nothing. Each thumbnail path gets the
                // base URL in front, so "a.jpg" becomes "<base>/a.jpg", the form that
                // ThumbImageViewHolder passes to getReferenceFromUrl.
                collectionData?.list?.forEach { cat ->
                    val c = StyleCat(cat.name)
                    cat.list.forEach {
                        val url = "${DashActivity.getBaseUrl()}/$it"
                        c.list.add(url)
                    }
                    categories.add(c)
                }
                // Categories are appended rather than replaced, so the whole list is redrawn once
                // after parsing.
                findViewById<RecyclerView>(R.id.recyclerView).adapter?.notifyDataSetChanged()
            }else{
                Toast.makeText(this, R.string.msg_unknow_error, Toast.LENGTH_SHORT).show()
            }
        }.addOnFailureListener {
            if(isFinishing) return@addOnFailureListener
            hideLoading()
            Toast.makeText(this, R.string.msg_unknow_error, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Hands the category back as action "load" with the name in "arg_name", then closes this
     * screen.
     */
    override fun onCategorySelected(cat: String) {
        val intent = Intent()
        intent.putExtra("arg_action", "load")
        intent.putExtra("arg_name", cat)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    fun onAllStyleClick(view:View){
        onCategorySelected("")
    }

    override fun onThumbSelected(thumb: String) {
        // The name is the last path segment with every ".jpg" removed, so ".../styles/red.jpg"
        // yields "red". A missing or empty segment shows an error toast instead of finishing.
        val fileName = Uri.parse(thumb).lastPathSegment
        if(fileName?.isNotEmpty() == true) {
            val intent = Intent()
            intent.putExtra("arg_action", "download")
            intent.putExtra("arg_name", fileName.replace(".jpg", ""))
            setResult(Activity.RESULT_OK, intent)
            finish()
        }else{
            Toast.makeText(this, R.string.msg_unknow_error, Toast.LENGTH_SHORT).show()
        }
    }
}
