/*
 * Base for dialog fragments without a title bar. Subclasses name a layout and fill it in
 * setupViews, which runs once the view is inflated. On each resume the window is resized to 96% of
 * the screen width with content height.
 */
package judi.com.kottlinbase.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.judi.wallpaper3d.R
import judi.com.kottlinbase.util.DisplayUtils

abstract class BaseDialogFragment : DialogFragment() {
  private val styleRes: Int = R.style.AllDialogAppCompatAlert

  abstract fun getLayoutId(): Int

  abstract fun setupViews()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setStyle(STYLE_NO_TITLE, styleRes)
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(getLayoutId(), container, false)
  }

  /**
   * A height of zero or less means wrap content, so the 0 from onResume gives a dialog as tall as
   * its content.
   */
  private fun setDialogSize(width: Int, height: Int) {
    val window = dialog!!.window
    if (window != null) {
      window.setLayout(
        width,
        if (height <= 0) WindowManager.LayoutParams.WRAP_CONTENT else height
      )
    }
  }

  override fun onResume() {
    super.onResume()
    val screenWidth = DisplayUtils.getScreenWidth(requireContext())
    // For a 1080-pixel screen, 1080 × 0.96 = 1036.8, which truncates to 1036.
    setDialogSize((screenWidth * 0.96).toInt(), 0)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setupViews()
  }
}
