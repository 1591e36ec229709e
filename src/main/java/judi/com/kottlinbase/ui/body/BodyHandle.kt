/*
 * Drags a physics body toward a pointer through a Box2D mouse joint. create attaches the joint at
 * a screen point. moveTo moves its target, and destroy removes it. The last two do nothing until
 * create has run.
 */
package judi.com.kottlinbase.ui.body

import judi.com.kottlinbase.ui.sketch.PhysicalItem
import org.jbox2d.dynamics.joints.MouseJoint
import org.jbox2d.dynamics.joints.MouseJointDef
import physics.WorldController

class BodyHandle(private val box2d:WorldController) {
    private var joint: MouseJoint? = null

    fun create(x:Float, y:Float, box:PhysicalItem) {
        val def = MouseJointDef()
        def.bodyA = box2d.body
        def.bodyB = box.getBody()
        val target = box2d.screenToWorld(x, y)
        def.target.set(target)
        // The force limit is proportional to the body's mass, so heavy and light items accelerate
        // toward the pointer alike.
        def.maxForce = 20000.0f * box.getBody().mass
        def.frequencyHz = 200.0f
        def.dampingRatio = 0.9f
        joint = box2d.world.createJoint(def) as MouseJoint
    }

    fun destroy() {
        if (joint != null) {
            box2d.world.destroyJoint(joint)
            joint = null
        }
    }

    fun moveTo(x:Float, y: Float) {
        if (joint != null) {
            val mouse = box2d.screenToWorld(x, y)
            joint!!.target = mouse
        }
    }
}
