/*
 * Builds a text mesh and its outline points with geomerative, then draws them as a solid block: a
 * white front face at z 0, a grey back face at z minus depth, and walls joining the two along each
 * outline. onSketchAttached must run before onRendererReady, since it creates both the mesh and
 * the contours that drawing reads. If loading the text throws or yields no contours, the word
 * "error" in the default font is built instead.
 */
package judi.com.kottlinbase.ui.body;

import geomerative.RG;

import judi.com.kottlinbase.ui.sketch.BaseSketch;
import judi.com.kottlinbase.ui.sketch.SketchCallback;

public class TextShape  implements SketchCallback {
    geomerative.RPoint[][] contours;
    geomerative.RMesh shape;
    String text;
    String fontFile;
    float depth;

    public TextShape(String text, String fontFile, int depth) {
        this.text = text.trim();
        // An empty font name falls back to the bundled default font, and the text is trimmed so
        // surrounding spaces never reach the glyph builder.
        this.fontFile = fontFile.isEmpty() ? "default_font.ttf" : fontFile;
        this.depth = depth;
    }

    @Override
    public void onSketchAttached(BaseSketch activity) {
        RG.init(activity);
        RG.setPolygonizer(RG.ADAPTATIVE);

        try {
            geomerative.RShape grp = RG.getText(text, fontFile, 200, 3);
            shape=grp.toMesh();
            contours = grp.getPointsInPaths();
        } catch (Exception ex) {
            // fall back to a placeholder text when the text or font cannot be loaded
            geomerative.RShape grp = RG.getText("error", "default_font.ttf", 200, 3);
            shape=grp.toMesh();
            contours = grp.getPointsInPaths();

        }

        // Covers the case where getText returns normally but gives no point paths, which the catch
        // block would not handle.
        if(contours ==null){
            geomerative.RShape grp = RG.getText("error", "default_font.ttf", 200, 3);
            shape=grp.toMesh();
            contours = grp.getPointsInPaths();
        }
    }
    @Override
    public void onRendererReady(processing.core.PGraphics renderer) {
        // front face
        renderer.fill(255);
        for (int i=0;i<shape.countStrips();i++){
            renderer.beginShape(10);
            for(int tp=0;tp < shape.strips[i].vertices.length;tp++){
                renderer.vertex(shape.strips[i].vertices[tp].x, shape.strips[i].vertices[tp].y, 0f);
            }
            renderer.endShape(2);
        }

        // back face
        renderer.fill(160);
        for (int i=0;i<shape.countStrips();i++){
            renderer.beginShape(10);
            for(int tp=0;tp < shape.strips[i].vertices.length;tp++){
                renderer.vertex(shape.strips[i].vertices[tp].x, shape.strips[i].vertices[tp].y, -depth);
            }
            renderer.endShape(2);
        }

        // side walls between front and back faces
        for (int path=0;path<contours.length;path++){
                renderer.beginShape(10);

                // Each pair of consecutive outline points i and i+1 adds five vertices (front i,
                // back i, back i+1, front i, front i+1), and the path then ends on its first front
                // point.
                for (int i=0;i<(contours[path].length-1);i++){
                    renderer.vertex(contours[path][i].x, contours[path][i].y, 0f);
                    renderer.vertex(contours[path][i].x, contours[path][i].y, -depth);
                    renderer.vertex(contours[path][i + 1].x, contours[path][i + 1].y, -depth);
                    renderer.vertex(contours[path][i].x, contours[path][i].y,0f);
                    renderer.vertex(contours[path][i + 1].x, contours[path][i + 1].y, 0f);
                }
                renderer.vertex(contours[path][0].x, contours[path][0].y, 0f);
                renderer.endShape(2);
        }
    }
    /**
     * Depth is read on every draw, so a new value shows on the next frame without rebuilding the
     * mesh.
     */
    public void setDepth(float depth) {
        this.depth = depth;
    }
}
