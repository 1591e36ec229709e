/*
 * Stand-in for Processing for Android's PImage (the real library is not served by a registry).
 * Keeps an image's size (and the bitmap it was loaded from), resizes it and saves it as a file of
 * that size. Members keep the names the app's files call them by: q/r = width/height, G = resize,
 * H = save, E = mask.
 */
package processing.core;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PImage {
    /** width */
    public int q;
    /** height */
    public int r;

    protected PApplet parent;
    private Bitmap bitmap;

    public PImage(int width, int height) {
        this.q = width;
        this.r = height;
    }

    PImage(Bitmap bitmap) {
        this(bitmap.getWidth(), bitmap.getHeight());
        this.bitmap = bitmap;
    }

    /** resize(w, h); a zero side keeps the aspect ratio */
    public void G(int w, int h) {
        if (w == 0 && h == 0) return;
        if (w == 0 && r > 0) {
            w = Math.round(q * (float) h / r);
        } else if (h == 0 && q > 0) {
            h = Math.round(r * (float) w / q);
        }
        q = w;
        r = h;
    }

    /** save(filename): writes a PNG or JPEG (by extension) of q by r pixels */
    public boolean H(String filename) {
        if (q <= 0 || r <= 0) return false;
        File file = new File(filename);
        if (!file.isAbsolute() && parent != null) {
            file = parent.U2(filename);
        }
        Bitmap out;
        if (bitmap != null) {
            out = (bitmap.getWidth() == q && bitmap.getHeight() == r)
                    ? bitmap : Bitmap.createScaledBitmap(bitmap, q, r, true);
        } else {
            out = Bitmap.createBitmap(q, r, Bitmap.Config.ARGB_8888);
        }
        String name = file.getName().toLowerCase();
        Bitmap.CompressFormat format = name.endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) dir.mkdirs();
        try (OutputStream os = new FileOutputStream(file)) {
            return out.compress(format, 100, os);
        } catch (IOException e) {
            return false;
        }
    }

    /** mask(img): nothing is drawn */
    public void E(PImage mask) {
    }
}
