/*
 * Holds draft flight filter values (stops, price range, departure-time range in minutes, airlines)
 * behind a SearchFilterView. showFilter fills the view with the active model's bounds and the
 * draft's choices, and keeps the active model for showFlights, setMaxPrice and reapplyFilter. The
 * view reports changes through setStops, setTimeRange, setMaxPrice and setAirlines, which store
 * them in fields. submitFilter then packs those fields into a new FlightSearchFilterModel and
 * hands it to the view.
 */
package com.telletra.navigator.flightsearchv2.searchfilter.presenter

import com.telletra.navigator.airline.FlightFormatter
import com.telletra.navigator.flightsearchv2.data.model.FlightSearchFilterModel
import com.telletra.navigator.flightsearchv2.searchfilter.view.SearchFilterView

class FilterPresenter(private val view: SearchFilterView) {

    private var filterModel: FlightSearchFilterModel? = null

    private var minPrice: Int = 0
    private var maxPrice: Int = 0
    /**
     * minTime and maxTime are minutes of the day and stay 0 until setTimeRange is called; the stop
     * flags stay true until setStops is called.
     */
    private var minTime: Int = 0
    private var maxTime: Int = 0
    private var airlines: String = ""

    private var direct: Boolean = true
    private var oneStop: Boolean = true
    private var twoStop: Boolean = true
    private var all: Boolean = true

    private fun formatMinutes(totalMinutes: Int?) : String {
        return if (totalMinutes != null) {
            // Example: 605 minutes gives hour 10 and minute 5, shown as "10:05".
            val minute = totalMinutes % 60
            val hour = totalMinutes / 60
            hour.padTwo() + ":" + minute.padTwo()
        } else {
            ""
        }
    }

    private fun Int.padTwo(): String {
        return if (this <= 9) "0$this" else this.toString()
    }

    fun showFilter(active: FlightSearchFilterModel?, draft: FlightSearchFilterModel?) {
        if (active == null) return

        // Without a draft, the active model supplies the preselected values as well as the bounds.
        val draftModel = draft ?: active
        filterModel = active

        // Number of enabled stop options
        var stopCount = if (active.direct) 1 else 0
        if (active.oneStop) {
            stopCount++
        }
        if (active.twoStop) {
            stopCount++
        }
        // stopCount is how many of direct, oneStop and twoStop are set, so two or three give true.
        view.setLoading(stopCount >= 2)

        // Each of these view calls gets the active value first and the draft value second.
        view.setRefundableFilter(active.direct, draftModel.direct)
        view.setStopsFilter(active.oneStop, draftModel.oneStop)
        view.setCabinFilter(active.twoStop, draftModel.twoStop)

        // Both price bounds are taken here; maxPrice can later change through setMaxPrice.
        minPrice = active.minPriceFlight
        maxPrice = active.maxPriceFlight
        view.setTimeRange(
            active.minPriceFlight,
            active.maxPriceFlight,
            draftModel.minPriceFlight,
            draftModel.maxPriceFlight
        )

        active.currencyFormat?.let {
            val minValue = FlightFormatter.formatAmount(it, active.minPriceFlight)
            val maxValue = FlightFormatter.formatAmount(it, active.maxPriceFlight)
            view.showDateRange(minValue, maxValue)
        }

        // The time slider bounds are fixed to a whole day, from 00:00 to 23:59.
        view.showSearchSummary(
            "00:00",
            "23:59",
            active.minTime,
            active.maxTime,
            draftModel.minTime,
            draftModel.maxTime
        )

        // Only airlines is taken from the draft into a field here; the stop and time fields keep
        // their earlier values.
        setAirlines(draftModel.airlinesFlight)
    }

    fun showFlights() {
        view.showAirlines(filterModel?.flightList, airlines)
    }

    fun submitFilter() {
        // Only the fields listed below are set; flightList and currencyFormat are not set here.
        val m = FlightSearchFilterModel()
        m.direct = direct
        m.oneStop = oneStop
        m.twoStop = twoStop
        m.all = all
        m.minPriceFlight = minPrice
        m.maxPriceFlight = maxPrice
        m.minTime = minTime
        m.maxTime = maxTime
        m.airlinesFlight = airlines

        view.setFilterModel(m)
    }

    fun setTimeRange(minHours: Int?, maxHours: Int?) {
        var minimumHours = minHours
        var maximumHours = maxHours
        // A full-day value of 1440 is clamped to 1439 so the subtitle reads 23:59, not 24:00; null
        // for either bound throws at the !! below.
        if (maximumHours == 24*60) {
            maximumHours = 24*60 - 1
        }
        if (minimumHours == 24*60) {
            minimumHours = 24*60 - 1
        }

        minTime = minimumHours!!
        maxTime = maximumHours!!
        view.showSubtitle(formatMinutes(minimumHours) + " - " + formatMinutes(maximumHours))
    }

    fun setMaxPrice(newMaxPrice: Int?) {
        if (newMaxPrice == null) return
        maxPrice = newMaxPrice
        // Without a currencyFormat on the model, no formatted title is shown.
        filterModel?.currencyFormat?.let {
            view.showTitle(FlightFormatter.formatAmount(it, maxPrice))
        }
    }

    fun setAirlines(airline: String) {
        airlines = airline
        view.showAirport(airline)
    }

    fun setStops(all: Boolean, direct: Boolean, oneStop: Boolean, twoStop: Boolean) {
        this.direct = direct
        this.oneStop = oneStop
        this.twoStop = twoStop
        this.all = all
    }

    fun reapplyFilter() {
        // Passing the kept active model as both arguments resets the view to its values; before
        // any showFilter call this does nothing, because showFilter returns on null.
        showFilter(filterModel, filterModel)
    }

}
