/*
 * Drives CreatorActivity through its editor tools. Each test checks the effect both on the live
 * sketch and on the options/<name>/config.json file the editor keeps up to date. The top-level
 * helpers are shared with WallpaperAndExportTest in the same package. openCreator seeds a config
 * and waits for drawing, savedConfig reads the file back, and the dialog helpers read or press the
 * latest dialog. tool returns to the base tool panel before every click, so each tool is opened
 * from the same state.
 */
package judi.com.kottlinbase.ui.creator

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.judi.wallpaper3d.R
import java.io.File
import judi.com.kottlinbase.Fixtures
import judi.com.kottlinbase.ui.creator.dialog.*
import judi.com.kottlinbase.ui.render.cfg.Options
import judi.com.kottlinbase.ui.rot.RotationActivity
import judi.com.kottlinbase.ui.sketch.BaseSketch
import judi.com.kottlinbase.ui.sketch.SketchFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The config is written before the activity is built, and the sketch is taken from the
 * SketchFragment. The function returns only after more than two frames have been drawn.
 */
internal fun openCreator(name: String, config: String = "{}"): Pair<CreatorActivity, BaseSketch> {
    Fixtures.write(File(RuntimeEnvironment.getApplication().filesDir, "options/$name/config.json"), config.toByteArray())
    val activity = Robolectric.buildActivity(CreatorActivity::class.java, Intent().putExtra("arg_style_name", name)).setup().get()
    fun scene() = activity.supportFragmentManager.fragments.filterIsInstance<SketchFragment>().firstOrNull()?.getSketch() as BaseSketch?
    assertTrue(Fixtures.await { (scene()?.frameCount ?: 0) > 2 })
    return activity to scene()!!
}

/**
 * Reads the file fresh each time, so it reflects whatever the editor wrote most recently.
 */
internal fun savedConfig(activity: Activity, name: String): JsonObject =
    JsonParser.parseString(File(activity.filesDir, "options/$name/config.json").readText()).asJsonObject

/**
 * Yields null when the latest dialog is not showing, so a test can tell a displayed message from
 * none.
 */
internal fun dialogMessage() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(R.id.txtMessage)?.text?.toString()

internal fun pressDialog(button: Int) = ShadowDialog.getLatestDialog().findViewById<Button>(button).performClick()

@RunWith(RobolectricTestRunner::class)
class CreatorActivityTest {
    // Pops the whole back stack so frmEditor shows the tool icons again, then clicks the tool.
    // await is called with a condition that never holds and its result is ignored, so it only lets
    // queued work run before the caller checks.
    private fun tool(a: CreatorActivity, id: Int) {
        while (a.supportFragmentManager.popBackStackImmediate()) continue
        a.findViewById<View>(R.id.frmEditor).findViewById<View>(id).performClick()
        Fixtures.await(1) { false }
    }

    // This is ToolsFragment when no tool is open; otherwise it is the open tool's panel.
    private fun panel(a: CreatorActivity) = a.supportFragmentManager.findFragmentById(R.id.frmEditor)

    @Test
    fun theColorToolChangesTheSceneAndSavesIt() {
        val (a, scene) = openCreator("style_neon", """{"name":"Neon"}""")
        tool(a, R.id.btnColor)
        val bar = panel(a)!!.requireView().findViewById<View>(R.id.colorSeekBar)
        assertTrue(Fixtures.await { bar.width > 0 })
        val t = SystemClock.uptimeMillis()
        // A single touch-down at the bar's right edge is enough to set white, [255,255,255], on
        // the scene and write it to textColor at once.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.width.toFloat(), 1f, 0))
        assertEquals(listOf(255, 255, 255), (scene.options as Options).textColor.toList())
        assertEquals("[255,255,255]", savedConfig(a, "style_neon")["textColor"].toString())
    }

