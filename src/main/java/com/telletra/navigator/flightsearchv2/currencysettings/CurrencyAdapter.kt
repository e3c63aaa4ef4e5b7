/*
 * Lists every given currency as a tappable row and tracks one selected currency, which is marked
 * with a tick. Rows read selectedCurrency when they are bound, and a tap replaces it and rebinds
 * all rows, so the owner reads selectedCurrency afterwards to learn the choice.
 */
package com.telletra.navigator.flightsearchv2.currencysettings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.flightsearchv2.data.model.CurrencyCode

class CurrencyAdapter(private val currencies: Array<CurrencyCode>, private val initialCurrency: CurrencyCode?):
    RecyclerView.Adapter<CurrencyAdapter.ViewHolder>() {

    /**
     * Starts at initialCurrency, null when no currency is stored, and is only ever replaced by list
     * items.
     */
    var selectedCurrency: CurrencyCode? = initialCurrency

    override fun getItemCount() = currencies.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_row_currency, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = currencies[position]
        holder.textView.text = item.name + " - " + item.sign
        // Rows are ticked by name match; while selectedCurrency is null, no row's name matches, so
        // no row is ticked.
        holder.imageTick.visibility = if (item.name == selectedCurrency?.name) View.VISIBLE else View.GONE

        holder.itemView.setOnClickListener {
            selectedCurrency = item
            // Rebinding every row clears the old tick; for example, tapping row 3 while row 0 is
            // ticked hides row 0's tick and shows row 3's.
            notifyDataSetChanged()
        }
    }

    /** View holder that binds layout view ids */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(ViewIds.tvItem)
        val imageTick: ImageView = itemView.findViewById(ViewIds.imCheck)
    }
}
