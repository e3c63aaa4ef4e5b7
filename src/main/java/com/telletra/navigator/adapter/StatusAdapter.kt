/*
 * Lists frequent flyer status entries by name in a RecyclerView and hands a tapped status to the
 * callback. setItems copies the given list into the adapter's own list and forces a full rebind.
 * Each bind sets the row text and its click listener. Rows reuse the airline row layout and its
 * name text view.
 */
package com.telletra.navigator.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.model2.FrequentFlyerStatus

/**
 * Adapter for the member status selection list.
 *
 * @property onItemClick Callback triggered when a status item view is clicked.
 */
class StatusAdapter(
    val onItemClick: (FrequentFlyerStatus) -> Unit
) : RecyclerView.Adapter<StatusAdapter.StatusViewHolder>() {

    /**
     * The adapter owns this copy, so edits to the list passed to setItems have no effect until
     * setItems is called again.
     */
    private val items = arrayListOf<FrequentFlyerStatus>()

    /**
     * Updates the status list and refreshes the view.
     */
    fun setItems(list: ArrayList<FrequentFlyerStatus>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatusViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_ffp_airlines, parent, false)
        return StatusViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: StatusViewHolder, position: Int) {
        val item = items[position]

        holder.nameView.text = item.name

        // The listener is reassigned on each bind so a recycled row reports its current status.
        holder.nameView.setOnClickListener {
            onItemClick.invoke(item)
        }
    }

    class StatusViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(ViewIds.textFfpAirlineName)
    }
}
