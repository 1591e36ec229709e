package judi.com.kottlinbase.ui.body

import judi.com.kottlinbase.ui.sketch.BaseSketch
import physics.WorldController
import processing.core.PGraphics
import processing.core.PImage

class TextureBody(applet: BaseSketch, box2d: WorldController, width:Float, height:Float, shapePath:String):CircleBody(box2d, width, height, floatArrayOf(255f, 255f, 255f)) {
    private var texture: PImage? = null

    init {
        // An empty path loads default_tex.png instead.
        if (shapePath.isEmpty()) {
            texture = applet.v1("default_tex.png")
        } else {
            texture = applet.v1(shapePath)
        }
        // Resize the texture so it fits the body
        val scale = fitScale(width, height, texture!!.q.toFloat(), texture!!.r.toFloat())
        // Multiplies both sides by one factor, keeping the aspect ratio: 200x100 at scale 0.5
        // becomes 100x50.
        texture!!.G((texture!!.q * scale).toInt(), (texture!!.r * scale).toInt())
    }

    override fun onRendererReady(g: PGraphics) {
        val pos = world.getBodyPosition(body!!)
        g.I1(3)
        g.d2()
        g.w1(getColors()[0], getColors()[1], getColors()[2])
        g.w3(pos.x, pos.y, 0f)
        g.x2(-body!!.angle)
        g.E1(texture, 0f, 0f)
        g.u1()
        g.a2()
    }
}
