/*
 * Supplies the shared Processing behaviour for the 3D scenes: full-screen OpenGL settings, a
 * camera eye moved by touch drags or device tilt, double-tap recentring, change stamps and frame
 * saving. Orientation values arrive through onSensorEvent, are smoothed by a Vec3LowPassFilter and
 * mapped to the eye position held in the subclass's BaseOption, which subclasses supply through
 * getOptions. markChanged stamps lastUpdate and sets dirty; the wallpaper compares that stamp with
 * the saved style. Sensor events before start() are ignored, and many setters are empty defaults
 * for scenes to override.
 */
package judi.com.kottlinbase.ui.sketch;

import android.hardware.Sensor;
import android.util.Log;
import android.view.MotionEvent;

import processing.core.PApplet;
import judi.com.kottlinbase.ui.BaseView;
import judi.com.kottlinbase.ui.render.cfg.BaseOption;
import judi.com.kottlinbase.ui.filter.Vec3LowPassFilter;

public abstract class BaseSketch extends PApplet implements Sketch {

    public String tag = this.getClass().getSimpleName();


    /**
     * Optional view told to hide its loading indicator on start and show it on stop; while null,
     * nothing is told.
     */
    protected BaseView host = null;

    protected Vec3LowPassFilter filter;

    private boolean recenterPending = false;

    /**
     * Stamp of the last change, set at construction and by markChanged; RayWallpaperService
     * compares it with the saved style's stamp.
     */
    private Long lastUpdate = 0L;

    public BaseSketch() {
        this.lastUpdate = System.currentTimeMillis();
    }

    private void notifyHostStart() {
        if (host != null) {
            host.hideLoading();
        }
    }

    private void notifyHostStop() {
        if (host != null) {
            host.showLoading();
        }
    }

    @Override
    public void reset() {

        // Called by the wallpaper engine when the surface size changes.
        g.resetMatrix();
    }

    @Override
    public void easeToCenter(float amt) {
        // Moves the eye a fraction amt toward screen centre; e.g. eyeX 0, width 1080 and amt 0.1
        // give eyeX 54.
        getOptions().eyeX = PApplet.lerp(getOptions().eyeX, width / 2.0F, amt);
        getOptions().eyeY = PApplet.lerp(getOptions().eyeY, height / 2.0F, amt);
    }

    @Override
    public void setTouchRotation(boolean touchRot) {
        getOptions().touchRot = touchRot;
    }

    @Override
    public void draw() {
        // pendingText holds a file path: the frame is copied, halved (1080x1920 becomes 540x960)
        // and saved there, then cleared so it is saved once.
        if (!pendingText.isEmpty()) {
            processing.core.PImage tw = g.get();
            tw.resize(width / 2, height / 2);
            tw.save(pendingText);
            pendingText = "";
        }
    }

    @Override
        public void setPendingText(String text) {
                    pendingText = text;
    }
    public void scheduleStart() {
        // The host is a view, so it is notified on the UI thread.
        runOnUiThread(this::notifyHostStart);
    }

    public void start() {
        scheduleStart();
        // Until this is set, onSensorEvent drops every reading.
        started = true;
    }

    /**
     * True when the heap in use is over 80% of the most the heap may grow to.
     */
    public boolean isLowMemory() {
        // E.g. with a 256 MB maximum, more than 204.8 MB in use counts as low.
        return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory() > Runtime.getRuntime().maxMemory() * 0.8f;
    }

    public boolean dirty = false;
    public String pendingText = "";

    @Override
    public void setHost(BaseView host) {

        this.host = host;


    }

    @Override
    public void settings() {
        super.settings();
        fullScreen("processing.opengl.PGraphics3D");
        // The scenes' setup reads their options, so they are loaded before it.
        initialize();
    }

    @Override
    public void markChanged() {
        this.lastUpdate = System.currentTimeMillis();
        dirty = true;
    }

    /**
     * The scenes call redraw after saving their options; the next frame rebuilds from them.
     */
    @Override
    public void redraw() {
        markChanged();
    }

    @Override
    public void mouseDragged(processing.event.MouseEvent e) {
        super.mouseDragged(e);
        if (getOptions().touchRot) {
            // E.g. a 10 px drag right lowers eyeX by 6, and a 10 px drag down lowers eyeY by 2.
            getOptions().eyeX += (pmouseX - mouseX) * 0.6;
            getOptions().eyeY += (pmouseY - mouseY) * 0.2;
            Log.d(tag, "mouseDragged: " + getOptions().eyeX + "/" + getOptions().eyeY);

        }

    }

    private long lastTapTime = 0L;
    public boolean started = false;

    @Override
    public void setup() {
        background(0);
        n();
        // The filter and a centred eye are set here, so sensor mapping and recenter start from the
        // middle of the screen.
        filter = new Vec3LowPassFilter(0.2f);
        getOptions().eyeX = width / 2f;
        getOptions().eyeY = height / 2f;
        b3();
    }

    public void recenter() {
        lookAtPoint(getOptions().eyeX, getOptions().eyeY);
    }

    @Override
    public void setSensorRotation(boolean value) {
        getOptions().sensorRot = value;
    }

