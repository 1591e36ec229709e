/*
 * Stand-in for Processing for Android's PImage (the real library is not served by a registry).
 * Keeps an image's size (and the bitmap it was loaded from), resizes it and saves it as a file of
 * that size.
 */
package processing.core;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PImage {
    public int width;
    public int height;

    protected PApplet parent;
    private Bitmap bitmap;

    public PImage(int width, int height) {
        this.width = width;
        this.height = height;
    }

    PImage(Bitmap bitmap) {
        this(bitmap.getWidth(), bitmap.getHeight());
        this.bitmap = bitmap;
    }

    /** A zero side keeps the aspect ratio. */
    public void resize(int w, int h) {
        if (w == 0 && h == 0) return;
        if (w == 0 && height > 0) {
            w = Math.round(width * (float) h / height);
        } else if (h == 0 && width > 0) {
            h = Math.round(height * (float) w / width);
        }
        // Only the stored size changes; the bitmap is scaled later, in save, whereas Processing
        // resamples the image's pixels at once.
        width = w;
        height = h;
    }

    /** Writes a PNG or JPEG (by extension) of width by height pixels. */
    public boolean save(String filename) {
        if (width <= 0 || height <= 0) return false;
        File file = new File(filename);
        if (!file.isAbsolute() && parent != null) {
            file = parent.sketchFile(filename);
        }
        Bitmap out;
        if (bitmap != null) {
            out = (bitmap.getWidth() == width && bitmap.getHeight() == height)
                    ? bitmap : Bitmap.createScaledBitmap(bitmap, width, height, true);
        } else {
            // With no loaded bitmap, a blank bitmap of that size is written, where Processing
            // saves the image's own pixels.
            out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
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

    /** Nothing is drawn. */
    public void mask(PImage mask) {
    }
}
