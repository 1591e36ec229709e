/*
 * Builds a dynamic body whose collision outline comes from an SVG file. The constructor loads the
 * path, falling back to default_path.svg when the path is empty or loading throws. It scales the
 * shape to fit width by height and keeps its points grouped by subpath, along with half its size.
 * createFixtureDef returns null, so BaseBody creates a bare body. init then adds one polygon
 * fixture per subpath, with the points centered on the shape's middle and y flipped.
 */
package judi.com.kottlinbase.ui.body

import android.util.Log
import geomerative.RG
import geomerative.RPoint
import org.jbox2d.collision.shapes.PolygonShape
import org.jbox2d.common.Vec2
import org.jbox2d.dynamics.BodyType
import org.jbox2d.dynamics.FixtureDef
import physics.WorldController
import judi.com.kottlinbase.ui.sketch.BaseSketch

abstract class SvgBody(
    box2d: WorldController,
    width: Float,
    height: Float,
    path: String
) : BaseBody(box2d) {

    private var paths: Array<Array<RPoint>>? = null
    private var halfWidth = 0f
    private var halfHeight = 0f

    init {
        Log.d(getName(), ":colider path :$path")
        val shape = if (path.isEmpty()) {
            RG.loadShape("default_path.svg")
        }else{
            try {
                RG.loadShape(path)
            }catch (e:Exception){
                RG.loadShape("default_path.svg")
            }
        }

        // The polygonizer is global RG state and must be set before getPointsInPaths samples the
        // outline.
        RG.setPolygonizer(RG.ADAPTATIVE)
        shape.scale(fitScale(width, height, shape.getOrigWidth(), shape.getOrigHeight()))
        halfWidth = shape.getOrigWidth() / 2
        halfHeight = shape.getOrigHeight() / 2
        paths = shape.getPointsInPaths()
    }

    private fun createPolygonDef(points: List<Vec2>): FixtureDef {
        val polygon = PolygonShape()
        polygon.set(points.toTypedArray(), points.size)
        return FixtureDef().apply {
            shape = polygon
            // Density 5 makes these outlines heavier per area than CircleBody at density 1.
            density = 5f
            friction = 0.2f
            restitution = 0.5f
        }
    }

    override fun createFixtureDef(): FixtureDef? = null

    fun getHalfHeight() = halfHeight

    fun getHalfWidth() = halfWidth

    override fun init(applet: BaseSketch, pos: Vec2) {
        super.init(applet, pos)
        peekBody()!!.setAngularVelocity(0f)
        // Damping 50 is stronger than CircleBody's 30, so these outlines resist rotation even
        // more.
        peekBody()!!.setAngularDamping(50f)
        // Points are shifted by half the scaled size and y is negated. A point at (halfWidth,
        // halfHeight) becomes (toWorldScale(0), -toWorldScale(0)).
        paths?.forEach { mpath ->
            val shape = mutableListOf<Vec2>()
            mpath.forEach { path ->
                shape.add(
                    Vec2(
                        getWorld().toWorldScale(path.x - getHalfWidth()),
                        -getWorld().toWorldScale(path.y - getHalfHeight())
                    )
                )
            }
            peekBody()!!.createFixture(createPolygonDef(shape))
        }
    }

    override fun getBodyType(): BodyType = BodyType.DYNAMIC
}
