/*
 * Loads the lounges for an airport, optionally filtered by class, and maps each fetched record
 * into a Lounge display model before handing the list to the view. The fetch runs in a new
 * coroutine on the IO dispatcher, and control switches back to the main dispatcher before any view
 * method is called. Mapping turns missing text into empty strings and "Y" flags into booleans. It
 * also flattens the available facility products into a list of Facility values.
 */
package com.telletra.navigator.lounges.presenter

import com.telletra.navigator.data.model.ClassType
import com.telletra.navigator.data.model.Facility
import com.telletra.navigator.data.model.Lounge
import com.telletra.navigator.data.web.LoungeFetchRepository
import com.telletra.navigator.lounges.view.list.LoungeDetailView
import com.telletra.navigator.util.AnalyticsTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoungesListPresenter(private val view: LoungeDetailView) {

    /**
     * A null classType skips the filter analytics event and reaches the repository as an empty
     * class code.
     */
    fun searchLounges(airportCode: String, classType: ClassType? = null) {
        view.hideDetailLoading()
        classType?.let { AnalyticsTracker().trackLoungeFilter(airportCode, it.code) }
        val classCode = classType?.code ?: ""
        // Each call starts its own coroutine and earlier calls are not cancelled, so overlapping
        // searches update the view in the order they finish.
        CoroutineScope(Dispatchers.IO).launch {
            val lounges = LoungeFetchRepository.instance.getLounges(airportCode, classCode)
            withContext(Dispatchers.Main) {
                if (lounges.isEmpty()) {
                    view.hideDetailError()
                    view.showDetailEmpty()
                    view.showDetailError()
                } else {
                    val models = arrayListOf<Lounge>()
                    for (lounge in lounges) {
                        val loungeData = Lounge().apply {
                            this.airportCode = airportCode
                            // Nullable text fields become empty strings.
                            gate = lounge.gate ?: ""
                            terminal = lounge.terminal ?: ""
                            name = lounge.loungeName ?: ""
                            type = lounge.loungeType ?: ""
                            floor = lounge.floor ?: ""
                            openingTimes = lounge.openingTimes ?: ""
                            // isContracted starts false and becomes true only when contractFlag is
                            // exactly "Y"; "y", null or any other value leaves it false.
                            isContracted = false
                            comments = lounge.comments ?: ""
                            // Lounges without a number get a fixed one, so their placeholder image stays the same
                            number = lounge.loungeNo ?: "0"
                            if (lounge.contractFlag == "Y")
                                isContracted = true
                            // Splits the comma list and drops blanks, so "LH, OS,,LX " becomes
                            // [LH, OS, LX]; a null code gives an empty list.
                            memberAirlines = lounge.memberAirlineCode.orEmpty().split(",").map { it.trim() }.filter { it.isNotEmpty() }
                            // The paid access flag and URL are set only for "Y"; otherwise they
                            // keep the defaults that Lounge gives them.
                            if (lounge.paidLoungeAccess == "Y") {
                                paidLoungeAccess = true
                                paidLoungeUrl = lounge.paidAccessUrl ?: ""
                            }
                            facilities = arrayListOf<Facility>().apply {
                                // A product is added only when its facility group is available and
                                // its own isAvailable is true; a null product flag counts as
                                // unavailable.
                                for (item in lounge.loungeFacilities.orEmpty()) {
                                    if (item.isAvailable) {
                                        for (product in item.products.orEmpty()) {
                                            if (product.isAvailable == true) {
                                                // Entries are added as they are found, so the same
                                                // product name appearing in two groups yields two
                                                // entries.
                                                add(Facility.fromName(product.name.orEmpty()))
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        models.add(loungeData)
                    }

                    view.showDetailLoading()
                    view.showDetails(models)
                    view.showDetailError()

                }
            }
        }
    }
}
