/*
 * Declares a sketch callback that also reports one float size, defined by subclasses.
 */
package judi.com.kottlinbase.ui.body

import judi.com.kottlinbase.ui.sketch.SketchCallback

abstract class SizedBody : SketchCallback{
    abstract fun getSize() : Float
}
