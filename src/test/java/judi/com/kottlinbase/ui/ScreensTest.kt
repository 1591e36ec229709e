/*
 * Checks in Robolectric that the settings, rate and dashboard screens show their expected content.
 * Each activity is built with setup() so it reaches the resumed state. Its view tree is then
 * flattened to visible strings by texts and compared with string resources. The dashboard part
 * first writes eight styles into a temporary storage root. It then waits for the pager to report
 * nine pages before selecting the ad page at index 7.
 */
package judi.com.kottlinbase.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.judi.quickads.banner.AdmodNativeBanner
import com.judi.wallpaper3d.R
import judi.com.kottlinbase.Fixtures
import judi.com.kottlinbase.ui.dash.AdsFragment
import judi.com.kottlinbase.ui.dash.DashActivity
import judi.com.kottlinbase.ui.rate.RateActivity
import judi.com.kottlinbase.ui.setting.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Depth-first walk that collects the text of every TextView under view, in child order; views
     * that are neither TextView nor ViewGroup contribute nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun settingsRateAndAdPagesShowTheirLayouts() {
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertTrue(setting.getString(R.string.title_settings) in texts(setting.window.decorView))
        val rate = Robolectric.buildActivity(RateActivity::class.java).setup().get()
        assertTrue(texts(rate.window.decorView).containsAll(listOf(rate.getString(R.string.title_rate_us), rate.getString(R.string.msg_rate_us))))
        assertNotNull(rate.adWaterfall)

        // Storage points at the temporary folder, and styles "style_p0" to "style_p7" with empty
        // configs are written before the activity starts so its pager can find them.
        val root = Fixtures.storage(tmp.root)
        repeat(8) { Fixtures.style(root, "style_p$it", "{}") }
        val dash = Robolectric.buildActivity(DashActivity::class.java).setup().get()
        val pager = dash.findViewById<ViewPager>(R.id.puPager)
        // The adapter fills asynchronously, hence the polling; with eight styles the asserted
        // count is nine.
        assertTrue(Fixtures.await { pager.adapter?.count == 9 })
        pager.currentItem = 7
        // The fragment is only inspected once it is resumed, so requireView below has a view to
        // return.
        assertTrue(Fixtures.await { dash.supportFragmentManager.fragments.any { it is AdsFragment && it.isResumed } })
        val ad = dash.supportFragmentManager.fragments.first { it is AdsFragment }.requireView()
        // The ad page holds exactly one piece of text, the ad message, and nothing else.
        assertEquals(listOf(dash.getString(R.string.msg_ad_page)), texts(ad))
        assertNotNull(ad.findViewById<AdmodNativeBanner>(R.id.admNativeBanner))
    }
}
