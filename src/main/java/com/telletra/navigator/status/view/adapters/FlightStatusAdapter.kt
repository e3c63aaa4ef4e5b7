/*
 * Renders each detailed flight leg as a card in one of four states picked from its status string:
 * loading, retry, not available or full status. The full state turns the raw status into a
 * FlightStatus2 value, then uses it to fill the labels, hours, status badge and progress bar. City
 * names arrive later through CityInfoLoader callbacks, which write into the holder only if it
 * still shows the same airport code. The adapter owns the leg list as mutable state: the retry
 * button sets an entry to "loading", calls flightLegCallback and rebinds that row.
 * flightTrackCallback is wired to the track button, which only the available, non-cancelled state
 * shows.
 */
package com.telletra.navigator.status.view.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.data.model.FlightLegDetailed
import com.telletra.navigator.data.model.FlightStatus2
import com.telletra.navigator.data.model.FlightStop
import com.telletra.navigator.orientation.Orientation
import com.telletra.navigator.loader.CityInfoLoader
import com.telletra.navigator.model.CityInfo
import com.telletra.navigator.util.convertFromTimezone
import com.telletra.navigator.util.formatDisplayDateWeekdayFull
import com.telletra.navigator.util.formatHour

import java.util.Date

/**
 * Adapter used by the list of flight legs. It displays a loading state, a retry state and the
 * detailed status of a flight.
 */
class FlightStatusAdapter(private val flightLegCallback: (FlightLegDetailed) -> Unit, private val flightTrackCallback: (FlightLegDetailed) -> Unit, private val orientation: Orientation) : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{

    /**
     * List of detailed leg.
     */
    var flightLegs = listOf<FlightLegDetailed>()

    /**
     * Creates view holder for a flight. Depending on the orientation we choose the right layout
     * to display.
     *
     * @param parent parent layout
     * @param viewType view type
     * @return view holder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is ignored because every row uses the same holder. Only the orientation given
        // to the constructor picks the layout, so the layout is fixed for the adapter's lifetime.
        val resId = if (orientation == Orientation.VERTICAL) R.layout.item_flight_status_detail_vertical else R.layout.item_flight_status_detail_horizontal
        // attachToRoot is false because RecyclerView adds the item view itself; the parent is
        // passed only so the layout's LayoutParams are resolved.
        val view = LayoutInflater.from(parent.context).inflate(resId, parent, false)
        return FlightViewHolder(view)
    }

    /**
     * Return number of flight legs.
     *
     * @return number of detailed flight legs
     */
    override fun getItemCount(): Int = flightLegs.size

    /**
     * {@inheritDoc}
     */
    override fun onBindViewHolder(itemViewHolder: RecyclerView.ViewHolder, position: Int) = when (itemViewHolder)
    {
        is FlightViewHolder -> bindItem(itemViewHolder, position)
        else -> Unit
    }

