/*
 * Holds the smoothing factor and the timing and sample-count state that subclasses read while
 * filtering; every constructor path resets that state to zero.
 */
package judi.com.kottlinbase.ui.filter;

abstract class LowPassFilter extends  Filter {
    protected float factor;
    protected long startNanos;
    protected long lastNanos;
    protected int sampleCount;

    public static float defaultFactor = 0.18f;

    public LowPassFilter() {
        this(defaultFactor);
    }

    public LowPassFilter(float factor) {
        this.factor = factor;
        reset();
    }

    public void reset() {
        startNanos = lastNanos = sampleCount =0;
    }
}
