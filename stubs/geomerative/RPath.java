// Stand-in for geomerative's RPath (not served by any registry): one closed outline kept as line
// and cubic segments, polygonized on demand with the polygonizer set in RG.
package geomerative;

import java.util.ArrayList;
import java.util.List;

/**
 * Package-private here, whereas geomerative's RPath is a public class.
 */
class RPath {
    /** The start point {x, y}, then segments: {x, y} a line, {c1x, c1y, c2x, c2y, x, y} a cubic. */
    final List<float[]> segments = new ArrayList<>();

    RPath(float x, float y) {
        segments.add(new float[]{x, y});
    }

    float lastX() {
        float[] s = segments.get(segments.size() - 1);
        return s[s.length - 2];
    }

    float lastY() {
        float[] s = segments.get(segments.size() - 1);
        return s[s.length - 1];
    }

    void lineTo(float x, float y) {
        segments.add(new float[]{x, y});
    }

    void cubicTo(float c1x, float c1y, float c2x, float c2y, float x, float y) {
        segments.add(new float[]{c1x, c1y, c2x, c2y, x, y});
    }

    /** A quadratic curve, stored as the cubic that draws the same curve. */
    void quadTo(float cx, float cy, float x, float y) {
        float x0 = lastX(), y0 = lastY();
        cubicTo(x0 + 2f / 3f * (cx - x0), y0 + 2f / 3f * (cy - y0),
                x + 2f / 3f * (cx - x), y + 2f / 3f * (cy - y), x, y);
    }

    void scale(float s) {
        for (float[] seg : segments) {
            for (int i = 0; i < seg.length; i++) seg[i] *= s;
        }
    }

    /** The outline's points, without a repeat of the first point at the end. */
    List<RPoint> polygonize(int mode, float length) {
        List<RPoint> out = new ArrayList<>();
        // Every mode other than UNIFORMLENGTH, including geomerative's UNIFORMSTEP, is flattened
        // here by subdividing curves to a fixed tolerance of 0.5. The length argument is read only
        // for UNIFORMLENGTH, and then the outline is flattened more finely (0.1) before it is
        // resampled.
        flatten(out, mode == RG.UNIFORMLENGTH ? 0.1f : 0.5f);
        while (out.size() > 1 && same(out.get(0), out.get(out.size() - 1))) out.remove(out.size() - 1);
        return mode == RG.UNIFORMLENGTH && out.size() > 2 ? resample(out, length) : out;
    }

    private void flatten(List<RPoint> out, float tolerance) {
        float x = segments.get(0)[0], y = segments.get(0)[1];
        out.add(new RPoint(x, y));
        for (int i = 1; i < segments.size(); i++) {
            float[] s = segments.get(i);
            if (s.length == 2) {
                add(out, s[0], s[1]);
            } else {
                cubic(out, x, y, s[0], s[1], s[2], s[3], s[4], s[5], tolerance, 0);
            }
            x = s[s.length - 2];
            y = s[s.length - 1];
        }
    }

    /** Halves the curve until its control points lie within the tolerance of its chord. */
    private static void cubic(List<RPoint> out, float x0, float y0, float x1, float y1, float x2,
                              float y2, float x3, float y3, float tolerance, int depth) {
        float dx = x3 - x0, dy = y3 - y0;
        float chord = (float) Math.hypot(dx, dy);
        float d1, d2;
        if (chord < 1e-6f) {
            d1 = (float) Math.hypot(x1 - x0, y1 - y0);
            d2 = (float) Math.hypot(x2 - x0, y2 - y0);
        } else {
            d1 = Math.abs((x1 - x0) * dy - (y1 - y0) * dx) / chord;
            d2 = Math.abs((x2 - x0) * dy - (y2 - y0) * dx) / chord;
        }
        if (depth >= 10 || Math.max(d1, d2) <= tolerance) {
            add(out, x3, y3);
            return;
        }
        float ax = (x0 + x1) / 2, ay = (y0 + y1) / 2;
        float bx = (x1 + x2) / 2, by = (y1 + y2) / 2;
        float cx = (x2 + x3) / 2, cy = (y2 + y3) / 2;
        float abx = (ax + bx) / 2, aby = (ay + by) / 2;
        float bcx = (bx + cx) / 2, bcy = (by + cy) / 2;
        float mx = (abx + bcx) / 2, my = (aby + bcy) / 2;
        cubic(out, x0, y0, ax, ay, abx, aby, mx, my, tolerance, depth + 1);
        cubic(out, mx, my, bcx, bcy, cx, cy, x3, y3, tolerance, depth + 1);
    }

    /** Points at equal distances along the closed outline, about length apart. */
    private static List<RPoint> resample(List<RPoint> pts, float length) {
        int n = pts.size();
        float perimeter = 0;
        for (int i = 0; i < n; i++) perimeter += dist(pts.get(i), pts.get((i + 1) % n));
        int count = Math.max(3, Math.round(perimeter / Math.max(length, 1e-3f)));
        float step = perimeter / count;
        List<RPoint> out = new ArrayList<>();
        int edge = 0;
        float edgeStart = 0;
        for (int k = 0; k < count; k++) {
            float at = k * step;
            float len = dist(pts.get(edge), pts.get((edge + 1) % n));
            while (edgeStart + len < at && edge < n - 1) {
                edgeStart += len;
                edge++;
                len = dist(pts.get(edge), pts.get((edge + 1) % n));
            }
            RPoint p = pts.get(edge), q = pts.get((edge + 1) % n);
            float t = len > 0 ? Math.min(1f, (at - edgeStart) / len) : 0;
            out.add(new RPoint(p.x + (q.x - p.x) * t, p.y + (q.y - p.y) * t));
        }
        return out;
    }

    private static void add(List<RPoint> out, float x, float y) {
        RPoint last = out.get(out.size() - 1);
        if (Math.abs(last.x - x) > 1e-4f || Math.abs(last.y - y) > 1e-4f) out.add(new RPoint(x, y));
    }

    private static boolean same(RPoint p, RPoint q) {
        return Math.abs(p.x - q.x) <= 1e-3f && Math.abs(p.y - q.y) <= 1e-3f;
    }

    private static float dist(RPoint p, RPoint q) {
        return (float) Math.hypot(q.x - p.x, q.y - p.y);
    }
}
