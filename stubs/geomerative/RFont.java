// Stand-in for geomerative's RFont (not served by any registry): reads a TrueType file's glyph
// outlines (tables head, maxp, hhea, hmtx, cmap formats 4 and 12, loca, glyf) and lays out a text.
package geomerative;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Package-private and built from the font's bytes in this stub, whereas geomerative's RFont is a
 * public class built from a font file name, a size and an alignment.
 */
class RFont {
    /** Processing's alignment values, as the callers pass them (3 centres the text). */
    static final int CENTER = 3;
    static final int RIGHT = 39;

    private final ByteBuffer data;
    private final int glyf;
    private final int loca;
    private final int cmap;
    private final int hmtx;
    private final int unitsPerEm;
    private final boolean longLoca;
    private final int numGlyphs;
    private final int numberOfHMetrics;

    RFont(byte[] bytes) throws IOException {
        data = ByteBuffer.wrap(bytes);
        int head = table("head"), maxp = table("maxp"), hhea = table("hhea");
        glyf = table("glyf");
        loca = table("loca");
        cmap = table("cmap");
        hmtx = table("hmtx");
        unitsPerEm = u16(head + 18);
        longLoca = data.getShort(head + 50) != 0;
        numGlyphs = u16(maxp + 4);
        numberOfHMetrics = u16(hhea + 34);
    }

    /** The outlines of text at size (pixels per em), y down, baseline at 0, aligned at x 0. */
    RShape toShape(String text, float size, int align) {
        float scale = size / unitsPerEm;
        RShape shape = new RShape();
        float pen = 0;
        for (int k = 0; k < text.length(); ) {
            int code = text.codePointAt(k);
            k += Character.charCount(code);
            int glyph = glyphIndex(code);
            for (List<float[]> contour : outline(glyph, 0)) {
                shape.paths.add(toPath(contour, pen, scale));
            }
            pen += advance(glyph) * scale;
        }
        float shift = align == CENTER ? -pen / 2 : align == RIGHT ? -pen : 0;
        if (shift != 0) {
            for (RPath path : shape.paths) {
                for (float[] seg : path.segments) {
                    for (int i = 0; i < seg.length; i += 2) seg[i] += shift;
                }
            }
        }
        return shape;
    }

    /** A quadratic contour of {x, y, onCurve} points as a path. */
    private static RPath toPath(List<float[]> pts, float pen, float scale) {
        int n = pts.size();
        float[][] p = new float[n][];
        for (int i = 0; i < n; i++) {
            float[] q = pts.get(i);
            p[i] = new float[]{pen + q[0] * scale, -q[1] * scale, q[2]};
        }
        // start on an on-curve point, or between two off-curve points
        int first;
        float[] start;
        if (p[0][2] != 0) {
            start = p[0];
            first = 1;
        } else if (p[n - 1][2] != 0) {
            start = p[n - 1];
            first = 0;
            n--;
        } else {
            start = new float[]{(p[0][0] + p[n - 1][0]) / 2, (p[0][1] + p[n - 1][1]) / 2, 1};
            first = 0;
        }
        RPath path = new RPath(start[0], start[1]);
        float[] ctrl = null;
        for (int i = first; i < n; i++) {
            float[] q = p[i];
            if (q[2] != 0) {
                if (ctrl == null) path.lineTo(q[0], q[1]);
                else path.quadTo(ctrl[0], ctrl[1], q[0], q[1]);
                ctrl = null;
            } else {
                if (ctrl != null) path.quadTo(ctrl[0], ctrl[1], (ctrl[0] + q[0]) / 2, (ctrl[1] + q[1]) / 2);
                ctrl = q;
            }
        }
        if (ctrl == null) path.lineTo(start[0], start[1]);
        else path.quadTo(ctrl[0], ctrl[1], start[0], start[1]);
        return path;
    }

    /** The glyph's contours in font units; composite glyphs join their parts. */
    private List<List<float[]>> outline(int glyph, int depth) {
        List<List<float[]>> contours = new ArrayList<>();
        if (glyph >= numGlyphs || depth > 8) return contours;
        int off = longLoca ? data.getInt(loca + glyph * 4) : u16(loca + glyph * 2) * 2;
        int next = longLoca ? data.getInt(loca + glyph * 4 + 4) : u16(loca + glyph * 2 + 2) * 2;
        if (next <= off) return contours;
        int at = glyf + off;
        int count = data.getShort(at);
        if (count < 0) {
            composite(at + 10, contours, depth);
            return contours;
        }
        int[] ends = new int[count];
        for (int i = 0; i < count; i++) ends[i] = u16(at + 10 + i * 2);
        int points = count == 0 ? 0 : ends[count - 1] + 1;
        int pos = at + 10 + count * 2;
        pos += 2 + u16(pos);
        int[] flags = new int[points];
        for (int i = 0; i < points; ) {
            int flag = data.get(pos++) & 0xFF;
            flags[i++] = flag;
            if ((flag & 8) != 0) {
                int repeat = data.get(pos++) & 0xFF;
                while (repeat-- > 0 && i < points) flags[i++] = flag;
            }
        }
        int[] xs = new int[points], ys = new int[points];
        pos = coordinates(pos, flags, xs, 2, 16);
        coordinates(pos, flags, ys, 4, 32);
        int p = 0;
        for (int c = 0; c < count; c++) {
            List<float[]> contour = new ArrayList<>();
            for (; p <= ends[c]; p++) contour.add(new float[]{xs[p], ys[p], flags[p] & 1});
            if (!contour.isEmpty()) contours.add(contour);
        }
        return contours;
    }

