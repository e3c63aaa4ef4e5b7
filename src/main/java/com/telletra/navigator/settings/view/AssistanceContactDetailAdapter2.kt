/*
 * Shows the helpline numbers of one country as a list of tappable rows. setCountryContacts takes
 * the numbers and the country name from the first HelplineContact whose countryCode matches, then
 * redraws the whole list. onBindViewHolder writes that shared name and each number into a row, and
 * sends row taps to the NumberClickListener given at construction.
 */
package com.telletra.navigator.settings.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.data.model.HelplineContact

class AssistanceContactDetailAdapter2(private val callback : NumberClickListener) : RecyclerView.Adapter<AssistanceContactDetailAdapter2.ContactDetailViewHolder>() {

    class ContactDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container : View = itemView.findViewById<ConstraintLayout>(ViewIds.container)
        val phoneView : TextView = itemView.findViewById(ViewIds.textPhone)
        val countryView : TextView = itemView.findViewById(ViewIds.textCountry)
        val phoneImage : ImageView = itemView.findViewById(ViewIds.imagePhone)
    }

    /**
     * Numbers of the matched country, one row each, kept in the order the matching line lists
     * them.
     */
    private var contacts : MutableList<String> = mutableListOf()
    /**
     * Display name of the matched country, shown in every row.
     */
    private var country : String = ""

    interface NumberClickListener {
        fun onNumberClick(number : String)
    }


    override fun getItemCount(): Int {
        return contacts.size
    }

    fun setCountryContacts(lines : List<HelplineContact>, country : String) {
        contacts.clear()
        // Because the name is cleared first, an unmatched code leaves an empty list with no old
        // name left over.
        this.country = ""

        // Only the first line matching the country is used
        for (line in lines) {
            if(line.countryCode == country) {
                contacts.addAll(line.helplines)
                this.country = line.countryName
                break
            }
        }

        // The whole set is replaced, so a full refresh is sent rather than per-row changes.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ContactDetailViewHolder {
        val layoutInflater = LayoutInflater.from(viewGroup.context)
        val view = layoutInflater.inflate(R.layout.item_assistance_contact_detail, viewGroup, false)
        return ContactDetailViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ContactDetailViewHolder, position: Int) {
        val number = contacts[position]

        viewHolder.countryView.text = country
        viewHolder.phoneView.text = number

        // The number is captured at bind time, so a recycled row reports the number it currently
        // shows.
        viewHolder.container.setOnClickListener {
            callback.onNumberClick(number)
        }
    }
}
