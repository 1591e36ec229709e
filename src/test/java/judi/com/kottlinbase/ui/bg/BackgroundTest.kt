/*
 * Exercises the background picker and the cropper. BackgroundActivity lists images found under the
 * storage root's background folder by category and starts CropActivity with the chosen image's
 * path. CropActivity's saved file path is handed back to the picker's caller. open seeds that
 * folder and launches the picker for style "style_neon", and cell waits for a recycler row to be
 * bound before touching it. Native graphics mode lets the generated images really decode, so the
 * cropped output's size can be measured.
 */
package judi.com.kottlinbase.ui.bg

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.judi.wallpaper3d.R
import com.theartofdev.edmodo.cropper.CropImageView
import java.io.File
import judi.com.kottlinbase.Fixtures
import judi.com.kottlinbase.util.DisplayUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BackgroundTest {
    @get:Rule val tmp = TemporaryFolder()

    /**
     * Each entry is a relative "category/file" path and becomes a 400x200 JPEG;
     * TemporaryFolder.newFolder fails on an existing name, so open can run only once per test.
     */
    private fun open(vararg images: String): BackgroundActivity {
        val root = Fixtures.storage(tmp.newFolder("storage"))
        for (image in images) Fixtures.write(File(root, "name_wallpaper_3d/background/$image"), Fixtures.image(0xcc3366, "jpg", 400, 200))
        val intent = Intent(RuntimeEnvironment.getApplication(), BackgroundActivity::class.java).putExtra(CropActivity.ARG_STYLE_NAME, "style_neon")
        return Robolectric.buildActivity(BackgroundActivity::class.java, intent).setup().get()
    }

    /**
     * Rows are bound after layout, so the position is polled until a view holder exists, which
     * makes the !! on the next line safe to reach.
     */
    private fun cell(list: RecyclerView, position: Int): View {
        assertTrue(Fixtures.await { list.findViewHolderForAdapterPosition(position) != null })
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun chosenBackgroundIsCroppedRotatedSavedAndReturned() {
        val activity = open("city/a.jpg")
        // Position 1 is the first image, because position 0 is the pick-from-device cell used in
        // the permission test.
        cell(activity.findViewById(R.id.recyclerView), 1).performClick()
        assertTrue(Fixtures.await { shadowOf(activity).peekNextStartedActivityForResult() != null })
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CropActivity.REQUEST_CODE, started.requestCode)
        // The image reaches the cropper as a path in the cache directory under its own file name,
        // not as its storage path.
        assertEquals(File(activity.cacheDir, "a.jpg").path, started.intent.getStringExtra(CropActivity.ARG_PATH))

        val crop = Robolectric.buildActivity(CropActivity::class.java, started.intent).setup().get()
        // Cropping is only attempted once the image has loaded into the view, shown by
        // croppedImage being non-null.
        assertTrue(Fixtures.await { crop.findViewById<CropImageView>(R.id.crop_image_view).croppedImage != null })
        crop.onRotationClick(View(crop))
        crop.onCropClick(View(crop))
        assertTrue(Fixtures.await { crop.isFinishing })
        val result = shadowOf(crop).resultIntent
        val path = result.getStringExtra(CropActivity.ARG_RESULT)
        // The result is kept per style, under files/options/<style>/background.jpg.
        assertEquals(File(crop.filesDir, "options/style_neon/background.jpg").path, path)
        val bitmap = BitmapFactory.decodeFile(path)
        val screen = DisplayUtils.getScreenSize(crop)
        assertEquals(200, bitmap.width)
        // The rotated 400x200 source is 200 wide and is cut to the screen's aspect; for example, a
        // 1080x1920 screen gives 200*1920/1080 = 355 rows with integer division.
        assertEquals(200 * screen.height / screen.width, bitmap.height)

        // Delivering the crop result to the picker makes it finish and forward the same path to
        // its own caller.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result)
        assertTrue(activity.isFinishing)
        assertEquals(path, shadowOf(activity).resultIntent.getStringExtra(CropActivity.ARG_RESULT))
    }

    @Test
    fun categoryTapSelectsItAndMissingImageShowsErrorUntilCached() {
        val activity = open("city/a.jpg", "nature/b.jpg", "nature/c.jpg")
        val categories = activity.findViewById<RecyclerView>(R.id.recyclerViewCategory)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Tapping the second category selects it, and the list grows to three rows: the pick cell
        // plus b.jpg and c.jpg.
        cell(categories, 1).performClick()
        assertTrue(Fixtures.await { list.adapter!!.itemCount == 3 })
        assertFalse(cell(categories, 0).findViewById<TextView>(R.id.tvCatName).isSelected)
        assertTrue(cell(categories, 1).findViewById<TextView>(R.id.tvCatName).isSelected)

        // The source is deleted after listing, so tapping it shows a toast naming the file and
        // starts no activity.
        File(System.getProperty("storage.root"), "name_wallpaper_3d/background/nature/b.jpg").delete()
        cell(list, 1).performClick()
        assertTrue(Fixtures.await { ShadowToast.getTextOfLatestToast()?.contains("b.jpg") == true })
        assertNull(shadowOf(activity).nextStartedActivity)

        // Once a file of that name exists in the cache directory, the same tap starts the cropper
        // with the cached path.
        Fixtures.write(File(activity.cacheDir, "b.jpg"), Fixtures.image(0x3366cc))
        cell(list, 1).performClick()
        assertEquals(File(activity.cacheDir, "b.jpg").path, shadowOf(activity).nextStartedActivity.getStringExtra(CropActivity.ARG_PATH))
    }

    @Test
    fun pickButtonAsksStoragePermissionThenPicksFromDevice() {
        val activity = open("city/a.jpg")
        val pick = cell(activity.findViewById(R.id.recyclerView), 0)
        pick.performClick()
        val request = shadowOf(activity).lastRequestedPermission
        // The request asks for exactly the package's getPermissions list.
        assertEquals(getPermissions().toList(), request.requestedPermissions.toList())
        // Denying every requested permission makes the activity show the go-to-permission hint and
        // open the app's system details settings.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        assertEquals(activity.getString(R.string.msg_goto_permission), ShadowToast.getTextOfLatestToast())
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        // After the grant, the same cell opens a system chooser for a result. The picked URI's
        // string, not a cache path, is then passed to the cropper.
        shadowOf(activity.application).grantPermissions(*getPermissions())
        pick.performClick()
        val chooser = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)
        val picked = Uri.fromFile(Fixtures.write(tmp.newFile("picked.png"), Fixtures.image(0x33cc66, "png")))
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(picked))
        val crop = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CropActivity.REQUEST_CODE, crop.requestCode)
        assertEquals(picked.toString(), crop.intent.getStringExtra(CropActivity.ARG_PATH))
    }

    @Test
    fun cropperClosesWhenTheImageCannotLoad() {
        // A path that does not exist makes the cropper show the app's AlertDialog naming the file.
        // Confirming closes the activity without writing the style's background file.
        val intent = Intent(RuntimeEnvironment.getApplication(), CropActivity::class.java)
            .putExtra(CropActivity.ARG_PATH, File(tmp.root, "missing.jpg").path).putExtra(CropActivity.ARG_STYLE_NAME, "style_neon")
        val crop = Robolectric.buildActivity(CropActivity::class.java, intent).setup().get()
        assertTrue(Fixtures.await { ShadowDialog.getShownDialogs().any { it is judi.com.kottlinbase.ui.dialog.AlertDialog } })
        val dialog = ShadowDialog.getShownDialogs().first { it is judi.com.kottlinbase.ui.dialog.AlertDialog }
        assertTrue(dialog.findViewById<TextView>(R.id.txtMessage).text.contains("missing.jpg"))
        dialog.findViewById<View>(R.id.btnPositive).performClick()
        assertTrue(crop.isFinishing)
        assertFalse(File(crop.filesDir, "options/style_neon/background.jpg").exists())
    }
}
