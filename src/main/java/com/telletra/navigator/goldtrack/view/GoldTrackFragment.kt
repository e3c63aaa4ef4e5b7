/*
 * Hosts the gold track list for one airport and airline, read from the arguments that newInstance
 * sets, and serves as the GoldTrackView the presenter reports to. Once the view exists it asks the
 * presenter to load. Each callback then toggles the recycler, the error text and the progress bar
 * so that one of them is visible.
 */
package com.telletra.navigator.goldtrack.view

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import sdk.services.goldtrack.R
import sdk.services.goldtrack.data.model.APIError
import app.sdk.model.GoldTrackAirportInfo
import sdk.services.goldtrack.presenter.GoldTrackPresenter

class GoldTrackFragment : Fragment(), GoldTrackView {

    /**
     * Built lazily on first use, so the presenter is created when onViewCreated first triggers a
     * load.
     */
    private val presenter by lazy { GoldTrackPresenter(this) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_gold_track, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Both arguments are required. A fragment not created through newInstance throws a
        // NullPointerException here.
        val airportCode = arguments!!.getString(ARGUMENT_AIRPORT)!!
        val iataCarrierCode = arguments!!.getString(ARGUMENT_AIRLINE)!!

        presenter.loadGoldTrack(airportCode, iataCarrierCode)
    }

    override fun showLoading() {
        // Lookups go through the nullable view, so a callback that arrives after the view is
        // destroyed changes nothing.
        view?.findViewById<RecyclerView>(R.id.fragment_gold_track_recycler)?.visibility = View.GONE
        view?.findViewById<TextView>(R.id.fragment_gold_track_error)?.visibility = View.GONE
        view?.findViewById<ProgressBar>(R.id.fragment_gold_track_loading)?.visibility = View.VISIBLE
    }

    override fun showError(apiError: APIError) {
        // The API message is only logged; the user sees the fixed error text from the layout.
        Log.i("GoldTrackFragment", apiError.message)
        view?.findViewById<ProgressBar>(R.id.fragment_gold_track_loading)?.visibility = View.GONE
        view?.findViewById<RecyclerView>(R.id.fragment_gold_track_recycler)?.visibility = View.GONE
        view?.findViewById<TextView>(R.id.fragment_gold_track_error)?.visibility = View.VISIBLE
    }

    override fun showInfo(info: GoldTrackAirportInfo) {
        view?.findViewById<RecyclerView>(R.id.fragment_gold_track_recycler)?.apply {
            adapter = GoldTrackAdapter(this@GoldTrackFragment.context!!, info)
        }

        view?.findViewById<RecyclerView>(R.id.fragment_gold_track_recycler)?.apply {
            // The stored int goes straight to LinearLayoutManager, so it must be one of its
            // orientation constants. A missing value reads as 0, which is horizontal.
            val orientation = arguments!!.getInt(ARGUMENT_ORIENTATION)
            layoutManager = LinearLayoutManager(this@GoldTrackFragment.context, orientation, false)
        }

        view?.findViewById<ProgressBar>(R.id.fragment_gold_track_loading)?.visibility = View.GONE
        view?.findViewById<TextView>(R.id.fragment_gold_track_error)?.visibility = View.GONE
        view?.findViewById<RecyclerView>(R.id.fragment_gold_track_recycler)?.visibility = View.VISIBLE
    }

    companion object {
        private const val ARGUMENT_AIRPORT = "param.airport"
        private const val ARGUMENT_AIRLINE = "param.airline"
        private const val ARGUMENT_ORIENTATION = "param.orientation"

        /**
         * Stores the three values in the argument bundle, which Android keeps when it recreates
         * the fragment, under the keys read in onViewCreated and showInfo.
         */
        fun newInstance(airportCode: String, airlineCode: String, orientation: Int): GoldTrackFragment {
            return GoldTrackFragment().apply {
                arguments = Bundle().apply {
                    putString(ARGUMENT_AIRPORT, airportCode)
                    putString(ARGUMENT_AIRLINE, airlineCode)
                    putInt(ARGUMENT_ORIENTATION, orientation)
                }
            }
        }
    }
}
