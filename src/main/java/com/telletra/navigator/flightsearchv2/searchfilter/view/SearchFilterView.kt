package com.telletra.navigator.flightsearchv2.searchfilter.view

import com.telletra.navigator.flightsearchv2.data.model.Airline2
import com.telletra.navigator.flightsearchv2.data.model.FlightSearchFilterModel

/**
 * A view abstraction over a combined flow of a search summary and a filter
 * to the flight search results.
 */
interface SearchFilterView {

    /**
     * Shows the title.
     * @param title the text to display.
     */
    fun showTitle(title: String)

    /**
     * Shows the subtitle.
     * @param subtitle the text to display.
     */
    fun showSubtitle(subtitle: String)

    /**
     * Displays a summary of the search.
     * @param from descriptive phrase about the departing airport(s)
     * @param to descriptive phrase about the destination airport(s)
     * @param passengers passenger count.
     * @param adults adult passenger count.
     * @param children child passenger count.
     * @param infants infant passenger count.
     */
    fun showSearchSummary(from: String, to: String, passengers: Int,
                          adults: Int, children: Int, infants: Int)

    /**
     * Indicates and hides the "Search in progress" state.
     * @param on if `true`, the "in progress" state will be shown, hidden otherwise.
     */
    fun setLoading(on: Boolean)

    /**
     * Provides a boolean toggle view of whether to display non-stop flights.
     */
    fun setStopsFilter(nonStop: Boolean, oneStop: Boolean)


    /**
     * Indicates what the current filter settings for the time range are.
     * @param startHour the hour of the lower end of the time range.
     * @param startMin the minutes of the lower end of the time range.
     * @param endHour the hour of the upper end of the time range.
     * @param endMin the minutes of the upper end of the time range.
     */
    fun setTimeRange(startHour: Int, startMin: Int, endHour: Int, endMin: Int)

    /**
     * Sets the view of the date range for the filter.
     * @param start the start date of the range.
     * @param end the end date of the range.
     */
    fun showDateRange(start: String, end: String)

    /**
     * Sets the filter view of the cabin with the indicated toggle values.
     */
    fun setCabinFilter(economy: Boolean, business: Boolean)

    /**
     * Sets the filter view of the refundable flight selection.
     */
    fun setRefundableFilter(refundable: Boolean, nonRefundable: Boolean)

    /**
     * Displays the list of airlines to be selected for the filter.
     * @param list the models to display.
     */
    fun showAirlines(list: ArrayList<Airline2>?, title : String)

    /**
     * Configures the filter view with the current model.
     * @param model the data model for the view.
     */
    fun setFilterModel(model: FlightSearchFilterModel)

    /**
     * Shows the title of an airport in the filtered flights.
     */
    fun showAirport(title: String)


}
