/*
 * Drives SearchFontActivity over fixture storage with thumbnails under extra_fonts/thai and font
 * zips under extra_fonts/files. Each test first picks Thai in the language dialog shown at start.
 * Clicking a thumbnail then fetches the zip of the same name, extracts it into the app's
 * extra_fonts/thai and finishes with that language. A missing or unreadable zip only shows a
 * toast.
 */
package judi.com.kottlinbase.ui.text

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.judi.wallpaper3d.R
import java.io.File
import judi.com.kottlinbase.Fixtures
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SearchFontTest {
    @get:Rule val tmp = TemporaryFolder()

    private fun cell(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        // The holder may be bound only after layout, so this waits for it.
        assertTrue(Fixtures.await { list.findViewHolderForAdapterPosition(position) != null })
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Storage with thai thumbnails and the given zips under files/, then Thai picked in the dialog. */
    private fun openThai(thumbs: List<String>, zips: Map<String, ByteArray>): SearchFontActivity {
        val root = File(Fixtures.storage(tmp.newFolder("storage")), "name_wallpaper_3d/extra_fonts")
        for (thumb in thumbs) Fixtures.write(File(root, "thai/$thumb"), Fixtures.image(0x808080))
        for ((zip, bytes) in zips) Fixtures.write(File(root, "files/$zip"), bytes)
        val activity = Robolectric.buildActivity(SearchFontActivity::class.java).setup().get()
        val dialog = activity.supportFragmentManager.findFragmentByTag("LanguageDialogFragment") as LanguageDialogFragment
        // Position 6 of the dialog's list is Thai: its sample text shows in tvLang and the dialog
        // is then dismissed.
        cell(dialog.requireView().findViewById(R.id.rvList), 6).performClick()
        assertEquals("สวัสดี", activity.findViewById<TextView>(R.id.tvLang).text)
        assertTrue(Fixtures.await { dialog.dialog == null })
        return activity
    }

    @Test
    fun chosenFontZipIsExtractedIntoTheLanguageFolder() {
        val activity = openThai(listOf("a.jpg", "b.jpg"), mapOf("b.zip" to Fixtures.zip(mapOf("b.ttf" to byteArrayOf(1, 2, 3)))))
        val list = activity.findViewById<RecyclerView>(R.id.rvList)
        // Two thumbnails give two items even though only b.zip exists, so the list is built from
        // the thumbnails alone.
        assertTrue(Fixtures.await { list.adapter!!.itemCount == 2 })
        // Position 1 is b.jpg, so b.zip is fetched and its 3-byte b.ttf is extracted.
        cell(list, 1).performClick()
        assertTrue(Fixtures.await { activity.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("thai", shadowOf(activity).resultIntent.getStringExtra("arg_lang"))
        assertEquals(3L, File(activity.filesDir, "extra_fonts/thai/b.ttf").length())
    }

    @Test
    fun missingOrBrokenZipShowsErrorAndStays() {
        // a.zip is absent and b.zip is three bytes that are not a zip, giving one failure of each
        // kind.
        val activity = openThai(listOf("a.jpg", "b.jpg"), mapOf("b.zip" to byteArrayOf(1, 2, 3)))
        val list = activity.findViewById<RecyclerView>(R.id.rvList)
        cell(list, 0).performClick()
        assertTrue(Fixtures.await { ShadowToast.getTextOfLatestToast()?.contains("a.zip") == true })
        cell(list, 1).performClick()
        assertTrue(Fixtures.await { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.msg_unknow_error) })
        assertFalse(activity.isFinishing)
    }
}