    @Test
    fun eachRenderTypeShowsItsToolsAndEachToolOpensItsScreen() {
        // style: the tools shown, then each tool id = the activity, dialog tag or panel it opens ("" = nothing)
        val table = mapOf(
            "style_a" to ("btnInputName btnBg btnColor btnLight btnTextPosition btnRotation btnAdBin" to
                "btnInputName=InputTextActivity btnBg=BackgroundActivity btnColor=ColorFragment btnLight=LightFragment " +
                "btnTextPosition=SeekBarFragment btnRotation=RotationActivity btnAdBin=BindDialogFragment btnAdShader="),
            "cube_a" to ("btnInputName btnLight btnTextPosition btnRotation btnCubeTexture btnTextTexture" to
                "btnCubeTexture=TextureListFragment btnTextTexture=TextureFragment btnAdShader=ShaderDialog btnTextPosPhysic=TextAlignFragment btnAdBin="),
            "sand_a" to ("btnInputName btnColor btnColorSand btnAdOptions" to "btnColorSand=SecondaryColorFragment btnAdOptions=SandAdOptions"),
            "gravity_a" to ("btnLight btnBg" to "btnAdOptions=GravityAdOptions"))
        // Resolves an id name such as "btnColor" to its R.id value by reflection.
        fun id(name: String) = R.id::class.java.getField(name).getInt(null)
        // Adds three icons no style lists, so their hidden state is checked for every style too.
        val icons = table.values.flatMap { it.first.split(" ") }.toSet() + listOf("btnRecenter", "btnAdShader", "btnTextPosPhysic")
        for ((name, row) in table) {
            val (a, _) = openCreator(name)
            val root = a.findViewById<View>(R.id.frmEditor)
            // The set of visible icons must match the style's list exactly, with no extras.
            assertEquals(name, row.first.split(" ").toSet(), icons.filter { root.findViewById<View>(id(it)).visibility == View.VISIBLE }.toSet())
            // Tools not in the visible list, such as btnAdOptions for gravity_a, are still
            // clicked, because performClick fires the listener whatever the visibility.
            for ((tool, expected) in row.second.split(" ").map { it.split("=") }) {
                tool(a, id(tool))
                val dialogs = a.supportFragmentManager.fragments.filterIsInstance<DialogFragment>()
                // Checked in order: a started activity's simple class name, then the first dialog
                // fragment's tag, then the current panel's class unless it is ToolsFragment, else
                // "". So an entry like btnAdShader= for style_a means the tap opens nothing.
                val opened = shadowOf(a).nextStartedActivity?.component?.className?.substringAfterLast('.') ?: dialogs.firstOrNull()?.tag
                    ?: panel(a)!!.javaClass.simpleName.takeIf { it != "ToolsFragment" } ?: ""
                assertEquals("$name $tool", expected, opened)
                // Dismissing dialogs and running pending transactions leaves the next tool click
                // starting from a clean state.
                dialogs.forEach { it.dismiss() }
                a.supportFragmentManager.executePendingTransactions()
            }
        }
    }

    @Test
    fun seekBarsMoveTheTextAndImportCopiesTheModel() {
        val (a, scene) = openCreator("style_neon")
        tool(a, R.id.btnTextPosition)
        val view = panel(a)!!.requireView()
        view.findViewById<SeekBar>(R.id.sbPos).progress = 50
        view.findViewById<SeekBar>(R.id.sbSize).progress = 100
        view.findViewById<SeekBar>(R.id.sbDepth).progress = 0
        val saved = savedConfig(a, "style_neon")
        // Worked values: with a scene height of 800, sbPos 50 gives textPosY 400, sbSize 100 gives
        // scaleText 2.3, and sbDepth 0 gives deptText 40 (800/20, truncated to an integer).
        assertEquals(listOf(scene.height / 2f, 2.3f, (scene.height / 20f).toInt().toFloat()),
            listOf("textPosY", "scaleText", "deptText").map { saved[it].asFloat })

        // The model goes in a cache subfolder with a sibling .mtl file, so the import of the
        // companion file can be checked.
        val model = Fixtures.write(File(a.cacheDir, "round/bin.obj"), "v 0 0 0".toByteArray())
        Fixtures.write(File(model.parentFile, "bin.mtl"), byteArrayOf(1))
        tool(a, R.id.btnAdBin)
        val dialog = a.supportFragmentManager.findFragmentByTag("BindDialogFragment")!!.requireView()
        // An import from a missing path leaves the bind dialog added.
        dialog.findViewById<EditText>(R.id.edtPath).setText(File(a.cacheDir, "none.obj").path)
        dialog.findViewById<Button>(R.id.btnImport).performClick()
        assertTrue(a.supportFragmentManager.findFragmentByTag("BindDialogFragment")!!.isAdded)
        dialog.findViewById<EditText>(R.id.edtPath).setText(model.path)
        // A real path copies the .obj and its .mtl into the style folder and stores the new .obj
        // path in binModelPath.
        dialog.findViewById<Button>(R.id.btnImport).performClick()
        val folder = File(a.filesDir, "options/style_neon")
        assertEquals(File(folder, "bin.obj").path, savedConfig(a, "style_neon")["binModelPath"].asString)
        assertTrue(File(folder, "bin.mtl").isFile)
    }

