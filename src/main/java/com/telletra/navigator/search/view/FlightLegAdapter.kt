/*
 * Shows the legs of one flight search result as a vertical list, one row per leg, with times,
 * airports, airline and aircraft. Each bind looks up country and airline names through
 * LocalRepository and falls back to the raw codes when nothing is found. Rows are linked: only the
 * first row shows the top layout, and every row except the last shows a layover block built from
 * its own arrival and the next leg's departure.
 */
package com.telletra.navigator.search.view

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
import com.telletra.navigator.data.model.FlightSearchLeg
import com.telletra.navigator.data.local.room.LocalRepository
import com.telletra.navigator.util.formatHour
import com.telletra.navigator.util.load
import com.telletra.navigator.util.parseTimeOnCalendar
import java.text.SimpleDateFormat
import java.util.Locale

class FlightLegAdapter(
    private val legs: List<FlightSearchLeg>?
) :
    RecyclerView.Adapter<FlightLegAdapter.LegViewHolder>() {

    /**
     * Finds every view of one leg row once, at creation, so binding never searches the view tree
     * again.
     */
    class LegViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val topLayout: ConstraintLayout = itemView.findViewById(ViewIds.legTopLayout)
        val departureTime: TextView = itemView.findViewById(ViewIds.textDepartureTime)
        val arrivalTime: TextView = itemView.findViewById(ViewIds.textArrivalTime)
        val topVerticalLine: View = itemView.findViewById(ViewIds.legTopTopVerticalLine)
        val bottomVerticalLine: View = itemView.findViewById(ViewIds.legBottomBottomVerticalLine)

        val departureAirportCode: TextView = itemView.findViewById(ViewIds.textDepartureAirportCode)
        val departureAirportName: TextView = itemView.findViewById(ViewIds.textDepartureAirportName)
        val departureAirportCity: TextView = itemView.findViewById(ViewIds.textDepartureAirportCity)
        val airlineLogo: ImageView = itemView.findViewById(ViewIds.imageAirlineLogo)
        val flightNumber: TextView = itemView.findViewById(ViewIds.textFlightNumber)
        val airline: TextView = itemView.findViewById(ViewIds.textAirline)
        val aircraft: TextView = itemView.findViewById(ViewIds.textAircraft)
        val duration: TextView = itemView.findViewById(ViewIds.textDuration)
        val arrivalAirportCode: TextView = itemView.findViewById(ViewIds.textArrivalAirportCode)
        val arrivalAirportName: TextView = itemView.findViewById(ViewIds.textArrivalAirportName)

        val arrivalAirportCity: TextView = itemView.findViewById(ViewIds.textArrivalAirportCity)
        val layoverLayout: ConstraintLayout = itemView.findViewById(ViewIds.layoverLayout)
        val layoverDepartureTime: TextView = itemView.findViewById(ViewIds.textLayoverDepartureTime)
        val layover: TextView = itemView.findViewById(ViewIds.textLayover)
        val layoverDuration: TextView = itemView.findViewById(ViewIds.textLayoverDuration)

    }

    /**
     * A null leg list counts as zero rows, so onBindViewHolder is never reached with a null list.
     */
    override fun getItemCount() = legs?.size ?: 0

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): LegViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_flight_search_detail_leg, viewGroup, false)

        return LegViewHolder(view)
    }

    override fun onBindViewHolder(holder: LegViewHolder, position: Int) {

        val leg = legs?.get(position) as FlightSearchLeg
        val ctx = App.appContext
        val departureCountry = LocalRepository.instance.getCountryByCode(leg.departureCountry)
        // If parseTimeOnCalendar returns null, the field is left blank rather than showing the raw
        // string.
        holder.departureTime.text = parseTimeOnCalendar(leg.departureTime)?.let { it.formatHour(ctx)} ?: ""
        holder.departureAirportCode.text = leg.departureAirportCode
        holder.departureAirportName.text = leg.departureAirport
        holder.departureAirportCity.text = departureCountry?.name ?: leg.departureCountry
        val airlineCodeLowerCase = leg.airlineCode.lowercase(Locale.getDefault())
        holder.airlineLogo.load(
            "file:///android_asset/airline_icons/${airlineCodeLowerCase}/${airlineCodeLowerCase}@3x.png",
            R.mipmap.ic_launcher,
            R.mipmap.ic_launcher
        )

        holder.flightNumber.text = ctx.getString(R.string.airline_flight_number, leg.airlineCode, leg.flightNumber)
        val airline = LocalRepository.instance.getAirlineByCode(leg.airlineCode)
        // With no stored airline, the first space-separated word of the operator is shown; an
        // empty operator gives an empty string, not an exception.
        holder.airline.text = airline?.name ?: leg.operator.split(" ").first()
        holder.aircraft.text = leg.aircraft

        val duration = leg.duration.trim()
        // A lone dash, even with spaces around it, is shown as blank.
        if (duration != "-") {
            holder.duration.text = leg.duration
        } else {
            holder.duration.text = ""
        }


        val arrivalCountry = LocalRepository.instance.getCountryByCode(leg.arrivalCountry)
        holder.arrivalTime.text = parseTimeOnCalendar(leg.arrivalTime)?.let { it.formatHour(ctx)} ?: ""
        holder.arrivalAirportCode.text = leg.arrivalAirportCode
        holder.arrivalAirportName.text = leg.arrivalAirport
        holder.arrivalAirportCity.text = arrivalCountry?.name ?: leg.arrivalCountry

        // Both visibilities are set on every bind because holders are recycled: the first row
        // shows the top layout, and later rows show the connecting line above instead.
        holder.topVerticalLine.visibility = if (position == 0) View.GONE else View.VISIBLE
        holder.topLayout.visibility = if (position == 0) View.VISIBLE else View.GONE

        // The last row must hide the bottom line and layover block explicitly, or a recycled
        // holder would keep them.
        if (position < itemCount - 1) {
            bindLayover(ctx,holder, leg, legs!![position + 1])
        } else {
            holder.bottomVerticalLine.visibility = View.GONE
            holder.layoverLayout.visibility = View.GONE
        }
    }

    /**
     * Fills the layover between leg and nextLeg: the airport is where leg lands, and the wait runs
     * from its arrival to nextLeg's departure, both parsed as HH:mm clock times on the same base
     * day.
     */
    private fun bindLayover(
        ctx: Context,
        holder: LegViewHolder, leg: FlightSearchLeg, nextLeg: FlightSearchLeg
    ) {
        holder.bottomVerticalLine.visibility = View.VISIBLE
        holder.layoverLayout.visibility = View.VISIBLE
        holder.layover.text = ctx.getString(R.string.flight_search_item_leg_layover, leg.arrivalAirportCode)
        try {
            val sdf = SimpleDateFormat("HH:mm")
            val arrivalDate = sdf.parse(leg.arrivalTime)
            val departureDate = sdf.parse(nextLeg.departureTime)

            var diff = (departureDate.time - arrivalDate.time)
            // The next leg departs on the following day
            if (diff < 0) {
                // Adding one day covers an overnight wait: arrival 23:10 and departure 01:25 give
                // -78,300,000 ms, plus 86,400,000 ms leaves 8,100,000 ms.
                diff = ((24 * 60 * 60 * 1000) + diff)
            }
            // For 8,100,000 ms this gives 135 % 60 = 15 minutes and 2 % 24 = 2 hours, shown as
            // 02h15m.
            val diffMinutes = (diff / (60 * 1000) % 60)
            val diffHours = (diff / (60 * 60 * 1000) % 24)
            holder.layoverDepartureTime.text = parseTimeOnCalendar(nextLeg.departureTime)?.let { it.formatHour(App.appContext) } ?: ""
            holder.layoverDuration.text = String.format("%02dh%02dm", diffHours, diffMinutes)

        } catch (e: Exception) {
            // If either time fails to parse, both fields are blanked so a recycled row does not
            // keep stale layover text.
            holder.layoverDepartureTime.text = ""
            holder.layoverDuration.text = ""
            e.printStackTrace()
        }
    }

}
