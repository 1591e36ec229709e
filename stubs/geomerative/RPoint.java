// Stand-in for geomerative's RPoint (not served by any registry): one point of a polygonized outline.
package geomerative;

public class RPoint {
    /** x and y, under the field names the callers read. */
    public float a;
    public float b;

    public RPoint(float x, float y) {
        a = x;
        b = y;
    }

    public float getX() {
        return a;
    }

    public float getY() {
        return b;
    }
}
