package judi.com.kottlinbase

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import judi.com.kottlinbase.service.StylePreferences
import judi.com.kottlinbase.service.WallServiceOne
import judi.com.kottlinbase.ui.cube.SandScene
import judi.com.kottlinbase.ui.dash.DashActivity
import judi.com.kottlinbase.ui.sketch.Sketch
import judi.com.kottlinbase.ui.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/**
 * Starts the app as the Android host would (README: "Start the app"). Not part of the test run:
 * `mvn -q test -Dtest=StartApp#dash` and `mvn -q test -Dtest=StartApp#wallpaper`, with
 * -Dstorage.root=<folder> to serve another storage folder.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    private val out = File(System.getProperty("start.out", "target/start")).apply { mkdirs() }

    private fun storage(): File {
        System.getProperty("storage.root")?.let { return File(it) }
        val root = Fixtures.storage(File(out, "storage"))
        Fixtures.style(root, "style_neon", """{"name":"Neon","minVersionCode":10}""", 0xcc3366)
        Fixtures.style(root, "cube_ice", """{"name":"Ice","minVersionCode":10}""", 0x33aacc)
        Fixtures.style(root, "sand_gold", """{"name":"Gold","minVersionCode":14}""", 0xccaa33)
        Fixtures.style(root, "gravity_rain", """{"name":"Rain","minVersionCode":10}""", 0x66cc33)
        return root
    }

    private fun idle(seconds: Long) {
        repeat((seconds * 10).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
    }

    private fun texts(view: View, into: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) into.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), into)
    }

    private fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun dash() {
        val root = storage()
        println("storage: ${root.absolutePath}")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle(5)
        val next = shadowOf(splash).nextStartedActivity
        println("splash opened: ${next?.component?.className}")
        val dash = Robolectric.buildActivity(DashActivity::class.java, next).setup().get()
        idle(3)
        val visible = mutableListOf<String>()
        texts(dash.window.decorView, visible)
        println("DashActivity shows: $visible")
        val png = File(out, "dash.png")
        screenshot(dash, png)
        println("screenshot: ${png.absolutePath}")
    }

    @Test
    fun wallpaper() {
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        StylePreferences(context).saveStyle("sand_default", 3)
        val controller = Robolectric.buildService(WallServiceOne::class.java).create()
        val engine = controller.get().onCreateEngine()
        Wallpapers.attach(engine)
        engine.onCreate(engine.surfaceHolder)
        engine.onVisibilityChanged(true)
        idle(2)
        val sketch = controller.get().sketch
        println("WallServiceOne built ${sketch.javaClass.simpleName} for ${StylePreferences(context).loadStyle()}")
        println("size ${sketch.width}x${sketch.height}, frames drawn ${sketch.frameCount}, style folder ${(sketch as Sketch).title}")
        (sketch as? SandScene)?.getWorld()?.world?.let { println("physics world: ${it.bodyCount} bodies, gravity ${it.gravity}") }
        engine.onVisibilityChanged(false)
        engine.onDestroy()
        controller.destroy()
    }
}
