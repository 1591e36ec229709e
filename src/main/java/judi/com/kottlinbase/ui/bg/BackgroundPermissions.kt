/*
 * Runs the storage permission flow for BackgroundActivity. requestStoragePermission picks an image
 * at once if both permissions are held; otherwise it goes through the rationale path or the system
 * dialog with request code 0. handlePermissionResult closes that round, and the getters expose the
 * same array and code to PermissionRequest.
 */
package judi.com.kottlinbase.ui.bg

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private val PERMISSIONS = arrayOf(
    "android.permission.READ_EXTERNAL_STORAGE",
    "android.permission.WRITE_EXTERNAL_STORAGE"
)

private const val REQUEST_CODE = 0

fun handlePermissionResult(
    activity: BackgroundActivity,
    requestCode: Int,
    grantResults: IntArray
) {
    if (requestCode != REQUEST_CODE) {
        return
    }
    if (PermissionUtils.verifyPermissions(*grantResults)) {
        activity.pickImage()
    } else {
        // A denial that can still be explained gets no response here; only a denial with no
        // rationale to show sends the user to settings.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, *PERMISSIONS)) {
            activity.onPermissionDenied()
        }
    }
}

fun requestStoragePermission(activity: BackgroundActivity) {
    if (PermissionUtils.hasSelfPermissions(activity, *PERMISSIONS)) {
        activity.pickImage()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(
            activity,
            *PERMISSIONS
        )
    ) {
        activity.showPermissionRationale(PermissionRequest(activity))
    } else {
        ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE)
    }
}

fun getPermissions(): Array<String> = PERMISSIONS

fun getRequestCode(): Int = REQUEST_CODE
