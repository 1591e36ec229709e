/*
 * Drives the live sketch scenes through CreatorActivity. host() seeds a style's options folder
 * with config.json and extra files, launches the creator with that style name, and waits until the
 * SketchFragment's sketch reports started. It stores that fragment in a field, which touch() then
 * sends MotionEvents to, so host() must run first in every test. idle() advances the main looper
 * clock so physics and animation steps run. The tests cover config mapping and saving, sand and
 * gravity physics under tilt and drag, cube drag with inertia, text extrusion and chain outlines,
 * and sensor-driven eye movement with double-tap recentering.
 */
package judi.com.kottlinbase.ui.cube

import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import com.google.gson.Gson
import java.io.File
import java.time.Duration
import judi.com.kottlinbase.Fixtures
import judi.com.kottlinbase.ui.body.CubeMesh
import judi.com.kottlinbase.ui.body.FittedTextShape
import judi.com.kottlinbase.ui.body.TextBody
import judi.com.kottlinbase.ui.body.TextShape
import judi.com.kottlinbase.ui.creator.CreatorActivity
import judi.com.kottlinbase.ui.render.cfg.Options
import judi.com.kottlinbase.ui.render.cfg.SandBoxOption
import judi.com.kottlinbase.ui.sketch.BaseSketch
import judi.com.kottlinbase.ui.sketch.SketchFragment
import org.jbox2d.collision.shapes.ChainShape
import org.jbox2d.common.Vec2
import org.jbox2d.dynamics.Body
import org.jbox2d.dynamics.BodyType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import physics.WorldController
import processing.core.PGraphics

@RunWith(RobolectricTestRunner::class)
class ScenesTest {
    @get:Rule
    val tmp = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Assigned inside host()'s await lambda; touch() depends on it.
     */
    private lateinit var fragment: SketchFragment

    /** Opens the creator on the style, as the dash does, and waits for its scene to start. */
    private fun <T : BaseSketch> host(style: String, config: String, files: Map<String, String> = emptyMap()): T {
        // Each call gets a fresh storage root. Files go under filesDir/options/<style>/, where the
        // scene loads its config.
        Fixtures.storage(tmp.newFolder())
        // Adding the config pair last means it replaces any "config.json" entry in files.
        for ((name, text) in files + ("config.json" to config)) Fixtures.write(File(app.filesDir, "options/$style/$name"), text.toByteArray())
        val intent = Intent(app, CreatorActivity::class.java).putExtra("arg_style_name", style)
        val activity = Robolectric.buildActivity(CreatorActivity::class.java, intent).setup().get()
        // Polls until a SketchFragment exists and its sketch's started flag is true, capturing the
        // fragment along the way.
        assertTrue(Fixtures.await {
            activity.supportFragmentManager.fragments.filterIsInstance<SketchFragment>().firstOrNull()
                ?.also { fragment = it }?.getSketch()?.let { (it as BaseSketch).started } == true
        })
        @Suppress("UNCHECKED_CAST")
        return fragment.getSketch() as T
    }

