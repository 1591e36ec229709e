/*
 * Shows a centered alert whose title, message, button labels, listeners and cancel flags come from
 * a Builder that the dialog keeps and reads when it is created and when a button is clicked.
 * Callers chain Builder setters, call build(), then show(), and onCreate fills the layout when the
 * dialog is first shown. Both buttons route through onClick, which calls the matching Builder
 * listener and then dismisses. Every dismissal is forwarded to the Builder's dismiss listener.
 */
package judi.com.kottlinbase.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.judi.wallpaper3d.R
import judi.com.kottlinbase.ResourceIds

class AlertDialog(context: Context, private val builder: Builder) : BaseDialog(context),
  View.OnClickListener {

  /**
   * A button with no listener still dismisses the dialog, and any other id skips straight to the
   * dismiss.
   */
  override fun onClick(view: View?) {
    when (view!!.id) {
      R.id.btnNegative -> builder.negativeListener?.onClick(view)
      R.id.btnPositive -> builder.positiveListener?.onClick(view)
      else -> {
      }
    }
    // Dismissing here also fires the dismiss listener that onCreate registers, so button presses
    // reach it too.
    dismiss()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.dialog_alert)
    configureWindow()
    // With no Builder calls, the back key cancels but a touch outside does not.
    setCancelable(builder.cancelable)
    setCanceledOnTouchOutside(builder.canceledOnTouchOutside)

    // A null title or message hides its view rather than showing empty text.
    if (builder.title == null) {
      findViewById<TextView>(ResourceIds.txtTitle).visibility = View.GONE
    } else {
      findViewById<TextView>(ResourceIds.txtTitle).visibility = View.VISIBLE
      findViewById<TextView>(ResourceIds.txtTitle).text = builder.title
    }
    if (builder.message == null) {
      findViewById<TextView>(ResourceIds.txtMessage).visibility = View.GONE
    } else {
      findViewById<TextView>(ResourceIds.txtMessage).visibility = View.VISIBLE
      findViewById<TextView>(ResourceIds.txtMessage).text = builder.message
    }

    // The positive button is always shown, and without a label it falls back to the platform's OK
    // string.
    findViewById<Button>(ResourceIds.btnPositive).text =
      if (builder.positiveText == null) context.getString(
        android.R.string.ok
      ) else builder.positiveText

    // The negative button appears only after setNegativeButton has supplied a label.
    if (builder.negativeText == null) {
      findViewById<Button>(ResourceIds.btnNegative).visibility = View.GONE
    } else {
      findViewById<Button>(ResourceIds.btnNegative).visibility = View.VISIBLE
      findViewById<Button>(ResourceIds.btnNegative).text = builder.negativeText
    }

    findViewById<Button>(ResourceIds.btnPositive).setOnClickListener(this)
    findViewById<Button>(ResourceIds.btnNegative).setOnClickListener(this)

    // Registered last, so a dismissal by button, back key or outside touch all reach
    // notifyDismiss.
    setOnDismissListener { notifyDismiss() }
  }

  private fun notifyDismiss() {
    if (builder.dismissListener != null) {
      builder.dismissListener!!.onDismiss()
    }
  }

  /**
   * Each setter returns this Builder for chaining, and the private setters mean only these methods
   * change its values; resource-id overloads resolve their strings through the Builder's context.
   */
  class Builder(private val mContext: Context) {
    var title: String? = null
      private set
    var message: String? = null
      private set
    var positiveText: String? = null
      private set
    var negativeText: String? = null
      private set
    var positiveListener: ButtonClickListener? = null
      private set
    var negativeListener: ButtonClickListener? = null
      private set
    var dismissListener: DismissListener? = null
      private set
    var cancelable = true
      private set
    var canceledOnTouchOutside: Boolean = false
      private set

    fun setCancelable(cancelable: Boolean): Builder {
      this.cancelable = cancelable
      return this
    }

    fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): Builder {
      this.canceledOnTouchOutside = canceledOnTouchOutside
      return this
    }

    fun setMessage(resId: Int): Builder {
      return setMessage(mContext.getString(resId))
    }

    fun setMessage(msg: String): Builder {
      this.message = msg
      return this
    }

    fun setNegativeButton(resId: Int, l: ButtonClickListener): Builder {
      return setNegativeButton(mContext.getString(resId), l)
    }

    fun setNegativeButton(text: String, l: ButtonClickListener): Builder {
      this.negativeText = text
      this.negativeListener = l
      return this
    }

    /**
     * Unlike the negative button, the positive listener may be null, and the button then only
     * dismisses.
     */
    fun setPositiveButton(resId: Int, l: ButtonClickListener?): Builder {
      return setPositiveButton(mContext.getString(resId), l)
    }

    fun setPositiveButton(
      text: String,
      l: ButtonClickListener?
    ): Builder {
      this.positiveText = text
      this.positiveListener = l
      return this
    }

    fun setTitle(title: String): Builder {
      this.title = title
      return this
    }

    /**
     * The dialog holds this Builder itself, so changes made after build but before the first show
     * still appear in onCreate.
     */
    fun build(): AlertDialog {
      return AlertDialog(mContext, this)
    }
  }

  interface ButtonClickListener {
    fun onClick(view: View)
  }

  interface DismissListener {
    fun onDismiss()
  }

}
