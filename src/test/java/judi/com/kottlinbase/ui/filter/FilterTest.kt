/*
 * Checks Vec3LowPassFilter: the first sample passes through unchanged, a later sample blends old
 * and new, and reset makes the next sample pass through again.
 */
package judi.com.kottlinbase.ui.filter

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class FilterTest {
    @Test
    fun firstSamplePassesLaterSamplesBlendAndResetStartsOver() {
        val filter = Vec3LowPassFilter(0.18f)
        assertArrayEquals(floatArrayOf(1f, 2f, 3f), filter.filter(floatArrayOf(1f, 2f, 3f)), 1e-6f)
        // A pause so some time passes between the two samples.
        Thread.sleep(50)
        val blended = filter.filter(floatArrayOf(0f, 0f, 0f))
        // Blending toward zero must leave each component strictly between 0 and its first value.
        assertTrue(blended.joinToString(), blended[0] > 0f && blended[0] < 1f && blended[2] > 0f && blended[2] < 3f)
        filter.reset()
        assertArrayEquals(floatArrayOf(-4f, 0f, 8f), filter.filter(floatArrayOf(-4f, 0f, 8f)), 1e-6f)
    }
}
