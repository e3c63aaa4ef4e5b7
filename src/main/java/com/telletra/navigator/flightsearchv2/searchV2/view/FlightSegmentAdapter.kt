/*
 * Binds the legs of one itinerary into a vertical timeline, one row per FlightSegment, showing
 * departure, carrier, duration and arrival. Each row after the first draws a connecting top line,
 * and each row but the last also shows the layover until the next segment, which addLayoverInfo
 * derives from this segment's arrival and the next one's departure. Because rows are recycled,
 * every visibility and layover text is set on each bind rather than left over from a previous
 * segment.
 */
package com.telletra.navigator.flightsearchv2.searchV2.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.telletra.navigator.App
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.flightsearchv2.data.model.FlightSegment
import com.telletra.navigator.util.formatAirportHour24
import com.telletra.navigator.util.parseTimeOnCalendar
import com.telletra.navigator.util.load
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class FlightSegmentAdapter(private val segments: List<FlightSegment>?) : RecyclerView.Adapter<FlightSegmentAdapter.SegmentViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SegmentViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_flight_search_detail_leg_v2, parent, false)
        return SegmentViewHolder(view)
    }

    /**
     * A null list yields zero rows, so onBindViewHolder runs only when segments is present.
     */
    override fun getItemCount(): Int = segments?.size ?: 0

    override fun onBindViewHolder(holder: SegmentViewHolder, position: Int) {
        val segment = segments?.get(position) as FlightSegment

        // When parsing yields null, orEmpty turns the time text into an empty string.
        val dateObject: Date? = parseTimeOnCalendar(segment.departureTime)
        val departureTimeStr: String = dateObject?.let {
            it.formatAirportHour24(
                App.instance!!
            )
        }.orEmpty()
        holder.departureTimeView.text = departureTimeStr
        holder.departureAirportCode.text = segment.originAirportCode
        holder.departureAirportName.text = segment.originCityName
        holder.departureAirportCity.text = segment.originCountryName

        // The day-difference badge appears only for a positive difference and is hidden otherwise,
        // so a recycled row never keeps an old badge.
        if(segment.getDayDifference() > 0){
            holder.dayDiffView.visibility = View.VISIBLE
            holder.dayDiffView.text = String.format(holder.dayDiffView.context.getString(R.string.day_diff_format), segment.getDayDifference())
        } else {
            holder.dayDiffView.visibility = View.GONE
        }

        val airlineCode = segment.operatingCarrier.code.lowercase(Locale.getDefault())
        val airlineLogoUri = "file:///android_asset/airline_icons/${airlineCode}/${airlineCode}@3x.png"

        holder.airlineLogo.load(
            airlineLogoUri,
            R.mipmap.ic_launcher,
            R.mipmap.ic_launcher
        )

        holder.flightNumberView.text = App.instance!!.getString(R.string.airline_flight_number_v2, segment.operatingCarrier.code, segment.flightNumber)
        holder.airlineView.text = segment.operatingCarrier.name

        // Duration is in whole minutes split into hours and remainder, e.g. 135 gives 2 and 15 for
        // the time_format string.
        val hour = segment.duration / 60
        val minutes = segment.duration % 60
        holder.durationView.text = String.format(holder.durationView.context.getString(R.string.time_format), hour, minutes)

        val arrivalDateObject: Date? = parseTimeOnCalendar(segment.arrivalTime)
        val arrivalTimeStr: String = arrivalDateObject?.let {
            it.formatAirportHour24(
                App.instance!!
            )
        }.orEmpty()
        holder.arrivalTimeView.text = arrivalTimeStr
        holder.arrivalAirportCode.text = segment.destinationAirportCode
        holder.arrivalAirportName.text = segment.destinationAirportName
        holder.arrivalAirportCity.text = segment.destinationCountryName

        // The first row hides the line above it and shows the top layout instead, which starts the
        // timeline.
        holder.legTopVerticalLine.visibility = if(position == 0) View.GONE else View.VISIBLE
        holder.legTopLayout.visibility = if(position == 0) View.VISIBLE else View.GONE

        // Rows with a following segment get layover details; the last row hides its bottom
        // connector and its layover block.
        if(position < itemCount - 1){
            addLayoverInfo(App.instance!!, holder, segment, segments!![position + 1])
        } else {
            holder.legBottomVerticalLine.visibility = View.GONE
            holder.layoverLayout.visibility = View.GONE
        }
    }

    /**
     * Fills the layover block between currentSegment and nextSegment, comparing their times parsed
     * with an HH:mm pattern.
     */
    private fun addLayoverInfo(activity: Context, holder: SegmentViewHolder, currentSegment: FlightSegment, nextSegment: FlightSegment) {
        holder.legBottomVerticalLine.visibility = View.VISIBLE
        holder.layoverLayout.visibility = View.VISIBLE
        holder.layoverTextView.text = activity.getString(R.string.flight_search_item_leg_layover, currentSegment.destinationAirportCode)
        // Texts are cleared first so a failed or null parse leaves blanks instead of values from a
        // recycled row, while the layover label with the airport code still shows.
        holder.layoverDepartureTimeView.text = ""
        holder.layoverDurationView.text = ""

        try {
            val format = SimpleDateFormat("HH:mm", Locale.getDefault())
            val currentArrivalTime: Date? = format.parse(currentSegment.arrivalTime)
            val nextDepartureTime: Date? = format.parse(nextSegment.departureTime)

            if (currentArrivalTime != null && nextDepartureTime != null) {
                var diff = nextDepartureTime.time - currentArrivalTime.time
                // A negative gap means the next departure falls after midnight, so one day is
                // added: arrival 23:10 and departure 01:25 give minus 21h45m, which becomes 2h15m.
                if (diff < 0) {
                    diff += 24 * 60 * 60 * 1000
                }

                // Minutes are the remainder within the hour and hours the whole count, so a
                // 135-minute gap prints as "2h 15m".
                val diffMinutes = (diff / (60 * 1000) % 60)
                val diffHours = (diff / (60 * 60 * 1000))

                // The shown next departure uses the same parse and 24-hour format as
                // onBindViewHolder, not the HH:mm parse above.
                val departureTimeOnNextFlight: Date? = parseTimeOnCalendar(nextSegment.departureTime)
                val departureTimeStrOnNextFlight: String = departureTimeOnNextFlight?.let {
                    it.formatAirportHour24(
                        App.instance!!
                    )
                }.orEmpty()
                holder.layoverDepartureTimeView.text = departureTimeStrOnNextFlight
                holder.layoverDurationView.text = String.format("%dh %dm", diffHours, diffMinutes)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    class SegmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once per inflated row and reused on every bind.
         */
        val legTopLayout: ConstraintLayout = itemView.findViewById(ViewIds.legTopLayout)
        val departureTimeView: TextView = itemView.findViewById(ViewIds.textDepartureTime)
        val arrivalTimeView: TextView = itemView.findViewById(ViewIds.textArrivalTime)
        val legTopVerticalLine: View = itemView.findViewById(ViewIds.legTopTopVerticalLine)
        val legBottomVerticalLine: View = itemView.findViewById(ViewIds.legBottomBottomVerticalLine)

        val departureAirportCode: TextView = itemView.findViewById(ViewIds.textDepartureAirportCode)
        val departureAirportName: TextView = itemView.findViewById(ViewIds.textDepartureAirportName)
        val departureAirportCity: TextView = itemView.findViewById(ViewIds.textDepartureAirportCity)

        val airlineLogo: ImageView = itemView.findViewById(ViewIds.imageAirlineLogo)
        val flightNumberView: TextView = itemView.findViewById(ViewIds.textFlightNumber)
        val airlineView: TextView = itemView.findViewById(ViewIds.textAirline)
        val aircraftView: TextView = itemView.findViewById(ViewIds.textAircraft)
        val durationView: TextView = itemView.findViewById(ViewIds.textDuration)

        val arrivalAirportCode: TextView = itemView.findViewById(ViewIds.textArrivalAirportCode)
        val arrivalAirportName: TextView = itemView.findViewById(ViewIds.textArrivalAirportName)
        val arrivalAirportCity: TextView = itemView.findViewById(ViewIds.textArrivalAirportCity)

        val layoverLayout: ConstraintLayout = itemView.findViewById(ViewIds.layoverLayout)
        val layoverDepartureTimeView: TextView = itemView.findViewById(ViewIds.textLayoverDepartureTime)
        val layoverTextView: TextView = itemView.findViewById(ViewIds.textLayover)
        val layoverDurationView: TextView = itemView.findViewById(ViewIds.textLayoverDuration)
        val dayDiffView: TextView = itemView.findViewById(ViewIds.dayDiff)
    }
}
