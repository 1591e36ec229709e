/*
 * Declares the contract for sketch items backed by a jbox2d body: creation through init, fixture
 * supply, hit testing, force application, recoloring and removal.
 */
package judi.com.kottlinbase.ui.sketch

import org.jbox2d.common.Vec2
import org.jbox2d.dynamics.Body
import org.jbox2d.dynamics.FixtureDef

interface PhysicalItem : SketchCallback {

    fun getBody(): Body
    fun setColor(color: FloatArray)

    fun destroy()
    fun contains(x: Float, y: Float): Boolean
    fun spawn(x: Float, y: Float, width: Float)
    fun init(applet: BaseSketch, pos: Vec2)
    fun createFixtureDef(): FixtureDef?

}
