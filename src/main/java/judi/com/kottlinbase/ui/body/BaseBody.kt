package judi.com.kottlinbase.ui.body

import h.b.c.k_2
import h.b.d.a_2
import h.b.d.b_2
import h.b.d.c_2
import judi.com.kottlinbase.ui.sketch.BaseSketch
import judi.com.kottlinbase.ui.sketch.PhysicalItem

/**
 * Holds at most one body. Most methods use body!! and so throw until init or setBody has set it.
 */
abstract class BaseBody(box2d: k.a.a_2) : PhysicalItem {
    private var body: a_2? = null
    private val world: k.a.a_2 = box2d
    /**
     * The class simple name, used by subclasses as their log tag.
     */
    private val name: String = this::class.java.simpleName

    override fun spawn(x: Float, y: Float, width: Float) {
        val scrPos = world.a(x, y)
        val bodyPos = body!!.q()
        scrPos.s(bodyPos)
        scrPos.n()
        scrPos.l(50f)
        body!!.b(scrPos, bodyPos)//apply force towards the touched point
    }

    override fun onSketchAttached(renderer: BaseSketch) {
    }

    override fun setColor(color: FloatArray) {}

    override fun getBody(): a_2 {
        return body!!
    }

    override fun destroy() {
        world.i(body)
    }

    override fun contains(x: Float, y: Float): Boolean {
        val scrPos = world.a(x, y)
        return body!!.h()?.m(scrPos) ?: false
    }

    /**
     * The fixture is added only when createFixtureDef returns non-null. Subclasses that return
     * null add their fixtures after super.init.
     */
    override fun init(applet: BaseSketch, pos: k_2) {
        val bodyDef = createBodyDef()
        bodyDef.c.p(world.b(pos))
        body = world.e(bodyDef)
        createFixtureDef()?.let {
            body!!.e(it)
        }
    }

    abstract fun getBodyType(): c_2

    open fun createBodyDef(): b_2 {
        return b_2().apply {
            a = getBodyType()
        }
    }

    fun peekBody(): a_2? {
        return body
    }

    fun getWorld(): k.a.a_2 {
        return world
    }

    fun getName(): String {
        return name
    }

    /**
     * This is a uniform scale that fits the poly inside the box. For example, a 200x100 box and a
     * 50x50 poly give min(4, 2) = 2.
     */
    fun fitScale(width: Float, height: Float, polyWidth: Float, polyHeight: Float): Float {
        return Math.min(width / polyWidth, height / polyHeight)
    }

    fun setBody(c: a_2?) {
        body = c
    }

}
