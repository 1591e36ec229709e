package judi.com.kottlinbase.ui.body

import j.c.d_2

open class BallBody(
    box2d: k.a.a_2,
    width: Float,
    height: Float,
    colors: FloatArray
) : CircleBody(box2d, width, height, colors) {

    /**
     * Same transform as CircleBody, but G0 gets only getWidth(), so height does not affect drawing
     * here.
     */
    override fun onRendererReady(g: d_2) {
        g.w1(getColors()[0], getColors()[1], getColors()[2])
        val posistion = getWorld().j(peekBody())
        g.o2(3)
        g.v3(posistion!!.n, posistion.o)
        g.x2(-peekBody()!!.f())
        g.G0(0f, 0f, getWidth())
    }

}
