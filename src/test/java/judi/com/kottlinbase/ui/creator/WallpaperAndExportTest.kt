/*
 * Covers how the editor applies, previews and exports a style. Applying goes through the system
 * live-wallpaper chooser, which targets one of two service classes. StylePreferences holds the
 * pending preview and the applied style. Export writes a zip and a thumbnail under the public
 * Downloads folder. Both services' running flags are static, so stopServices clears them after
 * each test to keep later tests from seeing a running wallpaper.
 */
package judi.com.kottlinbase.ui.creator

import android.app.Activity
import android.app.WallpaperManager
import android.content.ComponentName
import android.os.Environment
import android.view.View
import com.google.gson.JsonParser
import com.judi.wallpaper3d.R
import java.io.File
import java.util.zip.ZipFile
import judi.com.kottlinbase.Fixtures
import judi.com.kottlinbase.service.StylePreferences
import judi.com.kottlinbase.service.WallServiceOne
import judi.com.kottlinbase.service.WallServiceTwo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class WallpaperAndExportTest {
    @After
    fun stopServices() {
        WallServiceOne.running = false
        WallServiceTwo.running = false
    }

    @Test
    fun setWallpaperSavesThePreviewAndOpensTheChooserThenConfirms() {
        val (a, _) = openCreator("sand_gold")
        a.findViewById<View>(R.id.btnApplyWall).performClick()
        // The style is stored as the preview, with render type 3 for sand_gold, before the chooser
        // opens.
        assertEquals("sand_gold" to 3, StylePreferences(a).loadPreview()!!.let { it.name to it.renderType })
        val chooser = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.action)
        // With neither service flagged as running, the chooser targets WallServiceOne.
        assertEquals(ComponentName(a, WallServiceOne::class.java), chooser.getParcelableExtra<ComponentName>(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT))
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, null)
        // RESULT_OK from the chooser clears the preview and shows the "wallpaper working" message.
        assertEquals(null, StylePreferences(a).loadPreview())
        assertEquals(a.getString(R.string.msg_wall_working), dialogMessage())

        // Once WallServiceOne is flagged as running, the next apply targets WallServiceTwo
        // instead.
        WallServiceOne.running = true
        a.onSetWallpaperClick(a.findViewById(R.id.btnApplyWall))
        assertEquals(ComponentName(a, WallServiceTwo::class.java),
            shadowOf(a).nextStartedActivityForResult.intent.getParcelableExtra<ComponentName>(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT))
    }

    @Test
    fun aRunningWallpaperOfTheSameTypeIsRestyledInPlace() {
        val (a, _) = openCreator("cube_ice")
        // An applied style of type 2 with WallServiceTwo running makes the apply ask for
        // confirmation. Confirming just saves cube_ice as the style, with no chooser started.
        StylePreferences(a).saveStyle("cube_old", 2)
        WallServiceTwo.running = true
        a.onSetWallpaperClick(a.findViewById(R.id.btnApplyWall))
        assertEquals(a.getString(R.string.msg_wall_working), dialogMessage())
        pressDialog(R.id.btnPositive)
        assertEquals("cube_ice", StylePreferences(a).loadStyle().name)
        assertEquals(null, shadowOf(a).nextStartedActivity)
    }

    @Test
    fun previewModeAndBack() {
        val (a, _) = openCreator("style_neon")
        val arrow = a.findViewById<View>(R.id.btnArraw)
        // The arrow enters preview mode: the action bar stays visible and the getter container is
        // hidden. Back leaves preview first, clearing the arrow's selection and showing the
        // container again.
        arrow.performClick()
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(R.id.vgActionBar, R.id.f_getter_container).map { a.findViewById<View>(it).visibility })
        a.onBackPressed()
        assertEquals(listOf(false, View.VISIBLE), listOf(arrow.isSelected, a.findViewById<View>(R.id.f_getter_container).visibility))

        a.findViewById<View>(R.id.frmEditor).findViewById<View>(R.id.btnLight).performClick()
        a.supportFragmentManager.executePendingTransactions()
        // With a tool panel open, back returns to ToolsFragment. Only a further back asks about
        // setting the wallpaper, and a negative answer closes the editor.
        a.onBackPressed()
        a.supportFragmentManager.executePendingTransactions()
        assertEquals("ToolsFragment", a.supportFragmentManager.findFragmentById(R.id.frmEditor)!!.javaClass.simpleName)
        a.onBackPressed()
        assertEquals(a.getString(R.string.msg_set_wallpaper), dialogMessage())
        pressDialog(R.id.btnNegative)
        assertTrue(a.isFinishing)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun exportZipsTheStyleWithRelativePathsAndAThumbnail() {
        val files = RuntimeEnvironment.getApplication().filesDir
        val font = Fixtures.write(File(files, "fonts/f.ttf"), byteArrayOf(7))
        val tex = Fixtures.write(File(files, "texture/cube_texture/t.jpg"), Fixtures.image(0xff0000))
        val text = Fixtures.write(File(files, "options/cube_ice/m.jpg"), Fixtures.image(0x00ff00))
        // The config holds absolute file paths. The export must rewrite them to bare names
        // matching the zip entries, carry minVersionCode 24 instead of the seeded 10, and add
        // hasMapDimens false.
        val (a, _) = openCreator("cube_ice", """{"font":"$font","cubeTexture":"$tex","textTexture":"$text","minVersionCode":10}""")
        a.onExportClick(a.findViewById(R.id.btnArraw))
        val out = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "export3DStyle")
        val zip = out.listFiles()!!.single { it.name.endsWith(".zip") }
        // The zip name starts with "cube_", and the non-empty thumbnail under thumb/ shares its
        // base name.
        assertTrue(zip.name.startsWith("cube_"))
        ZipFile(zip).use { z ->
            assertTrue(z.entries().toList().map { it.name }.containsAll(listOf("config.json", "f.ttf", "t.jpg", "m.jpg")))
            val json = JsonParser.parseString(z.getInputStream(z.getEntry("config.json")).reader().readText()).asJsonObject
            assertEquals(listOf("f.ttf", "t.jpg", "m.jpg", "24", "false"),
                listOf("font", "cubeTexture", "textTexture", "minVersionCode", "hasMapDimens").map { json[it].asString })
        }
        assertTrue(File(out, "thumb/${zip.nameWithoutExtension}.jpg").length() > 0)
    }
}