    @Test
    fun rotationSettingsReturnToTheSceneAndRecenterNeedsTheSensor() {
        // With sensorRot false, recenter first asks to turn the sensor on, and confirming opens
        // RotationActivity. The returned flags are then saved and the recenter toast shown.
        val (a, _) = openCreator("cube_ice", """{"sensorRot":false}""")
        tool(a, R.id.btnRecenter)
        assertEquals(a.getString(R.string.msg_turn_sensor), dialogMessage())
        pressDialog(R.id.btnPositive)
        val ask = shadowOf(a).nextStartedActivityForResult
        assertEquals(RotationActivity::class.java.name, ask.intent.component!!.className)
        shadowOf(a).receiveResult(ask.intent, Activity.RESULT_OK, Intent().putExtra("arg_enable_touch", false).putExtra("arg_enable_sensor", true))
        assertEquals(a.getString(R.string.msg_recenter), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(false, true), listOf("touchRot", "sensorRot").map { savedConfig(a, "cube_ice")[it].asBoolean })

        tool(a, R.id.btnRotation)
        // The rotation tool passes the current sensor state, now true, to RotationActivity and
        // saves whatever flags come back.
        val rotation = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals(true, rotation.getBooleanExtra("arg_enable_sensor", false))
        shadowOf(a).receiveResult(rotation, Activity.RESULT_OK, Intent().putExtra("arg_enable_touch", true).putExtra("arg_enable_sensor", false))
        assertEquals(listOf(true, false), listOf("touchRot", "sensorRot").map { savedConfig(a, "cube_ice")[it].asBoolean })
    }

    @Test
    fun textureListsOfferTheDownloadAndApplyAChosenTexture() {
        val (a, _) = openCreator("cube_ice")
        // The texture file is written before the list opens, so its scan finds it.
        val texture = Fixtures.write(File(a.filesDir, "texture/cube_texture/t1.jpg"), byteArrayOf(1))
        tool(a, R.id.btnCubeTexture)
        val list = panel(a) as TextureListFragment
        assertTrue(Fixtures.await { list.items == listOf(texture.path) })
        // Position 0 is the download entry, which starts an activity with the texture folder name.
        // Position 1 is the first texture and is saved as cubeTexture.
        list.onItemClick(null, 0, null)
        assertEquals("cube_texture", shadowOf(a).nextStartedActivity.getStringExtra("arg_name"))
        list.onItemClick(null, 1, null)
        assertEquals(texture.path, savedConfig(a, "cube_ice")["cubeTexture"].asString)
        val text = Fixtures.write(File(a.filesDir, "texture/text_texture/m1.jpg"), byteArrayOf(2))
        tool(a, R.id.btnTextTexture)
        val texts = panel(a) as TextureFragment
        assertTrue(Fixtures.await { texts.items.size == 1 })
        // The text texture list is offset the same way: one item, clicked at position 1.
        texts.onItemClick(texts.requireView().findViewById(R.id.rvItems), 1, texts.requireView())
        assertEquals(text.path, savedConfig(a, "cube_ice")["textTexture"].asString)
    }
}
