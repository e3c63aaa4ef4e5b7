/*
 * Wraps a Retrofit interface to the portal so screens can search airports, flights, lounges and
 * flight status, and read member, network and lounge data. The Retrofit service and the app-wide
 * JsonCache are held in static fields, so every handler instance shares one HTTP client and one
 * cache. Cache-backed lookups read an entry that falls back to a bundled raw resource, then
 * refresh it over the network only when the cache reports it as old. Search and status calls do
 * not return data; they pass the caller a portal page URL plus the response, once the request has
 * stored its results server-side through the shared cookies.
 */
package com.telletra.navigator.activity.api;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.webkit.WebView;

import com.telletra.navigator.R;
import com.telletra.navigator.TelleTraApp;
import com.telletra.navigator.activity.api.model.Airport;
import com.telletra.navigator.activity.api.model.Airports;
import com.telletra.navigator.activity.api.model.LoungesAndAirportsInfo;
import com.telletra.navigator.activity.api.model.MemberDetail;
import com.telletra.navigator.activity.api.model.NearbyAirports;
import com.telletra.navigator.activity.api.model.NetworkFacts;
import com.telletra.navigator.activity.api.model.ResourceList;
import com.telletra.navigator.activity.api.model.StarDetail;
import com.telletra.navigator.component.Progress;
import com.telletra.navigator.data.Format;
import com.telletra.navigator.model.MemberItem;
import com.telletra.navigator.util.IOUtil;
import com.telletra.navigator.util.URLUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.ApacheClient;
import retrofit.client.Response;

public class StarServiceHandler {

    private static final String EMPTY = "";

    /**
     * Pattern is day, month and four-digit year with slashes; Locale.US keeps the digits and
     * separators the same whatever the device locale is.
     */
    public final static SimpleDateFormat DATA_DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
    /**
     * Formats only a 24-hour hour and minute, so the date part of any Date given to it is ignored.
     */
    public final static SimpleDateFormat DATA_TIME_FORMAT = new SimpleDateFormat("HH:mm", Locale.US);

    /**
     * Shared by all instances and replaced on each reset, so a reset affects handlers created
     * earlier too.
     */
    private static StarService service;
    private static TelleTraApp.AppCache cache;

    /**
     * Static so that the HTTP client and each request context use the same store, keeping the
     * portal's session cookies across every call made through any handler.
     */
    public static final CookieStore COOKIE_STORE = new BasicCookieStore();

    public StarServiceHandler(Context context) {

        // Builds the Retrofit service and JSON cache only the first time, or when either static
        // has been cleared.
        if (service == null || cache == null) {
            reset(context);
        }
    }

    public void init(Activity activity, final Callback<ResourceList> cb) {
        // A null callback gets a progress indicator here; with a callback, no indicator is shown.
        if (cb == null) {
            Progress.show(activity);
        }
        // This local deliberately shadows the static field; it is the JsonCache held inside the
        // app cache.
        final JsonCache cache = StarServiceHandler.cache.getJsonCache();
        cache.init(cb);
    }

