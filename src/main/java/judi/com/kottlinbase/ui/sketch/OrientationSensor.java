/*
 * Turns accelerometer plus magnetic readings, or gravity readings, into three values passed to an
 * OrientationListener. For an accelerometer reading, the stored magnetic values give a rotation
 * matrix, which is converted to azimuth, pitch and roll, and the third slot is then adjusted to
 * the display rotation. Gravity readings are passed on unchanged. register and unregister bracket
 * delivery, and the caller pairs them with visibility.
 */
package judi.com.kottlinbase.ui.sketch;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener2;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public class OrientationSensor implements SensorEventListener2 {

    public interface OrientationListener {
        void onOrientationChanged(float[] rawValues);
    }

    private SensorManager sensorManager;
    private int sensorType = Sensor.TYPE_ACCELEROMETER;

    private OrientationListener listener;
    private float[] accelerometerValues = new float[3];
    /**
     * Starts nonzero so getRotationMatrix can succeed before, or without, any magnetic reading.
     */
    private float[] magneticValues = new float[]{0, 1, 0};

    private Display mDisplay;

    public static boolean hasAccelerometer(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
    }

    public OrientationSensor(Context context, int sensorType, OrientationListener listener) {
        this.listener = listener;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.sensorType = sensorType;

        WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mDisplay = w.getDefaultDisplay();
    }

    public void register() {
        Sensor accelerometer, magnetic;
        // Only gravity and accelerometer types register; any other type leaves this listener
        // unregistered. Without a magnetometer the default field stays in use.
        switch (sensorType) {
            case Sensor.TYPE_GRAVITY:
                accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
                sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
                break;
            case Sensor.TYPE_ACCELEROMETER:
                accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
                magnetic = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                if (magnetic != null) {
                    sensorManager.registerListener(this, magnetic, SensorManager.SENSOR_DELAY_FASTEST);
                }
                break;
        }
    }

    public void unregister() {
        // Removes this listener from every sensor it was registered for.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Magnetic-field events and failed rotation matrices still call the listener, with three
        // zeros.
        float[] rawData = new float[3];
        switch (event.sensor.getType()) {
            case Sensor.TYPE_GRAVITY:
                // Gravity values pass through unchanged.
                rawData = event.values.clone();
                break;
            case Sensor.TYPE_ACCELEROMETER:
                accelerometerValues = event.values.clone();
                float orientation[] = new float[3];
                float rotate[] = new float[9];
                // Passing null skips the inclination matrix.
                boolean isRotated = SensorManager.getRotationMatrix(rotate, null, accelerometerValues, magneticValues);
                if (isRotated) {
                    SensorManager.getOrientation(rotate, orientation);

                    float roll = 0.0F;
                    // In portrait and upside-down, a roll at or past ±90° is folded back: e.g. 2.0
                    // rad becomes π − 2.0 ≈ 1.14, and −2.0 becomes −1.14. Upside-down flips the
                    // sign first. The landscape rotations use pitch instead, negated for
                    // ROTATION_90.
                    switch (mDisplay.getRotation()) {
                        case Surface.ROTATION_0:
                            if (Math.abs(orientation[2]) >= Math.PI / 2) {
                                roll = (float) (Math.signum(orientation[2]) * Math.PI - orientation[2]);
                                orientation[2] = roll;
                            }
                            break;
                        case Surface.ROTATION_90:
                            orientation[2] = -orientation[1];
                            break;
                        case Surface.ROTATION_180:
                            orientation[2] = -orientation[2];
                            if (Math.abs(orientation[2]) >= Math.PI / 2) {
                                roll = (float) (Math.signum(orientation[2]) * Math.PI - orientation[2]);
                                orientation[2] = roll;
                            }
                            break;
                        case Surface.ROTATION_270:
                            orientation[2] = orientation[1];
                            break;
                    }

                    rawData = orientation;

                }

                break;

            case Sensor.TYPE_MAGNETIC_FIELD:
                // Stored for the next accelerometer reading only.
                magneticValues = event.values.clone();
                break;
        }

        //Now that we have the values, call back the listener with it
        if (listener != null) {
            // Called once per event from any registered sensor.
            listener.onOrientationChanged(rawData);
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onFlushCompleted(Sensor sensor) {

    }
}
