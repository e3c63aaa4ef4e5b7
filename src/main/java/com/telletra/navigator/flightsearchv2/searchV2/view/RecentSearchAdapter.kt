/*
 * Shows recent flight searches in a RecyclerView, one row per RecentFlightSearch, with a header
 * visible only above the first row. RecentSearchHolder looks up the row's five text views once per
 * inflated row, and onBindViewHolder fills them from items[position] and sends a tap on the whole
 * row to callback with that search. Binding writes default adult count and cabin class back into
 * the item, so the object passed to callback carries those defaults.
 */
package com.telletra.navigator.flightsearchv2.searchV2.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.model.RecentFlightSearch
import com.telletra.navigator.util.formatMediumDate

class RecentSearchAdapter(
    private val items: List<RecentFlightSearch>,
    val callback: (RecentFlightSearch) -> Unit
) : RecyclerView.Adapter<RecentSearchAdapter.RecentSearchHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentSearchHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_flight_search_recent_v2, parent, false)
        return RecentSearchHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecentSearchHolder, position: Int) {
        val context = holder.itemView.context
        val item = items[position]
        var arrivalAirportCode = item.arrivalCode
        var departAirportCode = item.departureCode
        // Codes longer than an airport code are shown as "any"
        if (arrivalAirportCode.length > 3) {
            // For example, a four-character code is replaced by the any string, while a
            // three-character code is shown as is.
            arrivalAirportCode = context.getString(R.string.any)
        }
        if (departAirportCode.length > 3) {
            departAirportCode = context.getString(R.string.any)
        }
        holder.fromToText.text =
            context.getString(
                R.string.flight_search_item_recent_1, item.departureName, departAirportCode,
                item.arrivalName, arrivalAirportCode
            )
        // One-way searches with no arrival time show only the departure date; otherwise both dates
        // go into the two-argument format.
        if (item.arrivalTime != null)
            holder.detailsText.text = context.getString(
                R.string.flight_search_item_recent_2,
                item.departureTime.formatMediumDate(),
                item.arrivalTime?.let { it.formatMediumDate() })
        else
            holder.detailsText.text = item.departureTime.formatMediumDate()
        // A search always counts at least one adult
        if (item.adult == 0)
            // The 1 is stored on the item itself, not only shown.
            item.adult = 1
        // Child and infant parts are added, after a comma and space, only when their count is
        // above zero; for adult 2, child 1, infant 0 the text is the adult plural for 2, then ", "
        // and the child plural for 1.
        var showPassengers = ""
        val adultLabel = if (item.adult > 0) context.resources.getQuantityString(
            R.plurals.adult, item.adult, item.adult
        ) else ""
        showPassengers += adultLabel
        val childLabel =
            if (item.child > 0) context.resources.getQuantityString(
                R.plurals.child, item.child,
                item.child
            ) else ""
        showPassengers += if (item.child <= 0) "" else ", $childLabel"
        val infantLabel =
            if (item.infant > 0) context.resources.getQuantityString(
                R.plurals.infant, item.infant,
                item.infant
            ) else ""
        showPassengers += if (item.infant <= 0) "" else ", $infantLabel"
        holder.passengerText.text = showPassengers
        // An empty cabin class is replaced by the economy string on the item itself.
        if (item.classType.isEmpty()) {
            item.classType = context.getString(R.string.class_type_economy)
        }
        // A stored value equal to the premium_economy_without_space string is shown as the
        // premium_economy string; any other value is shown unchanged.
        var classType =
            if (item.classType == context.getString(R.string.premium_economy_without_space)
            ) {
                context.getString(R.string.premium_economy)
            } else {
                item.classType
            }
        holder.classText.text = classType
        holder.itemView.setOnClickListener { callback(item) }
        showFirstItemHeader(holder, position)
    }

    /**
     * Sets GONE before the check because holders are recycled, so a holder that once showed row 0
     * would otherwise keep its header at a later position.
     */
    private fun showFirstItemHeader(holder: RecentSearchHolder, position: Int) {
        holder.headerText.visibility = View.GONE
        if (position == 0){
            holder.headerText.visibility = View.VISIBLE
        }
    }

    class RecentSearchHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headerText: TextView = itemView.findViewById(ViewIds.textViewHeader)
        val fromToText: TextView = itemView.findViewById(ViewIds.textViewFromTo)
        val detailsText: TextView = itemView.findViewById(ViewIds.textViewDetails)
        val classText: TextView = itemView.findViewById(ViewIds.tvClass)
        val passengerText: TextView = itemView.findViewById(ViewIds.tvPassenger)
    }

}
