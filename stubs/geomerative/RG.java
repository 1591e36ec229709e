// Stand-in for geomerative's RG (not served by any registry): loads text outlines from TrueType
// files and shapes from SVG files, and holds the polygonizer settings. A name is read as a file
// path when such a file exists, else as an asset of the sketch's Android context.
package geomerative;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import processing.core.PApplet;

public class RG {
    /** Polygonizer modes: adaptive (curves split until flat) and uniform length (points length apart). */
    public static final int ADAPTATIVE = 0;
    /**
     * There is no UNIFORMSTEP mode here, unlike geomerative, which offers it beside these two.
     */
    public static final int UNIFORMLENGTH = 1;

    static int polygonizer = ADAPTATIVE;
    static float polygonizerLength = 10f;

    private static PApplet sketch;

    public static void init(PApplet applet) {
        sketch = applet;
    }

    /** Sets the polygonizer mode, ADAPTATIVE or UNIFORMLENGTH. */
    public static void setPolygonizer(int mode) {
        polygonizer = mode;
    }

    /** Sets the distance between points of the uniform length polygonizer. */
    public static void setPolygonizerLength(float length) {
        polygonizerLength = length;
    }

    public static RShape loadShape(String file) {
        try (InputStream in = open(file)) {
            return RSVG.load(in);
        } catch (IOException e) {
            throw new RuntimeException("cannot read " + file, e);
        }
    }

    /** The outlines of text in the TrueType font file at size, aligned by align (3 centres it). */
    public static RShape getText(String text, String font, int size, int align) {
        try (InputStream in = open(font)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[16384];
            for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
            return new RFont(bytes.toByteArray()).toShape(text, size, align);
        } catch (IOException e) {
            throw new RuntimeException("cannot read " + font, e);
        }
    }

    private static InputStream open(String name) throws IOException {
        File file = new File(name);
        if (file.isFile()) return new FileInputStream(file);
        if (sketch == null) throw new FileNotFoundException(name);
        return sketch.getContext().getAssets().open(name);
    }
}