    private int coordinates(int pos, int[] flags, int[] out, int shortBit, int sameBit) {
        int value = 0;
        for (int i = 0; i < flags.length; i++) {
            if ((flags[i] & shortBit) != 0) {
                int d = data.get(pos++) & 0xFF;
                value += (flags[i] & sameBit) != 0 ? d : -d;
            } else if ((flags[i] & sameBit) == 0) {
                value += data.getShort(pos);
                pos += 2;
            }
            out[i] = value;
        }
        return pos;
    }

    private void composite(int pos, List<List<float[]>> contours, int depth) {
        int flags;
        do {
            flags = u16(pos);
            int glyph = u16(pos + 2);
            pos += 4;
            float dx = 0, dy = 0;
            if ((flags & 1) != 0) {
                if ((flags & 2) != 0) {
                    dx = data.getShort(pos);
                    dy = data.getShort(pos + 2);
                }
                pos += 4;
            } else {
                if ((flags & 2) != 0) {
                    dx = data.get(pos);
                    dy = data.get(pos + 1);
                }
                pos += 2;
            }
            float a = 1, b = 0, c = 0, d = 1;
            if ((flags & 8) != 0) {
                a = d = f2dot14(pos);
                pos += 2;
            } else if ((flags & 0x40) != 0) {
                a = f2dot14(pos);
                d = f2dot14(pos + 2);
                pos += 4;
            } else if ((flags & 0x80) != 0) {
                a = f2dot14(pos);
                b = f2dot14(pos + 2);
                c = f2dot14(pos + 4);
                d = f2dot14(pos + 6);
                pos += 8;
            }
            for (List<float[]> contour : outline(glyph, depth + 1)) {
                for (float[] q : contour) {
                    float x = q[0], y = q[1];
                    q[0] = a * x + c * y + dx;
                    q[1] = b * x + d * y + dy;
                }
                contours.add(contour);
            }
        } while ((flags & 0x20) != 0);
    }

    private int advance(int glyph) {
        int i = Math.min(glyph, numberOfHMetrics - 1);
        return u16(hmtx + i * 4);
    }

    /** The glyph of a character by the Unicode cmap subtable (format 12, else format 4); 0 if none. */
    private int glyphIndex(int code) {
        int tables = u16(cmap + 2);
        int format4 = -1;
        for (int t = 0; t < tables; t++) {
            int platform = u16(cmap + 4 + t * 8), encoding = u16(cmap + 6 + t * 8);
            int sub = cmap + data.getInt(cmap + 8 + t * 8);
            boolean unicode = platform == 0 || platform == 3 && (encoding == 1 || encoding == 10);
            if (!unicode) continue;
            if (u16(sub) == 12) {
                int groups = data.getInt(sub + 12);
                for (int g = 0; g < groups; g++) {
                    int at = sub + 16 + g * 12;
                    if (code >= data.getInt(at) && code <= data.getInt(at + 4)) {
                        return data.getInt(at + 8) + code - data.getInt(at);
                    }
                }
                return 0;
            }
            if (u16(sub) == 4) format4 = sub;
        }
        if (format4 < 0 || code > 0xFFFF) return 0;
        int segments = u16(format4 + 6) / 2;
        int ends = format4 + 14, starts = ends + segments * 2 + 2;
        int deltas = starts + segments * 2, ranges = deltas + segments * 2;
        for (int s = 0; s < segments; s++) {
            if (code > u16(ends + s * 2)) continue;
            int start = u16(starts + s * 2);
            if (code < start) return 0;
            int delta = data.getShort(deltas + s * 2);
            int range = u16(ranges + s * 2);
            if (range == 0) return (code + delta) & 0xFFFF;
            int glyph = u16(ranges + s * 2 + range + (code - start) * 2);
            return glyph == 0 ? 0 : (glyph + delta) & 0xFFFF;
        }
        return 0;
    }

    private int table(String tag) throws IOException {
        int tables = u16(4);
        for (int t = 0; t < tables; t++) {
            int rec = 12 + t * 16;
            String name = new String(new byte[]{data.get(rec), data.get(rec + 1), data.get(rec + 2), data.get(rec + 3)},
                    java.nio.charset.StandardCharsets.ISO_8859_1);
            if (name.equals(tag)) return data.getInt(rec + 8);
        }
        throw new IOException("not a TrueType font with glyph outlines: no " + tag + " table");
    }

    private float f2dot14(int pos) {
        return data.getShort(pos) / 16384f;
    }

    private int u16(int pos) {
        return data.getShort(pos) & 0xFFFF;
    }
}
