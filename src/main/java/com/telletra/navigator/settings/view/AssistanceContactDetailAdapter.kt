/*
 * Shows one row per country with an airline's helpline phone numbers, loaded from the local
 * database. loadContacts records the airline, reads its country entries on an IO coroutine, and
 * then fills the list and refreshes the rows on the main thread. Each bound row either dials its
 * only number or hands the whole list and its country code to the Callback.
 */
package com.telletra.navigator.settings.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.data.model.Airline
import com.telletra.navigator.data.model.HelplineContact
import com.telletra.navigator.data.web.HelplineContactlistRepository

class AssistanceContactDetailAdapter(private val callback: Callback) : RecyclerView.Adapter<AssistanceContactDetailAdapter.ContactViewHolder>() {

    /**
     * Set only by loadContacts. It is non-null whenever helplines has rows, which the click
     * handler's !! relies on.
     */
    var airline: Airline? = null
        private set
    /**
     * Holds one entry per country. loadContacts only appends to it, on the main thread.
     */
    val helplines = ArrayList<HelplineContact>()

    interface Callback {
        fun onPhoneClick(phoneNumber: String)
        fun onContactClick(airline: Airline, helplines: ArrayList<HelplineContact>, countryCode: String)
    }

    /**
     * Looks up each row's views once, so binding only updates text, the icon and the listener.
     */
    class ContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container: View = itemView.findViewById(ViewIds.container)
        val textPhone: TextView = itemView.findViewById(ViewIds.textPhone)
        val textCountry: TextView = itemView.findViewById(ViewIds.textCountry)
        val imagePhone: ImageView = itemView.findViewById(ViewIds.imagePhone)
    }

    override fun getItemCount() = helplines.size

    /**
     * The database read runs off the main thread. The adapter list is changed only inside
     * withContext(Main), because RecyclerView data and notifications must be touched on the main
     * thread.
     */
    fun loadContacts(context: Context, airline: Airline) {

        this@AssistanceContactDetailAdapter.airline = airline

        CoroutineScope(Dispatchers.IO).launch {
            val helplineCountryWiseList = HelplineContactlistRepository.instance.getHelplineContactListFromDb(airline.code)

            withContext(Dispatchers.Main){
                // A null result leaves the list empty, so no rows appear.
                if (helplineCountryWiseList != null) {
                    for (helplineCountryWise in helplineCountryWiseList) {
                        val helplineContact = HelplineContact()
                        helplineContact.countryCode = helplineCountryWise.countryCode
                        helplineContact.countryName = helplineCountryWise.countryName

                        // Each contact entry may hold several comma-separated numbers
                        val phoneNumbers = ArrayList<String>()
                        for(contact in helplineCountryWise.contactList) {
                            // There is no trimming, so "111, 222" yields "111" and " 222". Entries
                            // "111,222" and "333" together give three numbers.
                            val helplines = contact.split(",")
                            phoneNumbers.addAll(helplines)
                        }
                        helplineContact.helplines = phoneNumbers

                        this@AssistanceContactDetailAdapter.helplines.add(helplineContact)
                        notifyDataSetChanged()
                    }
                }
            }
        }

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ContactViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_assistance_contact_detail, viewGroup, false)
        return ContactViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ContactViewHolder, position: Int) {
        val helpline = helplines[position]

        viewHolder.run {
            textCountry.text = helpline.countryName
            // The row shows the first number as its label.
            textPhone.text = helpline.helplines[0]
            imagePhone.setImageResource(
                if (helpline.helplines.size > 1) {
                    R.drawable.ic_two_phones
                } else {
                    R.drawable.ic_phone
                }
            )
            // A single number is dialled directly, several open the country's list
            container.setOnClickListener {
                if (helpline.helplines.size == 1) {
                    callback.onPhoneClick(helpline.helplines[0])
                } else {
                    // Passes the full country list, not just this row, together with the tapped
                    // country's code.
                    callback.onContactClick(airline!!, this@AssistanceContactDetailAdapter.helplines, helpline.countryCode)
                }
            }
        }
    }

}
