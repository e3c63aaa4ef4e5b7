/*
 * Holds the airline list for FfpListActivity: loadFfpAirlineList fetches it from FFPRepository
 * inside viewModelScope and sets the result on airlineList, which the activity observes.
 */
package com.telletra.navigator.ffp.view

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telletra.navigator.model2.FrequentFlyerAirline
import com.telletra.navigator.ffp.web.FFPRepository
import kotlinx.coroutines.launch

class FfpListViewModel : ViewModel() {

    val airlineList = MutableLiveData<ArrayList<FrequentFlyerAirline>>()

    fun loadFfpAirlineList() {
        viewModelScope.launch {
            airlineList.value = FFPRepository.getInstance().getFFPAirlineList()
        }
    }
}