    /**
     * Bind a flight to a view holder so it is displayed to the user. It displays the correct
     * state : loading, retry, not available and detailed status.
     *
     * @param holder flight holder to bind
     * @param position position in list
     */
    private fun bindItem(holder: FlightViewHolder, position: Int)
    {
        // flightLegs is a plain var, so assigning a new list refreshes nothing. Whoever replaces
        // it has to call one of the adapter's notify methods.
        val flightLeg = flightLegs[position]
        // The track listener set at the end of this method is attached in every branch and
        // captures this leg. It can only fire when the button is visible, which only the
        // available, non-cancelled case allows.
        val context = holder.itemView.context

        // reset visibility
        holder.statusLayout.visibility = View.VISIBLE
        // Holders are recycled across legs, so these three views are reset before each branch
        // applies its own mix. Without this, a retry or loading row's visibility could carry over
        // into a later status row.
        holder.retryLayout.visibility = View.GONE
        holder.progressBar.visibility = View.GONE

        // load flight
        when (flightLeg.status) {

            // loading
            "loading" -> {

                // hide
                holder.status.visibility = View.GONE
                holder.trackButton.visibility = View.GONE

                // show loading
                holder.retryLayout.visibility = View.GONE
                // INVISIBLE rather than GONE keeps the status layout's space reserved while the
                // spinner shows.
                holder.statusLayout.visibility = View.INVISIBLE
                holder.progressBar.visibility = View.VISIBLE

                // set text
                val departure = flightLeg.departure

                // Only the header is filled here, since it needs just the scheduled departure date
                // and the airline, not any status fields.
                with(holder)
                {
                    date.text = departure.scheduled.formatDisplayDateWeekdayFull()
                    flight.text = context.getString(R.string.airline_flight_number, flightLeg.airline.name, flightLeg.paddedFlightNumber)
                }
            }

            // retry
            "retry" -> {

                // hide
                holder.status.visibility = View.GONE
                holder.trackButton.visibility = View.GONE

                // show retry
                holder.retryLayout.visibility = View.VISIBLE
                holder.statusLayout.visibility = View.INVISIBLE
                holder.progressBar.visibility = View.GONE
                holder.arrivalLayout.visibility = View.GONE
                holder.departureLayout.visibility = View.GONE

                // set text
                val departure = flightLeg.departure
                with(holder)
                {
                    date.text = departure.scheduled.formatDisplayDateWeekdayFull()
                    flight.text = context.getString(R.string.airline_flight_number, flightLeg.airline.name, flightLeg.paddedFlightNumber)
                }

                // retry button
                holder.retryButton.setOnClickListener {

                    // update
                    flightLegs[position].status = "loading"

                    // callback
                    flightLegCallback(flightLeg)
                    // The status was set to "loading" before this rebind, so bindItem takes the
                    // loading branch and shows the spinner in place of the retry button. position
                    // is the index captured when this row was last bound.
                    notifyItemChanged(position)
                }
            }
            else -> {

                // get departure and arrival stops
                val departure = flightLeg.departure
                val arrival = flightLeg.arrival

                // set info
                with(holder) {
                    date.text = departure.scheduled.formatDisplayDateWeekdayFull()
                    flight.text = context.getString(R.string.airline_flight_number, flightLeg.airline.name, flightLeg.paddedFlightNumber)
                    // The codes are written before the city loads start because both callbacks
                    // compare these texts with their stop's code before writing a name.
                    departureCode.text = departure.airport.code
                    arrivalCode.text = arrival.airport.code

                    // load departure city info
                    departureName.text = "-"
                    // The name shows "-" until the loader answers. A new CityInfoLoader is created
                    // for each side on every bind, and if the holder has since been rebound to
                    // another code, its callback drops the late answer.
                    CityInfoLoader().load(departure.airport.code,
                            DepartureCityCallback(holder, departure)
                    )

                    // load arrival city info
                    arrivalName.text = "-"
                    CityInfoLoader().load(arrival.airport.code,
                            ArrivalCityCallback(holder, arrival)
                    )
                }

                // not available
                if (flightLeg.status == "not_available")
                {
                    // update views
                    holder.status.visibility = View.GONE
                    // "not_available" keeps the header and airport codes filled above but hides
                    // the times and status, leaving only the not-available message.
                    holder.trackButton.visibility = View.GONE
                    holder.arrivalLayout.visibility = View.GONE
                    holder.departureLayout.visibility = View.GONE
                    holder.notAvailable.visibility = View.VISIBLE
                }

                // available
                else
                {
                    // These four visibilities are set explicitly because a recycled holder may
                    // last have shown a not-available or retry row, and those hide them.
                    holder.status.visibility = View.VISIBLE
                    holder.arrivalLayout.visibility = View.VISIBLE
                    holder.departureLayout.visibility = View.VISIBLE
                    holder.notAvailable.visibility = View.GONE

                    // determine status
                    val statusToDisplay =
                        if (FlightStatus2.findByName(flightLeg.status) == FlightStatus2.CANCELLED)
                            // A raw status that names CANCELLED is kept as is. Any other raw value
                            // is set aside, and the status is derived from the two stops by
                            // resolveStatus.
                            FlightStatus2.CANCELLED
                        else
                            FlightStatus2.resolveStatus(flightLeg.departure, flightLeg.arrival)

                    // known
                    if (statusToDisplay != FlightStatus2.CANCELLED)
                    {
                        // Only non-cancelled legs can be tracked. The large hours show each stop's
                        // best date, while the scheduled time goes in its own label below.
                        holder.trackButton.visibility = View.VISIBLE
                        val bestDeparture = departure.getBestDate()
                        holder.departureHour.text = bestDeparture.formatHour(context)

                        val bestArrival = arrival.getBestDate()
                        holder.arrivalHour.text = bestArrival.formatHour(context)
                    }

                    // undefined
                    else
                    {
                        // For a cancelled leg, dashes replace both hours and the track button
                        // stays hidden.
                        holder.trackButton.visibility = View.GONE
                        holder.departureHour.text = "-"
                        holder.arrivalHour.text = "-"
                    }

                    // status
                    holder.scheduledDeparture.text = context.getString(R.string.scheduled_time, departure.scheduled.formatHour(context))
                    holder.scheduledArrival.text = context.getString(R.string.scheduled_time, arrival.scheduled.formatHour(context))
                    holder.status.setBackgroundResource(statusToDisplay.background)

                    // state
                    setStatusText(holder.status, statusToDisplay)
                    // All three helpers map the same resolved status to text; the departure and
                    // arrival helpers also check whether their stop has an estimated time.
                    setDepartureLabel(holder.departure, statusToDisplay, departure)
                    setArrivalLabel(holder.arrival, statusToDisplay, arrival)

                    // progress
                    val progress = computeProgress(departure, arrival, statusToDisplay)
                    // computeProgress can return more than 100 once now passes the scheduled
                    // duration, and SeekBar clamps the value to its max. The drawable set next is
                    // orange only for DELAYED and IN_FLIGHT_DELAYED.
                    holder.progressSeekBar.progress = progress

                    // status
                    holder.progressSeekBar.progressDrawable = context.getDrawable(
                        if (statusToDisplay != FlightStatus2.DELAYED && statusToDisplay != FlightStatus2.IN_FLIGHT_DELAYED)
                            R.drawable.progress_drawable
                        else R.drawable.progress_drawable_orange)
                }
            }
        }

        // track button
        holder.trackButton.setOnClickListener { flightTrackCallback(flightLeg) }
    }

