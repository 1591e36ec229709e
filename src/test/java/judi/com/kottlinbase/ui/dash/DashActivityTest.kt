/*
 * Tests the dashboard. dash() launches DashActivity and waits for its pager adapter, and pages()
 * waits for a given page count, mapping each page to its thumbnail URL argument or "ad". Styles
 * are placed in a fake storage root by Fixtures, and their thumbnails are expected at
 * base/<name>.jpg. Cases cover ad placement, thumbnail decoding, and picking a category or
 * thumbnail in StyleCategoryActivity with its result fed back. They also cover the tool buttons'
 * intents and the back-press rate and exit dialogs.
 */
package judi.com.kottlinbase.ui.dash

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.judi.wallpaper3d.R
import java.io.File
import kotlin.math.abs
import judi.com.kottlinbase.AdManager
import judi.com.kottlinbase.Fixtures
import judi.com.kottlinbase.ui.cat.StyleCategoryActivity
import judi.com.kottlinbase.ui.exit.ExitDialog
import judi.com.kottlinbase.ui.other.OtherAppActivity
import judi.com.kottlinbase.ui.rate.RateActivity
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DashActivityTest {
    @get:Rule
    val tmp = TemporaryFolder()
    /**
     * Prefix shared by every expected thumbnail URL.
     */
    private val base = "gs://storage-bucket.example/${Fixtures.STYLES}"

    private fun dash(): DashActivity {
        val dash = Robolectric.buildActivity(DashActivity::class.java).setup().get()
        assertTrue(Fixtures.await { dash.findViewById<ViewPager>(R.id.puPager).adapter != null })
        return dash
    }

    // Each page's thumbnail url, "ad" for an ad page.
    private fun pages(dash: DashActivity, count: Int): List<String> {
        val pager = dash.findViewById<ViewPager>(R.id.puPager)
        assertTrue(Fixtures.await { pager.adapter?.count == count })
        val adapter = pager.adapter as FragmentStatePagerAdapter
        // getItem builds the fragment for a position, so its arguments show what that page will
        // display.
        return (0 until count).map { adapter.getItem(it).arguments?.getString("ag_thumb_url") ?: "ad" }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun listsStorageThumbnailsWithAnAdPageAfterEachRun() {
        val root = Fixtures.storage(tmp.root)
        val names = (0 until 17).map { "style_s$it" }
        names.forEach { Fixtures.style(root, it, "{}", 0xcc3366) }
        val dash = dash()
        val pages = pages(dash, 19)
        // 17 styles plus 2 ads make 19 pages. The ads sit at 7 and 16: seven styles, an ad, eight
        // styles, an ad, then the last two.
        assertEquals(listOf(7, 16), pages.indices.filter { pages[it] == "ad" })
        assertEquals(names.map { "$base/$it.jpg" }.toSet(), pages.filter { it != "ad" }.toSet())

        val first = dash.supportFragmentManager.fragments.filterIsInstance<StyleFragment>()
            .first { it.arguments?.getString("ag_thumb_url") == pages[0] }
        val thumb = first.requireView().findViewById<ImageView>(R.id.imgThumb)
        assertTrue(Fixtures.await {
            val bitmap = (thumb.drawable as? BitmapDrawable)?.bitmap
            val pixel = bitmap?.getPixel(bitmap.width / 2, bitmap.height / 2) ?: 0
            // Each of the red, green and blue channels of the centre pixel must lie within 11
            // levels of the fixture colour, allowing for JPEG loss.
            listOf(16, 8, 0).all { abs((pixel shr it and 0xff) - (0xcc3366 shr it and 0xff)) < 12 }
        })
    }

    @Test
    fun categoryTapListsItsCollectionAndThumbnailTapDownloadsTheStyle() {
        val root = Fixtures.storage(tmp.root)
        val names = (0 until 10).map { "sand_n$it" }
        // Two collections, the first listing the ten styles and the second one other name.
        val json = """{"list":[{"name":"Neon","list":[${names.joinToString { "\"$it.jpg\"" }}]},{"name":"Ice","list":["x.jpg"]}]}"""
        Fixtures.write(File(root, "${Fixtures.STYLES}/collection/v1.json"), json.toByteArray())
        // Only sand_n2 gets a downloadable package.
        Fixtures.style(root, "sand_n2", """{"minVersionCode":10}""")
        val dash = dash()
        // Opens the category screen through onStyleCatClick and builds the requested activity from
        // the recorded intent. It waits for both rows, runs action on the first row, then hands
        // the category's result back to the dash as if that screen had finished.
        val pick = { action: (View) -> Unit ->
            dash.onStyleCatClick(dash.findViewById(R.id.puPager))
            val request = shadowOf(dash).nextStartedActivityForResult
            val cat = Robolectric.buildActivity(StyleCategoryActivity::class.java, request.intent).setup().get()
            val rows = cat.findViewById<RecyclerView>(R.id.recyclerView)
            assertTrue(Fixtures.await { rows.childCount == 2 })
            action(rows.getChildAt(0))
            shadowOf(dash).receiveResult(request.intent, shadowOf(cat).resultCode, shadowOf(cat).resultIntent)
        }
        pick { it.findViewById<View>(R.id.tvListAll).performClick() }
        val pages = pages(dash, 12)
        // Ten styles give 12 pages, with ads at 4 and 10: four styles, an ad, five styles, an ad,
        // one style.
        assertEquals(listOf(4, 10), pages.indices.filter { pages[it] == "ad" })
        assertEquals(names.map { "$base/$it.jpg" }.toSet(), pages.filter { it != "ad" }.toSet())

        // Tapping the third thumbnail of the first collection picks sand_n2. Its zip lands in
        // cacheDir and the creator is opened.
        pick { it.findViewById<RecyclerView>(R.id.recyclerViewSub).getChildAt(2).findViewById<View>(R.id.imgThumb).performClick() }
        assertTrue(Fixtures.await { shadowOf(dash).peekNextStartedActivity()?.getStringExtra("arg_style_name") == "sand_n2" })
        assertTrue(File(dash.cacheDir, "sand_n2.zip").exists())
    }

    @Test
    fun toolsOpenOtherAppsRateAndPolicy() {
        Fixtures.storage(tmp.root)
        val dash = dash()
        // Clicks a view and returns the intent it started.
        val started = { id: Int -> dash.findViewById<View>(id).performClick(); shadowOf(dash).nextStartedActivity }
        assertEquals(OtherAppActivity::class.java.name, started(R.id.tvOtherApp).component?.className)
        assertEquals(RateActivity::class.java.name, started(R.id.tvRate).component?.className)
        val policy = started(R.id.tvPolicy)
        assertEquals(Intent.ACTION_VIEW, policy.action)
        assertEquals("https", policy.data?.scheme)
    }

    @Test
    fun backAsksForRatingUntilRatedThenOffersExit() {
        // Forces the rate prompt on through reflection on the singleton.
        AdManager::class.java.getDeclaredField("isNeedRate").apply { isAccessible = true }.setBoolean(AdManager.getInstance(), true)
        Fixtures.storage(tmp.root)
        val dash = dash()
        dash.onBackPressed()
        val ask = ShadowDialog.getLatestDialog()
        assertEquals(dash.getString(R.string.msg_ask_rate), ask.findViewById<TextView>(R.id.txtMessage).text.toString())
        ask.findViewById<View>(R.id.btnPositive).performClick()
        assertEquals(RateActivity::class.java.name, shadowOf(dash).nextStartedActivity.component?.className)

        // The second back press prompts again, and the negative button clears isNeedRate.
        dash.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnNegative).performClick()
        assertFalse(AdManager.getInstance().isNeedRate)

        // With no rating needed, back shows ExitDialog, and only its positive button finishes the
        // activity.
        dash.onBackPressed()
        val exit = ShadowDialog.getLatestDialog()
        assertTrue(exit is ExitDialog)
        assertFalse(dash.isFinishing)
        exit.findViewById<View>(R.id.btnPositive).performClick()
        assertTrue(dash.isFinishing)
    }
}
