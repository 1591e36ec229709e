package judi.com.kottlinbase.ui.body

import android.util.Log
import geomerative.RG
import geomerative.RShape
import geomerative.RMesh
import geomerative.RPoint
import org.jbox2d.common.Vec2
import org.jbox2d.dynamics.BodyType
import org.jbox2d.dynamics.FixtureDef
import physics.WorldController
import processing.core.PGraphics
import judi.com.kottlinbase.ui.sketch.BaseSketch

class TextBody(
    applet: BaseSketch,
    box2d: WorldController,
    text: String,
    font: String,
    offset: Float,
    private var depth: Float,
    private var color: FloatArray
) : BaseBody(box2d) {

    private var textShape: RMesh? = null
    private var paths: Array<Array<RPoint>>? = null

    init {
        var shape: RShape
        Log.d(getName(), ":font >> $font")
        // An empty or blank text, or an empty font, uses a placeholder. If N() returns null or
        // anything throws, "error" in default_font.ttf is used instead.
        try {
            val name = text.trim()
            shape = RG.getText(
                if (name.isEmpty()) {
                    "Name"
                } else {
                    name
                },
                if (font.isEmpty()) {
                    "default_font.ttf"
                } else {
                    font
                }, 100, 3
            )
            if (shape.N() == null) {
                shape = RG.getText("error", "default_font.ttf", 100, 3)
            }
        } catch (e: Exception) {
            shape = RG.getText("error", "default_font.ttf", 100, 3)
        }

        RG.g(RG.r)
        RG.h(10f)
        // The scale fits the text within applet.x - offset by applet.y - offset, keeping its
        // aspect ratio.
        shape.g(fitScale(applet.x - offset, applet.y - offset, shape.e(), shape.d()))
        textShape = shape.O()
        paths = shape.N()
    }

    override fun setColor(color: FloatArray) {
        this.color = color
    }

    override fun onRendererReady(g: PGraphics) {
        val posistion = getWorld().getBodyPosition(peekBody())
        g.w3(posistion!!.x, posistion.y, depth)
        g.y2(0.04f)
        g.y2(0.04f)
        g.w1(color[0], color[1], color[2])

        g.V1()
        for (i in 0 until textShape!!.B()) {
            // 10: triangle strip, 2: close
            g.r0(10)
            for (j in 0 until textShape!!.i[i].b.size) {
                g.z3(
                    textShape!!.i[i].b[j].a,
                    textShape!!.i[i].b[j].b,
                    0f
                )
            }
            g.v1(2)
        }

        //colors border
        g.w1(color[0] - 150, color[1] - 150, color[2] - 150)
        // Border colour is each channel lowered by 150, so 200 becomes 50.
        for (i in 0 until paths!!.size) {
            g.r0(10)
            // The loop stops at size - 1 so that j + 1 stays in range. Each edge adds vertices at
            // z 0 and at -depth, and the vertex after the loop repeats the first point.
            for (j in 0 until paths!![i].size - 1) {
                g.z3(paths!![i][j].a, paths!![i][j].b, 0f)
                g.z3(paths!![i][j].a, paths!![i][j].b, -depth)
                g.z3(paths!![i][j + 1].a, paths!![i][j + 1].b, -depth)
                g.z3(paths!![i][j].a, paths!![i][j].b, 0f)
                g.z3(paths!![i][j + 1].a, paths!![i][j + 1].b, 0f)
            }
            g.z3(paths!![i][0].a, paths!![i][0].b, 0f)
            g.v1(2)
        }
    }

    override fun init(applet: BaseSketch, pos: Vec2) {
        super.init(applet, pos)
        // With no outline paths the body gets no fixture at all, since createFixtureDef returns
        // null.
        if (paths == null || paths!!.isEmpty()) return
        paths!!.forEach { mpath ->
            val shape = VertexList()
            if (!mpath.isNullOrEmpty()) {
                mpath.forEach { path ->
                    shape.add(
                        Vec2(
                            getWorld().toWorldScale(path.a),
                            (-getWorld().toWorldScale(path.b))
                        )
                    )
                }
                if (shape.isNotEmpty()) {
                    val shapeFixture = FixtureDef()
                    shapeFixture.shape = shape.toShape()
                    shapeFixture.density = 0f
                    shapeFixture.friction = 0f
                    shapeFixture.restitution = 0.1f
                    peekBody()!!.createFixture(shapeFixture)
                }
            }
        }
    }

    override fun getBodyType(): BodyType = BodyType.STATIC
    override fun createFixtureDef(): FixtureDef? = null
}