    /**
     * Update departure label.
     *
     * @param label label where is displays departure label
     * @param status status of flight
     * @param stop stop
     */
    private fun setDepartureLabel(label: TextView, status: FlightStatus2, stop: FlightStop) = when (status) {
        // For these four statuses the departure reads as done. Every other status, CANCELLED and
        // DELAYED included, picks its label by whether the stop has an estimated time.
        FlightStatus2.ARRIVED,
        FlightStatus2.LANDED,
        FlightStatus2.IN_FLIGHT,
        FlightStatus2.IN_FLIGHT_DELAYED -> label.setText(R.string.departed)
        else -> label.setText(
            if (stop.estimated != null) R.string.flight_status_item_flight_departure
            else R.string.departs)
    }

    /**
     * Update status label.
     *
     * @param label label to display status
     * @param status current status
     */
    private fun setStatusText(label: TextView, status: FlightStatus2) = when (status) {
        FlightStatus2.ARRIVED, FlightStatus2.LANDED -> label.setText(R.string.flight_status_arrived)
        // NOT_DEPARTED shares the scheduled text with SCHEDULED.
        FlightStatus2.NOT_DEPARTED,
        FlightStatus2.SCHEDULED -> label.setText(R.string.flight_status_scheduled)
        FlightStatus2.CANCELLED -> label.setText(R.string.flight_status_cancelled)
        FlightStatus2.DELAYED -> label.setText(R.string.flight_status_delayed)
        // The else arm covers IN_FLIGHT_DELAYED and any status not listed above; all of them get
        // the in-flight-delayed text.
        FlightStatus2.IN_FLIGHT -> label.setText(R.string.flight_status_in_flight)
        else -> label.setText(R.string.flight_status_in_flight_delayed)
    }

