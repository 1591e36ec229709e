/*
 * Runs SplashActivity over fixture storage that holds an other-app list, stepping the main looper
 * through the splash progress animation. Halfway through, the bar must have moved but no screen
 * may have opened yet. After 4.2 s in all, it expects DashActivity started on a fresh task, the
 * bar full, and the other-app list readable through OtherAppRepository.
 */
package judi.com.kottlinbase.ui.splash

import android.content.Intent
import android.os.Looper
import android.widget.ProgressBar
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.judi.wallpaper3d.R
import java.io.File
import java.time.Duration
import judi.com.kottlinbase.Fixtures
import judi.com.kottlinbase.ui.dash.DashActivity
import judi.com.kottlinbase.ui.other.OtherAppRepository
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
import org.robolectric.shadows.ShadowChoreographer

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun animatesFourSecondsWithDefaultsAndOtherAppsThenOpensDash() {
        val root = Fixtures.storage(tmp.root)
        Fixtures.write(File(root, "other_app/other_app.json"), """{"otherApp":[{"title":"Notes","packageName":"a.notes"}]}""".toByteArray())
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf<String, Any>("name3d_splash_type" to 1))
        ShadowChoreographer.setPaused(true) // frames follow the clock, so the 4 s animation can be watched
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val bar = splash.findViewById<ProgressBar>(R.id.progressBar)
        // Advances the clock in 50 ms steps, so 2000 ms is 40 steps and each frame and delayed
        // message fires in turn rather than all at once.
        val run = { ms: Int -> repeat(ms / 50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) } }

        run(2000)
        assertTrue(bar.progress in 1 until bar.max)
        assertNull(shadowOf(splash).nextStartedActivity)
        // Reads 0 although 1 was set before launch, so the defaults loaded during startup have
        // replaced that value.
        assertEquals(0L, FirebaseRemoteConfig.getInstance().getLong("name3d_splash_type"))

        run(2200)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(DashActivity::class.java.name, next.component?.className)
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, next.flags)
        assertEquals(bar.max, bar.progress)
        assertTrue(Fixtures.await { OtherAppRepository(splash).getOtherApps().map { it.title } == listOf("Notes") })
    }
}
