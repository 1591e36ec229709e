/*
 * Stand-in for Processing for Android's PShape (the real library is not served by a registry).
 * Keeps a shape's bounds: from the vertices ("v x y z" lines) of a loaded .obj file, or from the
 * size given to createShape; scale() scales them. Nothing is drawn. Members keep the names the
 * app's files call them by: b0/X/V = width/height/depth, n0/o0 = scale, u0 = setTexture.
 */
package processing.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PShape {
    private float width;
    private float height;
    private float depth;
    private PImage texture;

    PShape(float width, float height, float depth) {
        this.width = width;
        this.height = height;
        this.depth = depth;
    }

    /** Bounds of the vertices of an OBJ file. */
    static PShape loadObj(InputStream input) throws IOException {
        float[] min = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
        float[] max = {-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        boolean any = false;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(input))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length < 4 || !parts[0].equals("v")) continue;
                for (int i = 0; i < 3; i++) {
                    float value = Float.parseFloat(parts[i + 1]);
                    min[i] = Math.min(min[i], value);
                    max[i] = Math.max(max[i], value);
                }
                any = true;
            }
        }
        if (!any) return new PShape(0, 0, 0);
        return new PShape(max[0] - min[0], max[1] - min[1], max[2] - min[2]);
    }

    /** getWidth() */
    public float b0() {
        return width;
    }

    /** getHeight() */
    public float X() {
        return height;
    }

    /** getDepth() */
    public float V() {
        return depth;
    }

    /** scale(s) */
    public void n0(float s) {
        o0(s, s, s);
    }

    /** scale(x, y, z) */
    public void o0(float x, float y, float z) {
        width *= Math.abs(x);
        height *= Math.abs(y);
        depth *= Math.abs(z);
    }

    /** setTexture(image) */
    public void u0(PImage texture) {
        this.texture = texture;
    }
}
