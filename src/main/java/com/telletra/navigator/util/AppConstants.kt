/*
 * Holds app-wide values: date formats pinned to Locale.US, placeholder strings, a cache timeout
 * and fixed addresses. Java reads the @JvmField ones as static fields.
 */
package com.telletra.navigator.util

import java.net.URL
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

class AppConstants {
    companion object {
        @JvmField val dateFormat = SimpleDateFormat("d MMM yyyy", Locale.US)
        @JvmField val dateTimeFormat = SimpleDateFormat("d MMM yyyy HH:mm", Locale.US)
        @JvmField val isoDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        @JvmField val placeholderValues = listOf("n/a", "-", "null")
        /**
         * 10 hours, which is 36,000,000 ms.
         */
        val cacheTimeoutMillis = TimeUnit.HOURS.toMillis(10)
        val supportEmail = "eservices.mobile@mail.example"
        val copyrightAssetUrl = "file:///android_asset/copyright.html"
        val termsUrl = URL("https://www.oag.com/terms-for-online-sales-subscriptions-and-services")
    }
}
