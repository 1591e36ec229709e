/*
 * Exercises InputTextActivity, opened with the name "Anna", style style_neon and order key "bold",
 * over fixture storage whose fonts are copies of the default_font.ttf asset. A font picked from
 * the remote list or from a language folder must be copied to the style's font.ttf, ticked,
 * previewed and returned on apply. The tests also cover the name-length warning, the
 * confirm-or-discard dialog on back, and the search path for a language without fonts.
 */
package judi.com.kottlinbase.ui.text

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.judi.wallpaper3d.R
import java.io.File
import judi.com.kottlinbase.AdManager
import judi.com.kottlinbase.Fixtures
import judi.com.kottlinbase.ui.dialog.AlertDialog
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class InputTextTest {
    @get:Rule val tmp = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Real font bytes, used as the content of every fixture font so files can be compared byte for
     * byte.
     */
    private val font = app.assets.open("default_font.ttf").readBytes()
    private lateinit var root: File

    @Before
    fun storage() {
        root = Fixtures.storage(tmp.newFolder("storage"))
        AdManager.getInstance().category = ""
    }

    @After
    fun forgetLanguage() {
        AdManager.getInstance().category = ""
    }

    private fun open(vararg remoteFonts: String): InputTextActivity {
        for (name in remoteFonts) Fixtures.write(File(root, "name_wallpaper_3d/font/file/$name"), font)
        val intent = Intent(app, InputTextActivity::class.java).putExtra("arg_current_text", "Anna")
            .putExtra("arg_style_name", "style_neon").putExtra("arg_font_path", "").putExtra("arg_order_key", "bold")
        return Robolectric.buildActivity(InputTextActivity::class.java, intent).setup().get()
    }

    private fun cell(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        // The holder may be bound only after layout, so this waits for it instead of reading it at
        // once.
        assertTrue(Fixtures.await { list.findViewHolderForAdapterPosition(position) != null })
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * ShadowDialog keeps every dialog ever shown, so this takes the latest of the app's
     * AlertDialogs that is still open.
     */
    private fun dialog() = ShadowDialog.getShownDialogs().last { it is AlertDialog && it.isShowing }

    private fun styleFont(activity: Activity) = File(activity.filesDir, "options/style_neon/font.ttf")

    @Test
    fun chosenRemoteFontIsDownloadedPreviewedAndApplied() {
        val activity = open("a.ttf", "bold.ttf")
        val fonts = activity.findViewById<RecyclerView>(R.id.fontList)
        // With fonts a.ttf and bold.ttf and order key "bold", the checks below find bold.ttf
        // downloaded, so position 0 holds bold.ttf.
        cell(fonts, 0).performClick()
        assertTrue(Fixtures.await { styleFont(activity).exists() })
        assertTrue(File(activity.filesDir, "font/bold.ttf").exists())
        assertEquals(View.VISIBLE, cell(fonts, 0).findViewById<View>(R.id.viewTick).visibility)
        assertEquals(View.INVISIBLE, cell(fonts, 1).findViewById<View>(R.id.viewTick).visibility)
        // previewScreen and its font are private, so reflection reads the path the preview draws
        // with.
        val preview = activity.javaClass.getDeclaredField("previewScreen").apply { isAccessible = true }.get(activity)!!
        assertEquals(styleFont(activity).path, preview.javaClass.getDeclaredField("font").apply { isAccessible = true }.get(preview))

        activity.onApplyTextClick(null)
        val result = shadowOf(activity).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("Anna", result.getStringExtra("arg_name"))
        assertEquals(styleFont(activity).path, result.getStringExtra("arg_font_path"))
    }

    @Test
    fun missingRemoteFontShowsErrorAndCachedFontIsNotDownloadedAgain() {
        val activity = open("a.ttf")
        val fonts = activity.findViewById<RecyclerView>(R.id.fontList)
        File(root, "name_wallpaper_3d/font/file/a.ttf").delete()
        cell(fonts, 0).performClick()
        assertTrue(Fixtures.await { ShadowToast.getTextOfLatestToast()?.contains("a.ttf") == true })
        assertFalse(styleFont(activity).exists())

        // A copy in the app's font cache while the remote file is still gone: the second click
        // must take it from there, and it is checked without waiting.
        Fixtures.write(File(activity.filesDir, "font/a.ttf"), font)
        cell(fonts, 0).performClick()
        assertArrayEquals(font, styleFont(activity).readBytes())
    }

    @Test
    fun nameLongerThan14WarnsAndBackAppliesIt() {
        val activity = open()
        val name = activity.findViewById<EditText>(R.id.nameInput)
        // Padded to 18 characters but only 14 once trimmed, and no warning follows, so surrounding
        // spaces are not counted.
        name.setText("  fourteen chars  ")
        assertNull(ShadowToast.getTextOfLatestToast())
        // At 15 characters, one over the limit, the warning toast appears, yet the name is still
        // accepted, as the result below shows.
        name.setText("fifteen chars!!")
        assertEquals(activity.getString(R.string.msg_limit_name_lenght), ShadowToast.getTextOfLatestToast())

        activity.onBackPressed()
        // Back does not leave at once but opens the confirm dialog; its positive button applies
        // the name as typed.
        assertFalse(activity.isFinishing)
        dialog().findViewById<View>(R.id.btnPositive).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("fifteen chars!!", shadowOf(activity).resultIntent.getStringExtra("arg_name"))
    }

    @Test
    fun backCanDiscardTheChanges() {
        val activity = open()
        activity.onBackPressed()
        dialog().findViewById<View>(R.id.btnNegative).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun languageListsItsTtfFontsOnDiskAndIsKeptForNextVisit() {
        val dir = File(app.filesDir, "extra_fonts/thai")
        Fixtures.write(File(dir, "x.ttf"), font)
        // A .otf sits beside the .ttf, but only one font is listed below, so only .ttf files
        // count.
        Fixtures.write(File(dir, "y.otf"), font)
        val activity = open()
        // Position 7 of the language list is the one whose folder is thai, as the category check
        // at the end confirms.
        cell(activity.findViewById(R.id.languageList), 7).performClick()
        val fonts = activity.findViewById<RecyclerView>(R.id.fontList)
        // Sleeping gives the disk listing time to finish, so a zero count afterwards is not just a
        // slow read.
        Thread.sleep(300)
        assertEquals(0, fonts.adapter!!.itemCount) // the listing reaches the list on the main thread
        assertTrue(Fixtures.await { fonts.adapter!!.itemCount == 1 })
        cell(fonts, 0).performClick()
        assertArrayEquals(font, styleFont(activity).readBytes())
        activity.onApplyTextClick(null)
        assertEquals("thai", AdManager.getInstance().category)
    }

    @Test
    fun emptyLanguageOffersSearchAndFirstFoundFontIsApplied() {
        // No korean folder exists under extra_fonts, so the font list starts empty and the empty
        // view shows.
        AdManager.getInstance().category = "korean"
        val activity = open()
        assertTrue(Fixtures.await { activity.findViewById<View>(R.id.emptyView).visibility == View.VISIBLE })
        activity.onCanNotWriteClick(View(activity))
        dialog().findViewById<View>(R.id.btnPositive).performClick()
        val search = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SearchFontActivity::class.java.name, search.intent.component!!.className)

        // This is the font the search would have extracted, written before the result so the
        // activity finds it when it reloads thai.
        Fixtures.write(File(activity.filesDir, "extra_fonts/thai/x.ttf"), font)
        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK, Intent().putExtra("arg_lang", "thai"))
        assertTrue(Fixtures.await { styleFont(activity).exists() })
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.fontList).visibility)
    }
}
