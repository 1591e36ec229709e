package judi.com.kottlinbase.ui.body

import h.b.b.p.e_2
import h.b.c.k_2
import h.b.d.c_2
import h.b.d.g_2
import j.c.d_2
import judi.com.kottlinbase.ui.sketch.BaseSketch

open class CircleBody(
    box2d: k.a.a_2,
    private val width: Float,
    private val height: Float,
    private var colors: FloatArray
) : BaseBody(box2d) {

    override fun setColor(colors: FloatArray) {
        this.colors = colors
    }

    /**
     * colors needs at least three entries; only indices 0 to 2 are read.
     */
    override fun onRendererReady(g: d_2) {
        g.w1(colors[0], colors[1], colors[2])
        val posistion = getWorld().j(peekBody())
        g.o2(3)
        g.v3(posistion!!.n, posistion.o)
        g.x2(-peekBody()!!.f())
        g.j2(0f, 0f, width, height)
    }

    /**
     * super.init must run first because it creates the body these calls use through peekBody()!!.
     */
    override fun init(applet: BaseSketch, pos: k_2) {
        super.init(applet, pos)
        peekBody()!!.x(0f)
        peekBody()!!.w(30f)
    }

    override fun getBodyType(): c_2 = c_2.DYNAMIC

    /**
     * Passes half of width and of height, each through getWorld().l. A width of 40 gives l(20).
     */
    override fun createFixtureDef(): g_2 {

        val circle = e_2()
        circle.l(
            getWorld().l(width / 2),
            getWorld().l(height / 2)
        )
        return g_2().apply {
            a = circle
            e = 1f
            c = 0f
            d = 0.2f
        }
    }

    fun getColors(): FloatArray {
        return colors
    }

    fun getWidth(): Float {
        return width
    }
}