    /**
     * Event time and meta state are 0. Coordinates are view-relative, and the physics checks
     * compare them with body screen positions.
     */
    private fun touch(action: Int, x: Float, y: Float) =
        fragment.requireView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))

    /**
     * Advances the paused main looper by simulated time, running every frame callback due within
     * it.
     */
    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * A zero-size PGraphics that records each vertex call instead of drawing. 2D vertices get z 0
     * and texture coordinates are dropped, so the tests can inspect mesh geometry.
     */
    private class Recorder : PGraphics(0, 0) {
        val points = mutableListOf<FloatArray>()
        override fun vertex(x: Float, y: Float, z: Float) { points.add(floatArrayOf(x, y, z)) }
        override fun vertex(x: Float, y: Float) { points.add(floatArrayOf(x, y, 0f)) }
        override fun vertex(x: Float, y: Float, z: Float, u: Float, v: Float) { points.add(floatArrayOf(x, y, z)) }
    }

    @Test
    fun sceneLoadsItsConfigMapsItToTheScreenOnceAndSavesIt() {
        val scene = host<StyleCreatorScreen>("style_neo", """{"name":"Neo","textPosY":1099.0,"deptText":440,"originW":1080,"originH":2198}""")
        val options = scene.options as Options
        assertEquals("Neo", scene.text)
        assertTrue(options.hasMapDimens)
        // textPosY is scaled by screen height over originH, so 1099 of 2198 becomes half the
        // screen on any height.
        assertEquals(1099f * scene.height / 2198, options.textPosY, 0.01f)
        // deptText is an Int, so the expectation uses the same integer arithmetic.
        assertEquals(440 * scene.height / 2198, options.deptText)
        val file = File(app.filesDir, "options/style_neo/config.json")
        val saved = Gson().fromJson(file.readText(), Options::class.java)
        // Mapped values are written back with hasMapDimens true, so reloading doesn't scale them a
        // second time.
        assertTrue(saved.hasMapDimens)
        assertEquals(options.textPosY, saved.textPosY, 0f)
        scene.setParameter("Zed", "")
        scene.refresh()
        assertEquals("Zed", Gson().fromJson(file.readText(), Options::class.java).name)
        // A corrupt config makes initialize fall back to the default text "Hello".
        file.writeText("{broken")
        scene.initialize()
        assertEquals("Hello", scene.text)
    }

    /**
     * Shared by the sand and gravity scenes. Gravity must pull dynamic bodies down, and touching
     * one must create a joint that drags the grabbed point to the finger. Release must remove the
     * joint, and a sideways sensor reading must turn gravity and speed bodies leftward.
     */
    private fun checkPhysics(scene: SandScene) {
        assertFalse(scene.isLowMemory)
        val world = scene.getWorld()!!
        // Walks jbox2d's linked body list; filtering on DYNAMIC drops static walls.
        val items = generateSequence(world.world.bodyList) { it.next }.filter { it.type == BodyType.DYNAMIC }.toList()
        assertTrue(items.isNotEmpty())
        fun screen(body: Body) = world.getBodyPosition(body)
        val startY = items.map { screen(it).y }.average()
        idle(300)
        // Screen y grows downward, so the average y must rise by over 5 pixels in 300 ms.
        assertTrue(items.map { screen(it).y }.average() > startY + 5)

        val at = screen(items.first())
        touch(MotionEvent.ACTION_DOWN, at.x, at.y)
        // The first joint in the list is the drag joint, and its bodyB is the grabbed body.
        val item = world.world.jointList?.bodyB
        assertTrue("none at $at of ${items.map { screen(it) }}", item != null)
        assertTrue(item in items)
        // The grabbed point is stored in body-local coordinates, so its later screen position can
        // be compared with the finger however the body rotates.
        val grip = item!!.getLocalPoint(world.screenToWorld(at))
        touch(MotionEvent.ACTION_MOVE, scene.width / 2f, scene.height / 3f)
        idle(300)
        val held = world.worldToScreen(item.getWorldPoint(grip))
        // After 300 ms the grabbed point must sit within 5 pixels of the finger.
        assertTrue("$held", held.sub(Vec2(scene.width / 2f, scene.height / 3f)).length() < 5f)
        touch(MotionEvent.ACTION_UP, scene.width / 2f, scene.height / 3f)
        assertEquals(0, world.world.jointCount)

        // A reading of 20 along x must give world gravity x of exactly minus Earth gravity, so the
        // reading is negated and limited to that size.
        scene.onSensorEvent(floatArrayOf(20f, 0f, 0f))
        idle(100)
        assertEquals(-android.hardware.SensorManager.GRAVITY_EARTH, world.world.gravity.x, 1e-4f)
        val before = item.linearVelocity.x
        idle(200)
        // Under the new sideways gravity, x velocity must drop by more than 1 within 200 ms.
        assertTrue(item.linearVelocity.x < before - 1f)
    }

    @Test
    fun sandFallsTiltsWithTheSensorAndFollowsADrag() {
        val scene = host<SandStyleScene>("sand_box", """{"sandCount":2,"sandRange":[20,24],"textPosPercent":100}""")
        checkPhysics(scene)
        // The folder is deleted first, proving setSandOptions recreates it when it saves.
        File(app.filesDir, "options/sand_box").deleteRecursively()
        scene.setSandOptions(SandBoxOption.SAND_CIRCLE, 3, 10, 20, "grain.png")
        assertEquals(3, Gson().fromJson(File(app.filesDir, "options/sand_box/config.json").readText(), SandBoxOption::class.java).sandCount)
    }

    @Test
    fun gravityItemsFallTiltWithTheSensorAndFollowADrag() {
        // A four-vertex, single-quad OBJ serves as a minimal item model.
        val obj = "v 0 0 0\nv 1 0 0\nv 1 1 0\nv 0 1 1\nf 1 2 3 4\n"
        checkPhysics(host<GravityScene>("gravity_box", """{"sandCount":2,"sandRange":[20,24],"sandItemPath":["item.obj"]}""", mapOf("item.obj" to obj)))
    }

    @Test
    fun cubeTurnsWithADragAndKeepsTurningAfterRelease() {
        val cube = host<CubeRender>("cube_ice", """{"name":"Ice"}""")
        // rotationY is private and is read through reflection.
        val field = CubeRender::class.java.getDeclaredField("rotationY").apply { isAccessible = true }
        val start = field.getFloat(cube)
        touch(MotionEvent.ACTION_DOWN, 100f, 100f)
        touch(MotionEvent.ACTION_MOVE, 150f, 130f)
        // A drag of 50 px right and 30 px down must move rotationY by exactly -0.25.
        assertEquals(start - 0.25f, field.getFloat(cube), 1e-4f)
        touch(MotionEvent.ACTION_UP, 150f, 130f)
        idle(100)
        // After release the rotation keeps going, passing a further -0.5 within 100 ms.
        assertTrue(field.getFloat(cube) < start - 0.75f)
        cube.setTouchRotation(false)
        val before = field.getFloat(cube)
        touch(MotionEvent.ACTION_MOVE, 300f, 130f)
        // With touch rotation off, a move leaves the angle unchanged.
        assertEquals(before, field.getFloat(cube), 0f)
    }

    @Test
    fun textIsExtrudedFittedAndGivenChainOutlines() {
        val scene = host<StyleCreatorScreen>("style_text", "{}")
        // Depth 40. onRendererReady builds the mesh into the recorder.
        val shape = TextShape("Hi", "", 40).apply { onSketchAttached(scene) }
        val faces = Recorder().also { shape.onRendererReady(it) }.points
        // Front face at z 0 and back face at minus depth, with identical x,y outlines.
        assertEquals(setOf(0f, -40f), faces.map { it[2] }.toSet())
        assertEquals(faces.filter { it[2] == 0f }.map { it[0] to it[1] }.toSet(), faces.filter { it[2] != 0f }.map { it[0] to it[1] }.toSet())
        shape.setDepth(60f)
        assertEquals(setOf(0f, -60f), Recorder().also { shape.onRendererReady(it) }.points.map { it[2] }.toSet())

        // fitTo scales the text so its larger side equals 300 within half a pixel.
        val fitted = FittedTextShape("Hi", "").apply { onSketchAttached(scene); fitTo(300f, 300f) }
        val size = fitted.size
        assertEquals(300f, maxOf(size[0], size[1]), 0.5f)

        val world = WorldController(scene).apply { reset() }
        val body = TextBody(scene, world, "Hi", "", 0f, 20f, floatArrayOf(200f, 200f, 200f)).apply { init(scene, Vec2(scene.width / 2f, scene.height / 2f)) }
        // Each fixture of the text body is a ChainShape outline; "Hi" is expected to give three.
        val loops = generateSequence(body.getBody().fixtureList) { it.next }.map { it.shape as ChainShape }.toList()
        assertEquals(3, loops.size)
        val xs = loops.flatMap { loop -> loop.m_vertices.map { it.x } }
        // The outline's width in world units must fit within the screen width converted to world
        // scale.
        assertTrue(xs.max() - xs.min() <= world.toWorldScale(scene.width.toFloat()))
        // Matching first and last vertices mean every chain is closed.
        assertTrue(loops.all { it.m_vertices.first() == it.m_vertices.last() })

        val cube = Recorder().also { CubeMesh(null, 100).onRendererReady(it) }.points
        // Six quads of four vertices each.
        assertEquals(24, cube.size)
        // Every quad lies on a plane where one axis is constant at plus or minus 1.
        assertTrue(cube.chunked(4).all { face -> (0..2).any { axis -> face.all { it[axis] == face[0][axis] && Math.abs(it[axis]) == 1f } } })
    }

    @Test
    fun doubleTapRecentersOnTheNextSensorEventAndTiltIsClamped() {
        val scene = host<StyleCreatorScreen>("style_tilt", """{"sensorRot":true}""")
        val options = scene.options
        // After each ensureFilter the assertions expect the next reading to take full effect, as a
        // first sample of a fresh filter does.
        scene.ensureFilter()
        scene.onSensorEvent(floatArrayOf(0.3f, -0.2f, 2f))
        // A z of 2 pushes eyeX to its limit of width minus 100, while eyeY stays at mid-height.
        assertEquals(scene.width - 100f, options.eyeX, 1e-3f)
        assertEquals(scene.height / 2f, options.eyeY, 0f)
        scene.ensureFilter()
        scene.onSensorEvent(floatArrayOf(0.3f, -0.2f, -2f))
        // A z of -2 gives the opposite limit of 100, and no recentering has happened yet.
        assertEquals(100f, options.eyeX, 1e-3f)
        assertEquals(0f, options.centerOffsetX, 0f)

        scene.ensureFilter()
        scene.onSensorEvent(floatArrayOf(0.3f, -0.2f, 0.3f))
        // A smaller z of 0.3 still moves the eye more than 10 px right of centre.
        assertTrue(options.eyeX > scene.width / 2f + 10)
        // Two quick taps form a double tap, and the recenter waits for the next sensor event.
        touch(MotionEvent.ACTION_DOWN, 60f, 60f)
        touch(MotionEvent.ACTION_UP, 60f, 60f)
        touch(MotionEvent.ACTION_DOWN, 60f, 60f)
        touch(MotionEvent.ACTION_UP, 60f, 60f)
        scene.onSensorEvent(floatArrayOf(0.3f, -0.2f, 0.3f))
        scene.onSensorEvent(floatArrayOf(0.7f, 0.1f, 0.3f))
        // The first reading after the double tap becomes the centre offsets (0.3, -0.2). The
        // second, with the same z but different x and y, leaves eyeX at mid-screen.
        assertEquals(0.3f to -0.2f, options.centerOffsetX to options.centerOffsetY)
        assertEquals(scene.width / 2f, options.eyeX, 0.01f)
        scene.ensureFilter()
        scene.onSensorEvent(floatArrayOf(0f, 0f, 2f))
        // After recentering, a z of 2 still reaches the width minus 100 limit.
        assertEquals(scene.width - 100f, options.eyeX, 1e-3f)

        scene.setSensorRotation(false)
        val eye = options.eyeX
        scene.ensureFilter()
        scene.onSensorEvent(floatArrayOf(0f, 0f, 2f))
        // With sensor rotation off, readings don't move the eye.
        assertEquals(eye, options.eyeX, 0f)
    }
}
