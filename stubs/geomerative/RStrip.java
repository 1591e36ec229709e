// Stand-in for geomerative's RStrip (not served by any registry): one triangle strip of a mesh.
package geomerative;

public class RStrip {
    /** The strip's vertices, under the field name the callers read. */
    public final RPoint[] b;

    RStrip(RPoint... vertices) {
        b = vertices;
    }
}
