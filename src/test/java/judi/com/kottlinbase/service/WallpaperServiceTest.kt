package judi.com.kottlinbase.service

import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.view.MotionEvent
import java.io.File
import java.time.Duration
import judi.com.kottlinbase.Fixtures
import judi.com.kottlinbase.Wallpapers
import judi.com.kottlinbase.ui.cube.CubeRender
import judi.com.kottlinbase.ui.cube.GravityScene
import judi.com.kottlinbase.ui.cube.SandStyleScene
import judi.com.kottlinbase.ui.cube.StyleCreatorScreen
import judi.com.kottlinbase.ui.sketch.BaseSketch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class WallpaperServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = StylePreferences(app)

    private fun config(style: String, json: String) =
        Fixtures.write(File(app.filesDir, "options/$style/config.json"), json.toByteArray())

    private fun touch(action: Int, x: Float, y: Float) = MotionEvent.obtain(0, 0, action, x, y, 0)

    @Test
    fun engineRunsTheSavedStyleWithSensorTouchPauseAndRestyle() {
        prefs.saveStyle("cube_old", 2)
        prefs.savePreview("sand_live", 3)
        config("sand_live", """{"name":"Live","sandCount":3}""")
        config("sand_next", """{"name":"Next","sandCount":2}""")
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, true)
        val sensors = shadowOf(app.getSystemService(SensorManager::class.java))
        val gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY)
        sensors.addSensor(gravity)

        val (engine, sketch) = show<SandStyleScene>()
        assertEquals("sand_live", sketch.title)
        assertEquals("sand_live", prefs.loadStyle().name)
        assertNull(prefs.loadPreview())
        assertEquals("Live", sketch.text)

        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gravity).setValues(floatArrayOf(4f, -3f, 1f)).build())
        assertEquals(4f, sketch.getGravity().x, 0f)
        assertEquals(-3f, sketch.getGravity().y, 0f)
        engine.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 50f, 60f))
        assertTrue(sketch.mousePressed && sketch.mouseX == 50f && sketch.mouseY == 60f)
        engine.onTouchEvent(touch(MotionEvent.ACTION_UP, 50f, 60f))

        engine.onVisibilityChanged(false)
        assertTrue(sensors.listeners.isEmpty())
        val frames = sketch.frameCount
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(frames, sketch.frameCount)

        Thread.sleep(5)
        prefs.saveStyle("sand_next", 3)
        prefs.saveLastUpdate()
        engine.onVisibilityChanged(true)
        assertEquals("sand_next", sketch.title)
        assertTrue(sketch.lastUpdate >= prefs.loadStyle().lastUpdate)
        assertTrue(sensors.listeners.isNotEmpty())
        assertTrue(Fixtures.await { sketch.text == "Next" && sketch.frameCount > frames + 5 })
        engine.onDestroy()
    }

    /** Starts WallServiceOne's engine for the saved style, shows it and waits for its scene to start. */
    private fun <T : BaseSketch> show(): Triple<RayWallpaperService.SketchEngine, T, RayWallpaperService> {
        val service = Robolectric.buildService(WallServiceOne::class.java).create().get()
        val engine = service.onCreateEngine() as RayWallpaperService.SketchEngine
        Wallpapers.attach(engine)
        engine.onCreate(engine.surfaceHolder)
        engine.onVisibilityChanged(true)
        @Suppress("UNCHECKED_CAST")
        val sketch = service.sketch as T
        assertTrue(Fixtures.await { sketch.started })
        return Triple(engine, sketch, service)
    }

    @Test
    fun aPreviewEngineLeavesTheHomeEngineItsOwnTouches() {
        prefs.saveStyle("cube_home", 2)
        val (engine, sketch, service) = show<CubeRender>()
        prefs.savePreview("cube_try", 2)
        val preview = service.onCreateEngine().also { Wallpapers.attach(it, true); it.onCreate(it.surfaceHolder) }
        val previewSketch = service.sketch as CubeRender
        engine.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 50f, 60f))
        assertTrue(sketch.mousePressed && sketch.mouseX == 50f && !previewSketch.mousePressed)
        preview.onDestroy()
        engine.onDestroy()
    }

    @Test
    fun engineRestylesARunningCubeToTheNewerCubeStyle() {
        prefs.saveStyle("cube_stone", 2)
        config("cube_stone", """{"name":"Stone"}""")
        config("cube_ice", """{"name":"Ice"}""")
        val (engine, sketch) = show<CubeRender>()
        assertEquals("Stone", sketch.text)
        Thread.sleep(5)
        prefs.saveStyle("cube_ice", 2)
        prefs.saveLastUpdate()
        engine.onVisibilityChanged(true)
        assertEquals("cube_ice", sketch.title)
        assertTrue(Fixtures.await { sketch.text == "Ice" })
        engine.onDestroy()
    }

    @Test
    fun engineEyeIsMeasuredFromTheSavedCentreAndADoubleTapRecenters() {
        prefs.saveStyle("style_tilt", 1)
        config("style_tilt", """{"sensorRot":true,"centerOffsetX":0.3}""")
        val (engine, sketch) = show<StyleCreatorScreen>()
        engine.onOrientationChanged(floatArrayOf(0f, 0f, 0.3f))
        assertEquals(sketch.width / 2f, sketch.options.eyeX, 0.01f)
        sketch.ensureFilter()
        engine.onOrientationChanged(floatArrayOf(0f, 0f, 0.3f + 0.2618f))
        assertEquals(100 + (sketch.width - 200) * 0.75f, sketch.options.eyeX, 0.5f)
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            engine.onTouchEvent(touch(action, 50f, 60f))
        engine.onOrientationChanged(floatArrayOf(0f, 0f, 0.3f + 0.2618f))
        assertEquals(sketch.width / 2f, sketch.options.eyeX, 0.01f)
        engine.onDestroy()
    }

    @Test
    fun previewEngineShowsThePreviewWithoutSavingIt() {
        prefs.saveStyle("style_saved", 1)
        prefs.savePreview("gravity_try", 4)
        val service = Robolectric.buildService(WallServiceTwo::class.java).create().get()
        val engine = service.onCreateEngine()
        Wallpapers.attach(engine, true)
        engine.onCreate(engine.surfaceHolder)
        assertEquals("gravity_try", (service.sketch as GravityScene).title)
        assertEquals("style_saved", prefs.loadStyle().name)
        assertNotNull(prefs.loadPreview())
        engine.onDestroy()
    }

    @Test
    fun createSketchBuildsTheSceneOfTheRenderType() {
        val service = Robolectric.buildService(WallServiceTwo::class.java).create().get()
        val scenes = mapOf(1 to StyleCreatorScreen::class.java, 2 to CubeRender::class.java,
            3 to SandStyleScene::class.java, 4 to GravityScene::class.java, 0 to CubeRender::class.java)
        for ((type, scene) in scenes) {
            prefs.saveStyle("s_$type", type)
            assertEquals(scene, service.createSketch(false).javaClass)
        }
    }
}
