package judi.com.kottlinbase.ui.dash

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.storage.FirebaseStorage
import com.judi.wallpaper3d.R
import judi.com.kottlinbase.ResourceIds
import judi.com.kottlinbase.ui.BaseFragment
import judi.com.kottlinbase.ui.BasePresenter

class StyleFragment : BaseFragment<BasePresenter<*>>() {

  private var dashView: StyleActionListener? = null
  private var thumbUrl: String? = ""

  override fun onAttach(context: Context) {
    super.onAttach(context)
    if (dashView == null) {
      // Throws ClassCastException if the host activity does not implement StyleActionListener; onCreate
      // repeats this only when onAttach left it unset.
      dashView = activity as StyleActionListener
    }
  }

  override fun getLayoutId(): Int {
    return R.layout.fragment_style
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    if (dashView == null) {
      dashView = activity as StyleActionListener
    }
  }

  override fun initViews(view: View, args: Bundle?, savedState: Bundle?) {
    // The URL is read from the `args` bundle; when it is absent, thumbUrl becomes null and no
    // image is loaded.
    thumbUrl = args?.getString(ARG_THUMB_URL)

    thumbUrl?.run {
      Glide.with(context!!)
        .load(FirebaseStorage.getInstance().getReferenceFromUrl(this))
        .apply(
          RequestOptions().centerCrop().error(R.drawable.ic_noimage)
            .placeholder(R.drawable.ic_noimage)
        )
        .into(requireView().findViewById<ImageView>(ResourceIds.imgThumb))
    }

    requireView().findViewById<CardView>(ResourceIds.cardThumb).setOnClickListener { onThumbnailClick() }
  }

  private fun onThumbnailClick() {
    // The style is identified by the thumbnail's file name without its .jpg extension.
    val beforeReplacement = Uri.parse(thumbUrl!!).lastPathSegment!!
    // Every ".jpg" occurrence is removed, e.g. "neon.jpg" becomes "neon".
    val afterReplacement = beforeReplacement.replace(".jpg", "")
    this@StyleFragment.dashView?.onStyleSelected(afterReplacement)
  }

  override fun createPresenter(): BasePresenter<*>? {
    return null
  }

  companion object {

    private val ARG_THUMB_URL = "ag_thumb_url"

    /**
     * Stores the URL under ARG_THUMB_URL, the key initViews reads it back from.
     */
    fun newInstance(url: String): StyleFragment {
      val styleFragment = StyleFragment()
      val arguments = Bundle()
      arguments.putString(ARG_THUMB_URL, url)
      styleFragment.setArguments(arguments)
      return styleFragment
    }
  }
}
