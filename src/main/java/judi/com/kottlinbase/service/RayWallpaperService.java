/*
 * Runs a live wallpaper that draws a Processing sketch chosen from the saved style. The service
 * builds StylePreferences on create, then each SketchEngine asks createSketch for a scene, binds
 * it to the wallpaper surface and forwards surface, touch, permission and visibility events to it.
 * Orientation readings flow from OrientationSensor through the engine into the sketch. The service
 * also acts as the Processing AppComponent, reporting the display size and density that
 * initDimensions fills in and handing back the engine most recently created.
 */
package judi.com.kottlinbase.service;

import android.graphics.Point;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import judi.com.kottlinbase.model.Style;
import judi.com.kottlinbase.ui.sketch.OrientationSensor;
import judi.com.kottlinbase.ui.sketch.Sketch;
import judi.com.kottlinbase.ui.cube.CubeRender;
import judi.com.kottlinbase.ui.cube.GravityScene;
import judi.com.kottlinbase.ui.cube.SandStyleScene;
import judi.com.kottlinbase.ui.cube.StyleCreatorScreen;

public abstract class RayWallpaperService extends WallpaperService implements processing.android.AppComponent {

    /**
     * Holds only the engine most recently created; getEngine, getSketch and onDestroy all go
     * through it.
     */
    private SketchEngine engine;


    private Point screenSize;
    private DisplayMetrics displayMetrics;
    private Sketch sketch;

    /**
     * Built in onCreate; createSketch and onVisibilityChanged read styles from it, so it must
     * exist before any engine starts.
     */
    public StylePreferences styles;


    @Override
    public void onCreate() {
        super.onCreate();
        styles = new StylePreferences(getApplicationContext());
    }

    @Override
    public Engine onCreateEngine() {
        engine = new SketchEngine();
        return engine;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the latest engine is told to destroy its sketch here.
        if (engine != null) engine.onDestroy();
    }

    /**
     * Per-surface engine that owns one sketch and, when the device reports an accelerometer, one
     * OrientationSensor, and relays the wallpaper callbacks to them.
     */
    public class SketchEngine extends Engine implements processing.android.ServiceEngine, OrientationSensor.OrientationListener {

        private float xOffset, yOffset;
        private float xOffsetStep, yOffsetStep;
        private int xPixelOffset, yPixelOffset;

        Sketch sketch;

        public SketchEngine() {
        }

        private OrientationSensor orientationSensor;

        private void initSensor() {
            // Asks the sketch for its sensor type, so the sketch has to exist first; readings come
            // back to this engine through onOrientationChanged.
            orientationSensor = new OrientationSensor(getApplicationContext(), sketch.getSensorType(), this);
        }

        @Override
        public void onOrientationChanged(float[] values) {
            Log.d("RayWallpaper", "onSensorEvent: ");
            if (sketch != null) sketch.onSensorEvent(values);
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // The sketch is created before binding because getSketch reads it through the
            // service's engine field, which points at this engine while it is the latest one
            // created.
            this.sketch = createSketch(isPreview());
            getSketch().initSurface(RayWallpaperService.this, getSurfaceHolder());

            if (isPreview()) {
                onPreviewStarted();
            }

            // Without the accelerometer feature no sensor is made here, and the sketch gets no
            // orientation events.
            if (OrientationSensor.hasAccelerometer(RayWallpaperService.this.getApplicationContext()))
                initSensor();

            setTouchEventsEnabled(true);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (sketch != null) sketch.onDestroy();
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset,
                                     float xOffsetStep, float yOffsetStep,
                                     int xPixelOffset, int yPixelOffset) {
            // Offsets are kept only once a sketch exists.
            if (sketch != null) {
                this.xOffset = xOffset;
                this.yOffset = yOffset;
                this.xOffsetStep = xOffsetStep;
                this.yOffsetStep = yOffsetStep;
                this.xPixelOffset = xPixelOffset;
                this.yPixelOffset = yPixelOffset;
            }
        }


