/*
 * Shows a list of airline assistance contacts, with one plain row per fetched airline when no trip
 * is given, or rows pairing each airline flown in the trip with each visited country that has a
 * matching helpline. onCreateView reads the optional trip from the arguments and calls loadData,
 * which fetches airlines asynchronously, builds Item rows and pushes them into the results
 * LiveData. The observer passes each list to the adapter together with the loading flag, so
 * loading must be set before results changes. Clicks return through itemListener: a number is
 * dialled, an airline opens a detail fragment, and an airline-country pair starts
 * SettingsActivity.
 */
package com.telletra.navigator.settings.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telletra.navigator.R
import com.telletra.navigator.data.model.Airline
import com.telletra.navigator.data.model.Country
import com.telletra.navigator.data.model.HelplineContact
import com.telletra.navigator.data.model.Trip
import com.telletra.navigator.data.web.AirlineFetcher
import com.telletra.navigator.data.web.HelplineContactlistRepository
import com.telletra.navigator.util.PhoneDialer
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AssistanceContactsFragment : Fragment() {

    private lateinit var adapter: AssistanceContactsAdapter
    /**
     * Set with setValue on the main thread in both branches; in the trip branch the same growing
     * list is pushed once per airline, so the observer sees partial lists.
     */
    val results = MutableLiveData<ArrayList<AssistanceContactsAdapter.Item>>()
    /**
     * Read by the observer when a list arrives; true for trip-based rows and false for the plain
     * airline list.
     */
    var loading = false

    private val itemListener = object : AssistanceContactsAdapter.ContactClickListener {

        override fun onNumberClick(number: String) {
            PhoneDialer.dial(requireActivity(), number)
        }

        override fun onAirlineClick(airline: Airline) {
            // Replaces whatever fills R.id.content and adds the change to the back stack, so Back
            // returns to this list.
            requireActivity().supportFragmentManager
                    .beginTransaction()
                    .replace(
                            R.id.content,
                            AssistanceContactDetailFragment.newInstance(airline)
                    )
                    .addToBackStack(null as String?)
                    .commit()
        }

        override fun onAirlineCountryClick(
                airline: Airline,
                country: Country
        ) {
            // The airline and country travel as intent extras, so the receiving activity must read
            // them back under these same key strings.
            val intent = Intent(activity, SettingsActivity::class.java)
            intent.putExtra(
                    "SettingsActivity.KEY_CUSTOMER_SERVICE_AIRLINE",
                    airline
            )
            intent.putExtra("SettingsActivity.KEY_CUSTOMER_SERVICE_COUNTRY", country)
            requireActivity().startActivity(intent)
        }

    }

    private fun loadData(
            trip: Trip?
    ) {
        // With a trip, the fetched airline list is not used; the airlines come from the trip's
        // flights instead.
        AirlineFetcher.fetchAirlines(
                object : AirlineFetcher.AirlinesCallback {

                    override fun onSuccess(
                            airlines: List<Airline>
                    ) {
                        val resultList = ArrayList<AssistanceContactsAdapter.Item>()
                        if (trip != null) {
                            loading = true
                            // Countries visited by each airline's flights in the trip
                            val airlineCountries = HashMap<Airline, ArrayList<Country>>()
                            for (flight in trip.flights) {
                                // Gets or creates one country list per airline, so flights with
                                // equal Airline values share a single list.
                                var countries = airlineCountries[flight.airline]
                                if (countries == null) {
                                    countries = ArrayList()
                                    airlineCountries[flight.airline] = countries
                                }
                                for (leg in flight.legs) {
                                    // Arrival is checked before departure, and contains() drops
                                    // repeats; for legs A→B then B→C the list becomes [B, A, C].
                                    // An airport whose country is null throws at the !! below.
                                    if (!countries.contains(leg.arrival.airport.country)) {
                                        countries.add(leg.arrival.airport.country!!)
                                    }
                                    if (!countries.contains(leg.departure.airport.country)) {
                                        countries.add(leg.departure.airport.country!!)
                                    }
                                }
                            }
                            for ((airline, countries) in airlineCountries) {
                                // Collects this airline's helplines inside its coroutine; each
                                // airline gets its own list.
                                val helplineContacts: MutableList<HelplineContact> = ArrayList()
                                // Starts one coroutine per airline, and each reads that airline's
                                // helplines by code. Every coroutine appends to the same
                                // resultList and pushes it on Main, so the order of airlines
                                // depends on which lookup finishes first.
                                CoroutineScope(Dispatchers.IO).launch {
                                    val dbContacts =
                                            HelplineContactlistRepository.instance
                                                    .getHelplineContactListFromDb(airline.code)
                                    withContext(Dispatchers.Main) {
                                    // A null result leaves no helplines, so this airline adds no
                                    // rows, but results is still set below.
                                    if (dbContacts != null) {
                                        for (contact in dbContacts) {
                                            val phones = ArrayList<String>()
                                            for (item in contact.contactList) {
                                                // Each stored entry can hold several numbers
                                                // separated by commas, with no trimming: "111, 222"
                                                // gives "111" and " 222".
                                                phones.addAll(item.split(","))
                                            }
                                            helplineContacts.add(
                                                    HelplineContact(
                                                            contact.countryCode,
                                                            contact.countryName,
                                                            phones
                                                    )
                                            )
                                        }
                                    }
                                    // Keep the first helpline whose country code matches a visited country
                                    for (country in countries) {
                                        for (helplineContact in helplineContacts) {
                                            // The comparison ignores case under the default
                                            // locale, so a code of "GB" matches "gb".
                                            if (helplineContact.countryCode
                                                            .lowercase(Locale.getDefault()) == country.code.lowercase(
                                                            Locale.getDefault()
                                                    )
                                            ) {
                                                // The third value is 2 when the helpline has more
                                                // than one number and 1 otherwise; the fourth is the
                                                // first number. For ["111","222"] this gives 2 and
                                                // "111".
                                                resultList.add(
                                                        AssistanceContactsAdapter.Item(
                                                                airline,
                                                                country,
                                                                if (helplineContact.helplines.size > 1) 2 else 1,
                                                                helplineContact.helplines[0]
                                                        )
                                                )
                                                // Stops at the first match, so each airline-country
                                                // pair yields at most one row.
                                                break
                                            }
                                        }
                                    }
                                    // Pushes the whole list built so far, including rows added by
                                    // airlines that finished earlier.
                                    results.setValue(resultList)
                                    }
                                }
                            }
                        } else {
                            // One row per airline, in fetch order, with no country, 0 and an empty
                            // number.
                            loading = false
                            for (airline in airlines) {
                                resultList.add(
                                        AssistanceContactsAdapter.Item(
                                                airline,
                                                null,
                                                0,
                                                ""
                                        )
                                )
                            }
                            results.setValue(resultList)
                        }
                    }

                    // Nothing is posted on failure, so results keeps its previous value and the
                    // list can stay empty.
                    override fun onFailure() {

                    }

                }
        )
    }

    companion object {

        /**
         * Without a trip, the "param.trip" key is left out, and onCreateView reads null and shows
         * the plain airline list.
         */
        fun newInstance(trip: Trip?): AssistanceContactsFragment {
            val assistanceContactsFragment = AssistanceContactsFragment()
            val arguments = Bundle()
            if (trip != null) {
                arguments.putParcelable("param.trip", trip)
            }
            assistanceContactsFragment.arguments = arguments
            return assistanceContactsFragment
        }

    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?

    ): View? {
        val view = inflater.inflate(R.layout.fragment_assistance_contacts, container, false)
        adapter = AssistanceContactsAdapter(itemListener)
        view?.findViewById<RecyclerView>(R.id.recyclerViewAssistanceContacts)?.adapter = adapter
        val trip = arguments?.getParcelable<Trip>("param.trip")
        // Runs on every view creation, so returning from the back stack fetches again. The
        // observer attached after it still gets the latest value, because LiveData delivers that
        // value to each new observer.
        loadData(trip)
        // Tied to viewLifecycleOwner, so the observer is removed when the view is destroyed and a
        // new one is added with the next view.
        results.observe(
                viewLifecycleOwner,
                Observer<ArrayList<AssistanceContactsAdapter.Item>> { items ->
                    adapter.setItems(
                            items,
                            loading
                    )
                }
        )

        view?.findViewById<RecyclerView>(R.id.recyclerViewAssistanceContacts)?.layoutManager =
                LinearLayoutManager(
                        context
                )
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onResume() {
        super.onResume()
        // Set in onResume so the title comes back after returning from the detail fragment.
        requireActivity().title = getString(R.string.assistance_contacts_settings_screen_title)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
