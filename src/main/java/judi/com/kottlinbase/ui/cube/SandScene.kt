package judi.com.kottlinbase.ui.cube

import android.hardware.SensorManager
import android.util.Log
import h.b.c.k_2
import java.io.File
import judi.com.kottlinbase.ui.sketch.BaseSketch
import judi.com.kottlinbase.ui.sketch.PhysicalItem
import judi.com.kottlinbase.ui.body.BodyHandle
import physics.a_2

/**
 * Base scene that owns the physics world and the drag handle, and leaves sand creation, lookup and
 * reset to subclasses.
 */
abstract class SandScene : BaseSketch() {

    // world is kept for lifecycle and physics
    private var worldController: a_2? = null

    private var bodyHandle: BodyHandle? = null

    // simple state only
    private var gravity = k_2(0F, -30F)

    // --- wrapper ---
    override fun setup() {
        super.setup()

        // create world once
        worldController = a_2(this).apply {
            f()
            n(0F, -30F)
        }

        bodyHandle = BodyHandle(worldController!!)
    }

    override fun draw() {
        d0(0)

        // handle delayed restart safely
        if (dirty) {
            resetSands()
            dirty = false
        }

        // move the drag handle, then apply gravity and step physics
        bodyHandle?.moveTo(D, E)
        // The world gets the negated gravity every frame, so sensor updates apply on the next
        // step.
        worldController?.n(-gravity.n, -gravity.o)
        worldController?.p()
    }

    override val renderMode: Int
        get() = 9

    // --- template methods (cần override) ---

    abstract fun findSandAt(x: Float, y: Float): PhysicalItem?

    abstract fun resetSands()


    override fun getStylePath(where: String): String {
        // Absolute paths pass through unchanged; others resolve under v/options/<title>, e.g.
        // "grain.png" becomes options/sand_default/grain.png.
        try {
            val file = File(where)
            if (file.isAbsolute) return where
        } catch (e: Exception) {
            // not usable as a path, resolve it inside the style folder
        }
        val dir = File(v, "options/$title")
        if (!dir.exists()) dir.mkdirs()
        return File(dir, where).path
    }

    override fun mousePressed() {
        Log.d(tag, ": mousePressed")
        val sand = findSandAt(D, E)
        if (sand != null) {
            Log.d(tag, ":contain $sand")
            bodyHandle?.create(D, E, sand)
        }
    }


    // --- getter/setter nếu cần ---
    fun getWorld(): a_2? = worldController

    fun getGravity(): k_2 = gravity

    override fun onSensorEvent(event: FloatArray?) {
        if (event != null && started) {
            gravity.n = L1(
                SensorManager.GRAVITY_EARTH,
                H1(-SensorManager.GRAVITY_EARTH, event[0])
            )
            gravity.o = L1(
                SensorManager.GRAVITY_EARTH,
                H1(-SensorManager.GRAVITY_EARTH, event[1])
            )
        }
    }

    override fun mouseReleased() {
        Log.d(tag, "mouseReleased: ")
        bodyHandle?.destroy()
    }

}
