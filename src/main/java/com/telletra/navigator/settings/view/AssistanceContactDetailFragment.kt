/*
 * Lists an airline's helpline numbers by country, with the airline read from the "param.airline"
 * argument set by newInstance. Its view creates an AssistanceContactDetailAdapter wired to the
 * callback below. Tapping a single-number row dials it, and tapping a multi-number row opens
 * AssistanceContactDetailFragment2 for that country.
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

class AssistanceContactDetailFragment : Fragment() {

    /**
     * Bridges adapter clicks to activity actions. It uses requireActivity, so it is only valid
     * while the fragment is attached.
     */
    private val callback = object : AssistanceContactDetailAdapter.Callback {
        override fun onPhoneClick(phoneNumber: String) {
            PhoneDialer.dial(requireActivity(), phoneNumber)
        }

        override fun onContactClick(
            airline: Airline,
            helplines: ArrayList<HelplineContact>,
            countryCode: String
        ) {
            val fragment = AssistanceContactDetailFragment2.newInstance(airline, helplines, countryCode)
            requireActivity().supportFragmentManager.beginTransaction().apply {
                replace(R.id.content, fragment)
                // Adding to the back stack means pressing back returns to this country list.
                addToBackStack(null)
                commit()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_assistance_contact_detail, container, false)
        val adapter = AssistanceContactDetailAdapter(callback)
        view?.findViewById<RecyclerView>(R.id.recyclerViewAssistanceContacts)?.adapter = adapter
        val context = requireContext()
        // The airline must have been stored by newInstance. Without it, the !! on the next line
        // throws.
        val airline: Airline? = arguments?.getParcelable("param.airline")
        // Loading starts once per view creation, and the rows appear asynchronously after the
        // database read.
        adapter.loadContacts(context, airline!!)
        view?.findViewById<RecyclerView>(R.id.recyclerViewAssistanceContacts)?.layoutManager =
            LinearLayoutManager(context)
        return view
    }

    override fun onResume() {
        super.onResume()
        // The title is set on every resume, so it is restored after returning from the per-country
        // screen. A missing airline gives an empty title.
        requireActivity().title = arguments?.getParcelable<Airline>("param.airline")?.name.orEmpty()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(airline: Airline): AssistanceContactDetailFragment {
            return AssistanceContactDetailFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("param.airline", airline)
                }
            }
        }
    }
}
