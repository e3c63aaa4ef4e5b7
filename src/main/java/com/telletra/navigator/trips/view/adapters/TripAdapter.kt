/*
 * Lists trips as photo cards followed by one footer row. Each card's toolbar shows either the
 * upcoming flights or the trip name, plus the date range, and offers edit and delete menu actions.
 * Tapping a card selects the trip unless TapThrottle blocks it. fetchImage fills each card's photo
 * in the background from the destination info of the trip's relevant upcoming airport, and cancels
 * any earlier load on the same recycled holder.
 */
package com.telletra.navigator.trips.view.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.data.model.Flight
import com.telletra.navigator.data.model.Trip
import com.telletra.navigator.data.web.DestinationInfoRepository
import com.telletra.navigator.util.BitmapCache
import com.telletra.navigator.util.formatMonthDayDisplayDate
import com.telletra.navigator.util.TapThrottle
import com.telletra.navigator.util.fromDate
import com.telletra.navigator.util.relevantUpcomingAirport
import com.telletra.navigator.util.toDate
import com.telletra.navigator.util.upcomingFlights
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TripAdapter(
    private val selectTripCallback: (Trip) -> Unit,
    private val editTripCallback: (Trip) -> Unit,
    private val deleteTripCallback: (Trip, Int) -> Unit
) : RecyclerView.Adapter<TripAdapter.TripHolder>() {

    companion object {
        private const val TYPE_CARD = 0
        private const val TYPE_FOOTER = 1
    }

    init {
        // The value is read and thrown away, so the only effect is whatever accessing
        // BitmapCache.instance does.
        BitmapCache.instance
    }

    private var trips = emptyList<Trip>()

    fun setTrips(trips: List<Trip>) {
        this.trips = trips
        notifyDataSetChanged()
    }

    // One extra item for the footer
    override fun getItemCount(): Int {
        return trips.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // The last position is always the footer; with no trips the count is 1 and position 0 is
        // the footer.
        return if (position == itemCount - 1) TYPE_FOOTER else TYPE_CARD
    }

    override fun onBindViewHolder(holder: TripHolder, position: Int) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            // Footer rows have nothing to bind.
            return
        }
        // Any non-footer position was created by onCreateViewHolder as a TripCardHolder, so this
        // cast holds.
        holder as TripCardHolder
        val context = holder.itemView.context
        val trip = trips[position]
        val departureDate = trip.fromDate
        val arrivalDate = trip.toDate
        val upcomingFlights = trip.upcomingFlights

        // With upcoming flights, the trip name moves to nameText over the gradient, and the
        // toolbar title lists those flights. Otherwise the name becomes the title and the overlay
        // is cleared.
        if (upcomingFlights.isNotEmpty()) {
            holder.nameText.text = trip.name
            holder.gradientView.visibility = View.VISIBLE
            val text = upcomingFlights.joinToString(transform = FlightLabelFunction)
            // The count picks the plural form and is also the first format argument. For example,
            // two flights give quantity 2 and a text like "XY12, XY34", since joinToString
            // separates with ", ".
            holder.toolbar.title = context.resources.getQuantityString(R.plurals.upcoming_flights, upcomingFlights.size, upcomingFlights.size, text)
        } else {
            holder.nameText.text = ""
            holder.gradientView.visibility = View.GONE
            holder.toolbar.title = trip.name
        }
        // The subtitle shows the range only when both dates exist; otherwise it is cleared so a
        // recycled card keeps no old dates.
        holder.toolbar.subtitle =
            if (departureDate != null && arrivalDate != null)
                context.getString(
                    R.string.trip_list_item_departure_arrival,
                    departureDate.formatMonthDayDisplayDate(),
                    arrivalDate.formatMonthDayDisplayDate()
                )
            else ""
        // Menu ids other than delete and edit do nothing. The listener always returns false.
        holder.toolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.menu_delete -> deleteTripCallback(trip, position)
                R.id.menu_edit -> editTripCallback(trip)
            }
            return@setOnMenuItemClickListener false
        }
        holder.itemView.setOnClickListener {
            if (!TapThrottle.isThrottled()) {
                selectTripCallback(trip)
            }
        }
        fetchImage(trip, holder)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): TripHolder {
        return when (type) {
            TYPE_CARD -> {
                val view =
                    LayoutInflater.from(viewGroup.context).inflate(R.layout.trip_card, viewGroup, false)
                TripCardHolder(view)
            }
            TYPE_FOOTER -> {
                val view =
                    LayoutInflater.from(viewGroup.context)
                        .inflate(R.layout.layout_trip_footer, viewGroup, false)
                FooterHolder(view)
            }
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * Builds a label from the airline code followed directly by getFlightNumberDisplay(), with no
     * space.
     */
    private object FlightLabelFunction : (Flight) -> CharSequence {
        override fun invoke(flight: Flight): CharSequence {
            return flight.airline.code + flight.getFlightNumberDisplay()
        }
    }

    private fun fetchImage(
        trip: Trip,
        holder: TripCardHolder
    ) {
        // Cancelling the holder's previous job and Picasso request first stops an image meant for
        // the trip this holder showed before from landing after the rebind.
        holder.imageJob?.cancel()
        Picasso.get().cancelRequest(holder.photoView)
        holder.photoView.setImageResource(R.drawable.city_placeholder)
        val airport = trip.relevantUpcomingAirport
        val repository = DestinationInfoRepository.instance
        // The job runs in its own scope on Dispatchers.Default and is kept on the holder, so only
        // the next fetchImage for this holder cancels it.
        holder.imageJob = CoroutineScope(Dispatchers.Default).launch {
            val destinationInfo = repository.getDestinationInfo(airport)
            // If there is no destination info, or its image list is empty, the placeholder set
            // above stays in place.
            if (destinationInfo != null) {
                withContext(Dispatchers.Main) {
                    val placeholder = R.drawable.city_placeholder
                    if (destinationInfo.imagesList.size > 0) {
                        // Only the first image URL is used, and it is loaded into the view on the
                        // main thread.
                        val url = destinationInfo.imagesList[0]
                        val requestCreator = Picasso.get().load(url)
                        requestCreator.placeholder(placeholder)
                        requestCreator.into(holder.photoView)
                    }
                }
            }
        }
    }

    open class TripHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class TripCardHolder(itemView: View) : TripHolder(itemView) {
        val toolbar = itemView.findViewById<Toolbar>(ViewIds.tripToolbar)
        val nameText: TextView = itemView.findViewById(ViewIds.textViewName)
        val gradientView: View = itemView.findViewById(ViewIds.viewGradient)
        val photoView: ImageView = itemView.findViewById(ViewIds.imageViewPhoto)
        /**
         * Job of the current image lookup; fetchImage replaces it on each bind.
         */
        var imageJob: Job? = null

        init {
            // The menu and overflow icon are set once per holder at creation, not on every bind.
            toolbar.inflateMenu(R.menu.menu_trip_card)
            toolbar.overflowIcon = toolbar.context.getDrawable(R.drawable.ic_black_overflow)
        }
    }

    class FooterHolder(itemView: View) : TripHolder(itemView)
}
