package judi.com.kottlinbase.ui.body

import processing.core.PGraphics
import processing.core.PShape
import judi.com.kottlinbase.ui.sketch.BaseSketch

class ModelBody(render: BaseSketch, objPath: String, texturePath: String) :
    SizedBody() {

    private var model: PShape

    override fun getSize(): Float {
        return model.V()
    }

    /**
     * Any failure loading the model or its texture falls back to default_bin.obj with no texture
     * applied.
     */
    init {
        try {
            model = render.loadShape(objPath)
            if (texturePath.isNotEmpty()) {
                val texture = render.v1(texturePath)
                texture?.let {
                    model.u0(texture)
                }
            }
        } catch (e: Exception) {
            model = render.loadShape("default_bin.obj")
        }

        // The first and third axes share one scale. For example, render.x 800 and b0() 200 give 4
        // on both.
        val scale = render.x / model.b0()
        model.o0(
            scale,
            render.y / model.X(),
            scale
        )
    }

    override fun onRendererReady(g: PGraphics) {
        g.G2(model)
    }

    override fun onSketchAttached(renderer: BaseSketch) {}


}
