/*
 * Builds an immovable rectangular physics body from a pixel size and a screen position. init
 * converts the position, creates the body and attaches a box fixture directly with density 1,
 * which is why createFixtureDef returns null. getBodyType reports STATIC, and onRendererReady
 * draws nothing, so the box is never drawn.
 */
package judi.com.kottlinbase.ui.body

import org.jbox2d.collision.shapes.PolygonShape
import org.jbox2d.common.Vec2
import org.jbox2d.dynamics.BodyType
import org.jbox2d.dynamics.FixtureDef
import physics.WorldController
import processing.core.PGraphics
import judi.com.kottlinbase.ui.sketch.BaseSketch

// A rectangular box
 class StaticBox(box2d: WorldController,
              private val width:Int, private val height:Int):BaseBody(box2d) {

    override fun init(applet: BaseSketch, pos: Vec2) {
        val bodyDef = createBodyDef()
        bodyDef.position.set(world.screenToWorld(pos))
        this.body = world.createBody(bodyDef)
        val sd = PolygonShape().apply {
            // Figure out the box2d box size
            val box2dW = world.toWorldScale(width/2f)
            val box2dH = world.toWorldScale(height/2f)
            // We're just a box
            setAsBox(box2dW, box2dH)
        }

        // Attach fixture to body
        body!!.createFixture(sd,1f)
    }

    override fun createFixtureDef() :FixtureDef?{
        return null
    }

    override fun getBodyType(): BodyType {
        return BodyType.STATIC
    }

    override fun onRendererReady(g: PGraphics) {

    }
}
