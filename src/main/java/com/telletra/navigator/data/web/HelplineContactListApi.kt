/*
 * Retrofit endpoint returning a Deferred Response of booking contacts; Retrofit leaves null
 * arguments out of the query string.
 */
package com.telletra.navigator.data.web

import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface HelplineContactListApi {
    @GET("ServicesAirlineBookingContacts.do")
    fun getContactList(
        @Query("responseType") responseType: String?,
        @Query("airlineCode") airlineCode: String?
    ): Deferred<Response<HelplineContactListResponse?>>
}
