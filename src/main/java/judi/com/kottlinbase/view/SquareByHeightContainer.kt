package judi.com.kottlinbase.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * Its width always equals its measured height, whatever width the parent offers.
 */
class SquareByHeightContainer(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    // the height spec is used for both dimensions so the container stays square
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(heightMeasureSpec, heightMeasureSpec)
    }
}
