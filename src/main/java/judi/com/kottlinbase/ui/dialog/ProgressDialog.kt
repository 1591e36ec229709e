/*
 * Progress dialog whose message line setMessage shows or hides. dismiss hides that line again, so
 * a reused dialog starts without a message.
 */
package judi.com.kottlinbase.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.judi.wallpaper3d.R
import judi.com.kottlinbase.ResourceIds

class ProgressDialog(context: Context) : BaseDialog(context) {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.dialog_progress)
    configureWindow()
  }

  /**
   * An empty string hides the text view. The view comes from onCreate's layout, so call this after
   * show().
   */
  fun setMessage(mesage: String) {
    findViewById<TextView>(ResourceIds.txtProgressMessage).visibility =
      if (mesage.isEmpty()) View.GONE else View.VISIBLE
    findViewById<TextView>(ResourceIds.txtProgressMessage).text = mesage
  }

  override fun dismiss() {
    findViewById<TextView>(ResourceIds.txtProgressMessage).visibility = View.GONE
    super.dismiss()
  }

}
