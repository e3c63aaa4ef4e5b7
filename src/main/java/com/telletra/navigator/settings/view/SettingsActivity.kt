/*
 * Hosts the settings screens in R.id.content and runs in one of two modes. When both an airline
 * and a country extra are present, it loads that airline's helplines and opens
 * AssistanceContactDetailFragment2 for the country directly. Otherwise, on a fresh start, it shows
 * SettingsFragment and first triggers a helpline download if none has ever been fetched.
 * Navigation to the name settings goes through nameClicked, which is re-attached to any restored
 * SettingsFragment.
 */
package com.telletra.navigator.settings.view

import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.telletra.navigator.App
import com.telletra.navigator.R
import com.telletra.navigator.common.view.BaseActivity
import com.telletra.navigator.data.model.Airline
import com.telletra.navigator.data.model.Country
import com.telletra.navigator.data.model.HelplineContact
import com.telletra.navigator.data.web.HelplineContactlistRepository
import com.telletra.navigator.storage.SettingsStore

class SettingsActivity : BaseActivity() {

    /**
     * Pushes the name screen onto the back stack so back returns to the settings list.
     */
    private fun nameClicked() {
        supportFragmentManager.beginTransaction().run {
            replace(R.id.content, NameSettingsFragment())
            addToBackStack(null)
            commit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        val airline = intent.getParcelableExtra<Airline>(KEY_CUSTOMER_SERVICE_AIRLINE)
        val country = intent.getParcelableExtra<Country>(KEY_CUSTOMER_SERVICE_COUNTRY)
        // Both extras are required, and if either is missing the activity falls through to the
        // normal settings flow.
        if (airline != null && country != null) {
            val helplinesLiveData = MutableLiveData<ArrayList<HelplineContact>>()

            // Reads the database on IO, then builds the contact list on Main. Each comma-separated
            // entry adds one number, the same way AssistanceContactDetailAdapter does.
            CoroutineScope(Dispatchers.IO).launch {
                val helplinesContactList= ArrayList<HelplineContact>()
                val helplineCountryWiseList = HelplineContactlistRepository.instance.getHelplineContactListFromDb(airline.code)

                withContext(Dispatchers.Main){
                    if (helplineCountryWiseList != null) {
                        for (helplineCountryWise in helplineCountryWiseList) {
                            val helplineContact = HelplineContact()
                            helplineContact.countryCode = helplineCountryWise.countryCode
                            helplineContact.countryName = helplineCountryWise.countryName

                            // Each contact entry may hold several comma-separated numbers
                            val phoneNumbers = ArrayList<String>()
                            for(contact in helplineCountryWise.contactList) {
                                val helplines = contact.split(",")
                                phoneNumbers.addAll(helplines)
                            }
                            helplineContact.helplines = phoneNumbers
                            helplinesContactList.add(helplineContact)
                        }
                        // If the repository returns null, nothing is posted and no fragment is
                        // shown.
                        helplinesLiveData.postValue(helplinesContactList)
                    }
                }


            }

            // The observer runs on the main thread while the activity is at least started. The
            // replace is not put on the back stack, so the per-country screen becomes the root
            // content.
            helplinesLiveData.observe(this, Observer { contactList ->
                supportFragmentManager.beginTransaction().run {
                    replace(
                        R.id.content,
                        AssistanceContactDetailFragment2.newInstance(airline, contactList, country.code)
                    )
                    commit()
                }
            })
        } else if (savedInstanceState == null) {
            val prefs = SettingsStore()
            // A zero timestamp is treated as "never fetched", and it triggers the app-wide load.
            if (prefs.getHelplineInfoFetchTimestamp() == 0L) {
                App.instance!!.loadHelplineContacts()
            }

            val settingsFragment = SettingsFragment()
            settingsFragment.action = ::nameClicked

            supportFragmentManager.beginTransaction().run {
                replace(R.id.content, settingsFragment)
                commit()
            }
        }
    }

    /**
     * A SettingsFragment restored by the system is a new instance whose action is unset, so it is
     * wired again here.
     */
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        if (fragment is SettingsFragment) {
            fragment.action = ::nameClicked
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow behaves like back: it pops the fragment back stack or
            // finishes the activity.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {
        /**
         * Intent extra keys that select the direct helpline mode in onCreate.
         */
        const val KEY_CUSTOMER_SERVICE_AIRLINE = "SettingsActivity.KEY_CUSTOMER_SERVICE_AIRLINE"
        const val KEY_CUSTOMER_SERVICE_COUNTRY = "SettingsActivity.KEY_CUSTOMER_SERVICE_COUNTRY"
    }

}
