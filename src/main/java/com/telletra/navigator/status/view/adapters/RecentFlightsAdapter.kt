/*
 * Lists upcoming (suggested) trips followed by recent trips in one list, tracking the index range
 * each group occupies. Each row uses these ranges to choose its header, route text and details
 * format. updateFlights rebuilds the list and both ranges together, and every bind then reads the
 * ranges by position. Route names resolve asynchronously through fetchRouteNames or
 * fetchAirportName; the row's from-to view tag holds the bound trip so that late replies for a
 * reused row are ignored. A tap reports the trip and whether it came from the suggested range.
 */
package com.telletra.navigator.status.view.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.data.model.RecentTripAndFlights
import com.telletra.navigator.util.formatDisplayDateWithTime
import com.telletra.navigator.util.firstIndex

/**
 * The second callback argument is true for suggested trips and false for recent ones.
 */
class RecentFlightsAdapter(private val callback: (RecentTripAndFlights, Boolean) -> Unit) :
    RecyclerView.Adapter<RecentFlightsAdapter.ViewHolder>() {

    /**
     * Suggested trips come first, then recent trips; both ranges index into this order.
     */
    private val items = mutableListOf<RecentTripAndFlights>()

    // Defines which list's data are presented in the appropriate range
    private var suggestedRange = IntRange(-1, -1)
    private var recentRange = IntRange(-1, -1)

    /**
     * Both checks are plain range membership, so a range still at its initial -1..-1 matches no
     * row position.
     */
    private fun isInRecentRange(position: Int) = recentRange.contains(position)

    private fun isInSuggestedRange(position: Int) = suggestedRange.contains(position)

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headerText: TextView = itemView.findViewById(ViewIds.textViewHeader)
        val fromToText: TextView = itemView.findViewById(ViewIds.textViewFromTo)
        val dateText: TextView = itemView.findViewById(ViewIds.textViewDate)
        val detailsText: TextView = itemView.findViewById(ViewIds.textViewDetails)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val view: View = LayoutInflater
            .from(viewGroup.context)
            .inflate(R.layout.item_flight_status_recent, viewGroup, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val ctx = holder.itemView.context
        // A route name that arrives after the row was rebound to another item is dropped.
        holder.fromToText.tag = item
        // Recent trips with several flights show only the first flight's arrival; every other
        // trip, including all suggested ones and single flights, shows its whole
        // origin-to-destination span.
        if (!isInRecentRange(position) || item.flights.size <= 1) bindRouteRange(holder, item, ctx)
        else bindSingleRoute(holder, item, ctx)
        // The date is the first flight's departure; like the other binds, this requires at least
        // one flight.
        holder.dateText.text = item.flights[0].departureTime.formatDisplayDateWithTime()
        // Exactly one flight gets airline and number; any other count goes to bindMultiDetails,
        // which reads the second flight and so needs at least two.
        if (item.flights.size == 1) bindDetails(holder, item, ctx)
        else bindMultiDetails(holder, position, item, ctx)
        bindHeader(holder, position, ctx)
        // The position is captured at bind time, so the suggested flag reflects the ranges as they
        // were when the row was bound.
        holder.itemView.setOnClickListener { callback(item, isInSuggestedRange(position)) }
    }

    /**
     * Used for recent trips with several flights; shows the first leg's arrival airport, named
     * through fetchAirportName.
     */
    private fun bindSingleRoute(holder: ViewHolder, item: RecentTripAndFlights, ctx: Context) {
        val first = item.flights[0]
        val toAirport = AirportLabel(first.arrivalAirportName, first.arrivalAirportCode)
        fetchAirportName(toAirport, object: FlightStatusListener {
            override fun onAirportName(name: String, airportCode: String) {
                // Identity check against the tag set in onBindViewHolder, so even an equal but
                // different trip object does not match.
                if (holder.fromToText.tag === item) holder.fromToText.text = ctx.getString(
                    R.string.flight_status_recent_from_to_text_multi_flight, name, airportCode)
            }
        })
    }

    /**
     * A single flight runs from its departure to its arrival. A multi-flight trip runs from the
     * first departure to the last flight's arrival airport.
     */
    private fun bindRouteRange(holder: ViewHolder, item: RecentTripAndFlights, ctx: Context) {
        // For flights A→B and B→C the row reads A to C; for a single flight lastIndex is 0, so the
        // same code yields that flight's own departure and arrival.
        val lastIndex = item.flights.lastIndex
        val airportFrom = AirportLabel(item.flights[0].departureAirportName,
            item.flights[0].departureAirportCode)
        val airportTo = AirportLabel(item.flights[lastIndex].arrivalAirportName,
            item.flights[lastIndex].arrivalAirportCode)
        fetchRouteNames(airportFrom, airportTo, object : FlightActionListener {
            override fun onRouteNames(fromName: String, toName: String) {
                if (holder.fromToText.tag === item) holder.fromToText.text = ctx.getString(R.string.flight_status_recent_from_to_text,
                    fromName, airportFrom.code, toName, airportTo.code)
            }
        })
    }

    /**
     * Shows the first flight's airline id and padded number through the single-flight string
     * resource.
     */
    private fun bindDetails(holder: ViewHolder, item: RecentTripAndFlights, ctx: Context) {
        val first = item.flights[0]
        val airlineId = first.airlineId
        val flightNumber = first.paddedFlightNumber()
        holder.detailsText.text =
            ctx.getString(R.string.flight_status_recent_details_text, airlineId, flightNumber)
    }

    private fun bindMultiDetails(holder: ViewHolder, position: Int, item: RecentTripAndFlights, ctx: Context) {
        // The second flight's departure airport is the first connection; for A→B, B→C it is B.
        val second = item.flights[1]
        val airportToName = second.departureAirportName
        val airportToCode = second.departureAirportCode
        val flightNumbers = mutableListOf<String>()
        for (flight in item.flights) {
            flightNumbers.add(flight.airlineId + " " + flight.paddedFlightNumber())
        }
        // Recent rows already name the connection in their route line through bindSingleRoute, so
        // their details list only flight numbers; other rows add the connection airport.
        if (isInRecentRange(position)) {
            holder.detailsText.text = flightNumbers.joinToString(", ")
        } else {
            holder.detailsText.text = ctx.getString(
                R.string.flight_status_recent_details_text_multi_flight,
                airportToName,
                airportToCode,
                flightNumbers.joinToString(", ")
            )
        }
    }

    private fun bindHeader(holder: ViewHolder, position: Int, ctx: Context) {
        // Hidden first because a recycled holder may still carry a visible header from an earlier
        // row.
        holder.headerText.visibility = View.GONE
        // A header appears only on the first row of a range, where the previous position falls
        // outside it; for example, with suggested 0..1 and recent 2..4, rows 0 and 2 get headers.
        if (isInSuggestedRange(position) && !isInSuggestedRange(position - 1)) {
            holder.headerText.text = ctx.getString(R.string.flight_status_header_upcoming_flights)
            holder.headerText.visibility = View.VISIBLE
        } else if (isInRecentRange(position) && !isInRecentRange(position - 1)) {
            holder.headerText.text = ctx.getString(R.string.flight_status_header_recent)
            holder.headerText.visibility = View.VISIBLE
        }
    }

    /**
     * Rebuilds the items and both ranges together; recent is the first parameter even though those
     * trips are placed after the suggested ones.
     */
    fun updateFlights(recent: List<RecentTripAndFlights>, suggested: List<RecentTripAndFlights>) {
        items.clear()
        items.addAll(suggested)
        items.addAll(recent)
        suggestedRange = IntRange(suggested.firstIndex(), suggested.lastIndex)
        // The recent range starts just after the suggested one and runs to the end; for example, 2
        // suggested and 3 recent give 2..4, while 2 suggested and no recent give the empty range
        // 2..1.
        recentRange = IntRange(suggested.lastIndex + 1, items.lastIndex)
    }
}
