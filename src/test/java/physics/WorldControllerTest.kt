/*
 * Checks WorldController's mapping between a 400×800 screen and a world scaled by 10. The screen
 * centre (200, 400) is the world origin, and (230, 350) maps to ((230-200)/10, (400-350)/10) = (3,
 * 5), so world y grows upward. Setting yFlip to 1 flips that sign, and toWorldScale(25) divides by
 * 10 to give 2.5.
 */
package physics

import org.jbox2d.common.Vec2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import processing.core.PApplet

@RunWith(RobolectricTestRunner::class)
class WorldControllerTest {
    private val view = PApplet().apply { width = 400; height = 800 }

    private fun assertVec(expected: Vec2, actual: Vec2) {
        assertEquals(expected.x, actual.x, 1e-4f)
        assertEquals(expected.y, actual.y, 1e-4f)
    }

    @Test
    fun screenAndWorldConvertBothWaysWithYUp() {
        val world = WorldController(view, 10f)
        assertVec(Vec2(0f, 0f), world.screenToWorld(200f, 400f))
        assertVec(Vec2(3f, 5f), world.screenToWorld(230f, 350f))
        assertVec(Vec2(230f, 350f), world.worldToScreen(3f, 5f))
        assertVec(Vec2(17f, 620f), world.worldToScreen(world.screenToWorld(17f, 620f)))
        assertEquals(2.5f, world.toWorldScale(25f), 0f)
        world.yFlip = 1f
        assertVec(Vec2(3f, -5f), world.screenToWorld(230f, 350f))
        assertVec(Vec2(230f, 350f), world.worldToScreen(3f, -5f))
    }
}
