/*
 * Checks VertexList: an empty list gives no shape. With 1f, the point only 0.5 away and the exact
 * duplicate are dropped, while the point exactly 1 away is kept. toShape closes the loop by
 * repeating the first vertex, giving four.
 */
package judi.com.kottlinbase.ui.body

import org.jbox2d.common.Vec2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class VertexListTest {
    @Test
    fun dropsPointsCloserThanTheToleranceAndClosesTheLoop() {
        assertNull(VertexList().toShape())
        val list = VertexList(1f)
        for (p in listOf(Vec2(0f, 0f), Vec2(0.5f, 0f), Vec2(1f, 0f), Vec2(1f, 0f), Vec2(1f, 2f))) list.add(p)
        val loop = list.toShape()!!
        assertEquals(4, loop.m_count)
        assertEquals(listOf(Vec2(0f, 0f), Vec2(1f, 0f), Vec2(1f, 2f), Vec2(0f, 0f)), loop.m_vertices.toList())
    }
}
