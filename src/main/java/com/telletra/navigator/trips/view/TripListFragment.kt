/*
 * Shows the user's trips on two swipeable tabs, upcoming and past, each with a RecyclerView and an
 * empty view, and hands loading, deleting and undo to a TripListPresenter. onViewCreated installs
 * the toolbar, the pager and the floating add button. As the pager builds each page, it stores
 * that page's list and empty view in nullable fields and asks the presenter to refresh. onResume
 * reloads the trips, and the presenter then calls the TripsView methods, which switch visibility
 * through those fields. A delete starts from an adapter callback, passes through a confirmation
 * dialog and ends with a Snackbar that can undo it.
 */
package com.telletra.navigator.trips.view

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.google.android.material.snackbar.Snackbar
import com.telletra.navigator.R
import com.telletra.navigator.data.model.Trip
import com.telletra.navigator.trip.editor.TripListPresenter
import com.telletra.navigator.trips.view.adapters.TripAdapter
import com.telletra.navigator.trips.view.contract.TripsView
import com.telletra.navigator.util.TapThrottle
import com.telletra.navigator.util.alert
import com.telletra.navigator.util.setTitle
import com.telletra.navigator.util.showShortToast
import kotlinx.android.synthetic.main.fragment_trip_list.*
import org.parceler.Parcels

class TripListFragment : Fragment(), TripsView {

    /**
     * Built on first use, with this fragment as the presenter's view.
     */
    private val presenter by lazy { TripListPresenter(this) }

    /**
     * These fields stay null until TripPagerAdapter inflates the matching page, so the view
     * callbacks use safe calls and change nothing before then.
     */
    private var upcomingEmptyView: ViewGroup? = null
    private var upcomingList: RecyclerView? = null
    private var pastEmptyView: View? = null
    private var pastList: RecyclerView? = null

    /**
     * Both adapters share the select and edit callbacks and differ only in the delete callback,
     * which picks the presenter method for its list. Because they are lazy fields, a page that is
     * inflated again reuses the same adapter and its trips.
     */
    private val upcomingAdapter by lazy {
        TripAdapter(
            ::selectTrip, ::editTrip,
            ::presentDeleteUpcomingTripAlert)
    }

    private val pastAdapter by lazy {
        TripAdapter(
            ::selectTrip, ::editTrip,
            ::presentDeletePastTripAlert)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, the fragment does not receive onOptionsItemSelected calls.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        setTitle(R.string.my_trips)

        return inflater.inflate(R.layout.fragment_trip_list, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // While the throttle is active, the tap is consumed and not passed on.
        if (TapThrottle.isThrottled()) return true
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        // Reloads on every resume, so changes made in the form or detail activities show up when
        // the user comes back.
        presenter.loadTrips()
    }

    /**
     * Affects only the past page: its empty view is shown in place of its list.
     */
    override fun showEmptyState() {
        pastEmptyView?.setVisibility(View.VISIBLE)
        pastList?.setVisibility(View.GONE)
    }

    /**
     * Affects only the upcoming page. The floating button is hidden here because the empty layout
     * has its own add button.
     */
    override fun hideEmptyState() {
        fabAddTrip.visibility = View.GONE
        upcomingEmptyView?.setVisibility(View.VISIBLE)
        upcomingList?.setVisibility(View.GONE)
    }

    override fun hideLoading() {
        // A long Snackbar on the pager reports the deleted trip, and its Undo action asks the
        // presenter to restore it.
        Snackbar.make( viewPagerTrips,
                R.string.message_trip_deleted, Snackbar.LENGTH_LONG).apply {
            setAction(R.string.undo) {
                presenter.undoDelete()
            }
        }.show()
    }

    override fun showUpcomingTrips(upcomingTrips: List<Trip>) {
        // The floating add button reappears only when there are upcoming trips to list.
        fabAddTrip.visibility = View.VISIBLE
        upcomingEmptyView?.setVisibility(View.GONE)
        upcomingList?.setVisibility(View.VISIBLE)
        upcomingAdapter.setTrips(upcomingTrips)
    }

    override fun showPastTrips(pastTrips: List<Trip>) {

        pastEmptyView?.setVisibility(View.GONE)
        pastList?.setVisibility(View.VISIBLE)
        pastAdapter.setTrips(pastTrips)
    }

    override fun showLoading() {
        // Shows a short toast with the error message for a failed delete.
        showShortToast(R.string.trip_list_error_deleting_trip)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as AppCompatActivity).setSupportActionBar(toolbar)

        setupViewPager()

        bindAddTripButton()
    }

