package judi.com.kottlinbase.ui.bg

import androidx.core.app.ActivityCompat
import java.lang.ref.WeakReference

/**
 * Holds the activity weakly, so a pending request does not keep it alive. If it is gone, proceed()
 * does nothing.
 */
class PermissionRequest(target: BackgroundActivity) : permissions.dispatcher.PermissionRequest {
    private val activityRef: WeakReference<BackgroundActivity> = WeakReference(target)

    override fun proceed() {
        val activity: BackgroundActivity =
            activityRef.get() ?: return
        ActivityCompat.requestPermissions(
            activity,
            getPermissions(),
            getRequestCode()
        )
    }

    override fun cancel() {
    }
}
