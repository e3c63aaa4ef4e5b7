/*
 * Lists airports in a RecyclerView as an optional nearby section followed by a recents section,
 * with a header above the first row of each. Every setter replaces its state, and all but
 * setShowPins redraw the list. Each bound row starts a city lookup whose callback fills the
 * subtitle asynchronously. Tapping a row passes its airport to the constructor callback.
 */
package com.telletra.navigator.lounges.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.loader.CityInfoLoader

class AirportSearchAdapter(
    private val callback: (Airport) -> Unit,
) : RecyclerView.Adapter<AirportSearchAdapter.AirportViewHolder>() {

    private var nearbyAirports: List<Airport> = emptyList()
    private var recentAirports: List<Airport> = emptyList()
    private var nearbyEnabled = true
    private var showPins = false

    fun setNearbyAirports(value: List<Airport>) {
        nearbyAirports = value
        notifyDataSetChanged()
    }

    fun setRecentAirports(value: List<Airport>) {
        recentAirports = value
        notifyDataSetChanged()
    }

    fun setNearbyEnabled(value: Boolean) {
        nearbyEnabled = value
        notifyDataSetChanged()
    }

    /**
     * Unlike the other setters this does not call notifyDataSetChanged, so the pin visibility only
     * changes as rows are next bound.
     */
    fun setShowPins(value: Boolean) {
        showPins = value
    }

    /**
     * Nearby airports count only while the section is enabled, even if the nearby list is
     * non-empty.
     */
    override fun getItemCount(): Int =
        if (nearbyEnabled) nearbyAirports.size + recentAirports.size
        else recentAirports.size

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): AirportViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_simple, viewGroup, false)
        return AirportViewHolder(view)
    }

    override fun onBindViewHolder(holder: AirportViewHolder, position: Int) {
        val context = holder.itemView.context
        val airport: Airport
        val actualPosition: Int
        if (nearbyEnabled && position < nearbyAirports.size) {
            airport = nearbyAirports[position]
            actualPosition = position
        } else {
            // Example: with nearby on and 2 nearby airports, position 3 maps to recents index 1.
            val offset = if (nearbyEnabled) nearbyAirports.size else 0
            airport = recentAirports[position - offset]
            actualPosition = position - offset
        }

        holder.pinImage.visibility = if (showPins) View.VISIBLE else View.GONE

        // Positions that were not shifted by the nearby section belong to it
        val headerRes = if (actualPosition == position && nearbyAirports.isNotEmpty())
            R.string.airport_search_header_nearby else R.string.airport_search_header_recents
        holder.headerText.text = context.getText(headerRes)
        // The header shows only on the first row of a section, and not at all while nearby is off.
        holder.headerText.visibility =
            if (actualPosition == 0 && nearbyEnabled) View.VISIBLE else View.GONE

        holder.nameText.text = "${airport.name} (${airport.code})"

        // The listener captures this bind's airport, replacing any listener left from an earlier
        // bind of a recycled row.
        holder.itemView.setOnClickListener {
            callback(airport)
        }

        // The subtitle is filled once city info for the airport code arrives, if the row still
        // shows that airport.
        holder.subText.tag = airport.code
        // A new CityInfoLoader is built on every bind, so scrolling starts one lookup per bound
        // row.
        val callback = AirportCityCallback(airport, holder)
        CityInfoLoader().load(airport.code, callback)
    }

    /**
     * Looks up the four child views once per inflated row so that later binds reuse them.
     */
    class AirportViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val pinImage: android.widget.ImageView = itemView.findViewById(ViewIds.imagePin)
        val nameText: TextView = itemView.findViewById(ViewIds.text)
        val subText: TextView = itemView.findViewById(ViewIds.subtext)
        val headerText: TextView = itemView.findViewById(ViewIds.textHeader)
    }
}