    private fun openNewTripForm() {
        startActivity(Intent(activity, TripFormActivity::class.java))
    }

    private fun bindAddTripButton() {
        fabAddTrip.setOnClickListener { openNewTripForm() }
    }

    private fun setupViewPager() {
        // The adapter is set first so that setupWithViewPager can read the tab titles from
        // getPageTitle.
        viewPagerTrips.adapter = TripPagerAdapter()

        tabs.setupWithViewPager(viewPagerTrips)
    }

    private fun selectTrip(trip: Trip) {
        val intent = Intent(activity, TripDetailActivity::class.java)
        // The detail screen receives the trip as a Parceler wrapper under this key; editTrip uses
        // the key "trip" instead.
        intent.putExtra("extra.parcel.trip", Parcels.wrap(trip))
        startActivity(intent)
    }

    private fun presentDeleteUpcomingTripAlert(trip: Trip, position: Int) {
        // Confirming passes the trip and its adapter position to the presenter. The cancel
        // listener does nothing, so cancelling only closes the dialog.
        requireActivity().alert(
                R.string.trip_list_delete_dialog_title,
                R.string.trip_list_delete_dialog_message,
                R.string.trip_list_delete_dialog_save,
                { dialog, which -> presenter.deleteUpcomingTrip(trip, position) },
                R.string.trip_list_delete_dialog_cancel,
                UpcomingDeleteCancelListener())
    }

    private fun presentDeletePastTripAlert(trip: Trip, position: Int) {
        requireActivity().alert(
                R.string.trip_list_delete_dialog_title,
                R.string.trip_list_delete_dialog_message,
                R.string.trip_list_delete_dialog_save,
                { dialog, which -> presenter.deletePastTrip(trip, position) },
                R.string.trip_list_delete_dialog_cancel,
                PastDeleteCancelListener())
    }

    private fun editTrip(trip: Trip) {
        val intent = Intent(activity, TripFormActivity::class.java)
        intent.putExtra("trip", Parcels.wrap(trip))
        startActivity(intent)
    }

    /**
     * Supplies exactly two plain views, position 0 for upcoming trips and 1 for past trips, with
     * no child fragments.
     */
    private inner class TripPagerAdapter : PagerAdapter() {
        override fun getCount(): Int {
            return 2
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val inflater = LayoutInflater.from(container.context)

            val layoutId = if (position == 0) R.layout.layout_trip_list_w_empty_view else R.layout.layout_list_w_empty_view
            val view = inflater.inflate(layoutId, container, false)

            if (position == 0) {
                upcomingList = view.findViewById(R.id.recyclerView)
                upcomingList?.adapter = upcomingAdapter
                upcomingEmptyView = view.findViewById(R.id.emptyView)
                view.findViewById<Button>(R.id.buttonAddTrip).setOnClickListener { openNewTripForm() }
                // Called once the fields are set, so the presenter can fill the newly inflated
                // views.
                presenter.updateViews()
            } else {
                pastList = view.findViewById(R.id.recyclerView)
                pastList?.adapter = pastAdapter
                pastEmptyView = view.findViewById(R.id.emptyView)
                (pastEmptyView as TextView).text = getString(R.string.empty_past_trips)
                presenter.updateViews()
            }

            // The view is inflated without attaching, so it must be added here; destroyItem
            // removes it again.
            container.addView(view)

            return view
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // instantiateItem returns the page view itself, so an identity check is enough.
            return view === obj
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun getPageTitle(position: Int): CharSequence {
            return if (position == 0) getString(R.string.trip_list_header_upcoming) else getString(R.string.trip_list_header_past)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Both cancel listeners do nothing.
     */
    private class PastDeleteCancelListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            // Do nothing
        }
    }

    private class UpcomingDeleteCancelListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            // Do nothing
        }
    }
}