    public void lookAtPoint(float x1, float y1) {
        // Eye distance is Processing's default camera distance, (height/2)/tan(30°); e.g. height
        // 1920 gives about 1662.8. The eye always looks at the screen centre.
        float z = (height / 2f) / PApplet.tan(0.5235988F);
        camera(x1, y1, z, width / 2f, height / 2f, 0, 0, 1, 0);

    }

    public void ensureFilter() {
        // On resume an existing filter is reset so it starts afresh instead of blending in
        // readings from before the pause.
        if (filter == null) {
            this.filter = new Vec3LowPassFilter(0.2f);
        } else {
            filter.reset();
        }
    }

    public void scheduleStop() {
        runOnUiThread(this::notifyHostStop);
    }

    @Override
    public void onSensorEvent(float[] event) {

        // While a finger is down, touch control wins and tilt readings are dropped.
        if (mousePressed || !started) return;
        if (!getOptions().sensorRot) return;


        // After a recenter request, the next event records its third value, the one that moves
        // the eye, and its second value as the centre offsets, and this happens only once.
        if (recenterPending) {
            getOptions().centerOffsetX = event[2];
            getOptions().centerOffsetY = event[1];
            recenterPending = false;
        }

        // clamp the filtered value, measured from the recorded centre, to ±30° and map it across
        // the screen width
        float filtered[] = this.filter.filter(new float[]{event[0], event[1], event[2]});
        // E.g. width 1080 and a pitch 0.26 rad past the centre map to eyeX about 758.5; any pitch
        // beyond ±0.5236 sticks at 100 or 980.
        float pitch = filtered[2] - getOptions().centerOffsetX;
        float adjustedPitch = PApplet.max(pitch, -0.5235988F);
        float pitchClamped = PApplet.min(adjustedPitch, 0.5235988F);
         // eyeY stays at the centre. Only the third filtered value moves the eye, within width
         // from 100 to width - 100.
         getOptions().eyeX = PApplet.map(pitchClamped, -0.5235988F, 0.5235988F, 100, width - 100);
        getOptions().eyeY = height / 2f;

    }


    @Override
    public boolean isSensorRotation() {
        return getOptions().sensorRot;
    }

    @Override
    public void onDestroy() {
        try {
            // Errors from Processing's teardown are only logged, so onDestroy does not throw.
            super.onDestroy();
        } catch (Exception e) {
            Log.d(tag, "onDestroy: ", e);
        }

    }

    @Override
    public void onResume() {
        try {
            // Errors from resuming are dropped and the filter is still prepared.
            super.onResume();
        } catch (Exception e) {

        }
        ensureFilter();
    }
    @Override
    public long getLastUpdate() {
        return lastUpdate;
    }
    @Override
    public boolean isTouchRotation() {
        return getOptions().touchRot;
    }

    abstract public BaseOption getOptions();

    @Override
    public boolean surfaceTouchEvent(MotionEvent e) {

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                long now = System.currentTimeMillis();
                // A second down within 400 ms recentres; lastTapTime goes back to 0 so a third
                // quick tap starts a new pair.
                if (now - lastTapTime < 400 ) {  // double-tap detected
                     requestRecenter();
                    lastTapTime = 0;

                } else {
                    lastTapTime = now;
                }
                // mousePressed is cleared before Processing handles the event.
                mousePressed = false;
                break;
            case MotionEvent.ACTION_UP:
                mousePressed = false;
                break;
        }
        return super.surfaceTouchEvent(e);
    }


    @Override
    public void requestRecenter() {
                // The next sensor event taken by onSensorEvent records the new centre.
                recenterPending = true;
    }

    @Override
    public void setBinModel(String modelPath) {

    }

    @Override
    public void setTextDepth(int depth) {

    }

    @Override
    public void setFontColor(int fc) {

    }

    @Override
    public void setTextAlign(int fa) {

    }

    @Override
    public void setTextStyle(String fs) {

    }

    @Override
    public int getMode() {
        return 0;
    }

    @Override
    public int getSensorType() {
        // Passed to OrientationSensor, which also handles Sensor.TYPE_GRAVITY; for any other type
        // it registers nothing.
        return Sensor.TYPE_ACCELEROMETER;
    }

    @Override
    public int getQuality() {
        return 0;
    }

    @Override
    public void setSandOptions(int sandType, int count, int minSize, int maxSize, String paths) {

    }

    @Override
    public void setBackground(String bg) {

    }

    @Override
    public void setParameter(String name, String value) {

    }


    @Override
    public void setLineCount(int lineCount) {

    }

    @Override
    public void setLevel(int level) {

    }

    @Override
    public void setShader(String rs) {

    }

    @Override
    public String getPrefix() {
        return "style";
    }

    @Override
    public String getText() {
        return "";
    }

    @Override
    public void setTextColor(int color) {

    }

    @Override
    public void setImage(String imagePath) {

    }

    @Override
    public String getFontPath() {
        return "";
    }

    @Override
    public int getTextDepth() {
        return 0;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void setOutput(String mode) {

    }

    @Override
    public void setBackgroundColor(int color) {

    }

    /**
     * Saves the current frame as an image file, e.g. the thumbnail of an exported style.
     */
    @Override
    public void saveBitmapPath(String path) {
        g.save(path);
    }

}
