/*
 * Shows a slowly swinging 3D preview of a text shape. The constructor builds a TextShape, setup
 * attaches it to the sketch, and draw centers the view, lights it and rotates it, then has the
 * shape render into the sketch's graphics g. updateText only stores the new text, font and depth
 * and calls redraw. The shape is rebuilt only in draw, and only while the inherited dirty flag is
 * set.
 */
package judi.com.kottlinbase.ui.cube;

import android.view.MotionEvent;

import processing.core.PApplet;
import judi.com.kottlinbase.ui.render.cfg.BaseOption;
import judi.com.kottlinbase.ui.sketch.BaseSketch;
import judi.com.kottlinbase.ui.sketch.SketchCallback;
import judi.com.kottlinbase.ui.body.TextShape;

public class PreviewTextScreen extends BaseSketch {
    private SketchCallback textModel;
    private float rotation = 0;
    private String text;
    private String font;
    private int depth;

    public PreviewTextScreen(String text, String font, int depth) {
        textModel = new TextShape(text, font, depth);
        this.text = text;
        this.font = font;
        this.depth = depth;
    }

    @Override
    public void draw() {
        if (dirty) {
            // A fresh TextShape needs onSketchAttached before it renders, just as the first one
            // gets in setup.
            textModel = new TextShape(text, font, depth);
            textModel.onSketchAttached(this);
            dirty = false;
        }
        // The negative z moves the model back by its own depth, e.g. depth 50 puts it at z = -50.
        translate(width / 2F, height / 2F, -depth);
        lights();
        // rotation grows by 0.01 each frame, and sin keeps the angle between -1 and 1 radian, so
        // the text swings back and forth instead of spinning; after about 157 frames rotation is
        // near 1.57 and the swing is at its widest.
        rotateY(PApplet.sin(rotation += 0.01f));
        background(0);
        textModel.onRendererReady(this.g);
    }

    @Override
    public void setup() {
        textModel.onSketchAttached(this);
        fill(245, 166, 35);
        this.h2();
        this.b3();
    }

    public void updateText(String text, String font, int depth) {
        this.text = text;
        this.font = font;
        this.depth = depth;
        redraw();
    }

    @Override
    public void mouseDragged() {}

    @Override
    public BaseOption getOptions() {
        return null;
    }

    @Override
    public void onSensorEvent(float[] values) {}

    @Override
    public void refresh() {}

    @Override
    public boolean touchRotate(MotionEvent event) {
        return false;
    }

    @Override
    public String getTitle() {
        return "preview_text";
    }

    @Override
    public void initialize() {

    }

}
