// Stands in for com.selrorex.rangedatepicker.CalendarPicker (a renamed range-date-picker library that is
// not served; only one of its view holders is in the tree): a list of the days of a window, one row each,
// where a tap picks a day (SINGLE) or a start and then an end day (RANGE). Members as the callers name
// them: a(first, last) sets the window (both days shown), setMode(mode), d(true) clears the picked days,
// a(day) and b(start, end) pick days from code; the listeners hear taps (day and row index).
package com.selrorex.rangedatepicker

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.text.DateFormat
import java.util.Calendar
import java.util.Date

class CalendarPicker(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    /** Selection mode: one day, or a start and an end day. */
    enum class b_2 { SINGLE, RANGE }

    private var mode = b_2.SINGLE
    private val days = ArrayList<Date>()
    private var start: Int = -1
    private var end: Int = -1
    private var rangeListener: ((Date, Date, Int, Int) -> Unit)? = null
    private var startListener: ((Date, Int) -> Unit)? = null

    init {
        layoutManager = LinearLayoutManager(context)
        adapter = DayAdapter()
    }

    fun setMode(mode: b_2) {
        this.mode = mode
    }

    fun setOnRangeSelectedListener(listener: (startDate: Date, endDate: Date, startIndex: Int, endIndex: Int) -> Unit) {
        rangeListener = listener
    }

    fun setOnStartSelectedListener(listener: (date: Date, dateIndex: Int) -> Unit) {
        startListener = listener
    }

    /** Clears the picked days when [clear] is true. */
    fun d(clear: Boolean) {
        if (clear) {
            start = -1
            end = -1
            adapter?.notifyDataSetChanged()
        }
    }

    /** Shows the days from [first] through [last]. */
    fun a(first: Date, last: Date) {
        days.clear()
        val day = dayStart(first)
        val stop = dayStart(last)
        while (!day.after(stop)) {
            days.add(day.time)
            day.add(Calendar.DAY_OF_YEAR, 1)
        }
        start = -1
        end = -1
        adapter?.notifyDataSetChanged()
    }

    /** Picks one day. */
    fun a(date: Date) {
        start = indexOf(date)
        end = -1
        adapter?.notifyDataSetChanged()
        if (start >= 0) scrollToPosition(start)
    }

    /** Picks a range; a null end picks the start alone. */
    fun b(first: Date, last: Date?) {
        start = indexOf(first)
        end = if (last == null) -1 else indexOf(last)
        adapter?.notifyDataSetChanged()
        if (start >= 0) scrollToPosition(start)
    }

    /** A tap on the day at [index]. */
    private fun tap(index: Int) {
        if (mode == b_2.RANGE && start >= 0 && end < 0 && index >= start) {
            end = index
            adapter?.notifyDataSetChanged()
            rangeListener?.invoke(days[start], days[end], start, end)
        } else {
            start = index
            end = -1
            adapter?.notifyDataSetChanged()
            startListener?.invoke(days[start], start)
        }
    }

    private fun indexOf(date: Date): Int {
        val day = dayStart(date).time
        return days.indexOfFirst { it == day }
    }

    private fun dayStart(date: Date): Calendar = Calendar.getInstance().apply {
        time = date
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    private inner class DayAdapter : Adapter<ViewHolder>() {
        override fun getItemCount() = days.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val text = TextView(parent.context)
            text.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            val pad = (12 * resources.displayMetrics.density).toInt()
            text.setPadding(pad, pad, pad, pad)
            text.textSize = 16f
            return object : ViewHolder(text) {}
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val text = holder.itemView as TextView
            text.text = DateFormat.getDateInstance(DateFormat.FULL).format(days[position])
            val picked = position == start || position == end
            val inRange = start >= 0 && end >= 0 && position in start..end
            text.setBackgroundColor(if (picked) Color.rgb(21, 67, 140) else if (inRange) Color.rgb(200, 220, 250) else Color.WHITE)
            text.setTextColor(if (picked) Color.WHITE else Color.rgb(33, 33, 33))
            text.setOnClickListener { tap(holder.adapterPosition) }
        }
    }
}
