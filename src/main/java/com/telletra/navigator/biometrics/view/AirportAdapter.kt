/*
 * Shows airports in a RecyclerView with section headers, dims the ones without registration and,
 * when showCheckMarks is true, ticks the ones whose code is in selectedCodes. The selection is
 * changed by clearSelection, selectAllWithRegistration, selectAirports and by row taps, and each
 * change asks RecyclerView to rebind so onBindViewHolder redraws the check marks from
 * selectedCodes. Every tap is also reported through callback. The headers assume airports with
 * registration come first in the list.
 */
package com.telletra.navigator.biometrics.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.zenlabex.biometric.sdk.data.ConsentOption
import com.telletra.navigator.R
import com.telletra.navigator.registration.AirportWithRegistration

class AirportAdapter(
        private val airports: List<AirportWithRegistration>,
        private val showCheckMarks: Boolean,
        private val callback: (AirportWithRegistration) -> Unit
) : RecyclerView.Adapter<AirportAdapter.AirportViewHolder>() {

    private var selectedCodes: MutableList<String> = mutableListOf()
    /**
     * Computed once, so it does not follow later changes to the list; for hasRegistration values
     * [true, true, false] it is 2, and -1 (no second header) when every airport has registration.
     */
    private val headerPosition = airports.indexOfFirst {
        !it.hasRegistration
    }

    fun clearSelection() {
        selectedCodes.clear()
        notifyDataSetChanged()
    }

    fun selectAllWithRegistration() {
        selectedCodes.clear()
        selectedCodes.addAll(airports.filter { it.hasRegistration }.map { it.airport.code })

        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = airports.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AirportViewHolder {
        return AirportViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_airport_name, parent, false))
    }

    override fun onBindViewHolder(holder: AirportViewHolder, position: Int) {
        val element = airports[position]

        // When the first airport has no registration, position 0 still takes this branch and shows
        // the "with registration" heading.
        if (position == 0) {
            holder.headerView?.visibility = View.VISIBLE
            holder.headerView?.setText(R.string.biometric_consent_airports_with_registration)
        } else if (position == headerPosition) {
            holder.headerView?.visibility = View.VISIBLE
            holder.headerView?.setText(R.string.biometric_consent_airports_with_out_registration)
        } else {
            holder.headerView?.visibility = View.GONE
        }

        // Unregistered rows stay visible but drawn at 30% opacity.
        holder.containerLayout.alpha = if (element.hasRegistration) 1f else 0.3f
        holder.nameView?.text = element.airportName ?: element.airport.name
        holder.codeView?.text = element.airport.code

        // With check marks off, checkView keeps whatever visibility the layout gives it.
        if (showCheckMarks) {
            // A code can be in selectedCodes for an airport without registration (selectAirports
            // adds codes unchecked), but only registered airports are shown ticked.
            if (selectedCodes.contains(element.airport.code) && element.hasRegistration) {
                holder.checkView?.visibility = View.VISIBLE
            } else {
                holder.checkView?.visibility = View.INVISIBLE
            }
        }

        // The callback fires for every tap, registered or not; only registered rows toggle
        // selection, and only the tapped row is rebound.
        holder.containerLayout.setOnClickListener {
            callback(element)

            if (showCheckMarks && element.hasRegistration) {
                if (selectedCodes.contains(element.airport.code)) {
                    selectedCodes.remove(element.airport.code)
                } else {
                    selectedCodes.add(element.airport.code)
                }
                notifyItemChanged(position)
            }
        }
    }

    fun selectAirports(selectedConsents: ArrayList<ConsentOption>) {
        // Treats each consent optionValue as an airport code and adds only new ones, so the
        // current selection is kept rather than replaced.
        selectedCodes.addAll(selectedConsents.map { it.optionValue }.distinct().filterNot { it in selectedCodes })
        notifyDataSetChanged()
    }

    class AirportViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * The container is required; the other views are cast as nullable, so a layout without
         * them leaves those properties null instead of failing.
         */
        val containerLayout = itemView.findViewById(R.id.itemContainer) as RelativeLayout
        val nameView = itemView.findViewById(R.id.tvAirportName) as TextView?
        val headerView = itemView.findViewById(R.id.tvHeaderSection) as TextView?
        val codeView = itemView.findViewById(R.id.tvAirportCode) as TextView?
        val checkView = itemView.findViewById(R.id.ivCheckMark) as AppCompatImageView?
    }
}
