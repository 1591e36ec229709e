/*
 * Stand-in for Processing for Android's PApplet (the real library is not served by a registry).
 * A sketch that draws nothing but keeps its state: the size of the view or wallpaper surface it
 * is shown in, mouse and previous mouse position and pressed flag from touch events, frame count
 * and millis. It runs settings once when the host starts it, setup on the first frame and draw on
 * every later frame of a main-looper loop that pause stops, resume restarts and destroy ends. It
 * maps and clamps numbers, loads images (size from the file), .obj shapes (bounds from their
 * vertices) and shaders, and resolves data and sketch paths under the app's files folder.
 *
 * Members whose library name the app's use does not show keep the short names the app's files
 * call them by; v is the sketch path (also getDataDir()).
 * Hosts: PFragment calls initSurface(Context); a wallpaper engine calls
 * initSurface(component, holder).
 */
package processing.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import processing.android.AppComponent;
import processing.event.MouseEvent;
import processing.opengl.PShader;

public class PApplet {
    public static final int SPHERE = 40;
    /**
     * The next frame is posted 16 ms (1000 / 60 in integer division) after the previous frame
     * finishes. There is no frameRate to set, unlike Processing, which paces frames to hold its
     * frame rate.
     */
    private static final long FRAME_MILLIS = 1000 / 60;

    /** the main renderer */
    public PGraphics g;
    /** sketch path: the app's files folder once a host has started the sketch */
    public String v;
    public int width;
    public int height;
    /**
     * In this stub mouseX, mouseY, pmouseX and pmouseY are floats, whereas Processing declares
     * them as ints.
     */
    public float mouseX;
    public float mouseY;
    public float pmouseX;
    public float pmouseY;
    public boolean mousePressed;
    public int frameCount;

