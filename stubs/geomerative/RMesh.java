// Stand-in for geomerative's RMesh (not served by any registry): a filled shape as triangle
// strips, made by joining each outer contour with its holes and clipping ears off it.
package geomerative;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public class RMesh {
    public final RStrip[] strips;

    RMesh(RStrip[] strips) {
        this.strips = strips;
    }

    public int countStrips() {
        return strips.length;
    }

    /** Scales the mesh about the origin. */
    public void scale(float scale) {
        Set<RPoint> points = Collections.newSetFromMap(new IdentityHashMap<>());
        for (RStrip strip : strips) points.addAll(Arrays.asList(strip.vertices));
        for (RPoint p : points) {
            p.x *= scale;
            p.y *= scale;
        }
    }

    /** Width of the mesh's vertices. */
    public float getWidth() {
        float[] b = bounds();
        return b[2] - b[0];
    }

    /** Height of the mesh's vertices. */
    public float getHeight() {
        float[] b = bounds();
        return b[3] - b[1];
    }

    private float[] bounds() {
        if (strips.length == 0) return new float[4];
        float[] b = {Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        for (RStrip strip : strips) {
            for (RPoint p : strip.vertices) {
                b[0] = Math.min(b[0], p.x);
                b[1] = Math.min(b[1], p.y);
                b[2] = Math.max(b[2], p.x);
                b[3] = Math.max(b[3], p.y);
            }
        }
        return b;
    }

    static RMesh of(RPoint[][] contours) {
        List<RStrip> strips = new ArrayList<>();
        if (contours != null) {
            // A contour inside an odd number of others is a hole of the one just around it.
            int n = contours.length;
            int[] depth = new int[n];
            for (int c = 0; c < n; c++) {
                for (int o = 0; o < n; o++) {
                    if (o != c && contains(contours[o], contours[c][0])) depth[c]++;
                }
            }
            for (int c = 0; c < n; c++) {
                if (depth[c] % 2 != 0 || contours[c].length < 3) continue;
                List<RPoint> poly = oriented(contours[c], true);
                List<List<RPoint>> holes = new ArrayList<>();
                for (int h = 0; h < n; h++) {
                    if (depth[h] == depth[c] + 1 && contours[h].length >= 3
                            && contains(contours[c], contours[h][0])) {
                        holes.add(oriented(contours[h], false));
                    }
                }
                holes.sort((p, q) -> Float.compare(maxX(q), maxX(p)));
                while (!holes.isEmpty()) bridge(poly, holes.remove(0), holes);
                clipEars(poly, strips);
            }
        }
        return new RMesh(strips.toArray(new RStrip[0]));
    }

    /** Joins a hole into the polygon by a cut from the hole's rightmost point to a visible corner. */
    private static void bridge(List<RPoint> poly, List<RPoint> hole, List<List<RPoint>> others) {
        int m = 0;
        for (int k = 1; k < hole.size(); k++) if (hole.get(k).x > hole.get(m).x) m = k;
        RPoint mp = hole.get(m);
        Integer[] order = new Integer[poly.size()];
        for (int k = 0; k < order.length; k++) order[k] = k;
        Arrays.sort(order, (p, q) -> Float.compare(dist2(mp, poly.get(p)), dist2(mp, poly.get(q))));
        int best = order[0];
        for (int k : order) {
            RPoint v = poly.get(k);
            if (!crosses(mp, v, poly) && !crosses(mp, v, hole) && others.stream().noneMatch(o -> crosses(mp, v, o))) {
                best = k;
                break;
            }
        }
        List<RPoint> cut = new ArrayList<>();
        for (int k = 0; k <= hole.size(); k++) cut.add(hole.get((m + k) % hole.size()));
        cut.add(poly.get(best));
        poly.addAll(best + 1, cut);
    }

    private static void clipEars(List<RPoint> poly, List<RStrip> strips) {
        List<RPoint> v = new ArrayList<>(poly);
        int k = 0, misses = 0;
        while (v.size() > 3) {
            int n = v.size();
            k %= n;
            RPoint a = v.get((k + n - 1) % n), b = v.get(k), c = v.get((k + 1) % n);
            float turn = cross(a, b, c);
            if (Math.abs(turn) < 1e-6f) {
                // a corner on a straight line or a spike back on itself encloses nothing
                v.remove(k);
                misses = 0;
            } else if (turn > 0 && isEar(v, a, b, c) || misses >= n) {
                // Each strip here holds a single triangle, where geomerative's strips can run on
                // for many vertices.
                strips.add(new RStrip(a, b, c));
                v.remove(k);
                misses = 0;
            } else {
                k++;
                misses++;
            }
        }
        if (v.size() == 3 && Math.abs(cross(v.get(0), v.get(1), v.get(2))) >= 1e-6f) {
            strips.add(new RStrip(v.get(0), v.get(1), v.get(2)));
        }
    }

    private static boolean isEar(List<RPoint> v, RPoint a, RPoint b, RPoint c) {
        for (RPoint p : v) {
            if (same(p, a) || same(p, b) || same(p, c)) continue;
            if (cross(a, b, p) >= 0 && cross(b, c, p) >= 0 && cross(c, a, p) >= 0) return false;
        }
        return true;
    }

    /** Whether segment p-q crosses an edge of the closed outline, touching at an end not counted. */
    private static boolean crosses(RPoint p, RPoint q, List<RPoint> outline) {
        int n = outline.size();
        for (int k = 0; k < n; k++) {
            RPoint s = outline.get(k), t = outline.get((k + 1) % n);
            if (same(s, p) || same(s, q) || same(t, p) || same(t, q)) continue;
            float d1 = cross(p, q, s), d2 = cross(p, q, t), d3 = cross(s, t, p), d4 = cross(s, t, q);
            if ((d1 > 0) != (d2 > 0) && (d3 > 0) != (d4 > 0)) return true;
        }
        return false;
    }

    private static boolean contains(RPoint[] poly, RPoint p) {
        boolean in = false;
        for (int k = 0, j = poly.length - 1; k < poly.length; j = k++) {
            if ((poly[k].y > p.y) != (poly[j].y > p.y)
                    && p.x < (poly[j].x - poly[k].x) * (p.y - poly[k].y) / (poly[j].y - poly[k].y) + poly[k].x) {
                in = !in;
            }
        }
        return in;
    }

    /** The contour as a list turning the wanted way: positive area for an outline, negative for a hole. */
    private static List<RPoint> oriented(RPoint[] contour, boolean positive) {
        float area = 0;
        for (int k = 0, j = contour.length - 1; k < contour.length; j = k++) {
            area += contour[j].x * contour[k].y - contour[k].x * contour[j].y;
        }
        List<RPoint> list = new ArrayList<>(Arrays.asList(contour));
        if (area > 0 != positive) Collections.reverse(list);
        return list;
    }

    private static float maxX(List<RPoint> pts) {
        float m = -Float.MAX_VALUE;
        for (RPoint p : pts) m = Math.max(m, p.x);
        return m;
    }

    private static float cross(RPoint a, RPoint b, RPoint c) {
        return (b.x - a.x) * (c.y - a.y) - (b.y - a.y) * (c.x - a.x);
    }

    private static float dist2(RPoint p, RPoint q) {
        return (p.x - q.x) * (p.x - q.x) + (p.y - q.y) * (p.y - q.y);
    }

    private static boolean same(RPoint p, RPoint q) {
        return p.x == q.x && p.y == q.y;
    }
}
