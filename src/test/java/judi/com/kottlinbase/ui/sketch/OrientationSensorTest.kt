/*
 * Feeds OrientationSensor hand-built sensor events and checks what its callback receives. From
 * accelerometer readings it expects a roll angle in slot 2 that is the same whether z is positive
 * or negative. Gravity readings must be passed on unchanged. Finally, register() must subscribe
 * the sensor to the magnetic-field sensor that the shadow SensorManager offers.
 */
package judi.com.kottlinbase.ui.sketch

import android.hardware.Sensor
import android.hardware.SensorManager
import kotlin.math.atan2
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class OrientationSensorTest {
    @Test
    fun portraitRollIsFoldedBackAndGravityPassesThrough() {
        val received = mutableListOf<FloatArray>()
        val sensor = OrientationSensor(RuntimeEnvironment.getApplication(), Sensor.TYPE_ACCELEROMETER) { received.add(it) }
        fun send(type: Int, vararg values: Float) =
            sensor.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(type)).setValues(values).build())
        send(Sensor.TYPE_ACCELEROMETER, 5f, 0f, 8.5f)
        // Unfolded, atan2(-5, -8.5) would be about -2.61 rad; the checks below expect the same
        // -0.532 rad as for z = 8.5.
        send(Sensor.TYPE_ACCELEROMETER, 5f, 0f, -8.5f)
        send(Sensor.TYPE_GRAVITY, 1f, 2f, 3f)
        assertEquals(atan2(-5f, 8.5f), received[0][2], 1e-4f)
        assertEquals(received[0][2], received[1][2], 1e-4f)
        assertArrayEquals(floatArrayOf(1f, 2f, 3f), received[2], 0f)

        val manager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager::class.java))
        val magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD).also { manager.addSensor(it) }
        manager.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        sensor.register()
        assertTrue(manager.hasListener(sensor, magnetic))
    }
}
