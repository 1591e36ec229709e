// Stand-in for geomerative's RSVG (not served by any registry): reads the outlines of an SVG file
// (path, polygon and polyline elements; path commands M L H V C S Q T Z, absolute and relative).
package geomerative;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Package-private here, whereas geomerative's RSVG is a public class.
 */
class RSVG {

    static RShape load(InputStream in) throws IOException {
        RShape shape = new RShape();
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(in, null);
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                // Only path, polygon and polyline elements add outlines here, and no transform
                // attribute is applied. Geomerative's SVG reader also turns elements such as rect,
                // circle, ellipse and line into outlines and applies transforms.
                switch (parser.getName()) {
                    case "svg":
                        if (parser.getDepth() == 1) size(shape, parser);
                        break;
                    case "path":
                        path(shape, attr(parser, "d"));
                        break;
                    case "polygon":
                    case "polyline":
                        points(shape, attr(parser, "points"));
                        break;
                }
            }
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        }
        return shape;
    }

    private static String attr(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        return value == null ? "" : value;
    }

    /** The document's size: its viewBox, else its width and height. */
    private static void size(RShape shape, XmlPullParser parser) {
        Scanner box = new Scanner(attr(parser, "viewBox"));
        if (box.hasNumber()) {
            box.number();
            box.number();
            shape.origWidth = box.number();
            shape.origHeight = box.number();
            return;
        }
        Scanner w = new Scanner(attr(parser, "width")), h = new Scanner(attr(parser, "height"));
        if (w.hasNumber() && h.hasNumber()) {
            shape.origWidth = w.number();
            shape.origHeight = h.number();
        }
    }

    private static void points(RShape shape, String list) {
        Scanner s = new Scanner(list);
        if (!s.hasNumber()) return;
        RPath path = new RPath(s.number(), s.number());
        while (s.hasNumber()) path.lineTo(s.number(), s.number());
        shape.paths.add(path);
    }

    private static void path(RShape shape, String d) {
        Scanner s = new Scanner(d);
        RPath path = null;
        char cmd = 0, prev = 0;
        float x = 0, y = 0, startX = 0, startY = 0, ctrlX = 0, ctrlY = 0;
        while (s.more()) {
            if (!s.hasNumber()) cmd = s.command();
            else if (cmd == 0) throw new IllegalArgumentException("path data starts with a number: " + d);
            boolean rel = Character.isLowerCase(cmd);
            float ox = rel ? x : 0, oy = rel ? y : 0;
            char up = Character.toUpperCase(cmd);
            if (up == 'M') {
                if (path != null) shape.paths.add(path);
                x = startX = ox + s.number();
                y = startY = oy + s.number();
                path = new RPath(x, y);
                // further pairs after a move are lines
                cmd = rel ? 'l' : 'L';
                prev = 'M';
                continue;
            }
            if (up == 'Z') {
                if (path != null) {
                    if (x != startX || y != startY) path.lineTo(startX, startY);
                    shape.paths.add(path);
                    path = null;
                }
                x = startX;
                y = startY;
                prev = 'Z';
                continue;
            }
            if (path == null) path = new RPath(x, y);
            float c1x, c1y;
            switch (up) {
                case 'L':
                    x = ox + s.number();
                    y = oy + s.number();
                    path.lineTo(x, y);
                    break;
                case 'H':
                    x = ox + s.number();
                    path.lineTo(x, y);
                    break;
                case 'V':
                    y = oy + s.number();
                    path.lineTo(x, y);
                    break;
                case 'C':
                case 'S':
                    if (up == 'C') {
                        c1x = ox + s.number();
                        c1y = oy + s.number();
                    } else {
                        c1x = prev == 'C' || prev == 'S' ? 2 * x - ctrlX : x;
                        c1y = prev == 'C' || prev == 'S' ? 2 * y - ctrlY : y;
                    }
                    ctrlX = ox + s.number();
                    ctrlY = oy + s.number();
                    x = ox + s.number();
                    y = oy + s.number();
                    path.cubicTo(c1x, c1y, ctrlX, ctrlY, x, y);
                    break;
                case 'Q':
                case 'T':
                    if (up == 'Q') {
                        ctrlX = ox + s.number();
                        ctrlY = oy + s.number();
                    } else {
                        ctrlX = prev == 'Q' || prev == 'T' ? 2 * x - ctrlX : x;
                        ctrlY = prev == 'Q' || prev == 'T' ? 2 * y - ctrlY : y;
                    }
                    x = ox + s.number();
                    y = oy + s.number();
                    path.quadTo(ctrlX, ctrlY, x, y);
                    break;
                default:
                    // An arc command (A) or any other letter outside M L H V C S Q T Z stops the
                    // whole load with this exception.
                    throw new IllegalArgumentException("unsupported path command " + cmd);
            }
            prev = up;
        }
        if (path != null) shape.paths.add(path);
    }

    /** Reads the numbers and command letters of path data, points lists and sizes. */
    private static class Scanner {
        private final String s;
        private int pos;

        Scanner(String s) {
            this.s = s;
        }

        private void skip() {
            while (pos < s.length() && (Character.isWhitespace(s.charAt(pos)) || s.charAt(pos) == ',')) pos++;
        }

        boolean more() {
            skip();
            return pos < s.length();
        }

        boolean hasNumber() {
            if (!more()) return false;
            char c = s.charAt(pos);
            return Character.isDigit(c) || c == '-' || c == '+' || c == '.';
        }

        char command() {
            skip();
            return s.charAt(pos++);
        }

        float number() {
            if (!hasNumber()) throw new IllegalArgumentException("number expected at " + pos + " in " + s);
            int begin = pos;
            if (s.charAt(pos) == '-' || s.charAt(pos) == '+') pos++;
            boolean dot = false;
            while (pos < s.length()) {
                char c = s.charAt(pos);
                if (c == '.' && !dot) dot = true;
                else if (!Character.isDigit(c)) break;
                pos++;
            }
            if (pos < s.length() && (s.charAt(pos) == 'e' || s.charAt(pos) == 'E')
                    && pos + 1 < s.length() && (Character.isDigit(s.charAt(pos + 1))
                    || (s.charAt(pos + 1) == '-' || s.charAt(pos + 1) == '+'))) {
                pos += 2;
                while (pos < s.length() && Character.isDigit(s.charAt(pos))) pos++;
            }
            return Float.parseFloat(s.substring(begin, pos));
        }
    }
}
