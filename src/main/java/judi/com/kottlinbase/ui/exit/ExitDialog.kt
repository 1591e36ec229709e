/*
 * Shows a non-cancelable exit confirmation whose two buttons both route to onClick. Any click
 * dismisses the dialog, and only the positive button calls the listener's onExit.
 */
package judi.com.kottlinbase.ui.exit

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.judi.wallpaper3d.R
import judi.com.kottlinbase.ui.dialog.BaseDialog

class ExitDialog(context: Context, private val exitListener: ExitListener)  : BaseDialog(context), View.OnClickListener {

    interface ExitListener{
        fun onExit()
    }

    override fun onClick(v: View?) {
        dismiss()
        // A null view returns after the dismiss, so the listener is not called.
        v?:run{
            return
        }
        when(v.id){
            R.id.btnPositive->{
                exitListener.onExit()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.exit_alert)
        configureWindow()
        setCancelable(false)
        findViewById<Button>(R.id.btnNegative).setOnClickListener(this)
        findViewById<Button>(R.id.btnPositive).setOnClickListener(this)
    }


}
