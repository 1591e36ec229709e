package judi.com.kottlinbase.ui.body

import android.util.Log
import judi.com.kottlinbase.ui.sketch.BaseSketch
import physics.WorldController
import processing.core.PApplet
import processing.core.PGraphics
import processing.core.PShape

/**
 * Loads a 3D shape for a physics body, fits it to width by height, and draws it at the body's
 * position and angle.
 */
class ModelBody2(render: BaseSketch, box2d: WorldController, width:Float = 0f, height:Float = 0f, collisionPath:String, objPath:String, private var offsetY:Float = 0f):SvgBody(box2d, width, height, collisionPath) {
    private lateinit var shape :PShape
    init {
        Log.d(getName(), "obj path : $collisionPath")
        // An empty objPath builds a shape in code instead of loading a file.
        if(objPath.isEmpty()){
            shape = render.createShape(PApplet.SPHERE, width)
        }else{
            shape = render.loadShape(objPath)
            shape.scale(fitScale(width, height, shape.getWidth(), shape.getHeight()))
        }
        // An offsetY of zero stays zero; any other value is shifted by half of shape.getDepth().
        if(offsetY != 0f){
            offsetY += shape.getDepth() / 2f
        }
    }

    override fun contains(x: Float, y: Float): Boolean {
        val bodyPos = world.getBodyPosition(body!!)
        // Treats the body as a circle whose radius is the larger of getWidth() and getHeight(), compared squared
        // so no square root is needed.
        val r = Math.max(shape.getWidth(), shape.getHeight())
        return (x - bodyPos.x) * (x - bodyPos.x) + (y - bodyPos.y) * (y - bodyPos.y) <= r * r
    }

    override fun onRendererReady(g: PGraphics) {
        val pos = world.getBodyPosition(body!!)
        val a = body!!.angle
        g.noStroke()
        g.translate(pos.x, pos.y + offsetY, 0f)
        g.rotate(-a)
        g.shape(shape)
    }
}
