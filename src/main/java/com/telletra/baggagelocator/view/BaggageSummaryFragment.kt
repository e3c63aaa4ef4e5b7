/*
 * Shows the baggage route for one search and reacts to a presenter's loading callbacks.
 * newInstance packs the search values into arguments; onActivityCreated copies them into the
 * shared SearchState, wires the retry button and asks the presenter to load. The presenter then
 * reports through onRefresh, onLoaded or onError, which toggle the progress dialog, the error view
 * and the results list.
 */
package com.telletra.baggagelocator.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.presenter.BaggagePresenter
import app.res.Ids
import app.res.LayoutResources
import app.state.Orientation
import app.state.SearchState
import app.util.DialogHelper
import app.util.Throttle
import com.telletra.baggagelocator.data.model.APIError
import com.telletra.baggagelocator.data.model.BaggageInfo
import com.telletra.baggagelocator.view.listener.FlightListener
import java.util.Date

class BaggageSummaryFragment : Fragment(), FlightListener {
			/**
			 * Built on first use with this fragment as its listener, so its callbacks land in
			 * onRefresh, onLoaded and onError.
			 */
			private val presenter by lazy {
						BaggagePresenter(this)
			}

			/**
			 * requireActivity throws if the fragment is not attached when the dialog is first
			 * used.
			 */
			private val progressDialog by lazy {
						DialogHelper.create(requireActivity())
			}

			/**
			 * Stays VERTICAL unless the arguments carry an orientation.
			 */
			private var cardOrientation: Orientation = Orientation.VERTICAL

			/**
			 * Only non-null arguments are written to SearchState, so a null value keeps whatever
			 * SearchState already held. The bag tag goes to origin, the flight number to airline
			 * and the calling airline to destination.
			 */
			private fun restoreArguments() {
						getBagTagNumber()?.let {
									if (arguments?.containsKey("arg.bag.tag.number") == true)
											SearchState.origin = it
						}

						getDepartureDate()?.let {
									if (arguments?.containsKey("arg.departure.date") == true)
											SearchState.date = it
						}

						getFlightNumber()?.let {
									if (arguments?.containsKey("arg.flight.number") == true)
											SearchState.airline = it
						}

						getCallingAirline()?.let {
									if (arguments?.containsKey("arg.calling.airline") == true)
											SearchState.destination = it
						}

						// Guarded because getCardOrientation casts to a non-null Orientation and
						// throws when the key is absent.
						if (arguments?.containsKey("arg.card.orientation") == true)
									cardOrientation = getCardOrientation()

			}

			private fun getBagTagNumber() =
						arguments?.getString("arg.bag.tag.number")

			private fun getCallingAirline() =
						arguments?.getString("arg.calling.airline")

			private fun getCardOrientation() =
						arguments!!.getSerializable("arg.card.orientation") as Orientation

			private fun getDepartureDate() =
						arguments?.getSerializable("arg.departure.date") as Date?

			private fun getFlightNumber() =
						arguments?.getString("arg.flight.number")

			/**
			 * Clicks that arrive while Throttle reports throttled are ignored, so rapid taps start
			 * one reload.
			 */
			private fun setTryAgainListener() {
						requireView().findViewById<TextView>(Ids.tryAgainBtn)!!.setOnClickListener {
									if (!Throttle.isThrottled())
												presenter.loadBaggage()
						}
			}

			/**
			 * A new adapter replaces any earlier one on each load.
			 */
			private fun showResults(baggageInfo: BaggageInfo) {
			            val resultRv = requireView().findViewById<RecyclerView>(Ids.recyclerViewResults)!!
						
						val context = requireActivity()
						resultRv.adapter = FlightBaggageAdapter(
									context, baggageInfo.route,
									cardOrientation
						)

						val applicationContext = context.applicationContext
						if (cardOrientation == Orientation.VERTICAL) {
									resultRv.layoutManager = LinearLayoutManager(applicationContext)
						} else {
									// One span in a horizontal grid gives a single row of cards
									// that scrolls sideways.
									resultRv.layoutManager = GridLayoutManager(
												applicationContext, 1,
												GridLayoutManager.HORIZONTAL, false
									)
						}
			}

			companion object {
						/**
						 * Null values are stored as null and later skipped by restoreArguments.
						 */
						fun newInstance(
									bagTag: String?, departureDate: Date?,
									flightNumber: String?, callingAirline: String?,
									cardOrientation: Orientation
						): BaggageSummaryFragment {
									val fragment = BaggageSummaryFragment()
									val args = Bundle()
									args.putString("arg.bag.tag.number", bagTag)
									args.putSerializable("arg.departure.date", departureDate)
									args.putString("arg.flight.number", flightNumber)
									args.putString("arg.calling.airline", callingAirline)
									args.putSerializable("arg.card.orientation", cardOrientation)
									fragment.arguments = args
									return fragment
						}
			}

			/**
			 * Arguments are restored before the load so the presenter reads the new SearchState;
			 * the retry listener needs the view built in onCreateView.
			 */
			override fun onActivityCreated(savedInstanceState: Bundle?) {
						super.onActivityCreated(savedInstanceState)
						restoreArguments()
						setTryAgainListener()
						presenter.loadBaggage()
			}

			override fun onCreateView(
						inflater: LayoutInflater,
						container: ViewGroup?, savedInstanceState: Bundle?
			): View? {
						return inflater.inflate(LayoutResources.fragment_baggage_summary, container, false)
			}

			/**
			 * Paired with the dismiss in onLoaded and onError.
			 */
			override fun onRefresh() {
						progressDialog.show()
			}

			override fun onLoaded(baggageInfo: BaggageInfo) {
						// A result may arrive after the fragment is detached, when requireView
						// would throw.
						if (!isAdded) return

						progressDialog.dismiss()
						requireView().findViewById<LinearLayout>(Ids.errorView)!!.visibility = View.GONE
						requireView().findViewById<RecyclerView>(Ids.recyclerViewResults)!!.visibility =
									View.VISIBLE
						showResults(baggageInfo)
			}

			/**
			 * Shows the error message and hides the results list.
			 */
			override fun onError(apiError: APIError) {
						if (!isAdded) return

						progressDialog.dismiss()
						requireView().findViewById<LinearLayout>(Ids.errorView)!!.visibility = View.VISIBLE
						requireView().findViewById<TextView>(Ids.errorTextView)!!.text = apiError.message
						requireView().findViewById<RecyclerView>(Ids.recyclerViewResults)!!.visibility = View.GONE
			}

}
