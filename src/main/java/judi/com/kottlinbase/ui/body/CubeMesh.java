/*
 * Draws a cube of six textured quads that share one texture, each face mapping the image's full
 * 0..1 range onto its four corners. The geometry spans -1 to 1 on every axis, so its size on
 * screen comes only from the caller's transform, which CubeRender sets from options.cubeScale. The
 * constructor fills the bound fields from cubeSize, for example 500 giving -250 to 250 on each
 * axis, but drawing reads only the texture.
 */
package judi.com.kottlinbase.ui.body;

import judi.com.kottlinbase.ui.sketch.BaseSketch;
import judi.com.kottlinbase.ui.sketch.SketchCallback;

public class CubeMesh implements SketchCallback {
    private processing.core.PImage texture;
    private float minX;
    private float maxX;
    private float minY;
    private float maxY;
    private float minZ;
    private float maxZ;

    /**
     * The bounds use float division, so an odd size such as 301 gives -150.5 and 150.5 instead of
     * being truncated.
     */
    public CubeMesh(processing.core.PImage texture, int cubeSize) {
        this.texture = texture;
        this.minX = -cubeSize / 2f;
        this.maxX = cubeSize / 2f;
        this.minY = minX;
        this.maxY = maxX;
        this.minZ = minY;
        this.maxZ = maxY;
    }

    @Override
    public void onRendererReady(processing.core.PGraphics renderer) {
        renderer.textureMode(1);
        renderer.beginShape(17);
        renderer.texture(texture);
        // unit cube, one textured quad per face with normalized texture coordinates
        renderer.vertex(-1f, -1f, 1f, 0f, 0f);
        renderer.vertex(1f, -1f, 1f, 1f, 0f);
        renderer.vertex(1f, 1f, 1f, 1f, 1f);
        renderer.vertex(-1f, 1f, 1f, 0f, 1f);

        renderer.vertex(1f, -1f, -1f, 0f, 0f);
        renderer.vertex(-1f, -1f, -1f, 1f, 0f);
        renderer.vertex(-1f, 1f, -1f, 1f, 1f);
        renderer.vertex(1f, 1f, -1f, 0f, 1f);

        renderer.vertex(-1f, 1f, 1f, 0f, 0f);
        renderer.vertex(1f, 1f, 1f, 1f, 0f);
        renderer.vertex(1f, 1f, -1f, 1f, 1f);
        renderer.vertex(-1f, 1f, -1f, 0f, 1f);

        renderer.vertex(-1f, -1f, -1f, 0f, 0f);
        renderer.vertex(1f, -1f, -1f, 1f, 0f);
        renderer.vertex(1f, -1f, 1f, 1f, 1f);
        renderer.vertex(-1f, -1f, 1f, 0f, 1f);

        renderer.vertex(1f, -1f, 1f, 0f, 0f);
        renderer.vertex(1f, -1f, -1f, 1f, 0f);
        renderer.vertex(1f, 1f, -1f, 1f, 1f);
        renderer.vertex(1f, 1f, 1f, 0f, 1f);

        renderer.vertex(-1f, -1f, -1f, 0f, 0f);
        renderer.vertex(-1f, -1f, 1f, 1f, 0f);
        renderer.vertex(-1f, 1f, 1f, 1f, 1f);
        renderer.vertex(-1f, 1f, -1f, 0f, 1f);

        renderer.endShape();
    }

    /**
     * The sketch supplies nothing here, because the texture already comes in through the
     * constructor.
     */
    @Override
    public void onSketchAttached(BaseSketch baseSketch) {

    }
}
