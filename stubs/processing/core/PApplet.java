/*
 * Stand-in for Processing for Android's PApplet (the real library is not served by a registry).
 * A sketch that draws nothing but keeps its state: the size of the view or wallpaper surface it
 * is shown in, mouse and previous mouse position and pressed flag from touch events, frame count
 * and millis. It runs settings once when the host starts it, setup on the first frame and draw on
 * every later frame of a main-looper loop that pause stops, resume restarts and destroy ends. It
 * maps and clamps numbers, loads images (size from the file), .obj shapes (bounds from their
 * vertices) and shaders, and resolves data and sketch paths under the app's files folder.
 *
 * Members keep the names the app's files call them by (both forms where both are used):
 * x/y = width/height, D/E = mouseX/mouseY, F/G = pmouseX/pmouseY, I = mousePressed,
 * h0 = frameCount, s and g = the PGraphics, v = the sketch path (also getDataDir()).
 * Hosts: PFragment calls initSurface(Context); a wallpaper engine calls i1(component, holder).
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
    private static final long FRAME_MILLIS = 1000 / 60;

    /** the main renderer (s and g are the same object) */
    public PGraphics s;
    public PGraphics g;
    /** sketch path: the app's files folder once a host has started the sketch */
    public String v;
    /** width, height */
    public int x;
    public int y;
    /** mouseX, mouseY, pmouseX, pmouseY */
    public float D;
    public float E;
    public float F;
    public float G;
    /** mousePressed */
    public boolean I;
    /** frameCount */
    public int h0;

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
        s = g = new PGraphics(0, 0);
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
                return w3(event);
            }
        };
        start();
        return view;
    }

    /**
     * initSurface(component, holder), the wallpaper host: the size is the surface's frame, or the
     * component's display size until the surface reports one; runs settings and starts the loop.
     */
    public void i1(AppComponent component, SurfaceHolder holder) {
        if (component instanceof Context) attach((Context) component);
        component.v();
        Rect surface = holder.getSurfaceFrame();
        if (surface != null && !surface.isEmpty()) {
            setSize(surface.width(), surface.height());
        } else {
            setSize(component.t(), component.I());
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
            Q2();
        }
        startLoop();
    }

    private void setSize(int width, int height) {
        x = width;
        y = height;
        g.q = width;
        g.r = height;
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
        if (x <= 0 || y <= 0) return;
        if (h0 == 0) {
            setup();
        } else {
            draw();
        }
        h0++;
    }

    // ---- lifecycle ----

    /** settings() */
    public void Q2() {
    }

    public void setup() {
        R2();
    }

    /** setup() */
    public void R2() {
    }

    public void draw() {
        D0();
    }

    /** draw() */
    public void D0() {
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

    /** redraw(): the loop already draws every frame while the sketch runs */
    public void R() {
    }

    /** runOnUiThread(action) */
    public void M2(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            new Handler(Looper.getMainLooper()).post(action);
        }
    }

    /** millis() */
    public int K1() {
        return (int) (SystemClock.uptimeMillis() - millisOffset);
    }

    /** fullScreen(renderer): the size still comes from the view or surface */
    public void Q0(String renderer) {
        this.renderer = renderer;
    }

    // ---- touch ----

    /** surfaceTouchEvent(event) */
    public boolean w3(MotionEvent event) {
        return touchRotate(event);
    }

    /** Keeps mouse, previous mouse and pressed state and fires the mouse hooks. */
    public boolean touchRotate(MotionEvent event) {
        F = D;
        G = E;
        D = event.getX();
        E = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                I = true;
                onPress(new MouseEvent(MouseEvent.PRESS, (int) D, (int) E));
                break;
            case MotionEvent.ACTION_MOVE:
                R1(new MouseEvent(MouseEvent.DRAG, (int) D, (int) E));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                I = false;
                mouseReleased();
                break;
        }
        return true;
    }

    /** mousePressed(event) */
    public void onPress(MouseEvent event) {
        mousePressed();
    }

    public void mousePressed() {
    }

    /** mouseDragged(event) */
    public void R1(MouseEvent event) {
        onDrag(event);
    }

    /** mouseDragged(event) */
    public void onDrag(MouseEvent event) {
        Q1();
    }

    /** mouseDragged() */
    public void Q1() {
    }

    public void mouseReleased() {
    }

    // ---- math ----

    public static float map(float value, float start1, float stop1, float start2, float stop2) {
        return start2 + (stop2 - start2) * ((value - start1) / (stop1 - start1));
    }

    /** map */
    public static float E1(float value, float start1, float stop1, float start2, float stop2) {
        return map(value, start1, stop1, start2, stop2);
    }

    /** lerp */
    public static float q1(float start, float stop, float amt) {
        return start + (stop - start) * amt;
    }

    /** max */
    public static float H1(float a, float b) {
        return Math.max(a, b);
    }

    /** max */
    public static int I1(int a, int b) {
        return Math.max(a, b);
    }

    /** min */
    public static float L1(float a, float b) {
        return Math.min(a, b);
    }

    /** sin */
    public static float T2(float angle) {
        return (float) Math.sin(angle);
    }

    /** cos */
    public static float m0(float angle) {
        return (float) Math.cos(angle);
    }

    /** tan */
    public static float y3(float angle) {
        return (float) Math.tan(angle);
    }

    public float random(float low, float high) {
        if (low >= high) return low;
        return low + internalRandom.nextFloat() * (high - low);
    }

    /** random */
    public float F2(float low, float high) {
        return random(low, high);
    }

    /** color(r, g, b), each clamped to 0..255 */
    public int i0(float r, float g, float b) {
        int ri = (int) Math.max(0, Math.min(255, r));
        int gi = (int) Math.max(0, Math.min(255, g));
        int bi = (int) Math.max(0, Math.min(255, b));
        return 0xff000000 | (ri << 16) | (gi << 8) | bi;
    }

    /** red */
    public float G2(int color) {
        return (color >> 16) & 0xff;
    }

    /** green */
    public float V0(int color) {
        return (color >> 8) & 0xff;
    }

    /** blue */
    public float e0(int color) {
        return color & 0xff;
    }

    // ---- paths and files ----

    /** sketchPath(where): absolute paths pass through, others resolve under v */
    public String getStylePath(String where) {
        if (v == null) return where;
        if (new File(where).isAbsolute()) return where;
        return new File(v, where).getPath();
    }

    /** sketchFile */
    public File U2(String where) {
        return new File(getStylePath(where));
    }

    public String dataPath(String where) {
        return getStylePath(where);
    }

    public File dataFile(String where) {
        return new File(dataPath(where));
    }

    /** dataFile */
    public File x0(String where) {
        return dataFile(where);
    }

    /** dataFile */
    public File filter(String where) {
        return dataFile(where);
    }

    /** dataFile */
    public File sandFile(String where) {
        return dataFile(where);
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
            File local = U2(filename);
            if (local.exists()) return new FileInputStream(local);
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    /** loadImage */
    public PImage v1(String filename) {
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
        if (kind == SPHERE && params.length > 0) {
            float d = params[0] * 2;
            return new PShape(d, d, d);
        }
        return new PShape(0, 0, 0);
    }

    /** loadShader(fragFilename) */
    public PShader w1(String filename) {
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

    /** createGraphics(w, h, renderer) */
    public PGraphics q0(int w, int h, String renderer) {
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

    public void f2() {
    }

    public void h2() {
    }

    /** background(rgb) */
    public void d0(int rgb) {
    }

    public void background(float r, float g, float b) {
    }

    /** camera(eye, center, up) */
    public void f0(float eyeX, float eyeY, float eyeZ, float centerX, float centerY, float centerZ,
                   float upX, float upY, float upZ) {
    }

    public void camera(float eyeX, float eyeY, float eyeZ, float centerX, float centerY, float centerZ) {
    }

    /** directionalLight */
    public void A0(float r, float g, float b, float nx, float ny, float nz) {
    }

    /** ambientLight */
    public void X(float r, float g, float b) {
    }

    /** spotLight */
    public void j3(float r, float g, float b, float x, float y, float z, float nx, float ny, float nz,
                   float angle, float concentration) {
    }

    /** lightFalloff */
    public void r1(float constant, float linear, float quadratic) {
    }

    /** lights() */
    public void s1() {
    }

    public void lights() {
    }

    /** pushMatrix() */
    public void C2() {
    }

    public void pushMatrix() {
    }

    /** popMatrix() */
    public void x2() {
    }

    public void popMatrix() {
    }

    /** translate(x, y, z) */
    public void H3(float x, float y, float z) {
    }

    public void translate(float x, float y, float z) {
    }

    /** scale */
    public void N2(float s) {
    }

    /** rotateX */
    public void J2(float angle) {
    }

    /** rotateY */
    public void K2(float angle) {
    }

    /** fill(gray) */
    public void N0(float gray) {
    }

    /** fill(r, g, b) */
    public void M0(float r, float g, float b) {
    }

    /** shader */
    public void S2(PShader shader) {
    }

    /** resetShader */
    public void H2() {
    }

    /** sphere */
    public void e3(float r) {
    }
}
