/*
 * Shows two switches, touch and sensor, filled in from the starting intent's boolean extras.
 * finish hands their current states back to the caller under the same keys. The sensor card is
 * hidden when the device has no accelerometer. On Xiaomi devices, turning the sensor switch on
 * opens a dialog. It offers the MIUI hidden-apps power setting for this package, and choosing no
 * turns the switch back off. The native banner is destroyed in onDestroy.
 */
package judi.com.kottlinbase.ui.rot

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import com.judi.quickads.banner.AdmodNativeBanner
import com.judi.wallpaper3d.R
import judi.com.kottlinbase.ResourceIds
import judi.com.kottlinbase.ui.BaseActivity
import judi.com.kottlinbase.ui.BasePresenter
import judi.com.kottlinbase.ui.dialog.AlertDialog
import judi.com.kottlinbase.ui.sketch.OrientationSensor

class RotationActivity : BaseActivity<BasePresenter<*>>(), CompoundButton.OnCheckedChangeListener {

    override fun getLayoutId() = R.layout.activity_rotation

    /**
     * This screen has no presenter, so it returns null.
     */
    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    /**
     * Every exit through finish returns RESULT_OK with both switch states, so the caller always
     * receives the current values, even when nothing changed.
     */
    override fun finish() {
        val intent = Intent()
        intent.putExtra("arg_enable_touch", findViewById<SwitchCompat>(ResourceIds.touchSwitch).isChecked)
        intent.putExtra("arg_enable_sensor", findViewById<SwitchCompat>(ResourceIds.sensorSwitch).isChecked)
        setResult(Activity.RESULT_OK, intent)
        super.finish()
    }

    override fun onDestroy() {
        findViewById<AdmodNativeBanner>(ResourceIds.nativeBanner).destroy()
        super.onDestroy()
    }

    /**
     * Missing extras default to false. The listener is attached only after the switches are
     * restored, so a restored checked state does not open the Xiaomi dialog.
     */
    override fun restoreState() {
        if (intent != null) {
            findViewById<SwitchCompat>(ResourceIds.touchSwitch).isChecked = getIntent().getBooleanExtra("arg_enable_touch", false)
            findViewById<SwitchCompat>(ResourceIds.sensorSwitch).isChecked = getIntent().getBooleanExtra("arg_enable_sensor", false)
        }
        findViewById<SwitchCompat>(ResourceIds.sensorSwitch).setOnCheckedChangeListener(this)

        // Only the card is hidden. The sensor switch keeps its restored value and is still
        // returned by finish.
        findViewById<CardView>(ResourceIds.sensorCard).visibility = if (!OrientationSensor.hasAccelerometer(this)) View.GONE else View.VISIBLE
    }

    /**
     * Only turning the switch on reacts here; turning it off does nothing. The manufacturer string
     * is lowercased, so "Xiaomi" matches too.
     */
    override fun onCheckedChanged(compoundButton: CompoundButton?, b: Boolean) {
        if (b) {
            val manufacturer = Build.MANUFACTURER
            if (manufacturer.lowercase() == "xiaomi") {
                AlertDialog.Builder(this)
                    .setTitle(manufacturer + " " + getString(R.string.title_xiaomi_retrict))
                    .setMessage(R.string.msg_xiaomi_retrict)
                    .setPositiveButton(R.string.btn_setting, object : AlertDialog.ButtonClickListener {
                        override fun onClick(v: View) {
                            try {
                                val intent = Intent()
                                // Opens the MIUI power keeper's hidden-apps screen directly and
                                // passes this app's package name. If that activity does not exist,
                                // the exception text is shown and the switch stays on.
                                intent.component = ComponentName(
                                    "com.miui.powerkeeper",
                                    "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"
                                )
                                intent.putExtra("package_name", this@RotationActivity.packageName)
                                startActivity(intent)
                            } catch (e: ActivityNotFoundException) {
                                this@RotationActivity.showError(e.toString())
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.no, object : AlertDialog.ButtonClickListener {
                        override fun onClick(v: View) {
                            // Unchecking fires onCheckedChanged with false, which has no effect,
                            // so the dialog does not open again.
                            findViewById<SwitchCompat>(ResourceIds.sensorSwitch).isChecked = false
                        }
                    })
                    .build().show()
            }
        }

    }
}
