/*
 * Mutable data holder for a 3D text label's content, colors, font, scale and lighting.
 */
package judi.com.kottlinbase.model

import android.graphics.Color

data class Text(var light: Light = Light(), var text: String = "Name 3D", var color: Int = Color.BLACK, var fontPath: String = "", var scale: Float = 1.0f, var highLightColor: Int = Color.WHITE)
