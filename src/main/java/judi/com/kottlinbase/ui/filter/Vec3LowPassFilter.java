package judi.com.kottlinbase.ui.filter;

/**
 * Low pass filter for 3D vectors.
 */
public class Vec3LowPassFilter extends LowPassFilter {

    private float[] smoothed;

    public Vec3LowPassFilter(float factor) {
        this.factor = factor;
        reset();
    }


    @Override
    public  void reset() {
        super.reset();
        smoothed = new float[]{0f,0f,0f};
    }

    /**
     * Returns the same internal array on every call, so later calls overwrite it and reset
     * replaces it.
     */
    public float[] filter(float[] v) {
        if (startNanos==0) {
            startNanos = System.nanoTime();
        }
        lastNanos = System.nanoTime();
        // Elapsed seconds over the prior sample count: 10 samples in 0.5 s gives 0.05, and with
        // factor 0.18 sf is about 0.78. At least 1 ns counts as elapsed, so the first sample passes
        // through even when the clock has not ticked since it (0 / 0 would make every value NaN).
        float freq = 1.f / ((sampleCount++ / (Math.max(1, lastNanos-startNanos)/1000000000.f)));
        float sf = factor / (freq + factor);
        smoothed[0] = smoothed[0] * sf + v[0] * (1 - sf);
        smoothed[1] = smoothed[1] * sf + v[1] * (1 - sf);
        smoothed[2] = smoothed[2] * sf + v[2] * (1 - sf);
        return smoothed;
    }
}
