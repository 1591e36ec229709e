/*
 * Exercises the sand and gravity option dialogs that open from the creator editor. Sample image or
 * model folders are written under DCIM/sand_file, the dialog lists one row per folder in
 * rvSandFiles, and tapped rows become the selection that OK saves. open() waits for exactly two
 * rows, so the fixture files must exist before it runs. tap() clicks rows by index and waits for
 * the list to settle between clicks. The tests check the validation toasts, the saved config
 * values, the copied file and that the dialog dismisses itself.
 */
package judi.com.kottlinbase.ui.creator.dialog

import android.os.Environment
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.judi.wallpaper3d.R
import java.io.File
import judi.com.kottlinbase.Fixtures
import judi.com.kottlinbase.ui.creator.CreatorActivity
import judi.com.kottlinbase.ui.creator.openCreator
import judi.com.kottlinbase.ui.creator.savedConfig
import judi.com.kottlinbase.ui.render.cfg.GravityBoxOption
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SandOptionDialogTest {
    /**
     * Root that the dialogs scan in external storage. Each subfolder becomes one row of
     * rvSandFiles.
     */
    private val dir = File(Environment.getExternalStorageDirectory(), "DCIM/sand_file")

    /**
     * Clicks the options button, then flushes the fragment transaction so the dialog can be found
     * by its tag. It fills all three numeric fields with valid values (20, 5, 30) and blocks until
     * both fixture folders are listed. Tests then override single fields to hit one check at a
     * time.
     */
    private fun open(a: CreatorActivity, tag: String): View {
        a.findViewById<View>(R.id.frmEditor).findViewById<View>(R.id.btnAdOptions).performClick()
        a.supportFragmentManager.executePendingTransactions()
        val view = a.supportFragmentManager.findFragmentByTag(tag)!!.requireView()
        listOf(R.id.edtFirstValue to "20", R.id.edtSecondValue to "5", R.id.edtThirdValue to "30").forEach { (id, v) -> view.findViewById<EditText>(id).setText(v) }
        val list = view.findViewById<RecyclerView>(R.id.rvSandFiles)
        assertTrue(Fixtures.await { list.childCount == 2 })
        return view
    }

    /**
     * After each click this waits until the adapter has no pending updates and no layout is
     * requested. A click can rebind rows, and the next getChildAt index would otherwise land on a
     * stale view.
     */
    private fun tap(view: View, vararg positions: Int) = view.findViewById<RecyclerView>(R.id.rvSandFiles).let { list ->
        positions.forEach { list.getChildAt(it).performClick(); assertTrue(Fixtures.await { !list.hasPendingAdapterUpdates() && !list.isLayoutRequested }) }
    }

    @Test
    fun sandTypesNeedASelectionAndTheSandSceneCopiesTheChosenFolder() {
        Fixtures.write(File(dir, "a/x.png"), Fixtures.image(0xff0000, "png"))
        Fixtures.write(File(dir, "b/p.png"), Fixtures.image(0x00ff00, "png"))
        val (a, _) = openCreator("sand_a")
        val view = open(a, "SandAdOptions")
        // Blanking the second value makes the number check fail before the path check is reached.
        view.findViewById<EditText>(R.id.edtSecondValue).setText("")
        view.findViewById<Button>(R.id.btnSandOk).performClick()
        assertEquals("number not valid", ShadowToast.getTextOfLatestToast())
        view.findViewById<EditText>(R.id.edtSecondValue).setText("5")
        // Texture type is chosen with no folder picked yet, so the next OK must fail on the empty
        // path.
        view.findViewById<RadioButton>(R.id.rbTexture).isChecked = true
        view.findViewById<Button>(R.id.btnSandOk).performClick()
        assertEquals("path not empty", ShadowToast.getTextOfLatestToast())
        // Row 1 is tapped and then row 0. The expected file below is read from the first entry of
        // listFiles, matching row 0.
        tap(view, 1, 0)
        view.findViewById<Button>(R.id.btnSandOk).performClick()
        val png = dir.listFiles()!![0].listFiles()!![0].name
        val cfg = savedConfig(a, "sand_a")
        // Arrays are compared by their JSON text and the rest as strings. sandCount is the first
        // field and sandRange pairs the second and third fields, [5,30].
        assertEquals(listOf("3", "20", "[5,30]", png), listOf("sandType", "sandCount", "sandRange", "sandPath").map { cfg[it].let { v -> if (v.isJsonArray) v.toString() else v.asString } })
        // The chosen image must be copied into the style's own options folder.
        assertTrue(File(a.filesDir, "options/sand_a/$png").isFile)
        // A null lookup after flushing transactions means the dialog dismissed itself after
        // saving.
        assertEquals(null, a.supportFragmentManager.apply { executePendingTransactions() }.findFragmentByTag("SandAdOptions"))
    }

    @Test
    fun theGravityDialogTakesSeveralFolders() {
        // Each folder holds a one-vertex OBJ file.
        Fixtures.write(File(dir, "a/a.obj"), "v 0 0 0".toByteArray())
        Fixtures.write(File(dir, "b/b.obj"), "v 0 0 0".toByteArray())
        val (a, scene) = openCreator("gravity_a")
        val view = open(a, "GravityAdOptions")
        view.findViewById<RadioButton>(R.id.rbObj).isChecked = true
        // Both rows are tapped, so both folders stay selected and both model names are kept. They
        // are sorted because list order isn't asserted.
        tap(view, 0, 1)
        view.findViewById<Button>(R.id.btnSandOk).performClick()
        assertEquals(listOf("a.obj", "b.obj"), (scene.options as GravityBoxOption).sandItemPath.sorted())
        // The count comes from the first field, set to 20 in open().
        assertEquals(20, savedConfig(a, "gravity_a")["sandCount"].asInt)
    }
}
