package judi.com.kottlinbase.ui.sketch

import h.b.c.k_2
import h.b.d.a_2
import h.b.d.g_2

interface PhysicalItem : SketchCallback {

    fun getBody(): a_2
    fun setColor(color: FloatArray)

    fun destroy()
    fun contains(x: Float, y: Float): Boolean
    fun spawn(x: Float, y: Float, width: Float)
    fun init(applet: BaseSketch, pos: k_2)
    /**
     * May return null; BaseBody.init then adds no fixture, and the subclass must add its own.
     */
    fun createFixtureDef(): g_2?

}
