/*
 * Shows each BagStatus entry as a flight baggage summary card in a RecyclerView, using the
 * vertical or horizontal card layout fixed at construction. Each bind reads one entry's outbound
 * flight, station, bag details and UTC offset. It looks up airline and airport names in
 * ReferenceDataStore and fills the card's text views. getItemCount drops a trailing entry whose
 * outbound flight number is empty, so RecyclerView never binds that index.
 */
package com.telletra.baggagelocator.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res.Ids
import app.res.LayoutResources
import app.res.Strings
import airline.model.AirportRecord
import app.state.Orientation
import app.util.getDisplayDateWeekdayYearFull
import app.util.getDisplayHour
import app.util.getLocalDate
import data.local.ReferenceDataStore
import com.telletra.baggagelocator.data.model.BagStatus

class FlightBaggageAdapter(
    private val context: Context,
    private val flights: List<BagStatus>,
    private val cardOrientation: Orientation
) : RecyclerView.Adapter<FlightBaggageAdapter.FlightBaggageViewHolder>() {

    /**
     * Looks up each view once per inflated card. Because of the !!, a layout that lacks any of
     * these ids fails with a NullPointerException when the holder is created, not later when it is
     * bound. Both card layouts must therefore define all nine ids.
     */
    class FlightBaggageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val date = itemView.findViewById<TextView>(Ids.textViewDate)!!
        val flight = itemView.findViewById<TextView>(Ids.textViewFlight)!!
        val status = itemView.findViewById<TextView>(Ids.textViewFlightStatus)!!
        val departureCode = itemView.findViewById<TextView>(Ids.textViewDepartureAirportCode)!!
        val departureName = itemView.findViewById<TextView>(Ids.textViewDepartureAirportName)!!
        val arrivalCode = itemView.findViewById<TextView>(Ids.textViewArrivalAirportCode)!!
        val arrivalName = itemView.findViewById<TextView>(Ids.textViewArrivalAirportName)!!

        val statusDescription = itemView.findViewById<TextView>(Ids.baggageLastStatusDescription)!!
        val lastUpdate = itemView.findViewById<TextView>(Ids.baggageLastUpdateTime)!!
    }

    override fun getItemCount(): Int {
        // We avoid the last dummy object
        if (flights.isNotEmpty() && flights[flights.size - 1].outBound.flightNumber == "") {
            // For example, three entries whose last flight number is empty give a count of 2, and
            // a list holding only that one entry gives 0.
            return flights.size - 1
        }
        return flights.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FlightBaggageViewHolder {
        // Any orientation other than VERTICAL gets the horizontal layout.
        val layout = if (cardOrientation == Orientation.VERTICAL)
            LayoutResources.item_flight_baggage_summary_vertical
        else
            LayoutResources.item_flight_baggage_summary_horizontal

        // The parent is passed so the layout params resolve, but the view is not attached, because
        // RecyclerView attaches it itself.
        val itemView = LayoutInflater.from(parent.context)
            .inflate(layout, parent, false)
        return FlightBaggageViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: FlightBaggageViewHolder, position: Int) {
        val bagDetails = flights[position].bagDetails
        val flightCode = flights[position].outBound.flightNumber
        val dateFlight = flights[position].outBound.scheduledDepartureDate
        val status = flights[position].outBound.outboundStatus

        val departureAirportCode = flights[position].station
        val arrivalAirportCode = flights[position].outBound.destination
        val inboundStatusDesc = bagDetails.inboundStatusDesc
        // A numeric offset is scaled by 1000, so "3600" becomes 3600000. An empty or non-numeric
        // value becomes 0, so the timestamp is then read without any offset.
        val utcOffset = flights[position].utcOffset.toIntOrNull()?.times(1000) ?: 0

        // If the date does not parse as yyyy-MM-dd, the result is null and the date view gets null
        // text.
        val flightDate = dateFlight.getLocalDate("yyyy-MM-dd")

        holder.date.text = flightDate?.getDisplayDateWeekdayYearFull()

        // The first two characters are taken as the airline code, e.g. "LH123" gives "LH" and
        // "123". A code shorter than two characters is taken whole.
        val airlineCode2 = flightCode.take(2)
        val flightNumber = flightCode.removePrefix(airlineCode2)

        // The airline is found by the two-character prefix. When it is found, the card shows its
        // name followed by the rest of the code; otherwise it shows the raw flight code.
        val airline = ReferenceDataStore.getInstance().getAirlineByCode(airlineCode2)
        if (airline != null) {
            holder.flight.text = airline.name + " " + flightNumber
        } else {
            holder.flight.text = flightCode
        }

        // The separate status view is always hidden, because status text goes into
        // statusDescription below.
        holder.status.visibility = View.GONE
        holder.departureCode.text = departureAirportCode
        holder.arrivalCode.text = arrivalAirportCode
        val depAirport: AirportRecord? = ReferenceDataStore.getInstance().getAirportByCode(departureAirportCode)
        if (depAirport != null) {
            holder.departureName.text = depAirport.name
        } else {
            // The name is cleared explicitly because holders are recycled, and a reused card would
            // otherwise keep an earlier flight's airport name.
            holder.departureName.text = ""
        }

        val arrivalAirport: AirportRecord? = ReferenceDataStore.getInstance().getAirportByCode(arrivalAirportCode)
        if (arrivalAirport != null) {
            holder.arrivalName.text = arrivalAirport.name
        } else {
            holder.arrivalName.text = ""
        }

        when {
            // A non-empty status code takes precedence over the inbound description. It must name
            // a string resource in this package; an unknown code is shown as it is.
            status.isNotEmpty() -> holder.statusDescription.text = resolveStringByName(status)
            inboundStatusDesc.isNotEmpty() -> holder.statusDescription.text = inboundStatusDesc
            else -> holder.statusDescription.text =
                context.getString(Strings.baggage_summary_status_status_not_available)
        }

        // Both branches fill the same format string, which takes one argument: either the parsed
        // hour of the latest status, or "-" when there is no timestamp.
        if (bagDetails.latestStatusTimestamp.isNotEmpty()) {
            val lastStatusDateFormat =
                context.getString(Strings.baggage_summary_last_update_time)
            val dateFormat = bagDetails.latestStatusTimestamp.getLocalDate(offset = utcOffset)
            holder.lastUpdate.text =
                String.format(lastStatusDateFormat, dateFormat?.getDisplayHour(context))
        } else {
            val lastStatusDateFormat =
                context.getString(Strings.baggage_summary_last_update_time)
            holder.lastUpdate.text = String.format(lastStatusDateFormat, "-")
        }

    }

    /**
     * Resolves the name against the app's string resources on every bind. getIdentifier returns 0
     * when no string with that name exists, and then the name itself is returned unchanged.
     */
    private fun resolveStringByName(name: String): String {
        val resourceId =
            context.resources.getIdentifier(name, "string", context.packageName)
        return if (resourceId == 0) name else context.getString(resourceId)
    }
}
