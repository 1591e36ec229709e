/*
 * Tests what happens when a style is chosen on the dashboard. The style's zip is downloaded from
 * the fake storage and extracted into filesDir/options/<name>, config.json is rewritten, and
 * CreatorActivity starts with the style name and a render type. opened() pops the next started
 * intent and returns it only if it targets CreatorActivity. config() reads the rewritten JSON.
 * Cases cover path rewriting per render type, a minVersionCode that is too high, a broken zip, and
 * the style already in use.
 */
package judi.com.kottlinbase.ui.dash

import androidx.cardview.widget.CardView
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.judi.wallpaper3d.R
import java.io.File
import judi.com.kottlinbase.Fixtures
import judi.com.kottlinbase.service.StylePreferences
import judi.com.kottlinbase.ui.creator.CreatorActivity
import judi.com.kottlinbase.ui.creator.dialogMessage
import judi.com.kottlinbase.ui.creator.pressDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PickStyleTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private fun dash() = Robolectric.buildActivity(DashActivity::class.java).setup().get().also {
        assertTrue(Fixtures.await { it.findViewById<ViewPager>(R.id.puPager).adapter != null })
    }

    private fun config(dash: DashActivity, name: String): JsonObject =
        JsonParser.parseString(File(dash.filesDir, "options/$name/config.json").readText()).asJsonObject

    /**
     * nextStartedActivity consumes the intent, so each call sees the next one or null.
     */
    private fun opened(dash: DashActivity) = shadowOf(dash).nextStartedActivity?.takeIf { it.component?.className == CreatorActivity::class.java.name }

    @Test
    fun tappingAThumbnailDownloadsExtractsRewritesAndOpensTheCreator() {
        val root = Fixtures.storage(tmp.root)
        Fixtures.style(root, "style_neon", """{"name":"Neon","font":"fonts/a.ttf","background":"img/bg.jpg","binModelPath":"m.obj","centerOffsetX":5,"minVersionCode":10}""")
        val dash = dash()
        assertTrue(Fixtures.await { dash.supportFragmentManager.fragments.any { it is StyleFragment && it.view != null } })
        val page = dash.supportFragmentManager.fragments.first { it is StyleFragment }
        page.requireView().findViewById<CardView>(R.id.cardThumb).performClick()
        // Polls because download and extraction finish asynchronously; a style_ name opens with
        // render type 1.
        assertTrue(Fixtures.await { opened(dash)?.also {
            assertEquals("style_neon", it.getStringExtra("arg_style_name"))
            assertEquals(1, it.getIntExtra("arg_render_type", 0))
        } != null })
        val folder = File(dash.filesDir, "options/style_neon")
        val cfg = config(dash, "style_neon")
        // Paths become absolute under the extracted folder. font keeps only its file name, while
        // background keeps img/. sensorRot is written as true and centerOffsetX reset to 0.0.
        assertEquals(listOf("$folder/a.ttf", "$folder/img/bg.jpg", "$folder/m.obj", "true", "0.0"),
            listOf("font", "background", "binModelPath", "sensorRot", "centerOffsetX").map { cfg[it].asString })
    }

    @Test
    fun eachRenderTypeRewritesItsConfigAndTheVersionDecides() {
        val root = Fixtures.storage(tmp.root)
        Fixtures.style(root, "cube_ice", """{"font":"x/f.ttf","cubeTexture":"t.jpg","textTexture":"a/b/m.jpg","minVersionCode":24,"hasMapDimens":true}""")
        Fixtures.style(root, "gravity_rain", """{"backgroundColor":[1,2,3],"minVersionCode":17}""")
        Fixtures.style(root, "sand_gold", """{"sandPath":"s/a.svg","minVersionCode":25}""")
        // A package that isn't a valid zip.
        Fixtures.write(File(root, "${Fixtures.STYLES}/files/style_bad.zip"), "not a zip".toByteArray())
        val dash = dash()
        val folder = File(dash.filesDir, "options/cube_ice")
        dash.onStyleSelected("cube_ice")
        // A cube_ name opens with render type 2.
        assertTrue(Fixtures.await { opened(dash)?.getIntExtra("arg_render_type", 0) == 2 })
        val cube = config(dash, "cube_ice")
        // Cube paths are reduced to file names inside the folder, shaderPath is written empty and
        // hasMapDimens is written false.
        assertEquals(listOf("$folder/f.ttf", "$folder/t.jpg", "$folder/m.jpg", "", "false"),
            listOf("font", "cubeTexture", "textTexture", "shaderPath", "hasMapDimens").map { cube[it].asString })

        dash.onStyleSelected("gravity_rain")
        // Gravity opens with type 4, and its backgroundColor is replaced with [200,200,200].
        assertTrue(Fixtures.await { opened(dash)?.getIntExtra("arg_render_type", 0) == 4 })
        assertEquals("[200,200,200]", config(dash, "gravity_rain")["backgroundColor"].toString())

        dash.onStyleSelected("sand_gold")
        // minVersionCode 25 is refused with the unsupported dialog, while 24 above was accepted.
        // The config is extracted but sandPath stays relative.
        assertTrue(Fixtures.await { dialogMessage() == dash.getString(R.string.msg_unsupport_style) })
        assertEquals("s/a.svg", config(dash, "sand_gold")["sandPath"].asString)
        ShadowDialog.getLatestDialog().dismiss()

        dash.onStyleSelected("style_bad")
        // Extraction failure shows the unknown-error toast and the creator never opens.
        assertTrue(Fixtures.await { ShadowToast.getTextOfLatestToast() == dash.getString(R.string.msg_unknow_error) })
        assertEquals(null, opened(dash))
    }

    @Test
    fun theStyleInUseOffersEditOrReset() {
        val root = Fixtures.storage(tmp.root)
        Fixtures.style(root, "sand_gold", """{"minVersionCode":14}""")
        val dash = dash()
        // Marks sand_gold as in use with render type 3.
        StylePreferences(dash).saveStyle("sand_gold", 3)
        dash.onStyleSelected("sand_gold")
        // Choosing the style in use asks first. The positive button opens the creator at once with
        // the saved type, and no options folder is created.
        assertEquals(dash.getString(R.string.msg_current_style), dialogMessage())
        pressDialog(R.id.btnPositive)
        assertEquals(3, opened(dash)?.getIntExtra("arg_render_type", 0))
        assertTrue(!File(dash.filesDir, "options/sand_gold").exists())

        // The negative button fetches the style again before opening, leaving an extracted config.
        dash.onStyleSelected("sand_gold")
        pressDialog(R.id.btnNegative)
        assertTrue(Fixtures.await { opened(dash) != null })
        assertTrue(File(dash.filesDir, "options/sand_gold/config.json").isFile)
    }
}