        @Override
        public void onRequestPermissionsResult(
                int requestCode,
                String[] permissions,
                int[] grantResults) {
            if (sketch != null)
                ((processing.core.PApplet) sketch).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }



        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // The sketch's matrix is reset before the base class handles the new size.
            if (sketch != null)
                sketch.reset();
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            // Touches go through Processing's own touch handling, where BaseSketch watches for
            // double taps.
            if (sketch != null) ((processing.core.PApplet) sketch).surfaceTouchEvent(event);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (sketch != null) {
                if (visible) {
                    try {
                        // The sensor is made lazily; any exception while creating or registering
                        // it is logged and the sketch still resumes.
                        if (orientationSensor == null) {
                            if (OrientationSensor.hasAccelerometer(RayWallpaperService.this.getApplicationContext()))
                                initSensor();
                        }
                        orientationSensor.register();
                    } catch (Exception e) {
                        Log.d("RayWallpaper", "onVisibilityChanged: ", e);
                    }

                    sketch.onResume();
                    // A style saved after the sketch last changed is applied on becoming visible;
                    // e.g. a style stamped 2000 ms against a sketch stamped 1500 ms sets the style
                    // name and restamps the sketch, so the same style is not applied again.
                    Style style = styles.loadStyle();
                    if (style.getLastUpdate() > sketch.getLastUpdate()) {
                        sketch.setTextStyle(style.getName());
                        sketch.markChanged();
                    }
                } else {
                    // Hiding stops sensor delivery before the sketch pauses.
                    if (orientationSensor != null) orientationSensor.unregister();
                    sketch.onPause();
                }
            }

            super.onVisibilityChanged(visible);
        }

    }

    @Override
    public void requestDraw() {

    }

    public void onPreviewStarted() {
    }

    @Override
    public void dispose() {

    }

    /**
     * True while either WallServiceTwo or WallServiceOne reports running.
     */
    public static boolean isAnyActive() {
        return WallServiceTwo.running || WallServiceOne.running;
    }


    /**
     * Picks the style and builds the matching scene, also storing it in the service's sketch
     * field. For the real wallpaper, a pending preview style is promoted: it is saved as the
     * current style, then the preview is cleared, so it is promoted once. A preview uses the
     * pending preview style if one exists and the saved style otherwise.
     */
    public Sketch createSketch(boolean forPreview) {
        Log.d("RayWallpaper", "createSketch: ");

        Style previewStyle = styles.loadPreview();
        Style style = styles.loadStyle();
        if (!forPreview) {
            if (previewStyle != null) {
                styles.saveStyle(previewStyle.getName(), previewStyle.getRenderType());
                styles.clearPreview();
                style = previewStyle;
                previewStyle = null;
            }
        }
        if (forPreview && previewStyle != null) style = previewStyle;

        int renderType = style.getRenderType();
        // Render types 1, 3 and 4 pick dedicated scenes. Any other value, including 2 and unknown
        // types, gets CubeRender, as in the creator.
        switch (renderType) {

            case 1:
                sketch = new StyleCreatorScreen(style.getName());
                break;
            case 3:
                sketch = new SandStyleScene(style.getName());
                break;
            case 4:
                sketch = new GravityScene(style.getName());
                break;
            default:
                sketch = new CubeRender(style.getName());
                break;
        }

        Log.d("RayWallpaper", "createSketch: " + sketch.getClass().getName());
        return sketch;
    }


    @Override
    public void initDimensions() {
        displayMetrics = new DisplayMetrics();
        screenSize = new Point();
        Display d = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        // Fills displayMetrics and screenSize. getDisplayHeight(), getDisplayWidth() and
        // getDisplayDensity() read them, so this must run before those are called.
        processing.android.CompatUtils.getDisplayParams(d, displayMetrics, screenSize);
    }

    @Override
    public int getDisplayHeight() {
        return screenSize.y;
    }

    @Override
    public int getDisplayWidth() {
        return screenSize.x;

    }

    @Override
    public float getDisplayDensity() {
        return displayMetrics.density;
    }

    @Override
    public processing.android.ServiceEngine getEngine() {
        return engine;
    }

    @Override
    public boolean isService() {
        return true;
    }

    @Override
    public int getKind() {
        return 1;
    }

    @Override
    public boolean canDraw() {
        return true;
    }


    /**
     * Returns the latest engine's sketch as a PApplet.
     */
    public processing.core.PApplet getSketch() {
        return (processing.core.PApplet) engine.sketch;
    }

}
