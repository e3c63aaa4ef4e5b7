/*
 * Shows a fixed list of facilities in a RecyclerView, one item_facility row each, with a name and
 * an icon. The list is taken at construction and is never changed here.
 */
package com.telletra.navigator.lounges.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.data.model.Facility

class FacilityAdapter(
    private val facilities: List<Facility>,
) : RecyclerView.Adapter<FacilityAdapter.FacilityViewHolder>() {

    override fun getItemCount(): Int = facilities.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FacilityViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_facility, parent, false)
        return FacilityViewHolder(view)
    }

    override fun onBindViewHolder(holder: FacilityViewHolder, position: Int) {
        val facility = facilities[position]
        // A string resource title takes precedence, and the raw name is used only when no resource
        // id is set.
        if (facility.titleResId != null) {
            holder.nameText.setText(facility.titleResId)
        } else {
            holder.nameText.text = facility.name
        }
        holder.iconImage.setImageResource(facility.icon)
    }

    /**
     * Holds the name and icon views, found once per inflated row.
     */
    class FacilityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameText: TextView = itemView.findViewById(ViewIds.textName)
        val iconImage: ImageView = itemView.findViewById(ViewIds.imageIcon)
    }
}
