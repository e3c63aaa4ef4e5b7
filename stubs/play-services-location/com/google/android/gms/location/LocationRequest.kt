// Stand-in for Google Play services' LocationRequest (play-services-location): the interval, number
// of updates and priority that the fused client stand-in reads.
package com.google.android.gms.location

class LocationRequest {
    var interval: Long = 3600000
    var numUpdates: Int = Int.MAX_VALUE
    var priority: Int = PRIORITY_BALANCED_POWER_ACCURACY

    companion object {
        const val PRIORITY_HIGH_ACCURACY = 100
        const val PRIORITY_BALANCED_POWER_ACCURACY = 102
        const val PRIORITY_LOW_POWER = 104
        const val PRIORITY_NO_POWER = 105

        @JvmStatic
        fun create() = LocationRequest()
    }
}
