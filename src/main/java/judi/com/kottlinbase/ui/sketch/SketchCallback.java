/*
 * Lets a listener learn when a BaseSketch attaches and when its renderer is ready.
 */
package judi.com.kottlinbase.ui.sketch;

public interface SketchCallback {

    void onSketchAttached(BaseSketch sketch);

    void onRendererReady(processing.core.PGraphics renderer);
}
