package com.telletra.navigator.lounges.presenter

import com.telletra.navigator.data.model.ClassType
import com.telletra.navigator.data.model.Facility
import com.telletra.navigator.data.model.Lounge
import com.telletra.navigator.data.web.LoungeWebClient
import com.telletra.navigator.lounges.view.list.LoungeDetailView
import com.telletra.navigator.util.AnalyticsTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoungesListPresenter(private val view: LoungeDetailView) {

    fun searchLounges(airportCode: String, classType: ClassType? = null) {
        view.hideDetailLoading()
        classType?.let { AnalyticsTracker().trackLoungeFilter(airportCode, it.getCode()) }
        // A null classType means no filter: an empty code is sent and no filter event is tracked.
        val classCode = classType?.getCode() ?: ""
        // Each call starts its own scope on the IO dispatcher, so overlapping searches run
        // concurrently and the last one to finish updates the view last.
        CoroutineScope(Dispatchers.IO).launch {
            val lounges = LoungeWebClient.getInstance().fetchLounges(airportCode, classCode)
            // View updates are switched back to the main thread.
            withContext(Dispatchers.Main) {
                if (lounges.isEmpty()) {
                    view.hideDetailError()
                    view.showDetailEmpty()
                    view.showDetailError()
                } else {
                    val models = arrayListOf<Lounge>()
                    for (lounge in lounges) {
                        val loungeData = Lounge().apply {
                            // The airport code comes from the request, not from the response.
                            this.airportCode = airportCode
                            // Nullable text fields become empty strings. Name and type are copied
                            // as they are.
                            gate = lounge.gate ?: ""
                            terminal = lounge.terminal ?: ""
                            name = lounge.name
                            type = lounge.type
                            floor = lounge.floor ?: ""
                            openingTimes = lounge.openingTimes ?: ""
                            contracted = false
                            comments = lounge.comments ?: ""
                            // Lounges without a number get a random placeholder number
                            number = lounge.number ?: (100..9999).random().toString()
                            // Only the exact string "Y" sets a flag. Null, "y" or any other value
                            // leaves contracted false and the paid-access fields at their Lounge
                            // defaults.
                            if (lounge.contracted == "Y")
                                contracted = true
                            if (lounge.paidLoungeAccess == "Y") {
                                paidLoungeAccess = true
                                paidLoungeUrl = lounge.paidLoungeUrl ?: ""
                            }
                            facilities = arrayListOf<Facility>().apply {
                                // A product is added only if its group is available and
                                // isAvailable is true; null counts as unavailable. Duplicates are
                                // kept, so one name in two groups yields two entries.
                                for (item in lounge.facilities) {
                                    if (item.available) {
                                        for (product in item.products) {
                                            if (product.isAvailable == true) {
                                                add(Facility.fromName(product.name))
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