    /**
     * Update arrival label.
     *
     * @param label arrival label
     * @param status flight status
     * @param stop arrival stop
     */
    private fun setArrivalLabel(label: TextView, status: FlightStatus2, stop: FlightStop) = when (status) {
        // Only ARRIVED and LANDED get the fixed arrived label. Other statuses depend on the
        // estimated time as for departure.
        FlightStatus2.ARRIVED,
        FlightStatus2.LANDED -> label.setText(R.string.arrived)
        else -> label.setText(
            if (stop.estimated != null) R.string.flight_status_item_flight_arrival
            else R.string.arrives)
    }

    /**
     * Compute progress of a seek bar.
     *
     * @param departure departure stop
     * @param arrival   arrival stop
     * @param status    status of flight
     * @return progress in percent
     */
    private fun computeProgress(departure : FlightStop, arrival : FlightStop, status : FlightStatus2) = when (status) {

        // completed
        FlightStatus2.ARRIVED -> 100

        // not started
        FlightStatus2.SCHEDULED,
        FlightStatus2.CANCELLED -> 0

        // other
        else -> {

            // LANDED and the delayed and in-flight statuses all reach this branch, since only
            // ARRIVED is fixed at 100. Elapsed time runs from the best departure, but the total
            // spans scheduled departure to scheduled arrival. Example: scheduled 10:00 to 12:00
            // gives a total of 120 minutes; with a best departure of 10:30 and now 11:30, elapsed
            // is 60 minutes and progress is 50.
            val current = Date().time
            val bestDeparture = departure.getBestDate()
            val departureDate = Date(bestDeparture.time)
            // Each stop date is copied into a new Date before convertFromTimezone is called on it
            // with the airport code. The stop's own Date object is therefore never the receiver,
            // and the time is read from the copy afterwards.
            departureDate.convertFromTimezone(departure.airport.code)
            val timeDeparture = departureDate.time

            val scheduledArrival = arrival.scheduled
            val arrivalDate = Date(scheduledArrival.time)
            arrivalDate.convertFromTimezone(arrival.airport.code)
            val timeArrival = arrivalDate.time

            val scheduledDeparture = departure.scheduled
            val departureDateScheduled = Date(scheduledDeparture.time)
            departureDateScheduled.convertFromTimezone(departure.airport.code)
            val scheduledDepartureTime = departureDateScheduled.time

            // The differences are in milliseconds and become Float only for the ratio. Before
            // departure alreadyElapsed is negative, which percentOf maps to 0.
            val alreadyElapsed = (current - timeDeparture).toFloat()
            val total = (timeArrival - scheduledDepartureTime).toFloat()
            percentOf(alreadyElapsed, total)
        }
    }

    /**
     * Compute a percentage.
     *
     * @param current current value
     * @param total   total value
     * @return current percentage
     */
    private fun percentOf(current: Float, total: Float) = when
    {
        // Both guards return 0. Before departure the elapsed time is not positive, and a total of
        // zero or less, meaning arrival is scheduled no later than departure, would otherwise
        // divide by zero or flip the sign. Example: 30 of 120 gives 25, and toInt truncates, so
        // 119 of 120 gives 99.
        current <= 0 || total <= 0 -> 0
        else -> (current / total * 100).toInt()
    }

    /**
     * The callback writes to the holder it was given only while that holder still shows the
     * same airport code when the loader answers.
     */
    class DepartureCityCallback(private val holder: FlightViewHolder, private val stop: FlightStop) : CityInfoLoader.CityInfoCallback {
        override fun onLoaded(cityInfo: CityInfo) {
            if (holder.departureCode.text.toString() == stop.airport.code) holder.departureName.text = cityInfo.cityName
        }

