package judi.com.kottlinbase.ui.body

import android.util.Log
import geomerative.RG
import geomerative.j_2
import h.b.b.p.e_2
import h.b.c.k_2
import h.b.d.c_2
import h.b.d.g_2
import judi.com.kottlinbase.ui.sketch.BaseSketch

abstract class SvgBody(
    box2d: k.a.a_2,
    width: Float,
    height: Float,
    path: String
) : BaseBody(box2d) {

    private var paths: Array<Array<j_2>>? = null
    private var halfWidth = 0f
    private var halfHeight = 0f

    init {
        Log.d(getName(), ":colider path :$path")
        // An empty path or one that throws on load falls back to default_path.svg. A failure on
        // that fallback is not caught.
        val shape = if (path.isEmpty()) {
            RG.loadShape("default_path.svg")
        }else{
            try {
                RG.loadShape(path)
            }catch (e:Exception){
                RG.loadShape("default_path.svg")
            }
        }

        RG.g(RG.q)
        shape.g(fitScale(width, height, shape.f(), shape.c()))
        // The halves come from the already scaled size, so they match the scaled path points used
        // in init.
        halfWidth = shape.f() / 2
        halfHeight = shape.c() / 2
        paths = shape.N()
    }

    private fun createPolygonDef(points: List<k_2>): g_2 {
        val polygon = e_2()
        polygon.j(points.toTypedArray(), points.size)
        return g_2().apply {
            a = polygon
            e = 5f
            c = 0.2f
            d = 0.5f
        }
    }

    /**
     * Returns null so BaseBody.init adds no fixture; init below adds one polygon fixture per path
     * instead.
     */
    override fun createFixtureDef(): g_2? = null

    fun getHalfHeight() = halfHeight

    fun getHalfWidth() = halfWidth

    override fun init(applet: BaseSketch, pos: k_2) {
        super.init(applet, pos)
        peekBody()!!.x(0f)
        peekBody()!!.w(50f)
        // Points are shifted by half the scaled size and y is negated. A point at (halfWidth,
        // halfHeight) becomes (l(0), -l(0)).
        paths?.forEach { mpath ->
            val shape = mutableListOf<k_2>()
            mpath.forEach { path ->
                shape.add(
                    k_2(
                        getWorld().l(path.a - getHalfWidth()),
                        -getWorld().l(path.b - getHalfHeight())
                    )
                )
            }
            peekBody()!!.e(createPolygonDef(shape))
        }
    }

    override fun getBodyType(): c_2 = c_2.DYNAMIC
}
