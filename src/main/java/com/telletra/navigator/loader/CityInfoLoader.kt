package com.telletra.navigator.loader

import com.telletra.navigator.model.CityInfo

/**
 * Class used to load the city information.
 */
class CityInfoLoader {
    /**
     * The callback is optional. Without it the lookup still runs and caches network results.
     */
    fun load(airportCode: String, callback: CityInfoCallback? = null) {
        CityInfoTask(airportCode, callback).execute()
    }

    /**
     * Interface that can be used to receive callback when the city information is loaded.
     */
    interface CityInfoCallback {
        /**
         * Invoked when the city information is loaded.
         *
         * @param cityInfo city information.
         */
        fun onLoaded(cityInfo: CityInfo)

        /**
         * Invoked when the city information is not found.
         */
        fun onNotFound()
    }
}
