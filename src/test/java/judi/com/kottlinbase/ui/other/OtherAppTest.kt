/*
 * Tests the other-apps screen and OtherAppRepository. The activity shows the bundled list of three
 * apps, and tapping one opens a store view intent for that app's package. The repository prefers a
 * downloaded data file and falls back to the bundled list when that file is missing, empty or
 * malformed.
 */
package judi.com.kottlinbase.ui.other

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.judi.wallpaper3d.R
import judi.com.kottlinbase.Fixtures
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OtherAppTest {
    @get:Rule
    val tmp = TemporaryFolder()
    /**
     * Titles of the bundled list, in display order.
     */
    private val bundled = listOf("Clock Widgets", "Photo Frames", "Color Notes")

    @Test
    fun listsTheAppsAndOpensTheStorePageOfTheTappedOne() {
        val activity = Robolectric.buildActivity(OtherAppActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvOtherApp)
        assertTrue(Fixtures.await { list.childCount == 3 })
        assertEquals(bundled, (0..2).map { list.getChildAt(it).findViewById<TextView>(R.id.tvAppName).text.toString() })
        list.getChildAt(1).performClick()
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.example.photoframes", store.dataString)
    }

    @Test
    fun downloadedListWinsAndAMissingOrEmptyOneFallsBackToTheBundledList() {
        Fixtures.storage(tmp.root)
        val repository = OtherAppRepository(RuntimeEnvironment.getApplication())
        val file = repository.getDataFile()
        repository.downloadData() // nothing stored yet: the download fails
        // An await whose condition never holds, used only to let the failed download settle.
        Fixtures.await(1) { false }
        assertEquals(bundled, repository.getOtherApps().map { it.title })

        // The list is placed in fake storage where the download reads it.
        Fixtures.write(tmp.root.resolve("other_app/other_app.json"), """{"otherApp":[{"title":"Notes","packageName":"a.notes"}]}""".toByteArray())
        repository.downloadData()
        assertTrue(Fixtures.await { file.length() > 0 })
        assertEquals(listOf("Notes"), repository.getOtherApps().map { it.title })

        // An empty file falls back to the bundled list, and so does truncated JSON.
        file.writeText("")
        assertEquals(bundled, repository.getOtherApps().map { it.title })
        file.writeText("""{"otherApp":[{"title":"No""")
        assertEquals(bundled, repository.getOtherApps().map { it.title })
    }
}
