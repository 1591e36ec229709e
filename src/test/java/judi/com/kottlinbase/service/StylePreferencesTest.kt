package judi.com.kottlinbase.service

import android.content.Context
import judi.com.kottlinbase.model.Style
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StylePreferencesTest {
    @Test
    fun saveStyleKeepsThePreviousAsLastAndClearPreviewDropsThePreview() {
        val app = RuntimeEnvironment.getApplication()
        val raw = app.getSharedPreferences("settings", Context.MODE_PRIVATE)
        val prefs = StylePreferences(app)
        prefs.saveStyle("cube_a", 2)
        assertEquals("style_creator" to 1, raw.getString("KEY_LAST_STYLE_NAME", null) to raw.getInt("KEY_LAST_RENDER_TYPE", 0))
        prefs.saveStyle("sand_b", 3)
        assertEquals("cube_a" to 2, raw.getString("KEY_LAST_STYLE_NAME", null) to raw.getInt("KEY_LAST_RENDER_TYPE", 0))
        assertEquals(Style("sand_b", 3, 0), prefs.loadStyle())
        prefs.savePreview("gravity_c", 4)
        assertEquals(Style("gravity_c", 4, 0), prefs.loadPreview())
        prefs.clearPreview()
        assertNull(prefs.loadPreview())
    }
}
