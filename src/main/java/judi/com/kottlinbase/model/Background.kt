package judi.com.kottlinbase.model

/**
 * An empty path stands for picking an image on the device.
 */
data class Background(var path: String = "")
