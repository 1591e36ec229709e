package judi.com.kottlinbase.ui.bg

import androidx.core.app.ActivityCompat
import i.a.a_2
import java.lang.ref.WeakReference

/**
 * Holds the activity weakly, so a pending request does not keep it alive. If it is gone, a() does
 * nothing.
 */
class PermissionRequest(target: BackgroundActivity) : a_2 {
    private val activityRef: WeakReference<BackgroundActivity> = WeakReference(target)

    override fun a() {
        val activity: BackgroundActivity =
            activityRef.get() ?: return
        ActivityCompat.requestPermissions(
            activity,
            getPermissions(),
            getRequestCode()
        )
    }
}
