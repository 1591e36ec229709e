/*
 * Loads an SVG outline, fits it to the given size and draws it as one filled polygon that moves
 * and turns with the physics body. The init block falls back to default_shape.svg when the path is
 * empty or loading throws. It keeps the polygon points and half of the original extents.
 * onRendererReady subtracts those halves from every point so the outline is drawn around the
 * body's position.
 */
package judi.com.kottlinbase.ui.body

import geomerative.RG
import geomerative.RPoint
import physics.WorldController
import processing.core.PGraphics

class SvgBody2(box2d: WorldController, width:Float, height:Float, colors:FloatArray, shapePath:String):CircleBody(box2d, width, height, colors) {
    private var points = listOf<RPoint>()
    private var halfWidth = 0f
    private var halfHeight = 0f

    init {
        val grp = try {
            if (shapePath.isEmpty()) {
                RG.loadShape("default_shape.svg")
            } else {
                RG.loadShape(shapePath)
            }
        } catch (e: Exception) {
            RG.loadShape("default_shape.svg")
        }
        grp.apply {
            // With no points the list is left empty, and drawing then produces an empty shape.
            if (this.points != null) {
                // These polygonizer settings are applied before the points are copied below, so
                // they control how many vertices the outline gets.
                RG.setPolygonizer(RG.ADAPTATIVE)
                RG.setPolygonizerLength(10f)
                scale(fitScale(width, height, getOrigWidth(), getOrigHeight()))
                this@SvgBody2.points = this.points.toList()
                halfWidth = getOrigWidth() / 2
                halfHeight = getOrigHeight() / 2
            } else this@SvgBody2.points = mutableListOf()
        }
    }
    override fun onRendererReady(g: PGraphics) {
        val pos = world.getBodyPosition(body!!)
        val a = body!!.angle

        g.H2(3)
        g.fill(getColors()[0],getColors()[1],getColors()[2])
        g.translate(pos.x, pos.y, 0f)
        g.rotate(-a)
        g.beginShape()

        for(p in points){
            g.vertex(p.x - halfWidth, p.y - halfHeight,0f)
        }

        g.endShape()
    }
}
