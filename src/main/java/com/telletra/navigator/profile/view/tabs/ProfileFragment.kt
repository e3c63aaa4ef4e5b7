/*
 * Hosts the profile screen as two tabs in a pager, biometrics first and frequent flyers second,
 * whose adapter keeps fragments and titles in parallel lists. The view is inflated in
 * onCreateView, and the toolbar and pager are wired in onViewCreated. A notification menu item
 * opens the notification list. Its icon changes with whether all notifications have been seen, a
 * flag the push service clears for each notification message it handles. On resume, three stored
 * push action types send the pager back to the first tab.
 */
package com.telletra.navigator.profile.view.tabs

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.telletra.navigator.R
import com.telletra.navigator.ffp.view.FrequentFlyersFragment
import com.telletra.navigator.profile.view.BiometricsProfileFragment
import com.telletra.navigator.pushNotification.NotificationListActivity
import com.telletra.navigator.storage.SettingsStore
import com.telletra.navigator.util.setTitle
import kotlinx.android.synthetic.main.fragment_profile.*

class ProfileFragment : Fragment() {

    // Passing BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page's fragment reach
    // RESUMED; the other pages stop at STARTED.
    private class ProfilePagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * addFragment fills fragmentList and titleList together, so index i in each describes the
         * same page; getCount uses fragmentList alone.
         */
        private val fragmentList = ArrayList<Fragment>()
        private val titleList = ArrayList<String>()

        /**
         * Returns the instance that was added; the pager calls this only for a position whose
         * fragment it has not already found in the fragment manager.
         */
        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getCount(): Int {
            return fragmentList.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titleList[position]
        }

        fun addFragment(fragment: Fragment, title: String) {
            fragmentList.add(fragment)
            titleList.add(title)
        }
    }

    private fun setupViewPager() {
        // childFragmentManager scopes the pages to this fragment. The order of the addFragment
        // calls fixes the tab order: position 0 is biometrics, which onResume selects, and
        // position 1 is frequent flyers.
        val adapter = ProfilePagerAdapter(childFragmentManager)

        adapter.addFragment(BiometricsProfileFragment(), getString(R.string.biometrics))
        adapter.addFragment(FrequentFlyersFragment.newInstance(), getString(R.string.frequent_flyers))

        profile_fpp_viewPager.adapter = adapter

        // Builds one tab per pager page and labels each with the adapter's getPageTitle value.
        profile_fpp_tabs.setupWithViewPager(profile_fpp_viewPager)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, the framework would not call onCreateOptionsMenu, onPrepareOptionsMenu or
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        val inflater = requireActivity().menuInflater
        inflater.inflate(R.menu.menu_profile_notification, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setTitle(R.string.profile)
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Opens the notification list, then still returns the superclass result for the item.
        if (item.itemId == R.id.profile_action_notification) {
            if(activity != null) {
                activity!!.startActivity(Intent(activity!!, NotificationListActivity::class.java))
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Runs before the menu is shown and again after it is invalidated. The icon is plain when
        // every notification is seen and golden otherwise.
        if (SettingsStore().isAllNotificationSeen()) {
            menu.findItem(R.id.profile_action_notification).setIcon(R.drawable.ic_baseline_notifications_24)
        } else {
            menu.findItem(R.id.profile_action_notification).setIcon(R.drawable.ic_baseline_notifications_golden_24)
        }
    }

    override fun onResume() {
        super.onResume()
        // Any stored action type other than these three, including none, leaves the selected tab
        // unchanged.
        val notificationActionType = SettingsStore().getPushNotificationType()
        // Notifications about added airlines, airports or updated terms switch back to the first tab
        if (notificationActionType == "airline-added" ||
            notificationActionType == "airport-added" ||
            notificationActionType == "tnc-updated") {
            try {
                // The switch to tab 0 is posted to run 300 ms later on the pager's message queue
                // rather than immediately.
                profile_fpp_viewPager.postDelayed({
                    profile_fpp_viewPager.currentItem = 0
                }, 300)
            } catch (e: java.lang.Exception) {
                FirebaseCrashlytics.getInstance()
            }
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        // This runs only once the view exists, because setupViewPager reaches the pager and tabs
        // through synthetic view properties.
        setupViewPager()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
