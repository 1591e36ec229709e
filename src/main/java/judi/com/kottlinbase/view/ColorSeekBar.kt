package judi.com.kottlinbase.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A bar of colours from black through the hues to white; touching or dragging along it picks the
 * colour under the finger and reports it to the listener.
 */
class ColorSeekBar(context: Context?, attrs: AttributeSet?) : View(context, attrs) {

    private val colors = intArrayOf(
        Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE
    )
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var position = 0f
    private var listener: OnColorChangeListener? = null

    init {
        thumbPaint.style = Paint.Style.STROKE
        thumbPaint.strokeWidth = 4f
        thumbPaint.color = Color.DKGRAY
    }

    fun setOnColorChangeListener(listener: OnColorChangeListener) {
        this.listener = listener
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        barPaint.shader = LinearGradient(0f, 0f, w.toFloat(), 0f, colors, null, Shader.TileMode.CLAMP)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(0f, height / 4f, width.toFloat(), height * 3 / 4f, barPaint)
        val x = position * width
        canvas.drawLine(x, 0f, x, height.toFloat(), thumbPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (width <= 0) {
            return false
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                position = (event.x / width).coerceIn(0f, 1f)
                invalidate()
                listener?.onColorChanged(colorAt(position))
            }
        }
        return true
    }

    /**
     * The colour at a fraction 0..1 of the bar, blended between its two nearest stops.
     */
    private fun colorAt(fraction: Float): Int {
        val scaled = fraction * (colors.size - 1)
        val index = Math.min(scaled.toInt(), colors.size - 2)
        val t = scaled - index
        val from = colors[index]
        val to = colors[index + 1]
        return Color.rgb(
            Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * t),
            Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * t),
            Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t)
        )
    }

    interface OnColorChangeListener {
        fun onColorChanged(color: Int)
    }
}
