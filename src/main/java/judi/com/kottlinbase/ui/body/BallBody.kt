package judi.com.kottlinbase.ui.body

import processing.core.PGraphics

open class BallBody(
    box2d: physics.WorldController,
    width: Float,
    height: Float,
    colors: FloatArray
) : CircleBody(box2d, width, height, colors) {

    /**
     * Same transform as CircleBody, but circle gets only getWidth(), so height does not affect drawing
     * here.
     */
    override fun onRendererReady(g: PGraphics) {
        g.fill(getColors()[0], getColors()[1], getColors()[2])
        val posistion = getWorld().getBodyPosition(peekBody())
        g.ellipseMode(3)
        g.translate(posistion!!.x, posistion.y)
        g.rotate(-peekBody()!!.angle)
        g.circle(0f, 0f, getWidth())
    }

}