    private Context context;
    private Handler handler;
    private boolean settingsDone;
    private boolean looping;
    private boolean destroyed;
    private String renderer;
    private final long millisOffset = SystemClock.uptimeMillis();
    private final Random internalRandom = new Random();

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!looping) return;
            try {
                handleDraw();
            } catch (RuntimeException e) {
                looping = false;
                throw e;
            }
            if (looping) handler.postDelayed(this, FRAME_MILLIS);
        }
    };

    public PApplet() {
        g = new PGraphics(0, 0);
        g.parent = this;
    }

    // ---- hosts ----

    /** Fragment host: a view whose size and touches go to this sketch; runs settings and starts the loop. */
    public View initSurface(Context context) {
        attach(context);
        View view = new View(context) {
            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);
                setSize(w, h);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return surfaceTouchEvent(event);
            }
        };
        start();
        return view;
    }

    /**
     * The wallpaper host: the size is the surface's frame, or the
     * component's display size until the surface reports one; runs settings and starts the loop.
     */
    public void initSurface(AppComponent component, SurfaceHolder holder) {
        if (component instanceof Context) attach((Context) component);
        component.initDimensions();
        Rect surface = holder.getSurfaceFrame();
        if (surface != null && !surface.isEmpty()) {
            setSize(surface.width(), surface.height());
        } else {
            setSize(component.getDisplayWidth(), component.getDisplayHeight());
        }
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                setSize(width, height);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        start();
    }

    private void attach(Context context) {
        this.context = context;
        this.v = context.getFilesDir().getAbsolutePath();
        if (handler == null) handler = new Handler(Looper.getMainLooper());
    }

    private void start() {
        if (!settingsDone) {
            settingsDone = true;
            settings();
        }
        startLoop();
    }

    private void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        g.width = width;
        g.height = height;
    }

    private void startLoop() {
        if (destroyed || looping || handler == null) return;
        looping = true;
        handler.post(frame);
    }

    private void stopLoop() {
        looping = false;
        if (handler != null) handler.removeCallbacks(frame);
    }

    /** One frame: setup on the first frame that has a size, draw on the later ones. */
    private void handleDraw() {
        if (width <= 0 || height <= 0) return;
        if (frameCount == 0) {
            setup();
        } else {
            draw();
        }
        frameCount++;
    }

    // ---- lifecycle ----

    public void settings() {
    }

    public void setup() {
    }

    public void draw() {
    }

    public void onResume() {
        startLoop();
    }

    public void onPause() {
        stopLoop();
    }

    public void onDestroy() {
        stopLoop();
        destroyed = true;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /** The loop already draws every frame while the sketch runs. */
    public void redraw() {
    }

    public void runOnUiThread(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            new Handler(Looper.getMainLooper()).post(action);
        }
    }

    public int millis() {
        return (int) (SystemClock.uptimeMillis() - millisOffset);
    }

    /** The size still comes from the view or surface. */
    public void fullScreen(String renderer) {
        // Only the renderer name is stored. Processing's fullScreen also sizes the sketch to the
        // display and selects the renderer it names.
        this.renderer = renderer;
    }

    // ---- touch ----

    public boolean surfaceTouchEvent(MotionEvent event) {
        return touchRotate(event);
    }

    /** Keeps mouse, previous mouse and pressed state and fires the mouse hooks. */
    public boolean touchRotate(MotionEvent event) {
        // The previous position moves on every touch event here, not once per frame as in
        // Processing. When several moves arrive within one frame, pmouseX is only one event behind
        // mouseX, not one frame behind.
        pmouseX = mouseX;
        pmouseY = mouseY;
        mouseX = event.getX();
        mouseY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mousePressed = true;
                onPress(new MouseEvent(MouseEvent.PRESS, (int) mouseX, (int) mouseY));
                break;
            case MotionEvent.ACTION_MOVE:
                mouseDragged(new MouseEvent(MouseEvent.DRAG, (int) mouseX, (int) mouseY));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mousePressed = false;
                mouseReleased();
                break;
        }
        return true;
    }

    public void onPress(MouseEvent event) {
        mousePressed();
    }

    public void mousePressed() {
    }

    public void mouseDragged(MouseEvent event) {
        onDrag(event);
    }

    public void onDrag(MouseEvent event) {
        mouseDragged();
    }

    public void mouseDragged() {
    }

    public void mouseReleased() {
    }

    // ---- math ----

    public static float map(float value, float start1, float stop1, float start2, float stop2) {
        return start2 + (stop2 - start2) * ((value - start1) / (stop1 - start1));
    }

    public static float lerp(float start, float stop, float amt) {
        return start + (stop - start) * amt;
    }

    public static float max(float a, float b) {
        return Math.max(a, b);
    }

    public static int max(int a, int b) {
        return Math.max(a, b);
    }

    public static float min(float a, float b) {
        return Math.min(a, b);
    }

    public static float sin(float angle) {
        return (float) Math.sin(angle);
    }

    public static float cos(float angle) {
        return (float) Math.cos(angle);
    }

    public static float tan(float angle) {
        return (float) Math.tan(angle);
    }

    public float random(float low, float high) {
        if (low >= high) return low;
        return low + internalRandom.nextFloat() * (high - low);
    }

    /** Each channel is clamped to 0..255. */
    public int color(float r, float g, float b) {
        // Values are always read on a 0..255 scale because this stub has no colorMode. Processing
        // scales r, g and b by the current colorMode range before packing them.
        int ri = (int) Math.max(0, Math.min(255, r));
        int gi = (int) Math.max(0, Math.min(255, g));
        int bi = (int) Math.max(0, Math.min(255, b));
        return 0xff000000 | (ri << 16) | (gi << 8) | bi;
    }

    public float red(int color) {
        // Returns the raw 0..255 channel, whereas Processing rescales it to the current colorMode
        // range.
        return (color >> 16) & 0xff;
    }

    public float green(int color) {
        return (color >> 8) & 0xff;
    }

    public float blue(int color) {
        return color & 0xff;
    }

    // ---- paths and files ----

    /** Absolute paths pass through, others resolve under v. */
    public String sketchPath(String where) {
        if (v == null) return where;
        if (new File(where).isAbsolute()) return where;
        return new File(v, where).getPath();
    }

    public File sketchFile(String where) {
        return new File(sketchPath(where));
    }

    public String dataPath(String where) {
        return sketchPath(where);
    }

    public File dataFile(String where) {
        return new File(dataPath(where));
    }

    public String getDataDir() {
        return v;
    }

    /** the context of the host that started the sketch */
    public Context getContext() {
        return context;
    }

    /** An absolute file, else an asset, else a file under the sketch path; null if none opens. */
    public InputStream createInput(String filename) {
        File file = new File(filename);
        try {
            if (file.isAbsolute()) return new FileInputStream(file);
            if (context != null) {
                try {
                    return context.getAssets().open(filename);
                } catch (IOException e) {
                    // not an asset: try the sketch folder
                }
            }
            File local = sketchFile(filename);
            if (local.exists()) return new FileInputStream(local);
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    public PImage loadImage(String filename) {
        InputStream input = createInput(filename);
        if (input == null) return null;
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            if (bitmap == null) return null;
            PImage image = new PImage(bitmap);
            image.parent = this;
            return image;
        } finally {
            closeQuietly(input);
        }
    }

    public PShape loadShape(String filename) {
        InputStream input = createInput(filename);
        if (input == null) return null;
        try {
            return PShape.loadObj(input);
        } catch (IOException | NumberFormatException e) {
            return null;
        } finally {
            closeQuietly(input);
        }
    }

    /** createShape(kind, params): a sphere's bounds are its diameter */
    public PShape createShape(int kind, float... params) {
        // Kinds other than SPHERE, and a sphere given no radius, ignore their parameters and get a
        // shape built with zero sizes. Processing instead builds the primitive that the kind names
        // from those parameters.
        if (kind == SPHERE && params.length > 0) {
            float d = params[0] * 2;
            return new PShape(d, d, d);
        }
        return new PShape(0, 0, 0);
    }

    public PShader loadShader(String filename) {
        InputStream input = createInput(filename);
        if (input == null) return null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) out.write(buffer, 0, n);
            return new PShader(out.toString("UTF-8"));
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(input);
        }
    }

    public PGraphics createGraphics(int w, int h, String renderer) {
        // The renderer argument is ignored here, whereas Processing uses it to choose which
        // graphics class to create.
        PGraphics graphics = new PGraphics(w, h);
        graphics.parent = this;
        return graphics;
    }

    private static void closeQuietly(InputStream input) {
        try {
            input.close();
        } catch (IOException e) {
            // nothing to do
        }
    }

    // ---- drawing: no-ops ----

    public void n() {
    }

    public void b3() {
    }

    public void e2() {
    }

    public void noLights() {
    }

    public void h2() {
    }

    public void background(int rgb) {
    }

    public void background(float r, float g, float b) {
    }

    public void camera(float eyeX, float eyeY, float eyeZ, float centerX, float centerY, float centerZ,
                       float upX, float upY, float upZ) {
    }

    public void camera(float eyeX, float eyeY, float eyeZ, float centerX, float centerY, float centerZ) {
    }

    public void directionalLight(float r, float g, float b, float nx, float ny, float nz) {
    }

    public void ambientLight(float r, float g, float b) {
    }

    public void spotLight(float r, float g, float b, float x, float y, float z, float nx, float ny, float nz,
                          float angle, float concentration) {
    }

    public void lightFalloff(float constant, float linear, float quadratic) {
    }

    public void lights() {
    }

    public void pushMatrix() {
    }

    public void popMatrix() {
    }

    public void translate(float x, float y, float z) {
    }

    public void scale(float s) {
    }

    public void rotateX(float angle) {
    }

    public void rotateY(float angle) {
    }

    public void fill(float gray) {
    }

    public void fill(float r, float g, float b) {
    }

    public void shader(PShader shader) {
    }

    public void resetShader() {
    }

    public void sphere(float r) {
    }
}
