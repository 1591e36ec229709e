/*
 * Shows the current time as 24-hour "HH:mm" and the date with a short weekday, refreshing while
 * the view is attached. A single Runnable built in the constructor calls tick, which updates both
 * text views and posts itself again one second later. Attaching starts the chain after 10 ms, and
 * detaching removes the pending post.
 */
package judi.com.kottlinbase.view

import android.content.Context
import android.text.format.DateFormat
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView

import com.judi.wallpaper3d.R

import java.util.Calendar
import java.util.Locale

class ClockView : RelativeLayout {
    private var tickRunnable: Runnable? = null

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 1)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.view_clock, this, true)

        // Kept in a field so the same instance that was posted can later be removed in
        // onDetachedFromWindow.
        tickRunnable = Runnable { tick(this) }
    }

    private fun updateTime() {
        val cal = Calendar.getInstance(Locale.getDefault())
        val tvTime = findViewById<TextView>(R.id.tvTime)
        val tvDate = findViewById<TextView>(R.id.tvDate)
        // The 24-hour pattern shows 9:05 in the evening as "21:05".
        tvTime.text = DateFormat.format("HH:mm", cal).toString()
        tvDate.text = DateFormat.format("EEE, d MMM", cal).toString()
        Log.d("ClockView", ": updateTime >>> ${tvTime.text}")
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        handler.postDelayed(tickRunnable!!, 10)
    }

    override fun onDetachedFromWindow() {
        try {
            // Removing this instance cancels the next tick and ends the self-posting loop; it runs
            // before super while the handler is still available.
            handler.removeCallbacks(tickRunnable!!)
        } catch (e: Exception) {
            Log.d("ClockView", ":err ", e)
        }
        super.onDetachedFromWindow()
    }

    companion object {

        // refreshes the clock and schedules itself again every second while attached
        private fun tick(clockView: ClockView) {
            clockView.updateTime()

            // When the view is detached the handler can be null, and in that case the loop is not
            // rescheduled.
            if (clockView.handler != null) {
                clockView.handler.postDelayed(clockView.tickRunnable!!, 1000)
            }
        }
    }
}
