/*
 * Lists frequent flyer airlines in a RecyclerView and reports a tapped airline, together with the
 * filter given at construction, to the caller. setItems replaces the adapter's own list and forces
 * a full rebind. On each bind, the filter decides the label. When it equals "BOOK_YOUR_UPGRADE",
 * the label is only the airline name; otherwise it is the name, " - ", and the name from the
 * item's info details.
 */
package com.telletra.navigator.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.model2.FrequentFlyerAirline

/**
 * Adapter for the frequent flyer airline selection list.
 *
 * @param onItemClick Callback triggered when an airline item view is clicked.
 */
class FfpAirlineAdapter(
    val filter: String?,
    val onItemClick: (String?, FrequentFlyerAirline) -> Unit
) : RecyclerView.Adapter<FfpAirlineAdapter.AirlineViewHolder>() {

    /**
     * The adapter's own list, filled only by copying in setItems, so later changes to the caller's
     * list do not show until setItems runs again.
     */
    private val items = arrayListOf<FrequentFlyerAirline>()

    /**
     * Updates the airline list and refreshes the view.
     */
    fun setItems(list: ArrayList<FrequentFlyerAirline>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AirlineViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_ffp_airlines, parent, false)
        return AirlineViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: AirlineViewHolder, position: Int) {
        val item = items[position]

        // A null or empty filter fails the first test and takes the combined label. So does any
        // other filter text, since the match is exact and case-sensitive.
        holder.nameView.text = if (!TextUtils.isEmpty(filter) && filter.equals("BOOK_YOUR_UPGRADE")) {
            item.airlineName
        } else {
            "${item.airlineName} - ${item.info.details.name}"
        }

        // The listener is set again on every bind, so a recycled holder reports the item it now
        // shows and not an earlier one.
        holder.nameView.setOnClickListener {
            onItemClick.invoke(filter, item)
        }
    }

    class AirlineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(ViewIds.textFfpAirlineName)
    }
}
