package judi.com.kottlinbase.ui.body;

import geomerative.RG;

import judi.com.kottlinbase.ui.sketch.BaseSketch;
import judi.com.kottlinbase.ui.sketch.SketchCallback;

/**
 * Extrudes text outlines, with the front at z 0 and the back at z -depth, joined by side walls.
 * onSketchAttached must run before drawing, because it loads shape and contours.
 */
public class TextShape  implements SketchCallback {
    geomerative.RPoint[][] contours;
    geomerative.RMesh shape;
    String text;
    String fontFile;
    float depth;

    public TextShape(String text, String fontFile, int depth) {
        // text and fontFile must be non-null; an empty fontFile falls back to default_font.ttf.
        this.text = text.trim();
        this.fontFile = fontFile.isEmpty() ? "default_font.ttf" : fontFile;
        this.depth = depth;
    }

    @Override
    public void onSketchAttached(BaseSketch activity) {
        RG.d(activity);
        RG.g(RG.q);

        try {
            geomerative.RShape grp = RG.b(text, fontFile, 200, 3);
            shape=grp.O();
            contours = grp.N();
        } catch (Exception ex) {
            // fall back to a placeholder text when the text or font cannot be loaded
            geomerative.RShape grp = RG.b("error", "default_font.ttf", 200, 3);
            shape=grp.O();
            contours = grp.N();

        }

        // Loading can also finish without throwing yet give no contours; this case gets the same
        // placeholder.
        if(contours ==null){
            geomerative.RShape grp = RG.b("error", "default_font.ttf", 200, 3);
            shape=grp.O();
            contours = grp.N();
        }
    }
    @Override
    public void onRendererReady(processing.core.PGraphics renderer) {
        // front face
        renderer.x1(255);
        for (int i=0;i<shape.B();i++){
            renderer.r0(10);
            for(int tp=0;tp < shape.i[i].b.length;tp++){
                renderer.z3(shape.i[i].b[tp].a, shape.i[i].b[tp].b, 0f);
            }
            renderer.v1(2);
        }

        // back face
        renderer.x1(160);
        for (int i=0;i<shape.B();i++){
            renderer.r0(10);
            for(int tp=0;tp < shape.i[i].b.length;tp++){
                renderer.z3(shape.i[i].b[tp].a, shape.i[i].b[tp].b, -depth);
            }
            renderer.v1(2);
        }

        // side walls between front and back faces
        for (int path=0;path<contours.length;path++){
                renderer.r0(10);

                // Stops one short so i + 1 stays in range; each segment adds the front, back and
                // next points that join the faces.
                for (int i=0;i<(contours[path].length-1);i++){
                    renderer.z3(contours[path][i].a, contours[path][i].b, 0f);
                    renderer.z3(contours[path][i].a, contours[path][i].b, -depth);
                    renderer.z3(contours[path][i + 1].a, contours[path][i + 1].b, -depth);
                    renderer.z3(contours[path][i].a, contours[path][i].b,0f);
                    renderer.z3(contours[path][i + 1].a, contours[path][i + 1].b, 0f);
                }
                // Returns to the first front point, so every contour needs at least one point.
                renderer.z3(contours[path][0].a, contours[path][0].b, 0f);
                renderer.v1(2);
        }
    }
    public void setDepth(float depth) {
        this.depth = depth;
    }
}
