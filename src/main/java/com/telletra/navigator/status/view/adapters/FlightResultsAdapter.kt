/*
 * Shows flight search results as rows, one per route, each with a route line and a
 * departure-to-arrival time line. Routes without stops are labelled straight from their flights.
 * Routes with stops first look up their first stop airport, and the row is labelled when that
 * reply arrives. The label format depends on the global search mode read at bind time: by flight
 * number, the row shows full origin and destination names resolved through fetchRouteNames; by
 * route, it lists flight numbers. Tapping a row passes its route to the constructor callback.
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
import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.data.model.Flight
import com.telletra.navigator.data.model.Route
import com.telletra.navigator.data.web.AirportFetcher
import com.telletra.navigator.flightstatus.presenter.SearchMode
import com.telletra.navigator.session.SearchCriteria
import com.telletra.navigator.util.formatHour
import com.telletra.navigator.util.arrival
import com.telletra.navigator.util.departure

class FlightResultsAdapter(private val callback: (Route) -> Unit) :
    RecyclerView.Adapter<FlightResultsAdapter.ViewHolder>() {

    /**
     * Read directly by getItemCount and onBindViewHolder, so callers that replace it must notify
     * the adapter themselves for rows to redraw.
     */
    var items: List<Route> = mutableListOf()

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val flightsText: TextView = itemView.findViewById(ViewIds.textViewFlights)
        val dateText: TextView = itemView.findViewById(ViewIds.textViewDate)
        // Route last bound to this holder; the stop lookup compares against it by identity so that
        // a reply for a recycled row can be dropped.
        var boundItem: Route? = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_flight_status_result, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val ctx = holder.itemView.context
        // Set before any lookup starts, so a later reply can tell whether this row still shows
        // this route.
        holder.boundItem = item
        // Routes without stops are labelled from their flights alone; routes with stops need the
        // first stop's airport record first.
        if (item.stops.isEmpty()) {
            bindFlightRoute(holder, item, ctx)
        } else {
            // Cleared so a recycled row shows no stale route text until the stop lookup answers.
            holder.flightsText.text = ""
            fetchAirport(item.stops[0], holder, item, ctx)
        }
        val formattedDepartureTime = item.departureTime.formatHour(ctx)
        val formattedArrivalTime = item.arrivalTime.formatHour(ctx)
        // The second line shows the departure and arrival hours, each formatted for the row's
        // context.
        holder.dateText.text = ctx.getString(R.string.flight_status_result_date_text,
            formattedDepartureTime, formattedArrivalTime)
        // The listener captures this route, so rebinding replaces it and a tap reports the route
        // the row currently shows.
        holder.itemView.setOnClickListener { callback(item) }
    }

    /**
     * Labels a route without stops from its first flight only; search modes other than the two
     * handled leave the text as it is.
     */
    private fun bindFlightRoute(holder: ViewHolder, item: Route, ctx: Context) {
        val firstFlight = item.flights[0]
        // The mode comes from shared session state on every bind, so rows bound after a mode
        // change use the new label format.
        when (SearchCriteria.searchMode) {
            SearchMode.BY_FLIGHT_NUMBER -> {
                val localFromAirport = firstFlight.departure().airport
                val localToAirport = firstFlight.arrival().airport
                val airportFrom = AirportLabel(localFromAirport.name, localFromAirport.code)
                val airportTo = AirportLabel(localToAirport.name, localToAirport.code)
                fetchRouteNames(airportFrom, airportTo, object : FlightActionListener {
                    override fun onRouteNames(fromName: String, toName: String) {
                        holder.flightsText.text =
                            ctx.getString(
                                R.string.flight_status_recent_from_to_text,
                                fromName, airportFrom.code,
                                toName, airportTo.code
                            )
                    }
                })
            }
            SearchMode.BY_ROUTE -> {
                // Airline code and display number are joined with a space; for example, code XY
                // and number 123 give "XY 123".
                val flightNumber = firstFlight.airline.code + " " + firstFlight.getFlightNumberDisplay()
                holder.flightsText.text =
                    ctx.getString(R.string.flight_status_result_flights_direct, flightNumber)
            }
            else -> {}
        }
    }

    /**
     * Labels a route with stops once its first stop airport is known; the airport is used only in
     * route mode, where its code names the connection.
     */
    private fun bindAirportRoute(holder: ViewHolder, item: Route, airport: Airport, ctx: Context) {
        when (SearchCriteria.searchMode) {
            SearchMode.BY_FLIGHT_NUMBER -> {
                val localFromAirport = item.flights[0].departure().airport
                val localToAirport = item.flights[0].arrival().airport
                val airportFrom = AirportLabel(localFromAirport.name, localFromAirport.code)
                val airportTo = AirportLabel(localToAirport.name, localToAirport.code)
                fetchRouteNames(airportFrom, airportTo, object : FlightActionListener {
                    override fun onRouteNames(fromName: String, toName: String) {
                        holder.flightsText.text =
                            ctx.getString(
                                R.string.flight_status_recent_from_to_text,
                                fromName, airportFrom.code,
                                toName, airportTo.code
                            )
                    }
                })
            }
            SearchMode.BY_ROUTE -> {
                // One entry per flight in order; for example, two legs become "XY 12, XY 34",
                // shown together with the stop airport's code.
                val flightNumbers = mutableListOf<String>()
                for (flight: Flight in item.flights) {
                    flightNumbers.add(flight.airline.code + " " + flight.getFlightNumberDisplay())
                }
                holder.flightsText.text =
                    ctx.getString(R.string.flight_status_result_flights_multi_flight,
                        flightNumbers.joinToString(", "), airport.code)
            }
            else -> {}
        }
    }

    /**
     * Searches airports by the stop code and binds with the result whose code matches exactly, or
     * with a default Airport when nothing matches or the search fails, so the row is labelled in
     * those cases too.
     */
    private fun fetchAirport(airportCode: String, holder: ViewHolder, item: Route, ctx: Context) {
        AirportFetcher.searchAirports(airportCode, object : AirportFetcher.AirportsCallback {
            override fun onSuccess(airports: List<Airport>) {
                // The holder may have been recycled for another route while the search ran; the
                // identity check skips binding in that case.
                if (holder.boundItem !== item) return
                bindAirportRoute(holder, item, airports.firstOrNull { it.code == airportCode }
                    ?: Airport(), ctx)
            }

            override fun onFailure() {
                if (holder.boundItem !== item) return
                bindAirportRoute(holder, item, Airport(), ctx)
            }
        })
    }
}
