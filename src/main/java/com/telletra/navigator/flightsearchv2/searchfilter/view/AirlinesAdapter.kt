/*
 * Shows each Airline2 as a row with its name, a logo from the app assets keyed by a code taken
 * from the name, and a check mark when the airline is selected. A tap reports only the row
 * position to the callback. The adapter never changes selection itself, so the owner must update
 * the list and rebind before the check mark moves.
 */
package com.telletra.navigator.flightsearchv2.searchfilter.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.airline.FlightFormatter
import com.telletra.navigator.flightsearchv2.data.model.Airline2
import com.telletra.navigator.util.load

class AirlinesAdapter(private val airlinesList: ArrayList<Airline2>, private val callback: (position: Int) -> Unit) : RecyclerView.Adapter<AirlinesAdapter.AirlinesViewHolder>() {
    /**
     * Finds the three row views once for each inflated row, so binding does not search the view
     * tree again.
     */
    class AirlinesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val logoView: ImageView = itemView.findViewById(ViewIds.imAirlines)
        val nameView: TextView = itemView.findViewById(ViewIds.tvAirlines)
        val checkView: ImageView = itemView.findViewById(ViewIds.imCheck)
    }

    override fun getItemCount(): Int = airlinesList.size

    override fun onBindViewHolder(holder: AirlinesViewHolder, index: Int) {
        val airline = airlinesList[index]
        holder.nameView.text = airline.name

        // The same code is used twice in the asset path, once as the folder name and once as the
        // file name prefix.
        val code = FlightFormatter.toAirlineCode(airline.name)
        // Both fallback images passed to load are the launcher icon.
        holder.logoView.load("file:///android_asset/airline_icons/$code/$code@3x.png",
                R.mipmap.ic_launcher, R.mipmap.ic_launcher)

        if (airline.selected) {
            holder.checkView.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE, so the row keeps the same layout whether or not it is
            // checked.
            holder.checkView.visibility = View.INVISIBLE
        }
        // The lambda captures the position at bind time.
        holder.itemView.setOnClickListener { callback(index) }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): AirlinesViewHolder {
        return AirlinesViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_airlines_filter, viewGroup, false))
    }
}
