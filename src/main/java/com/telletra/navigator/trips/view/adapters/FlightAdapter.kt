/*
 * Lists the flights of a trip form as cards, each showing the airline logo, flight number,
 * airline, airports and scheduled times. Assigning `flights` sorts the list with
 * DepartureTimeComparator and redraws everything. onBindViewHolder then fills a FlightHolder from
 * one flight, and a tap on the card hands that flight to the callback.
 */
package com.telletra.navigator.trips.view.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.data.model.Flight
import com.telletra.navigator.util.daysBetween
import com.telletra.navigator.util.departure
import com.telletra.navigator.util.formatDisplayDateWeekday
import com.telletra.navigator.util.formatHour
import com.telletra.navigator.util.lastLeg
import com.telletra.navigator.util.load

class FlightAdapter(private val callback: (Flight) -> Unit) : RecyclerView.Adapter<FlightAdapter.FlightHolder>() {

    // Flights are kept sorted by the departure time of their first leg
    var flights: List<Flight> = emptyList()
        set(value) {
            // sortedWith returns a new list, so the caller's list is not reordered and may arrive
            // in any order.
            field = value.sortedWith(DepartureTimeComparator())
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int {
        return flights.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): FlightHolder {
        val view =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.trip_form_flight_card, viewGroup, false)
        return FlightHolder(view)
    }

    override fun onBindViewHolder(viewHolder: FlightHolder, position: Int) {
        val context = viewHolder.itemView.context
        val flight = flights[position]
        val departure = flight.departure()
        val arrival = flight.lastLeg().arrival
        // Whole days between the first departure and the last leg's arrival; the arrival line uses
        // it as an overnight marker.
        val daysBetween = departure.scheduled.daysBetween(arrival.scheduled)

        viewHolder.airlineLogo.load("file:///android_asset/airline_icons/${flight.airline.code.toLowerCase()}/${flight.airline.code.toLowerCase()}@3x.png")
        viewHolder.flightNumberText.text = flight.flightNumberIncludingAirlineCodeWithSpace()
        viewHolder.airlineText.text = flight.airline.name
        viewHolder.departureAirportText.text = "${departure.airport.name} (${departure.airport.code})"
        viewHolder.departureDateText.text =
            "${departure.scheduled.formatDisplayDateWeekday()} - ${departure.scheduled.formatHour(context)}"
        viewHolder.arrivalAirportText.text = "${arrival.airport.name} (${arrival.airport.code})"
        viewHolder.arrivalDateText.text =
            "${arrival.scheduled.formatDisplayDateWeekday()} - ${arrival.scheduled.formatHour(context)} ${if (daysBetween > 0) "+${daysBetween}" else ""}"

        // The listener is set again on every bind, so a recycled card always reports the flight it
        // now shows.
        viewHolder.card.setOnClickListener { callback(flight) }
    }

    class FlightHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val card: CardView = itemView.findViewById(ViewIds.card)
        val airlineLogo: ImageView = itemView.findViewById(ViewIds.imageAirlineLogo)
        val flightNumberText: TextView = itemView.findViewById(ViewIds.textFlightNumber)
        val airlineText: TextView = itemView.findViewById(ViewIds.textAirline)
        val departureAirportText: TextView = itemView.findViewById(ViewIds.textDepartureAirport)
        val departureDateText: TextView = itemView.findViewById(ViewIds.textDepartureDate)
        val arrivalAirportText: TextView = itemView.findViewById(ViewIds.textArrivalAirport)
        val arrivalDateText: TextView = itemView.findViewById(ViewIds.textArrivalDate)
    }

    class DepartureTimeComparator : Comparator<Flight> {

        override fun compare(flight0: Flight, flight1: Flight): Int {
            // Only the first leg's scheduled departure is compared, so a flight with no legs
            // throws here. sortedWith is stable, so flights with equal times keep their incoming
            // order.
            return compareValues(flight0.legs[0].departure.scheduled, flight1.legs[0].departure.scheduled)
        }
    }
}
