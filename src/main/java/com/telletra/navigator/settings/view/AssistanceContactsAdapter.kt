/*
 * Lists airline assistance entries and sends row taps to a ContactClickListener. Each row pairs an
 * airline with an optional country and a phone indicator. setItems replaces the list and the
 * selectable mode together. onBindViewHolder loads the airline logo from bundled assets, picks the
 * phone icon from phoneType and decides which callback a tap fires. In non-selectable mode a tap
 * reports only the airline; in selectable mode it reports either a number or an airline and
 * country pair.
 */
package com.telletra.navigator.settings.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.data.model.Airline
import com.telletra.navigator.data.model.Country
import com.telletra.navigator.util.load

class AssistanceContactsAdapter(private val callback : ContactClickListener) : RecyclerView.Adapter<AssistanceContactsAdapter.AirlineViewHolder>() {

    class AirlineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container = itemView.findViewById<FrameLayout>(ViewIds.container)
        val airlineLogo : ImageView = itemView.findViewById(ViewIds.imageAirlineLogo)
        val airlineName : TextView = itemView.findViewById(ViewIds.textAirlineName)
        val countryName : TextView = itemView.findViewById(ViewIds.textCountry)
        val phoneIcon : ImageView = itemView.findViewById(ViewIds.imagePhone)
    }

    interface ContactClickListener {
        fun onNumberClick(number : String)
        fun onAirlineClick(airline: Airline)
        fun onAirlineCountryClick(airline: Airline, country : Country)
    }

    /**
     * Equality and hashCode use only airline and country, so two items that differ only in
     * phoneType or number count as equal. The hash is 31 times the airline hash plus the country
     * hash, or plus 0 when country is null.
     */
    class Item(val airline : Airline, val country : Country?, val phoneType : Int, val number : String) {
        override fun equals(other: Any?): Boolean {
            if(this === other) return true
            if(other == null || other.javaClass != Item::class.java) return false

            val casted = other as Item
            if(airline != casted.airline) return false
            if(country != casted.country) return false
            return true
        }

        override fun hashCode(): Int {
            return 31 * airline.hashCode() + (country?.hashCode() ?: 0)
        }
    }

    private var items = listOf<Item>()
    /**
     * This is set only in setItems, together with the items. The click handler reads it when a tap
     * happens, not at bind time.
     */
    private var selectable : Boolean = false

    fun isSelectable() : Boolean {
        return selectable
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The given list is stored directly and the whole list is redrawn.
     */
    fun setItems(items : ArrayList<Item>, selectable: Boolean) {
        this.items = items
        this.selectable = selectable
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): AirlineViewHolder {
        val layoutInflater = LayoutInflater.from(viewGroup.context)
        val view = layoutInflater.inflate(R.layout.item_assistance_contact, viewGroup, false)
        return AirlineViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: AirlineViewHolder, position: Int) {
        val context = viewHolder.itemView.context
        val activity = context as? FragmentActivity

        val item = items[position]

        val code = item.airline.code!!.toLowerCase()
        val imageUrl = "file:///android_asset/airline_icons/${code}/${code}@3x.png"
        viewHolder.airlineLogo.load(imageUrl, R.mipmap.ic_launcher, R.mipmap.ic_launcher)

        // A phoneType of 0 or below hides the icon. A value of 2 shows the two-phone icon, and 1
        // or any other positive value shows the single phone.
        viewHolder.phoneIcon.visibility = when {
            item.phoneType > 0 -> View.VISIBLE
            else -> View.GONE
        }

        viewHolder.phoneIcon.setImageResource(
            when(item.phoneType) {
                2 -> R.drawable.ic_two_phones
                else -> R.drawable.ic_phone
            }
        )

        viewHolder.airlineName.text = item.airline.name

        viewHolder.countryName.text = if(item.country != null) item.country.name else ""

        viewHolder.container.setOnClickListener {
            if(isSelectable()) {
                // A phoneType of 1 reports the item's number. Any other type, including 0 and 2,
                // reports the airline and country, so those items need a non-null country or the
                // !! throws.
                if(item.phoneType == 1) {
                    callback.onNumberClick(item.number)
                } else {
                    callback.onAirlineCountryClick(item.airline, item.country!!)
                }
            } else {
                callback.onAirlineClick(item.airline)
            }
        }
    }
}
