/*
 * Supplies the shared physics setup for bodies. init builds a body definition from the subclass's
 * body type, places it at the given screen position converted to world coordinates, and creates it
 * through WorldController. It then attaches the fixture from createFixtureDef unless that is null;
 * subclasses that return null add their own fixtures after super.init. Most methods dereference
 * body with !!, so they must run only after init or setBody.
 */
package judi.com.kottlinbase.ui.body

import judi.com.kottlinbase.ui.sketch.BaseSketch
import judi.com.kottlinbase.ui.sketch.PhysicalItem
import org.jbox2d.common.Vec2
import org.jbox2d.dynamics.Body
import org.jbox2d.dynamics.BodyDef
import org.jbox2d.dynamics.BodyType
import physics.WorldController

abstract class BaseBody(box2d: WorldController) : PhysicalItem {
    @JvmField protected var body: Body? = null
    @JvmField protected val world: WorldController = box2d
    private val name: String = this::class.java.simpleName

    override fun spawn(x: Float, y: Float, width: Float) {
        val scrPos = world.screenToWorld(x, y)
        val bodyPos = body!!.worldCenter
        // Subtracting the center and then normalizing keeps the force at 50, whatever the distance
        // to the touch.
        scrPos.subLocal(bodyPos)
        scrPos.normalize()
        scrPos.mulLocal(50f)
        body!!.applyForce(scrPos, bodyPos)//apply force towards the touched point
    }

    override fun onSketchAttached(renderer: BaseSketch) {
    }

    override fun setColor(color: FloatArray) {}

    override fun getBody(): Body {
        return body!!
    }

    override fun destroy() {
        world.removeBody(body)
    }

    override fun contains(x: Float, y: Float): Boolean {
        val scrPos = world.screenToWorld(x, y)
        // Only the head fixture of the list is tested, and a body with no fixtures reports false.
        return body!!.fixtureList?.testPoint(scrPos) ?: false
    }

    override fun init(applet: BaseSketch, pos: Vec2) {
        val bodyDef = createBodyDef()
        bodyDef.position.set(world.screenToWorld(pos))
        body = world.createBody(bodyDef)
        createFixtureDef()?.let {
            body!!.createFixture(it)
        }
    }

    abstract fun getBodyType(): BodyType

    open fun createBodyDef(): BodyDef {
        return BodyDef().apply {
            type = getBodyType()
        }
    }

    fun peekBody(): Body? {
        return body
    }

    fun getWorld(): WorldController {
        return world
    }

    fun getName(): String {
        return name
    }

    /**
     * Taking the smaller ratio fits both bounds: 200 by 100 into 100 by 100 gives min(0.5, 1) =
     * 0.5.
     */
    fun fitScale(width: Float, height: Float, polyWidth: Float, polyHeight: Float): Float {
        return Math.min(width / polyWidth, height / polyHeight)
    }

    fun setBody(c: Body?) {
        body = c
    }

}
