/*
 * Lists recent flight searches, one row per saved search, showing the route and its dates. Tapping
 * a row passes that search to the callback given to the constructor, and only the first row shows
 * the header.
 */
package com.telletra.navigator.search.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.model.RecentFlightSearch
import com.telletra.navigator.util.formatDisplayDate

class RecentSearchAdapter(
    private val items: List<RecentFlightSearch>,
    val callback: (RecentFlightSearch) -> Unit
)
    : RecyclerView.Adapter<RecentSearchAdapter.RecentViewHolder>()  {

    class RecentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val header: TextView = itemView.findViewById(ViewIds.textViewHeader)
        val fromTo: TextView = itemView.findViewById(ViewIds.textViewFromTo)
        val details: TextView = itemView.findViewById(ViewIds.textViewDetails)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_flight_search_recent, parent, false)
        return RecentViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecentViewHolder, position: Int) {
        val context = holder.itemView.context
        val item = items[position]
        holder.fromTo.text = context.getString(
            R.string.flight_search_item_recent_1,
            item.departureName,
            item.departureCode,
            item.arrivalCode,
            item.arrivalName
        )
        // Without an arrival time only the departure date is shown; otherwise both dates fill the
        // second string resource.
        holder.details.text = if (item.arrivalTime != null) {
            context.getString(
                R.string.flight_search_item_recent_2,
                item.departureTime.formatDisplayDate(),
                item.arrivalTime?.let { it.formatDisplayDate() }
            )
        } else {
            item.departureTime.formatDisplayDate()
        }
        // The listener is replaced on every bind, so a recycled row always reports the item it
        // currently shows.
        holder.itemView.setOnClickListener {
            callback(item)
        }
        updateHeaderVisibility(holder, position)
    }

    /**
     * Hides the header before showing it at position 0, so a holder that showed the first row and
     * is later reused for a lower position does not keep its header.
     */
    private fun updateHeaderVisibility(holder: RecentViewHolder, position: Int) {
        holder.header.visibility = View.GONE
        if (position == 0) {
            holder.header.visibility = View.VISIBLE
        }
    }

}
