/*
 * Shows a list of airlines in a RecyclerView, split into a section with registration and one
 * without, and lets the user tick registered airlines when the adapter is checkable. The selection
 * lives in selectedCodes, a list of airline codes that selectAllRegistered, clearSelected,
 * addSelectedOptions and row clicks change before asking the view to rebind. onBindViewHolder
 * reads that list to decide which rows show the check mark. Every row click also reports its
 * airline to the callback. Rows of airlines without registration are dimmed and never get a mark.
 */
package com.telletra.navigator.profile.view

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenlabex.biometric.sdk.data.ConsentOption
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.registration.AirlineWithRegistration
import com.telletra.navigator.util.load
import java.util.Locale

/**
 * The section titles rely on items listing airlines with registration before those without, since
 * firstUnregisteredIndex is the only split point.
 */
class AirlineAdapter(
    private val items: List<AirlineWithRegistration>,
    private val checkable: Boolean,
    private val callback: (AirlineWithRegistration) -> Unit,
) : RecyclerView.Adapter<AirlineAdapter.AirlineViewHolder>() {

    class AirlineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container: ViewGroup = itemView.findViewById(ViewIds.container)
        val sectionTitle: TextView = itemView.findViewById(ViewIds.txtSectionTitle)
        val logoView: ImageView = itemView.findViewById(ViewIds.imageAirlineLogo)
        val nameView: TextView = itemView.findViewById(ViewIds.textAirlineName)
    }

    // Position where the section of airlines without registration starts
    private val firstUnregisteredIndex: Int = items.indexOfFirst { !it.hasRegistration }
    /**
     * Holds the ticked airline codes; only codes of registered airlines show a mark, even if
     * addSelectedOptions adds other values here.
     */
    private val selectedCodes: MutableList<String> = mutableListOf()

    /**
     * Loaded once from the context of the first bound row and reused for every later row.
     */
    private var checkMark: Drawable? = null

    fun selectAllRegistered() {
        selectedCodes.clear()
        // Replaces the selection with the code of every registered airline, and
        // notifyDataSetChanged rebinds all rows so their marks appear.
        selectedCodes.addAll(items.filter { it.hasRegistration }.map { it.airline.code })
        notifyDataSetChanged()
    }

    fun clearSelected() {
        selectedCodes.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: AirlineViewHolder, position: Int) {
        val registration = items[position]
        val code = registration.airline.code
        val codeLowercase = code.lowercase(Locale.getDefault())

        // Position 0 gets the registered heading and firstUnregisteredIndex gets the other; when
        // that index is -1 (every airline registered), no row matches it. Other rows hide the
        // title, because recycled holders may still show one.
        when (position) {
            0 -> {
                holder.sectionTitle.visibility = View.VISIBLE
                holder.sectionTitle.setText(R.string.profile_member_airlines_with_registration)
            }

            firstUnregisteredIndex -> {
                holder.sectionTitle.visibility = View.VISIBLE
                holder.sectionTitle.setText(R.string.profile_member_airlines_without_registration)
            }

            else -> {
                holder.sectionTitle.visibility = View.GONE
            }
        }

        // Unregistered airlines are drawn at 30% opacity.
        holder.container.alpha = if (registration.hasRegistration) 1.0f else 0.3f

        holder.logoView.load(
            "file:///android_asset/airline_icons/$codeLowercase/$codeLowercase@3x.png",
            R.mipmap.ic_launcher,
            R.mipmap.ic_launcher,
        )

        holder.nameView.text = registration.airline.name

        if (checkable) {
            if (checkMark == null) {
                checkMark = holder.container.context.getDrawable(R.drawable.ic_green_check)!!
            }
            // A null end drawable clears any mark left on a recycled row.
            val drawable = if (selectedCodes.contains(code) && registration.hasRegistration) {
                checkMark!!
            } else {
                null
            }
            holder.nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                drawable,
                null,
            )
        }

        // The callback runs for every row, registered or not, before any selection change; only
        // checkable registered rows toggle their code and rebind just this position.
        holder.container.setOnClickListener {
            callback(registration)
            if (checkable && registration.hasRegistration) {
                if (selectedCodes.contains(code)) {
                    selectedCodes.remove(code)
                } else {
                    selectedCodes.add(code)
                }
                notifyItemChanged(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AirlineViewHolder {
        val layout = R.layout.item_airline_with_registration
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return AirlineViewHolder(view)
    }

    fun addSelectedOptions(options: ArrayList<ConsentOption>) {
        // Adds each option's optionValue as a code, dropping duplicates within options and values
        // already selected, so each code appears once.
        selectedCodes.addAll(options.map { it.optionValue }.distinct().filterNot { it in selectedCodes })
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
