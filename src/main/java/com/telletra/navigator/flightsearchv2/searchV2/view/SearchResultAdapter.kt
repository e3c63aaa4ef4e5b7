/*
 * Lists flight itineraries in a RecyclerView and lets the caller replace or reorder them and react
 * to each row's book button and share icon. results holds the current list: setResults swaps it,
 * and sortResults sorts it in place with one of three comparators, each followed by a full
 * notifyDataSetChanged refresh. onBindViewHolder hands the itinerary at a position to
 * SearchResultHolder, which fills the carrier name and logo, the outbound block, the inbound block
 * when there is a return leg, and the price, and then attaches the click listeners.
 */
package com.telletra.navigator.flightsearchv2.searchV2.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.airline.FlightDepartureComparator
import com.telletra.navigator.airline.FlightDurationComparator
import com.telletra.navigator.airline.FlightFormatter
import com.telletra.navigator.airline.FlightRouteComparator
import com.telletra.navigator.flightsearchv2.data.model.FlightItinerary
import com.telletra.navigator.util.load
import java.util.Collections

class SearchResultAdapter(
    searchResult: List<FlightItinerary>,
    private val callback: (FlightItinerary, Int) -> Unit,
    val shareCallback: (FlightItinerary) -> Unit
) : RecyclerView.Adapter<SearchResultAdapter.SearchResultHolder>() {

    /**
     * Picks which comparator sortResults applies.
     */
    enum class SortType {
        STOPS,
        DURATION,
        PRICE
    }

    /**
     * Set by init from the constructor argument and afterwards only by setResults; getItemCount
     * and every bind read from it.
     */
    private var results: List<FlightItinerary>

    fun setResults(result: List<FlightItinerary>) {
        results = result
        notifyDataSetChanged()
    }

    /**
     * Collections.sort reorders the list object held in results rather than a copy, so whoever
     * passed that list in sees the new order too.
     */
    fun sortResults(type: SortType) {
        when (type) {
            SortType.DURATION -> Collections.sort(results, FlightDepartureComparator())
            SortType.PRICE -> Collections.sort(results, FlightRouteComparator())
            SortType.STOPS -> Collections.sort(results, FlightDurationComparator())
        }
        notifyDataSetChanged()
    }

    init {
        results = searchResult
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchResultHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_flight_search_v2, parent, false)
        return SearchResultHolder(view)
    }

    override fun getItemCount(): Int {
        return results.size
    }

    /**
     * The select callback receives the itinerary and the position as of this bind.
     */
    override fun onBindViewHolder(holder: SearchResultHolder, position: Int) {
        val result = results[position]
        holder.bindResult(result, position)
        holder.bindButton(callback, results[position], position)
        // Replaces any share listener from an earlier bind of this recycled holder, so a tap
        // shares the itinerary currently shown.
        holder.imageShare.setOnClickListener { view: View? ->
            shareCallback.invoke(
                result
            )
        }
    }

    class SearchResultHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageShare: ImageView = itemView.findViewById(ViewIds.imShare)

        /**
         * Shows or hides the inbound block and both day-difference labels on every call, so a
         * recycled holder does not keep those from a previous itinerary.
         */
        fun bindResult(result: FlightItinerary, position: Int) {
            val txtFlightName = itemView.findViewById<TextView>(ViewIds.flightName)
            val carrierName = result.carrierName
            txtFlightName.text = carrierName
            if (carrierName != null) {
                val carrierCode = FlightFormatter.toAirlineCode(carrierName)
                val imFlightCarrier = itemView.findViewById<ImageView>(ViewIds.imFlightCarrier)
                imFlightCarrier.load(
                    "file:///android_asset/airline_icons/$carrierCode/$carrierCode@3x.png",
                    R.mipmap.ic_launcher,
                    R.mipmap.ic_launcher
                )
            }

            // Splits on commas, so "AMS,CDG" gives two stops; an empty string splits into one
            // blank element, which is why the empty case is checked on the raw string below and
            // shown as direct.
            val stopsOutbound: List<String> = result.stopsOutbound.split(",")

            // The outbound and inbound blocks use the same child ids, so each lookup is scoped to
            // its own block view.
            val flightsView = itemView.findViewById<View>(ViewIds.outboundFlightLayout)
            val flightName = flightsView.findViewById<TextView>(ViewIds.flightType)
            flightName.text = flightsView.context.getString(R.string.depart)
            val imFlightDirection =
                flightsView.findViewById<ImageView>(ViewIds.imFlightDirection)
            imFlightDirection.setImageResource(R.drawable.ic_plane_depart_search_grey)
            val stops = flightsView.findViewById<TextView>(ViewIds.stops)
            val stopText: String
            // For two stops the plural is chosen for 2 and formatted with the count and the joined
            // names, for example 2 and "AMS, CDG".
            if (!result.stopsOutbound.equals("")) {
                stopText = stops.context.resources.getQuantityString(
                    R.plurals.flight_search_stop,
                    stopsOutbound.size,
                    stopsOutbound.size, stopsOutbound.joinToString(", ")
                )
            } else {
                stopText = flightsView.context.getString(R.string.txt_direct)
            }
            stops.text = stopText
            val tvDepartureTime = flightsView.findViewById<TextView>(ViewIds.tvDepartureTime)
            tvDepartureTime.text = result.departureTime
            val tvArivalTime = flightsView.findViewById<TextView>(ViewIds.tvArivalTime)
            tvArivalTime.text = result.arrivalTime
            val tvDepartureFrom = flightsView.findViewById<TextView>(ViewIds.tvDepartureFrom)
            tvDepartureFrom.text = result.originStation
            val tvArivalTo = flightsView.findViewById<TextView>(ViewIds.tvArivalTo)
            tvArivalTo.text = result.destination
            val tvDuration = flightsView.findViewById<TextView>(ViewIds.tvDuration)
            tvDuration.text = FlightFormatter.formatDuration(result.duration)
            val dayDiff = flightsView.findViewById<TextView>(ViewIds.dayDiff)
            // A day difference of 1 shows "+1"; zero or negative hides the label, which matters
            // when a recycled row showed one before.
            if (result.outboundDayDiff > 0) {
                dayDiff.visibility = View.VISIBLE
                dayDiff.text = "+" + result.outboundDayDiff
            } else {
                dayDiff.visibility = View.GONE
            }
            // A non-null inboundLegId marks a round trip, and the return block is then bound the
            // same way as the outbound one, using the inbound fields, the return icon and the
            // return label.
            if (result.inboundLegId != null) {
                val flightsViewReturn = itemView.findViewById<View>(ViewIds.inboundFlightLayout)
                flightsViewReturn.visibility = View.VISIBLE
                val stopsInboundReturn: List<String> = result.stopsInbound.split(",")
                val imFlightDirectionReturn =
                    flightsViewReturn.findViewById<ImageView>(
                        ViewIds.imFlightDirection
                    )
                imFlightDirectionReturn.setImageResource(R.drawable.ic_plane_departing_search)
                val flightNameReturn = flightsViewReturn.findViewById<TextView>(ViewIds.flightType)
                flightNameReturn.text = flightsViewReturn.context.getString(R.string.txt_return)
                val stopsReturn = flightsViewReturn.findViewById<TextView>(ViewIds.stops)
                val stopTextReturn: String
                if (!result.stopsInbound.equals("")) {
                    stopTextReturn = stopsReturn.context.resources.getQuantityString(
                        R.plurals.flight_search_stop,
                        stopsInboundReturn.size,
                        stopsInboundReturn.size, stopsInboundReturn.joinToString(", ")
                    )
                } else {
                    stopTextReturn = flightsViewReturn.context.getString(R.string.txt_direct)
                }
                stopsReturn.text = stopTextReturn
                val tvDepartureTimeReturn =
                    flightsViewReturn.findViewById<TextView>(ViewIds.tvDepartureTime)
                tvDepartureTimeReturn.text = result.inboundDepartureTime
                val tvArivalTimeReturn = flightsViewReturn.findViewById<TextView>(ViewIds.tvArivalTime)
                tvArivalTimeReturn.text = result.inboundArrivalTime
                val tvDepartureFromReturn = flightsViewReturn.findViewById<TextView>(
                    ViewIds.tvDepartureFrom
                )
                tvDepartureFromReturn.text = result.inboundOrigin
                val tvArivalToReturn = flightsViewReturn.findViewById<TextView>(ViewIds.tvArivalTo)
                tvArivalToReturn.text = result.inboundDestination
                val tvDurationReturn = flightsViewReturn.findViewById<TextView>(ViewIds.tvDuration)
                tvDurationReturn.text = FlightFormatter.formatDuration(result.inboundDuration)
                val dayDiffReturn = flightsViewReturn.findViewById<TextView>(ViewIds.dayDiff)
                if (result.inboundDayDiff > 0) {
                    dayDiffReturn.visibility = View.VISIBLE
                    dayDiffReturn.text = "+" + result.inboundDayDiff
                } else {
                    dayDiffReturn.visibility = View.GONE
                }
            } else {
                // Hidden explicitly so a recycled row that held a round trip does not keep showing
                // its return leg.
                val flightsViewReturn = itemView.findViewById<View>(ViewIds.inboundFlightLayout)
                flightsViewReturn.visibility = View.GONE
            }
            val tvPrice = itemView.findViewById<TextView>(ViewIds.tvPrice)
            tvPrice.text = result.priceText
        }

        /**
         * Attaches a new listener on each bind, replacing the one set for this holder's previous
         * itinerary.
         */
        fun bindButton(
            callback: (FlightItinerary, Int) -> Unit,
            searchResult: FlightItinerary,
            position: Int
        ) {
            val btnSelectFlight = itemView.findViewById<Button>(ViewIds.btnViewNBook)
            btnSelectFlight.setOnClickListener(
                SearchResultAdapter.SearchResultHolder.SearchButtonClickListener(
                    callback, searchResult, position
                )
            )
        }

        /**
         * Keeps the itinerary and position captured at bind time and passes them to callback on
         * click.
         */
        private class SearchButtonClickListener(
            private val callback: (FlightItinerary, Int) -> Unit,
            private val searchResult: FlightItinerary,
            private val position: Int
        ) :
            View.OnClickListener {
            override fun onClick(v: View?) {
                callback(searchResult, position)
            }
        }
    }
}
