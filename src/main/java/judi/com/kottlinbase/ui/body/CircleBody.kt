/*
 * Models a dynamic body with a box fixture sized width by height. It draws an ellipse of the same
 * size at the body's position and angle, filled from the first three color values. init lets
 * BaseBody create the body with the fixture from createFixtureDef. It then zeroes the spin and
 * sets an angular damping of 30, so the body barely turns.
 */
package judi.com.kottlinbase.ui.body

import org.jbox2d.collision.shapes.PolygonShape
import org.jbox2d.common.Vec2
import org.jbox2d.dynamics.BodyType
import org.jbox2d.dynamics.FixtureDef
import physics.WorldController
import processing.core.PGraphics
import judi.com.kottlinbase.ui.sketch.BaseSketch

open class CircleBody(
    box2d: WorldController,
    private val width: Float,
    private val height: Float,
    private var colors: FloatArray
) : BaseBody(box2d) {

    override fun setColor(colors: FloatArray) {
        this.colors = colors
    }

    override fun onRendererReady(g: PGraphics) {
        // colors must hold at least three values, or indexing throws.
        g.fill(colors[0], colors[1], colors[2])
        val posistion = getWorld().getBodyPosition(peekBody())
        g.ellipseMode(3)
        g.translate(posistion!!.x, posistion.y)
        g.rotate(-peekBody()!!.angle)
        g.ellipse(0f, 0f, width, height)
    }

    override fun init(applet: BaseSketch, pos: Vec2) {
        super.init(applet, pos)
        // This must follow super.init, because the body exists only once the base class has
        // created it.
        peekBody()!!.setAngularVelocity(0f)
        peekBody()!!.setAngularDamping(30f)
    }

    override fun getBodyType(): BodyType = BodyType.DYNAMIC

    /**
     * Passes half of width and of height, each through getWorld().toWorldScale. A width of 40 gives
     * toWorldScale(20).
     */
    override fun createFixtureDef(): FixtureDef {

        val circle = PolygonShape()
        circle.setAsBox(
            getWorld().toWorldScale(width / 2),
            getWorld().toWorldScale(height / 2)
        )
        return FixtureDef().apply {
            shape = circle
            density = 1f
            friction = 0f
            restitution = 0.2f
        }
    }

    fun getColors(): FloatArray {
        return colors
    }

    fun getWidth(): Float {
        return width
    }
}
