/*
 * Shows the helpline numbers for a chosen country and dials a number when its row is tapped.
 * newInstance packs an airline, the full HelplineContact list and a country code into the
 * arguments. onCreateView reads the list and code back and hands them to
 * AssistanceContactDetailAdapter2, whose row taps go to ContactDetailCallback. onResume sets the
 * activity title to the airline's name.
 */
package com.telletra.navigator.settings.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telletra.navigator.R
import com.telletra.navigator.data.model.Airline
import com.telletra.navigator.data.model.HelplineContact
import com.telletra.navigator.util.PhoneDialer

class AssistanceContactDetailFragment2 : Fragment() {

    companion object {
        /**
         * The fragment should be created through this method, since onCreateView fails with a
         * NullPointerException when the "param.lines" entry is absent.
         */
        fun newInstance(airline: Airline, lines: ArrayList<HelplineContact>, country: String): AssistanceContactDetailFragment2 {
            val fragment = AssistanceContactDetailFragment2()
            val args = Bundle()
            args.putParcelable("param.airline", airline)
            args.putParcelableArrayList("param.lines", lines)
            args.putString("param.country", country)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Passes a tapped number to PhoneDialer.dial together with the host activity; requireActivity
     * throws if the fragment is no longer attached.
     */
    private inner class ContactDetailCallback : AssistanceContactDetailAdapter2.NumberClickListener {
        override fun onNumberClick(number: String) {
            PhoneDialer.dial(requireActivity(), number)
        }
    }

    private val listener = ContactDetailCallback() as AssistanceContactDetailAdapter2.NumberClickListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_assistance_contact_detail, container, false)
        val adapter = AssistanceContactDetailAdapter2(listener)
        rootView?.findViewById<RecyclerView>(R.id.recyclerViewAssistanceContacts)?.adapter = adapter

        val lines = arguments?.getParcelableArrayList<HelplineContact>("param.lines")!!
        // A missing country argument becomes an empty string rather than null, because the adapter
        // compares it against each line's countryCode as a String.
        val country = arguments?.getString("param.country") ?: ""
        adapter.setCountryContacts(lines, country)

        rootView?.findViewById<RecyclerView>(R.id.recyclerViewAssistanceContacts)?.layoutManager = LinearLayoutManager(context)
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // This runs in onResume, so the title is set again each time the fragment returns to the
        // foreground; it is blank when there is no airline argument.
        requireActivity().title = arguments?.getParcelable<Airline>("param.airline")?.name ?: ""
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
