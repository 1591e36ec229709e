package judi.com.kottlinbase.util

import android.content.Context
import android.util.DisplayMetrics
import android.util.Size
import android.view.WindowManager

object DisplayUtils {

    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    /**
     * Rounded to the nearest pixel.
     */
    fun dpToPx(context: Context, dp: Int): Int {
        return Math.round(dp * context.resources.displayMetrics.density)
    }

    /**
     * The whole screen in pixels, system bars included, as the wallpaper covers it.
     */
    fun getScreenSize(context: Context): Size {
        val metrics = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getRealMetrics(metrics)
        return Size(metrics.widthPixels, metrics.heightPixels)
    }
}
