/*
 * Shows trips in a RecyclerView, each row with the trip name, a city image for its relevant
 * upcoming airport, and an overlay when the trip already holds every given flight. Images load
 * asynchronously through AirportPlacesHelper. Each request carries its holder and trip, so a
 * result that arrives after the row was rebound is dropped. A failed load falls back to Glide with
 * the trip's city image URL. Tapping a row passes its trip to tripClickCallback.
 */
package com.telletra.navigator.trips.view.adapters

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.gms.location.places.Places
import com.telletra.navigator.App
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.data.model.Flight
import com.telletra.navigator.data.model.Trip
import com.telletra.navigator.storage.AirportPlacesHelper
import com.telletra.navigator.util.cityImageUrl
import com.telletra.navigator.util.relevantUpcomingAirport
import de.hdodenhof.circleimageview.CircleImageView

class TripListAdapter(
        private val trips: List<Trip>,
        private val flights: List<Flight>,
        private val tripClickCallback: (Trip) -> Unit
) : RecyclerView.Adapter<TripListAdapter.TripViewHolder>() {

    /**
     * One helper per adapter, built on the application context so it does not hold any screen.
     */
    private val imageLoader: AirportPlacesHelper = AirportPlacesHelper(Places.getGeoDataClient(App.appContext, null))

    override fun getItemCount(): Int = trips.size

    override fun onBindViewHolder(holder: TripViewHolder, position: Int) {
        val trip = trips[position]
        // The image arrives later through ImageCallback, which writes into the holder only if it
        // is still bound to the same trip.
        holder.boundTrip = trip
        imageLoader.loadAirportCityImage(trip.relevantUpcomingAirport, ImageCallback(holder, trip))
        holder.nameView.text = trip.name
        // containsAll is also true for an empty flights list, in which case every row shows the
        // overlay.
        if (trip.flights.containsAll(flights)) {
            holder.disabledView.visibility = View.VISIBLE
        } else {
            holder.disabledView.visibility = View.GONE
        }
        // The listener is replaced on each bind, so a recycled row reports the trip it currently
        // shows.
        holder.itemView.setOnClickListener { tripClickCallback(trip) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TripViewHolder {
        val view =
                LayoutInflater.from(parent.context)
                        .inflate(
                                R.layout.item_trip_list_dialog,
                                parent,
                                false
                        )
        return TripViewHolder(view)
    }

    class TripViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: CircleImageView = itemView.findViewById(ViewIds.imageViewPhoto)
        val nameView: TextView = itemView.findViewById(ViewIds.textViewName)
        val disabledView: View = itemView.findViewById(ViewIds.viewDisabled)
        /**
         * Compared by identity, so an equal but separate Trip instance still counts as a different
         * trip.
         */
        var boundTrip: Trip? = null
    }

    private class ImageCallback(
            val holder: TripViewHolder,
            val trip: Trip
    ) : AirportPlacesHelper.ImageCallback {
        override fun onImageLoaded(bitmap: Bitmap?) {
            if (holder.boundTrip !== trip) return
            holder.imageView.setImageBitmap(bitmap)
        }

        override fun onError() {
            if (holder.boundTrip !== trip) return
            // Uses the application context, so the load is not tied to any screen's lifecycle.
            Glide.with(App.appContext).load(trip.cityImageUrl).into(holder.imageView)
        }

    }
}
