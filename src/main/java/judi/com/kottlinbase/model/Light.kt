package judi.com.kottlinbase.model

import android.graphics.Color

data class Light(var color: Int = Color.WHITE)
