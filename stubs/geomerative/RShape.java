// Stand-in for geomerative's RShape (not served by any registry): the outlines of a text or of an
// SVG file, with their points per contour, a mesh of strips, size and scaling. Points are made
// with the polygonizer set in RG at the time they are asked for.
package geomerative;

import java.util.ArrayList;
import java.util.List;

public class RShape {
    final List<RPath> paths = new ArrayList<>();
    /** The SVG document's own size, scaled with the shape; below 0 when it has none. */
    float origWidth = -1;
    float origHeight = -1;

    /** The points of each contour, or null when the shape has none. */
    public RPoint[][] getPointsInPaths() {
        List<RPoint[]> contours = new ArrayList<>();
        for (RPath path : paths) {
            List<RPoint> pts = path.polygonize(RG.polygonizer, RG.polygonizerLength);
            if (!pts.isEmpty()) contours.add(pts.toArray(new RPoint[0]));
        }
        return contours.isEmpty() ? null : contours.toArray(new RPoint[0][]);
    }

    /** The points of all contours in one array, or null when the shape has none. */
    public RPoint[] getPoints() {
        RPoint[][] contours = getPointsInPaths();
        if (contours == null) return null;
        List<RPoint> all = new ArrayList<>();
        for (RPoint[] contour : contours) {
            for (RPoint p : contour) all.add(p);
        }
        return all.toArray(new RPoint[0]);
    }

    /** The filled shape (holes cut out) as a mesh of triangle strips. */
    public RMesh toMesh() {
        return RMesh.of(getPointsInPaths());
    }

    /** Scales the shape about the origin. */
    public void scale(float scale) {
        for (RPath path : paths) path.scale(scale);
        origWidth *= scale;
        origHeight *= scale;
    }

    /** Width of the shape's points. */
    public float getWidth() {
        float[] b = bounds();
        return b[2] - b[0];
    }

    /** Height of the shape's points. */
    public float getHeight() {
        float[] b = bounds();
        return b[3] - b[1];
    }

    /** Width of the SVG document, else of the shape's points. */
    public float getOrigWidth() {
        return origWidth >= 0 ? origWidth : getWidth();
    }

    /** Height of the SVG document, else of the shape's points. */
    public float getOrigHeight() {
        return origHeight >= 0 ? origHeight : getHeight();
    }

    private float[] bounds() {
        RPoint[] pts = getPoints();
        if (pts == null) return new float[4];
        float[] b = {Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        for (RPoint p : pts) {
            b[0] = Math.min(b[0], p.x);
            b[1] = Math.min(b[1], p.y);
            b[2] = Math.max(b[2], p.x);
            b[3] = Math.max(b[3], p.y);
        }
        return b;
    }
}
