/*
 * Stand-in for Processing for Android's PShape (the real library is not served by a registry).
 * Keeps a shape's bounds: from the vertices ("v x y z" lines) of a loaded .obj file, or from the
 * size given to createShape; scale() scales them. Nothing is drawn.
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
        // Only the bounds are kept and no geometry is built, unlike Processing's OBJ loading; a
        // file without vertex lines gives a zero-sized shape.
        if (!any) return new PShape(0, 0, 0);
        return new PShape(max[0] - min[0], max[1] - min[1], max[2] - min[2]);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getDepth() {
        return depth;
    }

    public void scale(float s) {
        scale(s, s, s);
    }

    public void scale(float x, float y, float z) {
        width *= Math.abs(x);
        height *= Math.abs(y);
        depth *= Math.abs(z);
    }

    public void setTexture(PImage texture) {
        // The texture is only kept; nothing is drawn with it.
        this.texture = texture;
    }
}
