/*
 * A flat text mesh with zero depth that can be scaled to fit a box and drawn either filled white
 * or as a black shadow offset by 8 units. Callers attach it to a sketch first so that the
 * inherited mesh exists, then call fitTo, then draw.
 */
package judi.com.kottlinbase.ui.body;

public class FittedTextShape extends TextShape {
    private int[]  fillColor=new int[]{255,255,255};

    public FittedTextShape(String text, String fontFile) {
        super(text, fontFile,0);
    }

    @Override
    public void onRendererReady( processing.core.PGraphics renderer) {
        renderer.fill(fillColor[0],fillColor[1],fillColor[2]);
        for (int i=0;i<shape.countStrips();i++){
            renderer.beginShape(10);
            for(int tp=0;tp < shape.strips[i].vertices.length;tp++){
                renderer.vertex(shape.strips[i].vertices[tp].x, shape.strips[i].vertices[tp].y);
            }
            renderer.endShape(2);
        }
        renderer.n(1);
    }

    public void fitTo(float width, float height) {
        float[] bounds = getSize();
        // One uniform scale keeps the aspect ratio: text 1000 by 200 fitted into 400 by 400 gives
        // min(0.4, 2) = 0.4 and ends up 400 by 80. Because getSize measures the mesh after any
        // earlier scaling, repeating the same call gives a scale of 1.
        float scale = Math.min(width / bounds[0], height / bounds[1]);
        shape.scale(scale );
    }

    public void drawShadow(processing.core.PGraphics renderer) {
        renderer.pushStyle();
        renderer.noStroke();
        renderer.fill(0);
        for (int i=0;i<shape.countStrips();i++){
            renderer.beginShape(10);
            for(int tp=0;tp < shape.strips[i].vertices.length;tp++){
                renderer.vertex(shape.strips[i].vertices[tp].x+8, shape.strips[i].vertices[tp].y+8);
            }
            renderer.endShape(2);
        }
        renderer.popStyle();
    }

    public float[] getSize() {
        float[] f=new float[2];
        f[0]=shape.getWidth();
        f[1]=shape.getHeight();
        return f;
    }
}
