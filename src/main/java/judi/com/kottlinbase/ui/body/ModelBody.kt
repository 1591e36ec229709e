package judi.com.kottlinbase.ui.body

import processing.core.PGraphics
import processing.core.PShape
import judi.com.kottlinbase.ui.sketch.BaseSketch

/**
 * Wraps a loaded 3D model as a sized renderable. The constructor loads the model and an optional
 * texture, falling back to default_bin.obj on any exception. It then scales the model so its width
 * and height match the sketch's. getSize reports the model's depth, and drawing places the shape
 * as it is.
 */
class ModelBody(render: BaseSketch, objPath: String, texturePath: String) :
    SizedBody() {

    private var model: PShape

    override fun getSize(): Float {
        return model.getDepth()
    }

    init {
        try {
            model = render.loadShape(objPath)
            // An empty texture path leaves the model untextured, and a null image is skipped.
            if (texturePath.isNotEmpty()) {
                val texture = render.loadImage(texturePath)
                texture?.let {
                    model.setTexture(texture)
                }
            }
        } catch (e: Exception) {
            model = render.loadShape("default_bin.obj")
        }

        // The first and third axes share one scale. For example, render.width 800 and getWidth() 200 give 4
        // on both.
        val scale = render.width / model.getWidth()
        model.scale(
            scale,
            render.height / model.getHeight(),
            scale
        )
    }

    override fun onRendererReady(g: PGraphics) {
        g.shape(model)
    }

    override fun onSketchAttached(renderer: BaseSketch) {}


}
