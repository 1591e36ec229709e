/*
 * Tests the category screen, which reads a collection JSON from the styles folder and shows one
 * row per category, each with an inner strip of thumbnail cells. The tall w900dp-h1400dp
 * configuration keeps all three rows laid out at once, because the tests read recycler children
 * directly. Every tap must end the activity with RESULT_OK and an intent carrying an action and a
 * name, which assertResult checks.
 */
package judi.com.kottlinbase.ui.cat

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.judi.wallpaper3d.R
import java.io.File
import judi.com.kottlinbase.Fixtures
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w900dp-h1400dp")
class StyleCategoryActivityTest {
    @get:Rule
    val tmp = TemporaryFolder()

    // Opens the screen on a collection of rows A (8 thumbnails), B (6) and C (1); returns the rows.
    private fun open(): Pair<StyleCategoryActivity, RecyclerView> {
        val root = Fixtures.storage(tmp.root)
        // Builds comma-joined quoted names for one category, e.g. "a0.jpg","a1.jpg" and so on up
        // to n-1.
        val list = { name: String, n: Int -> (0 until n).joinToString(",") { "\"$name$it.jpg\"" } }
        val json = """{"list":[{"name":"A","list":[${list("a", 8)}]},{"name":"B","list":[${list("b", 6)}]},{"name":"C","list":[${list("c", 1)}]}]}"""
        Fixtures.write(File(root, "${Fixtures.STYLES}/collection/v1.json"), json.toByteArray())
        val cat = Robolectric.buildActivity(StyleCategoryActivity::class.java).setup().get()
        val rows = cat.findViewById<RecyclerView>(R.id.recyclerView)
        // Rows appear after loading, so the test waits until all three are laid out as children.
        assertTrue(Fixtures.await { rows.childCount == 3 })
        return cat to rows
    }

    /**
     * Only the laid-out children of the row's inner list are collected, so the size shows how many
     * cells are actually displayed.
     */
    private fun cells(row: View) = row.findViewById<RecyclerView>(R.id.recyclerViewSub).let { sub -> (0 until sub.childCount).map { sub.getChildAt(it) } }

    private fun assertResult(cat: StyleCategoryActivity, action: String, name: String) {
        assertEquals(Activity.RESULT_OK, shadowOf(cat).resultCode)
        assertEquals(action, shadowOf(cat).resultIntent.getStringExtra("arg_action"))
        assertEquals(name, shadowOf(cat).resultIntent.getStringExtra("arg_name"))
        assertTrue(cat.isFinishing)
    }

    @Test
    fun showsCategoriesWithSixCellsAtMostAndAMoreCount() {
        val (_, rows) = open()
        assertEquals(listOf("A", "B", "C"), (0..2).map { rows.getChildAt(it).findViewById<TextView>(R.id.tvCatName).text.toString() })
        val a = cells(rows.getChildAt(0))
        assertEquals(6, a.size)
        assertTrue(a.take(5).all { it.findViewById<View>(R.id.imgThumb) != null })
        // Row A has 8 thumbnails but shows 6 cells: five images and a sixth cell reading "+3", the
        // 8 - 5 left over. Row B, with 6, shows "+1".
        assertEquals("+3", a[5].findViewById<TextView>(R.id.tvMore).text.toString())
        assertEquals("+1", cells(rows.getChildAt(1))[5].findViewById<TextView>(R.id.tvMore).text.toString())
        val c = cells(rows.getChildAt(2))
        assertEquals(1, c.size)
        // A row with a single thumbnail shows one plain cell with no "+n" text.
        assertNull(c[0].findViewById<View>(R.id.tvMore))
    }

    @Test
    fun tapsReturnTheTappedRowAndThumbnail() {
        open().let { (cat, rows) ->
            rows.getChildAt(1).findViewById<View>(R.id.tvListAll).performClick()
            // "List all" on row B returns the "load" action with the category name.
            assertResult(cat, "load", "B")
        }
        open().let { (cat, rows) ->
            cells(rows.getChildAt(0))[2].findViewById<View>(R.id.imgThumb).performClick()
            // The third thumbnail of row A returns "download" with the file name minus ".jpg".
            assertResult(cat, "download", "a2")
        }
    }

    @Test
    fun missingCollectionShowsTheErrorAndNoRows() {
        Fixtures.storage(tmp.root)
        val cat = Robolectric.buildActivity(StyleCategoryActivity::class.java).setup().get()
        // With no collection file, the screen shows the generic error toast, builds no rows and
        // sets no result.
        assertTrue(Fixtures.await { ShadowToast.getTextOfLatestToast() == cat.getString(R.string.msg_unknow_error) })
        assertEquals(0, cat.findViewById<RecyclerView>(R.id.recyclerView).childCount)
        assertNull(shadowOf(cat).resultIntent)
    }
}
