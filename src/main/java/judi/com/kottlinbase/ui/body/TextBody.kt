/*
 * Turns a string into a static physics body with an extruded 3D rendering. The constructor
 * converts the text to a geomerative shape at size 100 and scales it to fit the sketch minus
 * offset. It keeps a triangle mesh for the front face and the outline points for the sides. init
 * lets BaseBody create a static body with no fixture, then adds one chain loop per outline.
 * onRendererReady draws the mesh at z 0 and a darker side wall reaching back to -depth.
 */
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
            if (shape.getPointsInPaths() == null) {
                shape = RG.getText("error", "default_font.ttf", 100, 3)
            }
        } catch (e: Exception) {
            shape = RG.getText("error", "default_font.ttf", 100, 3)
        }

        // These polygonizer settings are global RG state and stay in effect for later sampling
        // elsewhere, such as in SvgBody, until changed.
        RG.setPolygonizer(RG.UNIFORMLENGTH)
        RG.setPolygonizerLength(10f)
        // The scale fits the text within applet.width - offset by applet.height - offset, keeping its
        // aspect ratio.
        shape.scale(fitScale(applet.width - offset, applet.height - offset, shape.getWidth(), shape.getHeight()))
        // The mesh and the paths are both taken after scaling, so drawing and collision share the
        // fitted size.
        textShape = shape.toMesh()
        paths = shape.getPointsInPaths()
    }

    override fun setColor(color: FloatArray) {
        this.color = color
    }

    override fun onRendererReady(g: PGraphics) {
        val posistion = getWorld().getBodyPosition(peekBody())
        // Only the position is applied, not the angle; a static body is not turned by the
        // simulation.
        g.translate(posistion!!.x, posistion.y, depth)
        g.y2(0.04f)
        g.y2(0.04f)
        g.fill(color[0], color[1], color[2])

        g.noStroke()
        for (i in 0 until textShape!!.countStrips()) {
            // 10: triangle strip, 2: close
            g.beginShape(10)
            for (j in 0 until textShape!!.strips[i].vertices.size) {
                g.vertex(
                    textShape!!.strips[i].vertices[j].x,
                    textShape!!.strips[i].vertices[j].y,
                    0f
                )
            }
            g.endShape(2)
        }

        //colors border
        g.fill(color[0] - 150, color[1] - 150, color[2] - 150)
        // Each outline edge from j to j+1 emits five vertices that join the front edge to its copy
        // at -depth. The loop stops one point short so that j+1 stays in range, and the final
        // vertex returns to the first point.
        for (i in 0 until paths!!.size) {
            g.beginShape(10)
            for (j in 0 until paths!![i].size - 1) {
                g.vertex(paths!![i][j].x, paths!![i][j].y, 0f)
                g.vertex(paths!![i][j].x, paths!![i][j].y, -depth)
                g.vertex(paths!![i][j + 1].x, paths!![i][j + 1].y, -depth)
                g.vertex(paths!![i][j].x, paths!![i][j].y, 0f)
                g.vertex(paths!![i][j + 1].x, paths!![i][j + 1].y, 0f)
            }
            g.vertex(paths!![i][0].x, paths!![i][0].y, 0f)
            g.endShape(2)
        }
    }

    override fun init(applet: BaseSketch, pos: Vec2) {
        super.init(applet, pos)
        // An empty outline list leaves the static body with no fixtures at all.
        if (paths == null || paths!!.isEmpty()) return
        paths!!.forEach { mpath ->
            val shape = VertexList()
            if (!mpath.isNullOrEmpty()) {
                mpath.forEach { path ->
                    shape.add(
                        Vec2(
                            getWorld().toWorldScale(path.x),
                            (-getWorld().toWorldScale(path.y))
                        )
                    )
                }
                if (shape.isNotEmpty()) {
                    val shapeFixture = FixtureDef()
                    // toShape closes the points into a loop, so the chain joins the last point
                    // back to the first.
                    shapeFixture.shape = shape.toShape()
                    // A static body has no mass, so a density of 0 has no effect here.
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
