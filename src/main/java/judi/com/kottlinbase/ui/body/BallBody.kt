package judi.com.kottlinbase.ui.body

import processing.core.PGraphics

open class BallBody(
    box2d: physics.WorldController,
    width: Float,
    height: Float,
    colors: FloatArray
) : CircleBody(box2d, width, height, colors) {

    /**
     * Same transform as CircleBody, but G0 gets only getWidth(), so height does not affect drawing
     * here.
     */
    override fun onRendererReady(g: PGraphics) {
        g.w1(getColors()[0], getColors()[1], getColors()[2])
        val posistion = getWorld().getBodyPosition(peekBody())
        g.o2(3)
        g.v3(posistion!!.x, posistion.y)
        g.x2(-peekBody()!!.angle)
        g.G0(0f, 0f, getWidth())
    }

}
