// Stand-in for geomerative's RPoint (not served by any registry): one point of a polygonized outline.
package geomerative;

public class RPoint {
    public float x;
    public float y;

    public RPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
