package judi.com.kottlinbase.ui.body

import h.b.b.p.a_2
import h.b.c.d_2
import h.b.c.k_2

class VertexList(
    private var tolerance: Float = 1f,
    private var vertices: MutableList<k_2> = ArrayList()
) {

    // a point closer than the tolerance to the last one is skipped
    fun add(wordVer: k_2) {
        if (vertices.isNotEmpty()) {
            // The check uses >=, so a point exactly one tolerance away is kept. With tolerance 1,
            // a repeat of the last point is dropped.
            if (d_2.e(vertices.last(), wordVer) >= tolerance) {
                vertices.add(wordVer)
            }
        } else {
            vertices.add(wordVer)
        }
    }

    /**
     * Returns null when no point was added, so callers check isNotEmpty first.
     */
    fun toShape() =
        if (isNotEmpty()) {
            a_2().apply {
                i(vertices.toTypedArray(), vertices.size)
            }
        } else {
            null
        }

    fun isNotEmpty() = vertices.isNotEmpty()
}
