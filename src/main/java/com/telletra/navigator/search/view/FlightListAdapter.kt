/*
 * Turns a list of flight search results into RecyclerView rows, each showing the airline logo,
 * departure and arrival times, flight identifiers, stops, duration and, when known, total
 * distance. The owner replaces the whole list through the flights property, which triggers a full
 * rebind. onBindViewHolder then builds every displayed string from one FlightSearchDetail using
 * the private formatting helpers. Tapping a row passes that row's flight to the callback given at
 * construction.
 */
package com.telletra.navigator.search.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.telletra.navigator.App
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.data.model.FlightSearchDetail
import com.telletra.navigator.storage.SettingsStore
import com.telletra.navigator.util.daysBetween
import com.telletra.navigator.util.formatHour
import com.telletra.navigator.util.load
import com.telletra.navigator.util.milesToKilometers
import com.telletra.navigator.util.fromHtml
import java.text.NumberFormat
import java.util.Locale

class FlightListAdapter(
    private val loadFlightLegsCallback: (FlightSearchDetail) -> Unit
) : RecyclerView.Adapter<FlightListAdapter.FlightViewHolder>() {
    /**
     * Every assignment redraws all rows, so an update means assigning a complete new list; there
     * is no partial update path.
     */
    var flights: List<FlightSearchDetail> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private fun formatNumber(number: Int) = NumberFormat.getInstance(Locale.getDefault()).format(number)
    /**
     * Reads the miles-or-kilometres setting on every call, so a changed preference shows on the
     * next bind. The value is converted only in kilometre mode and then formatted with the default
     * locale's grouping, e.g. 1234 in mile mode prints as 1,234 in an English locale.
     */
    private fun formatDistance(distanceInMiles: Int) = with(App.appContext) {
        val useMiles = SettingsStore(App.appContext).isDistanceMiles()
        @StringRes val distanceFormatRes = if (useMiles) {
            R.string.flight_search_item_leg_total_distance_in_miles
        } else {
            R.string.flight_search_item_leg_total_distance_in_kilometers
        }

        val distance = if (useMiles) {
            distanceInMiles
        } else {
            milesToKilometers(distanceInMiles)
        }

        getString(distanceFormatRes, formatNumber(distance))
    }

    class FlightViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val logoView = itemView.findViewById<ImageView>(ViewIds.imageAirlineLogo)
        val timesView = itemView.findViewById<TextView>(ViewIds.textDepartureArrivalTimes)
        val airportsView = itemView.findViewById<TextView>(ViewIds.textDepartureArrivalAirports)
        val durationView = itemView.findViewById<TextView>(ViewIds.textDuration)
        val stopsView = itemView.findViewById<TextView>(ViewIds.textStops)
        val distanceView = itemView.findViewById<TextView>(ViewIds.textDistance)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int) = FlightViewHolder(
        LayoutInflater.from(viewGroup.context).inflate(
            R.layout.item_flight_search,
            viewGroup,
            false
        )
    )

    override fun getItemCount() = flights.size

    /**
     * Pads the number part of each code with zeros so that it has at least three digits,
     * then joins the codes with commas.
     *
     * LH5 -> LH005
     * LH45 -> LH045
     */
    private fun formatAirportCodes(codes: List<String>) = codes.map { code ->
        Regex("\\d{1}").find(code)?.range?.first
            ?.takeIf {
                // Pads only when fewer than three characters run from the first digit to the end:
                // LH123 gives 3 and stays as it is. A code with no digit at all also falls through
                // to the unchanged code.
                code.length - it < 3
            }
            ?.let {
                val zerosToAdd = when (code.length - it) {
                    1 -> "00"
                    2 -> "0"
                    else -> ""
                }

                "${code.substring(0, it)}$zerosToAdd${code.substring(it, code.length)}"
            } ?: code
    }.joinToString(", ")

    override fun onBindViewHolder(viewHolder: FlightViewHolder, position: Int) {
        val context = viewHolder.itemView.context
        val flight = flights[position]

        // A non-numeric stops value yields null, which later selects the generic stops text
        // instead of a count.
        val numberOfStops = flight.stops.toIntOrNull()
        val airlineCode = flight.airlineCode.toLowerCase(Locale.ROOT)
        // Sums the per-leg distances, counting each unparseable entry as 0 and missing legs as 0
        // in total; a total of 0 hides the distance view below.
        val distance = flight.legs?.sumOf { it.distance.toIntOrNull() ?: 0 } ?: 0

        viewHolder.logoView.load(
            "file:///android_asset/airline_icons/$airlineCode/$airlineCode@3x.png",
            R.mipmap.ic_launcher,
            R.mipmap.ic_launcher
        )

        val departureDate = with(flight.departure) {
            getBestDate()
        }

        val arrivalDate = with(flight.arrival) {
            getBestDate()
        }

        // A flight landing on the next calendar day gives 1 here and shows "+1" after the times; 0
        // or less adds nothing.
        val daysBetween = departureDate.daysBetween(arrivalDate)

        viewHolder.timesView.text = context.getString(
            R.string.flight_search_item_detail_time,
            departureDate.formatHour(context),
            arrivalDate.formatHour(context),
            if (daysBetween > 0) "+$daysBetween" else ""
        ).fromHtml()

        // The main flight identifier comes first, followed by each via-flight identifier, all
        // padded and joined with commas.
        viewHolder.airportsView.text = formatAirportCodes(
            mutableListOf(flight.flightIdentifier).apply {
                addAll(flight.viaFlightIdentifiers)
            }
        )

        // Exactly 1 stop picks the singular string and any other number, including 0, the plural.
        // Both are filled with the raw stops text and the via airports joined by commas.
        viewHolder.stopsView.text = if (numberOfStops != null) {
            context.getString(
                if (numberOfStops == 1) {
                    R.string.flight_search_item_detail_2_singular
                } else {
                    R.string.flight_search_item_detail_2_plural
                },
                flight.stops,
                flight.viaAirportCodes.joinToString(", ")
            )
        } else {
            context.getString(R.string.flight_search_item_detail_1)
        }

        // Replace the colon with the letter h and then append m
        viewHolder.durationView.text = flight.duration
            .replace(':', 'h')
            .plus('m')

        // A total of 0 covers both real zero and the case where no leg had usable data, so either
        // way the view is hidden.
        if (distance != 0) {
            viewHolder.distanceView.visibility = View.VISIBLE
            viewHolder.distanceView.text = formatDistance(distance)
        } else {
            viewHolder.distanceView.visibility = View.GONE
        }

        // The listener is replaced on every bind, so a recycled row always reports the flight it
        // currently shows.
        viewHolder.itemView.setOnClickListener {
            loadFlightLegsCallback.invoke(flight)
        }
    }
}
