/*
 * Runs a touch-driven physics sandbox. setup builds one WorldController and a BodyHandle. Each
 * draw first handles a pending dirty restart through the subclass's resetSands, then moves the
 * handle to the pointer, passes the sensor gravity to the world and steps it. mousePressed asks
 * the subclass's findSandAt for a body under the pointer and attaches the handle to it, and
 * mouseReleased and clearDrag release it. Gravity readings are written into a shared Vec2 that
 * draw reads each frame.
 */
package judi.com.kottlinbase.ui.cube

import android.hardware.Sensor
import android.hardware.SensorManager
import android.util.Log
import org.jbox2d.common.Vec2
import java.io.File
import judi.com.kottlinbase.ui.sketch.BaseSketch
import judi.com.kottlinbase.ui.sketch.PhysicalItem
import judi.com.kottlinbase.ui.body.BodyHandle
import physics.WorldController

abstract class SandScene : BaseSketch() {

    // world is kept for lifecycle and physics
    private var worldController: WorldController? = null

    private var bodyHandle: BodyHandle? = null

    // simple state only
    private var gravity = Vec2(0F, 30F)

    override fun setup() {
        super.setup()

        // create world once
        worldController = WorldController(this).apply {
            reset()
            setGravity(0F, -30F)
        }

        bodyHandle = BodyHandle(worldController!!)
    }

    override fun draw() {
        background(0)

        // handle delayed restart safely
        if (dirty) {
            resetSands()
            dirty = false
        }

        // move the drag handle, then apply gravity and step physics
        bodyHandle?.moveTo(mouseX, mouseY)
        // Sensor axes are negated, so the initial (0, 30) becomes (0, -30), the same value setup
        // sets.
        worldController?.setGravity(-gravity.x, -gravity.y)
        worldController?.step()
    }

    override fun getSensorType(): Int =
        Sensor.TYPE_GRAVITY


    abstract fun findSandAt(x: Float, y: Float): PhysicalItem?

    abstract fun resetSands()


    override fun sketchPath(where: String): String {
        try {
            val file = File(where)
            if (file.isAbsolute) return where
        } catch (e: Exception) {
            // not usable as a path, resolve it inside the style folder
        }
        // A relative path resolves under options/<title> beneath v, and that folder is created if
        // it is missing.
        val dir = File(v, "options/$title")
        if (!dir.exists()) dir.mkdirs()
        return File(dir, where).path
    }

    override fun mousePressed() {
        Log.d(tag, ": mousePressed")
        val sand = findSandAt(mouseX, mouseY)
        if (sand != null) {
            Log.d(tag, ":contain $sand")
            bodyHandle?.create(mouseX, mouseY, sand)
        }
    }


    fun getWorld(): WorldController? = worldController

    fun clearDrag() { bodyHandle?.destroy() }

    fun getGravity(): Vec2 = gravity

    override fun onSensorEvent(event: FloatArray?) {
        // Readings that arrive before started are ignored. Each axis is clamped to
        // ±SensorManager.GRAVITY_EARTH, so a reading of 12 becomes about 9.81.
        if (event != null && started) {
            gravity.x = min(
                SensorManager.GRAVITY_EARTH,
                max(-SensorManager.GRAVITY_EARTH, event[0])
            )
            gravity.y = min(
                SensorManager.GRAVITY_EARTH,
                max(-SensorManager.GRAVITY_EARTH, event[1])
            )
        }
    }

    override fun mouseReleased() {
        Log.d(tag, "mouseReleased: ")
        bodyHandle?.destroy()
    }

}
