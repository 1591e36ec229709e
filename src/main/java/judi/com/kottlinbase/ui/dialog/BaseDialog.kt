/*
 * Dialog base with a transparent style, a show that swallows exceptions, and a window setup that
 * subclasses call after setContentView.
 */
package judi.com.kottlinbase.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import com.judi.wallpaper3d.R

open class BaseDialog(context: Context) : Dialog(context,
  R.style.AllDialogTransparent
) {
  fun configureWindow() {
    if (window != null) {
      window!!.setGravity(Gravity.CENTER)
      window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
      // Copying the current attributes keeps the style's settings while only width and height
      // change.
      val layoutParams = WindowManager.LayoutParams()
      layoutParams.copyFrom(window!!.attributes)
      layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
      layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
      window!!.attributes = layoutParams
    }
  }

  /**
   * A failed show is dropped silently, so callers get no signal.
   */
  override fun show() {
    try {
      super.show()
    } catch (e: Exception) {
    }
  }

}