    public void reset(Context context) {
        // Log level FULL hands every request and response line to the log below, whose empty body
        // drops them, so nothing is printed.
        final RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(URLUtil.getPortalUrl())
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setClient(new ApiClient(context))
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String msg) {
                    }
                })
                .build();

        service = restAdapter.create(StarService.class);
        cache = TelleTraApp.getAppCache();
        // The application context is passed so the cache does not hold on to the activity or view
        // that called reset.
        cache.setJsonCache(new JsonCache(context.getApplicationContext(), service));
    }

    /**
     * Blocking call made on the caller's thread, since the Retrofit method returns its result
     * directly instead of taking a callback.
     */
    public List<Airport> getMatches(String query) {
        // Keeps only the leading run of letters: "LHR - London" sends "LHR"; input that starts
        // with a non-letter, or is empty, sends an empty string because the first split element is
        // then empty.
        final String typed = query.split("[^A-Za-z]+", -1)[0];

        final Airports airports = service.getMatchingAirports(typed);

        return airports.getMatching();
    }

    public void getNearby(Location location, Callback<NearbyAirports> callback) {
        // Longitude is passed before latitude; this order must match the parameter order of
        // getNearbyAirports.
        service.getNearbyAirports(String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()), callback);
    }

    public void searchFlights(
            Airport from,
            Airport to,
            Date leg1,
            Date leg2,
            String cabin,
            boolean twoway,
            boolean miles,
            boolean explore,
            final Callback<String> cb) {

        final String type = explore ? "explore" : "flightSearch";

        // The two empty strings after each airport fill fields the portal form expects but this
        // app leaves blank.
        service.doFlightSearch(
                from.getName(), from.getCode(), EMPTY, EMPTY,
                to.getName(), to.getCode(), EMPTY, EMPTY,
                DATA_DATE_FORMAT.format(leg1),
                twoway ? DATA_DATE_FORMAT.format(leg2) : null,
                cabin.toLowerCase(Locale.US),
                String.valueOf(twoway),
                miles,
                type,
                new Callback<Response>() {

                    @Override
                    public void failure(RetrofitError err) {
                        cb.failure(err);
                    }

                    @Override
                    public void success(Response clean, Response track) {
                        // Callers get the results page URL to load, not parsed data.
                        cb.success(URLUtil.getFlightSearchPageUrl(), clean);
                    }
                });
    }

    public void searchLounges(Airport where, final Callback<String> cb) {
        service.doLoungeSearch(where.getName(), where.getCode(), EMPTY, EMPTY, new Callback<Response>() {

            @Override
            public void failure(RetrofitError err) {
                cb.failure(err);
            }

            @Override
            public void success(Response track, Response clean) {
                // Same URL-plus-response pattern as searchFlights, here with the lounge results
                // page.
                cb.success(URLUtil.getLoungeSearchPageUrl(), clean);
            }
        });
    }

    /**
     * Starts the status search window on the hour: a time of 14:37 gives "14:00". The date of the
     * new Calendar does not matter because only HH:mm is formatted.
     */
    private String getTimeFrom(Calendar cal) {
        final Calendar result = Calendar.getInstance();

        result.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY));
        result.set(Calendar.MINUTE, 00);

        return DATA_TIME_FORMAT.format(result.getTime());
    }

    /**
     * Ends the window two hours after the rounded hour: 14:37 gives "16:00", and 23:10 gives
     * "01:00" because the day rollover is not formatted.
     */
    private String getTimeTo(Calendar cal) {
        final Calendar result = Calendar.getInstance();

        result.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY));
        result.set(Calendar.MINUTE, 00);
        result.add(Calendar.HOUR, 2);

        return DATA_TIME_FORMAT.format(result.getTime());
    }

    public void getStatusWithFlight(String airline, String flightNumber, Calendar cal, final Callback<String> cb) {
        final String date = DATA_DATE_FORMAT.format(cal.getTime());
        final String timeFrom = getTimeFrom(cal);
        final String timeTo = getTimeTo(cal);

        // The same date is sent for all three date parameters, so the search covers a single day.
        service.doFlightStatusSearch(airline, flightNumber, date, date, date, timeFrom, timeTo, new Callback<Response>() {

            @Override
            public void failure(RetrofitError err) {
                cb.failure(err);
            }

            @Override
            public void success(Response track, Response clean) {
                // Status callbacks pass the page URL for the chosen kind of search (flight, route
                // or airport).
                cb.success(URLUtil.getStatusByFlightUrl(), track);
            }
        });
    }

    public void getStatusWithRoute(Airport from, Airport to, Calendar cal, final Callback<String> cb) {
        String date = DATA_DATE_FORMAT.format(cal.getTime());
        String timeFrom = getTimeFrom(cal);
        String timeTo = getTimeTo(cal);

        service.doFlightStatusSearchWithRoute(
                from.getName(), from.getCode(), to.getName(), to.getCode(),
                date, date, date, timeFrom, timeTo, new Callback<Response>() {

                    @Override
                    public void failure(RetrofitError err) {
                        cb.failure(err);
                    }

                    @Override
                    public void success(Response track, Response clean) {
                        cb.success(URLUtil.getStatusByRouteUrl(), track);
                    }
                });
    }

    public void getStatusWithAirport(Airport code, Calendar cal, final Callback<String> cb) {
        String date = DATA_DATE_FORMAT.format(cal.getTime());
        String timeFrom = getTimeFrom(cal);
        String timeTo = getTimeTo(cal);

        service.doFlightStatusSearchWithAirport(code.getName(), code.getCode(), date, date, date, timeFrom, timeTo, new Callback<Response>() {

            @Override
            public void failure(RetrofitError err) {
                cb.failure(err);
            }

            @Override
            public void success(Response track, Response clean) {
                cb.success(URLUtil.getStatusByAirportUrl(), track);
            }
        });
    }

    /**
     * Stale-while-revalidate lookup: callers may receive a null Response when data came from the
     * cache or bundled resource, and must not rely on it.
     */
    public void getMemberDetails(final Activity context, final String code, final Callback<MemberDetail> cb) {
        final JsonCache cache = StarServiceHandler.cache.getJsonCache();
        // The cache key lower-cases with Format.DEFAULT_LOCALE, while the bundled fallback is
        // looked up by the raw resource name "member_" plus the code lower-cased in Locale.US.
        final JsonCache.JsonCacheEntry<MemberDetail> entry = cache
                .fromCache("memberdetail_" + code.toLowerCase(Format.DEFAULT_LOCALE), MemberDetail.class,
                        IOUtil.getRawResourceByName("member_" + code.toLowerCase(Locale.US), context));

        if (cache.isOld(entry)) {
            // The cache is written through its default callback before the caller is told, so a
            // later lookup already sees the fresh value.
            service.getMemberDetails(code, new Callback<MemberDetail>() {

                @Override
                public void success(MemberDetail detail, Response response) {
                    cache.getDefaultCallback(entry).success(detail, response);
                    cb.success(detail, response);
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    // On a network failure an existing older entry is still returned as success,
                    // so the caller sees an error only when no cached or bundled data exists.
                    if (entry.exists()) {
                        cb.success(entry.get(), null);
                    } else {
                        cb.failure(retrofitError);
                    }
                }
            });
        } else {
            // A fresh entry is returned at once, on the calling thread, before this method
            // returns.
            cb.success(entry.get(), null);
        }
    }

    /**
     * Same cache-then-refresh pattern as getMemberDetails, keyed "about" with the bundled about
     * resource as fallback.
     */
    public void getStarDetails(final Context context, final Callback<StarDetail> cb) {
        final JsonCache.JsonCacheEntry<StarDetail> entry = cache.getJsonCache().fromCache("about", StarDetail.class,
                R.raw.about);

        if (cache.getJsonCache().isOld(entry)) {
            service.getAboutStar(new Callback<StarDetail>() {

                @Override
                public void success(StarDetail detail, Response response) {
                    cache.getJsonCache().getDefaultCallback(entry).success(detail, response);
                    cb.success(detail, response);
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    if (entry.exists()) {
                        cb.success(entry.get(), null);
                    } else {
                        cb.failure(retrofitError);
                    }
                }
            });
        } else {
            cb.success(entry.get(), null);
        }
    }

    /**
     * Same cache-then-refresh pattern, keyed "network" with the bundled network resource as
     * fallback.
     */
    public void getStarNetworkFacts(final Context context, final Callback<NetworkFacts> cb) {
        final JsonCache.JsonCacheEntry<NetworkFacts> entry = cache.getJsonCache().fromCache("network", NetworkFacts.class,
                R.raw.network);

        if (cache.getJsonCache().isOld(entry)) {
            service.getNetworkFacts(new Callback<NetworkFacts>() {

                @Override
                public void success(NetworkFacts detail, Response response) {
                    cache.getJsonCache().getDefaultCallback(entry).success(detail, response);
                    cb.success(detail, response);
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    if (entry.exists()) {
                        cb.success(entry.get(), null);
                    } else {
                        cb.failure(retrofitError);
                    }
                }
            });
        } else {
            cb.success(entry.get(), null);
        }
    }

    public void getAirportAndLounges(String query, Callback<LoungesAndAirportsInfo> loungeListener) {
        service.getLoungesAndAirports(query, loungeListener);
    }

    /**
     * Synchronous read of the cached or bundled member list, with no network request; the returned
     * list is fixed-size and backed by the entry's array.
     */
    public List<MemberItem> getMembers() {
        final JsonCache cache = StarServiceHandler.cache.getJsonCache();
        final JsonCache.JsonCacheEntry<MemberItem[]> entry = cache
                .fromCache("memberlist", MemberItem[].class, R.raw.members);

        return Arrays.asList(entry.get());
    }

    /**
     * Unlike the detail lookups, a failed refresh is reported to the caller even when a cached
     * list exists. callback must be non-null here.
     */
    public void preloadMembersAsync(final Callback<MemberItem[]> callback) {
        final JsonCache cache = StarServiceHandler.cache.getJsonCache();
        final JsonCache.JsonCacheEntry<MemberItem[]> entry = cache
                .fromCache("memberlist", MemberItem[].class, R.raw.members);

        if (cache.isOld(entry)) {
            final Callback<MemberItem[]> jsonCallBack = cache.getDefaultCallback(entry);
            service.getAllMembers(new Callback<MemberItem[]>() {

                @Override
                public void success(MemberItem[] members, Response response) {
                    jsonCallBack.success(members, response);
                    callback.success(members, response);
                }

                @Override
                public void failure(RetrofitError retrofitError) {

                    // The cache's own callback is told of the failure first, then the caller.
                    jsonCallBack.failure(retrofitError);
                    callback.failure(retrofitError);
                }

            });
        } else {
            callback.success(entry.get(), null);
        }
    }

    /**
     * Synchronous counterpart of loadStarLoungesAsync, reading the "starlounges" entry without a
     * network request.
     */
    public List<String> getStarLounges() {
        final JsonCache cache = StarServiceHandler.cache.getJsonCache();
        final JsonCache.JsonCacheEntry<String[]> entry = cache
                .fromCache("starlounges", String[].class, R.raw.star_lounges);

        return Arrays.asList(entry.get());
    }

    /**
     * callback may be null, which lets this be used only to refresh the cache in the background.
     */
    public void loadStarLoungesAsync(final Callback<String[]> callback) {
        final JsonCache cache = StarServiceHandler.cache.getJsonCache();
        final JsonCache.JsonCacheEntry<String[]> entry = cache
                .fromCache("starlounges", String[].class, R.raw.star_lounges);

        if (cache.isOld(entry)) {
            final Callback<String[]> jsonCallBack = cache.getDefaultCallback(entry);
            service.getStarLounges(new Callback<String[]>() {

                @Override
                public void success(String[] lounges, Response response) {
                    jsonCallBack.success(lounges, response);

                    if (callback != null) {
                        callback.success(lounges, response);
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    jsonCallBack.failure(retrofitError);

                    if (callback != null) {
                        callback.failure(retrofitError);
                    }

                    retrofitError.printStackTrace();
                }

            });
        } else if (callback != null) {
            callback.success(entry.get(), null);
        }

    }

    /**
     * Apache-based Retrofit client that stamps each request with a browser-like User-Agent and the
     * shared cookie store.
     */
    private static class ApiClient extends ApacheClient {

        /**
         * Suffix appended to the WebView's default user-agent string in initUserAgent.
         */
        private String userAgent = " (SA Android App)";

        public ApiClient(Context context) {
            super(ApiClient.createDefaultClient());

            initUserAgent(context);
        }

        /**
         * Creating a WebView only to read its default user-agent means this client, and so reset,
         * must run on the UI thread.
         */
        private void initUserAgent(Context context) {
            WebView webview = new WebView(context);

            userAgent = webview.getSettings().getUserAgentString() + userAgent;
        }

        /**
         * Builds one DefaultHttpClient with a 15 s connect timeout and a 20 s read timeout.
         */
        private static HttpClient createDefaultClient() {
            final HttpParams params = new BasicHttpParams();

            HttpConnectionParams.setConnectionTimeout(params, Defaults.CONNECT_TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, Defaults.READ_TIMEOUT);

            final SchemeRegistry registry = new SchemeRegistry();

            // Only plain http on port 80 is registered with the connection manager.
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

            // A thread-safe connection manager lets concurrent Retrofit calls share this one
            // client.
            final ClientConnectionManager cm = new ThreadSafeClientConnManager(params, registry);
            final DefaultHttpClient client = new DefaultHttpClient(cm, params);

            client.setCookieStore(COOKIE_STORE);

            return client;
        }

        @Override
        protected HttpResponse execute(HttpClient client, HttpUriRequest request) throws IOException {

            request.addHeader("User-Agent", userAgent);

            final BasicHttpContext httpContext = new BasicHttpContext();

            // "http.cookie-store" is the Apache context attribute for the cookie store, so each
            // request uses the shared store even though it has its own context.
            httpContext.setAttribute("http.cookie-store", COOKIE_STORE);

            return client.execute(request, httpContext);
        }
    }

    /**
     * Timeouts in milliseconds.
     */
    private class Defaults {

        private static final int CONNECT_TIMEOUT = 15 * 1000;
        private static final int READ_TIMEOUT = 20 * 1000;
    }
}
