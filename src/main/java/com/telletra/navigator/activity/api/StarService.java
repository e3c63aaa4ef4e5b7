/*
 * Declares the HTTP endpoints the app calls, as a Retrofit 1 interface whose paths resolve against
 * the adapter's endpoint. Methods that take a Callback run asynchronously. The JSON ones deliver a
 * parsed model, while the text/html searches hand back the raw Response for the caller to read.
 * JsonCache calls init to fetch the resource manifest, and the other methods fetch member, lounge,
 * airport and flight data.
 */
package com.telletra.navigator.activity.api;

import com.telletra.navigator.activity.api.model.Airports;
import com.telletra.navigator.activity.api.model.LoungesAndAirportsInfo;
import com.telletra.navigator.activity.api.model.MemberDetail;
import com.telletra.navigator.activity.api.model.NearbyAirports;
import com.telletra.navigator.activity.api.model.NetworkFacts;
import com.telletra.navigator.activity.api.model.ResourceList;
import com.telletra.navigator.activity.api.model.StarDetail;
import com.telletra.navigator.model.MemberItem;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Query;

/**
 * Package-private, so only code in this package can name the type.
 */
interface StarService {

    /**
     * Each JSON endpoint's body is converted into the callback's type argument before success is
     * called; a failure arrives as a RetrofitError.
     */
    @GET("/static/app/android/about.do")
    @Headers("Accept: application/json")
    void getAboutStar(Callback<StarDetail> callback);

    @GET("/static/app/android/network.do")
    @Headers("Accept: application/json")
    void getNetworkFacts(Callback<NetworkFacts> callback);

    /**
     * The body must be a top-level JSON array for it to be converted into MemberItem[].
     */
    @GET("/static/app/android/members.do")
    @Headers("Accept: application/json")
    void getAllMembers(Callback<MemberItem[]> callback);

    /**
     * The body is expected to be a JSON array of strings.
     */
    @GET("/static/app/star-lounges.do")
    @Headers("Accept: application/json")
    void getStarLounges(Callback<String[]> callback);

    /**
     * The argument becomes the airline query parameter; Retrofit 1 omits a query parameter whose
     * value is null.
     */
    @GET("/static/app/android/memberdetail.do")
    @Headers("Accept: application/json")
    void getMemberDetails(@Query("airline") String airlineId2lc, Callback<MemberDetail> callback);

    /**
     * The argument is sent as the airport_3lc query parameter.
     */
    @GET("/portal/airportlounges/search.do")
    @Headers("Accept: application/json")
    void getLoungesAndAirports(@Query("airport_3lc") String airport3lc, Callback<LoungesAndAirportsInfo> callback);

    /**
     * With no Callback and a return type, Retrofit runs this on the calling thread and returns the
     * parsed body, throwing RetrofitError on failure. On Android it therefore must not be called
     * from the main thread, which forbids network access.
     */
    @GET("/portal/airports/ajax_search.do")
    @Headers("Accept: application/json")
    Airports getMatchingAirports(@Query("airport") String airportQuery);

    /**
     * Callback<Response> hands the HTML back unconverted. Each date and time argument is sent as
     * its own query parameter exactly as given, with no formatting here.
     */
    @Headers("Accept: text/html")
    @GET("/portal/status2/search.do")
    void doFlightStatusSearch(@Query("airline") String airlineId2lc,
                              @Query("no") String flightNo,
                              @Query("flight_dep_datestr") String startDate,
                              @Query("route_dep_datestr") String startDatePadded,
                              @Query("airport_dep_datestr") String startDateShort,
                              @Query("timefrom") String timeFrom,
                              @Query("timeto") String timeTo,
                              Callback<Response> callback);

    /**
     * Takes the same date and time parameters as doFlightStatusSearch but keys the search on an
     * airport instead of a flight.
     */
    @Headers("Accept: text/html")
    @GET("/portal/status2/airport.do")
    void doFlightStatusSearchWithAirport(@Query("airport_airport") String airport,
                                         @Query("airport_airport_3lc") String airport3LC,
                                         @Query("flight_dep_datestr") String startDate,
                                         @Query("route_dep_datestr") String startDatePadded,
                                         @Query("airport_dep_datestr") String startDateShort,
                                         @Query("timefrom") String timeFrom,
                                         @Query("timeto") String timeTo,
                                         Callback<Response> callback);

    /**
     * The departure and arrival stations are each sent twice, once under a display-name parameter
     * and once under a _3lc parameter.
     */
    @Headers("Accept: text/html")
    @GET("/portal/status2/route.do")
    void doFlightStatusSearchWithRoute(@Query("route_fs_departure_station") String from,
                                       @Query("route_fs_departure_station_3lc") String from3lc,
                                       @Query("fs_arrival_station") String to,
                                       @Query("fs_arrival_station_3lc") String to3lc,
                                       @Query("flight_dep_datestr") String startDate,
                                       @Query("route_dep_datestr") String startDatePadded,
                                       @Query("airport_dep_datestr") String startDateShort,
                                       @Query("timefrom") String timeFrom,
                                       @Query("timeto") String timeTo,
                                       Callback<Response> callback);

    /**
     * lat and lon each appear twice. Retrofit adds both pairs in parameter order, so the departure
     * coordinates come before the arrival ones under the same names. metric is sent as "true" or
     * "false".
     */
    @Headers("Accept: text/html")
    @GET("/portal/flights2/search.do")
    void doFlightSearch(@Query("fs_departure_station") String fromAirport,
                        @Query("fs_departure_station_3lc") String fromAirport3lc,
                        @Query("lat") String fromLat,
                        @Query("lon") String fromLon,
                        @Query("fs_arrival_station") String toAirport,
                        @Query("fs_arrival_station_3lc") String toAirport3lc,
                        @Query("lat") String toLat,
                        @Query("lon") String toLon,
                        @Query("dep_datestr") String startDate,
                        @Query("ret_datestr") String returnDate,
                        @Query("fs_sort_order") String sortOrder,
                        @Query("fs_roundtrip") String roundTrip,
                        @Query("metric") boolean metric,
                        @Query("searchMode") String searchMode,
                        Callback<Response> callback);


    /**
     * Sends the airport as a name and a _3lc code together with coordinates.
     */
    @Headers("Accept: text/html")
    @GET("/portal/lounges2/search.do")
    void doLoungeSearch(@Query("airport") String airportAirport,
                        @Query("airport_3lc") String airportAirport3lc,
                        @Query("lat") String latitude,
                        @Query("lon") String longitude,
                        Callback<Response> callback);

    /**
     * Called by JsonCache.init; the ResourceList it returns carries the manifest and preload URLs
     * stored there.
     */
    @GET("/static/app/android/v2/resources.do")
    @Headers("Accept: application/json")
    void init(Callback<ResourceList> callback);

    /**
     * Uses the same path as getMatchingAirports but sends coordinates instead of a search string.
     * The longitude goes in "long", not the "lon" used by the search methods.
     */
    @GET("/portal/airports/ajax_search.do")
    @Headers("Accept: application/json")
    void getNearbyAirports(@Query("long") String longitude,
                           @Query("lat") String latitude,
                           Callback<NearbyAirports> callback);
}
