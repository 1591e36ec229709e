/*
 * Attaches an image to a circle body and draws it at the body's position, rotated with it. The
 * init block loads default_tex.png when no path is given and resizes the image once, so no scaling
 * is needed per frame. onRendererReady wraps its translate and rotate in push/popMatrix so they do
 * not carry over to later drawing.
 */
package judi.com.kottlinbase.ui.body

import judi.com.kottlinbase.ui.sketch.BaseSketch
import physics.WorldController
import processing.core.PGraphics
import processing.core.PImage

class TextureBody(applet: BaseSketch, box2d: WorldController, width:Float, height:Float, texturePath:String):CircleBody(box2d, width, height, floatArrayOf(255f, 255f, 255f)) {
    private var texture: PImage? = null

    init {
        if (texturePath.isEmpty()) {
            texture = applet.loadImage("default_tex.png")
        } else {
            texture = applet.loadImage(texturePath)
        }
        // Resize the texture so it fits the body
        val scale = fitScale(width, height, texture!!.width.toFloat(), texture!!.height.toFloat())
        // Both sides use the same factor, keeping the aspect ratio: a 512×256 image with scale
        // 0.25 becomes 128×64.
        texture!!.resize((texture!!.width * scale).toInt(), (texture!!.height * scale).toInt())
    }

    override fun onRendererReady(g: PGraphics) {
        val pos = world.getBodyPosition(body!!)
        g.imageMode(3)
        g.pushMatrix()
        g.fill(getColors()[0], getColors()[1], getColors()[2])
        g.translate(pos.x, pos.y, 0f)
        g.rotate(-body!!.angle)
        g.image(texture, 0f, 0f)
        g.endShape()
        g.popMatrix()
    }
}