        override fun onNotFound() {
            // When the loader has no city, the stop's airport name is shown instead, under the
            // same code check.
            if (holder.departureCode.text.toString() == stop.airport.code) holder.departureName.text = stop.airport.name
        }
    }

    /**
     * Mirrors DepartureCityCallback for the arrival side: it compares against arrivalCode, writes
     * arrivalName, and falls back to the stop's airport name when no city is found.
     */
    class ArrivalCityCallback(private val holder: FlightViewHolder, private val stop: FlightStop) : CityInfoLoader.CityInfoCallback {
        override fun onLoaded(cityInfo: CityInfo) {
            if (holder.arrivalCode.text.toString() == stop.airport.code) holder.arrivalName.text = cityInfo.cityName
        }

        override fun onNotFound() {
            if (holder.arrivalCode.text.toString() == stop.airport.code) holder.arrivalName.text = stop.airport.name
        }
    }

    /**
     * Every child view is looked up once when the holder is created, so binding only sets values.
     * Both orientation layouts must contain every id, since each lookup is stored in a non-null
     * property.
     */
    class FlightViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        internal val toolbar : Toolbar = itemView.findViewById(ViewIds.toolbar)
        internal val date: TextView = itemView.findViewById(ViewIds.textViewDate)
        /**
         * trackButton is typed as TextView; only its visibility and click listener are used.
         */
        internal val trackButton: TextView = itemView.findViewById(ViewIds.trackBtn)
        internal val flight: TextView = itemView.findViewById(ViewIds.textViewFlight)
        internal val status: TextView = itemView.findViewById(ViewIds.textViewStatus)
        internal val departureCode: TextView = itemView.findViewById(ViewIds.textViewDepartureAirportCode)
        internal val departureName: TextView = itemView.findViewById(ViewIds.textViewDepartureAirportName)
        internal val arrivalCode: TextView = itemView.findViewById(ViewIds.textViewArrivalAirportCode)
        internal val arrivalName: TextView = itemView.findViewById(ViewIds.textViewArrivalAirportName)

        internal val departureLayout: LinearLayout = itemView.findViewById(ViewIds.departureLayout)
        internal val departure: TextView = itemView.findViewById(ViewIds.textViewDeparture)
        internal val departureHour: TextView = itemView.findViewById(ViewIds.textViewDepartureHour)
        internal val scheduledDeparture: TextView = itemView.findViewById(ViewIds.textViewScheduledDeparture)

        internal val arrivalLayout: LinearLayout = itemView.findViewById(ViewIds.arrivalLayout)
        internal val arrival: TextView = itemView.findViewById(ViewIds.textViewArrival)
        internal val arrivalHour: TextView = itemView.findViewById(ViewIds.textViewArrivalHour)
        internal val scheduledArrival: TextView = itemView.findViewById(ViewIds.textViewScheduledArrival)

        internal val notAvailable: TextView = itemView.findViewById(ViewIds.textViewNotAvailable)

        internal val progressBar: ProgressBar = itemView.findViewById(ViewIds.progressBarLoading)
        internal val retryLayout: LinearLayout = itemView.findViewById(ViewIds.retryView)
        internal val statusLayout: ConstraintLayout = itemView.findViewById(ViewIds.flightStatusLayout)
        internal val retryButton: Button = itemView.findViewById(ViewIds.retryButton)

        internal val progressSeekBar: SeekBar = itemView.findViewById(ViewIds.seekbarFlightProgress)

        init {
            // the seek bar only displays progress, user touches are consumed
            progressSeekBar.setOnTouchListener { _, _ -> true }
            // This runs once per holder in init, not in bindItem, so the menu is not inflated
            // again on each rebind. No menu item listener is set here.
            toolbar.inflateMenu(R.menu.menu_trip_card)
            toolbar.overflowIcon = toolbar.context.getDrawable(R.drawable.ic_black_overflow)
        }
    }
}
