/*
 * Lists place search results in a RecyclerView and reports taps through onItemClick. While
 * nearbyVisible is true, rows from recentItems come first and rows from items follow, so
 * getItemCount and onBindViewHolder share the same offset arithmetic. setItems and
 * setNearbyVisible each trigger a full rebind.
 */
package com.telletra.navigator.flightsearchv2.searchV2.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.flightsearchv2.data.model.Place

class AirportSearchAdapter(private val onItemClick: (Place) -> Unit) : RecyclerView.Adapter<AirportSearchAdapter.AirportViewHolder>() {

    private var items: List<Place> = listOf()

    fun setItems(data: List<Place>) {
        items = data
        notifyDataSetChanged()
    }

    private var recentItems: List<Place> = listOf()


    private var nearbyVisible = true
    fun setNearbyVisible(visible: Boolean) {
        nearbyVisible = visible
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AirportViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_simple, parent, false)
        return AirportViewHolder(view)
    }

    /**
     * Example: 2 recent places and 5 items give 7 rows while nearbyVisible is true, and 5 rows
     * when it is false.
     */
    override fun getItemCount(): Int =
        items.size + if (nearbyVisible) recentItems.size else 0

    override fun onBindViewHolder(holder: AirportViewHolder, position: Int) {
        val activity = holder.itemView.context
        val ambiguousPosition: Int
        val item = if (position < recentItems.size && nearbyVisible) {
            ambiguousPosition = position
            recentItems[position]
        } else {
            // Offset into items past the recent block: with 2 recent places, position 3 binds
            // items[1]; with the block hidden, positions map straight onto items.
            ambiguousPosition = if (nearbyVisible) position - recentItems.size else position
            items[ambiguousPosition]
        }
        holder.imagePin.visibility = View.VISIBLE
        // While nearbyVisible is true, recent rows get the nearby text and rows from items get the
        // recents text; an empty recentItems gives every row the recents text.
        holder.headerView.text =
            if (ambiguousPosition == position && recentItems.isNotEmpty()) activity.getText(R.string.airport_search_header_nearby) else activity.getText(
                R.string.airport_search_header_recents
            )
        // Only the first row of each block shows its header, e.g. positions 0 and 2 with 2 recent
        // places, and no header shows while nearbyVisible is false.
        holder.headerView.visibility = if (ambiguousPosition == 0 && nearbyVisible) View.VISIBLE else View.GONE
        var aptOrCityCode = item.placeIdConverted
        // Codes longer than three characters are replaced by the R.string.any text before the
        // title is formatted.
        if(aptOrCityCode.length > 3){
            aptOrCityCode = activity.getString(R.string.any)
        }
        holder.titleView.text = String.format(activity.getString(R.string.airport_placeholder), item.placeName, aptOrCityCode)
        holder.itemView.setOnClickListener { onItemClick(item) }
        holder.subtitleView.text = item.countryName
    }

    class AirportViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imagePin: ImageView = itemView.findViewById(ViewIds.imagePin)
        val titleView: TextView = itemView.findViewById(ViewIds.text)
        val subtitleView: TextView = itemView.findViewById(ViewIds.subtext)
        val headerView: TextView = itemView.findViewById(ViewIds.textHeader)
    }
}
