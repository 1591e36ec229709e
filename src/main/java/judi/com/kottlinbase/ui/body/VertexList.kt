/*
 * Collects vertices, skipping any point nearer than tolerance to the last kept one. It then builds
 * a closed jbox2d ChainShape loop from them, or returns null when none were added.
 */
package judi.com.kottlinbase.ui.body

import org.jbox2d.collision.shapes.ChainShape
import org.jbox2d.common.MathUtils
import org.jbox2d.common.Vec2

class VertexList(
    private var tolerance: Float = 1f,
    private var vertices: MutableList<Vec2> = ArrayList()
) {

    // a point closer than the tolerance to the last one is skipped
    fun add(wordVer: Vec2) {
        if (vertices.isNotEmpty()) {
            // With a tolerance of 1, a point 0.5 from the last is dropped and a point 1.0 away is
            // kept.
            if (MathUtils.distance(vertices.last(), wordVer) >= tolerance) {
                vertices.add(wordVer)
            }
        } else {
            vertices.add(wordVer)
        }
    }

    fun toShape() =
        if (isNotEmpty()) {
            ChainShape().apply {
                createLoop(vertices.toTypedArray(), vertices.size)
            }
        } else {
            null
        }

    fun isNotEmpty() = vertices.isNotEmpty()
}
