package judi.com.kottlinbase.ui.body;

public class FittedTextShape extends TextShape {
    private int[]  fillColor=new int[]{255,255,255};

    public FittedTextShape(String text, String fontFile) {
        // Depth 0, since this shape is only drawn flat.
        super(text, fontFile,0);
    }

    @Override
    public void onRendererReady( processing.core.PGraphics renderer) {
        renderer.w1(fillColor[0],fillColor[1],fillColor[2]);
        for (int i=0;i<shape.B();i++){
            renderer.r0(10);
            for(int tp=0;tp < shape.i[i].b.length;tp++){
                renderer.y3(shape.i[i].b[tp].a, shape.i[i].b[tp].b);
            }
            renderer.v1(2);
        }
        renderer.n(1);
    }

    public void fitTo(float width, float height) {
        float[] bounds = getSize();
        // The smaller ratio keeps both sides inside the box: bounds of 800 by 200 fitted to 400 by
        // 400 give 0.5.
        float scale = Math.min(width / bounds[0], height / bounds[1]);
        shape.g(scale );
    }

    public void drawShadow(processing.core.PGraphics renderer) {
        renderer.e2();
        renderer.V1();
        renderer.x1(0);
        for (int i=0;i<shape.B();i++){
            renderer.r0(10);
            for(int tp=0;tp < shape.i[i].b.length;tp++){
                // Shadow copy, shifted by 8 on both axes from the text.
                renderer.y3(shape.i[i].b[tp].a+8, shape.i[i].b[tp].b+8);
            }
            renderer.v1(2);
        }
        renderer.b2();
    }

    public float[] getSize() {
        float[] f=new float[2];
        f[0]=shape.e();
        f[1]=shape.d();
        return f;
    }
}
