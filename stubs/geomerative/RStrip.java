// Stand-in for geomerative's RStrip (not served by any registry): one triangle strip of a mesh.
package geomerative;

public class RStrip {
    public final RPoint[] vertices;

    RStrip(RPoint... vertices) {
        this.vertices = vertices;
    }
}
