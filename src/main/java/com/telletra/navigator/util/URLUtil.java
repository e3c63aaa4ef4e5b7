package com.telletra.navigator.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.telletra.navigator.TelleTraApp;
import com.telletra.navigator.activity.AirportsAndLoungesSearchActivity;
import com.telletra.navigator.activity.CityInfoActivity;
import com.telletra.navigator.activity.api.StarServiceHandler;
import com.telletra.navigator.activity.api.model.Airport;
import com.telletra.navigator.activity.api.model.LoungesAndAirportsInfo;
import com.telletra.navigator.component.Progress;
import com.telletra.navigator.db.StarDb;
import com.telletra.navigator.web.WebUtil;

import java.text.ParseException;
import java.util.Calendar;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * contains helper methods for url creation and handling
 */
public class URLUtil {

    public static final String BASE_PRODUCTION = "http://m.navigator.example";
    public static final String WS_PRODUCTION = "http://www.navigator.example";

    public static final String BASE_TEST = "http://test1.dev.example/app";
    public static final String BASE_TEST2 = "http://test2.dev.example/app";
    public static final String BASE_TEST3 = "http://test3.dev.example/app";
    public static final String WS_STAGING = "http://staging.navigator.example";

    public static final String BASE_INT = "http://int.vendor.example";

    public static final String BASE_ACCEPTANCE = "http://acpt.vendor.example";

    public static final String BASE_CI = "http://ci.vendor.example";

    public static final String BASE_NIGHTLY = "http://nightly.vendor.example";

    private static final String INTERNAL_SCHEME = "internal";
    private static final String INTERNAL_AIRPORT = "airport";
    private static final String INTERNAL_AIRLINE = "airline";
    private static final String INTERNAL_AIRPORTS = "airports";
    private static final String INTERNAL_WEBVIEW = "webview";
    private static final String INTERNAL_CITYINFO = "cityinfo";
    private static final String INTERNAL_FLIGHTSTATUS = "flightstatus";


    /**
     * One value shared by the whole process. It stays null until initBaseUrls or setPortalUrl
     * runs, and string concatenation would then put the text "null" in front of every path.
     */
    private static String portalUrl = null;

    private static String webServiceUrl = null;

    public static final String PATH_FLIGHT_SEARCH = "/portal/flights2/search.do";
    public static final String PATH_LOUNGE_SEARCH = "/portal/lounges2/search.do";
    public static final String PATH_STATUS_FLIGHT = "/portal/status2/search.do";
    public static final String PATH_STATUS_ROUTE = "/portal/status2/route.do";
    public static final String PATH_STATUS_AIRPORT = "/portal/status2/airport.do";
    public static final String PATH_LOUNGE_INFO = "/static/benefits-loungeinfo.do?l=en_US";
    public static final String PATH_EXPLORE_TRAVEL_INFO = "/portal/explore/travelinfo.do?airport_3lc_from=%s&airport_3lc_to=%s";
    /**
     * replace format:
     * 1: from 3lc
     * 2: to 3lc
     * 3: date
     */
    public static String PATH_EXPLORE_TRAVEL_INFO_WITH_DATE = PATH_EXPLORE_TRAVEL_INFO + "&date=%s";

    public static final String PATH_STATIC_NEWS = "/static/news.do?l=en_US";
    public static final String PATH_STATIC_REWARDS_UPGRADES = "/static/app/rewards-upgrades.do?l=en_US";
    public static final String PATH_STATIC_REWARDS_ADVOCATE = "/static/app/rewards-advocate.do?id=walt&l=en_US";
    public static final String PATH_STATIC_RECOGNITION_STATUS_BENEFITS = "/static/app/recognition-statusbenefits.do?l=en_US";
    public static final String PATH_STATIC_RECOGNITION_ADVOCATE = "/static/app/rewards-advocate.do?id=fiona&l=en_US";
    public static final String PATH_STATIC_RECOGNITION_GOLD_TRACK = "/static/app/recognition-goldtrack.do?l=en_US";

    public static final String WS_PATH_AIRLINES_EXTENDED = "/ServicesFetchAirlinesAction.do?extended=true";

    public URLUtil() {
    }

    public static void initBaseUrls(Context context) {
        // Both bases are reset to production, which overwrites any earlier setter call; the
        // context argument is not read.
        URLUtil.portalUrl = BASE_PRODUCTION;
        URLUtil.webServiceUrl = WS_PRODUCTION;
    }

    public static String getPortalUrl() {
        return portalUrl;
    }

    public static String getWebServiceUrl() {
        return webServiceUrl;
    }

    public static String getPortalAbsoluteUrl(String relative) {
        Uri.Builder builder = Uri.parse(getPortalUrl() + relative).buildUpon();
        builder.appendQueryParameter("app_version", "1");
        return builder.build().toString();
    }

    public static String getWebServiceUrl(String relative) {
        Uri.Builder builder = Uri.parse(getWebServiceUrl() + relative).buildUpon();
        return builder.build().toString();
    }

    public static void setPortalUrl(String baseUrl, Context context) {
        // Only the static field changes and nothing is stored here, so a later initBaseUrls call
        // replaces this value.
        portalUrl = baseUrl;
    }

    public static void setWebServiceUrl(String baseUrl, Context context) {
        webServiceUrl = baseUrl;
    }

    public static String getFlightSearchPageUrl() {
        return getPortalAbsoluteUrl(PATH_FLIGHT_SEARCH);
    }

    public static String getLoungeSearchPageUrl() {
        return getPortalAbsoluteUrl(PATH_LOUNGE_SEARCH);
    }

    public static String getStatusByFlightUrl() {
        return getPortalAbsoluteUrl(PATH_STATUS_FLIGHT);
    }

    public static String getStatusByRouteUrl() {
        return getPortalAbsoluteUrl(PATH_STATUS_ROUTE);
    }

    public static final String getStatusByAirportUrl() {
        return getPortalAbsoluteUrl(PATH_STATUS_AIRPORT);
    }

    /**
     * handle internal uris, starting with internal://
     * @return true when the uri was an internal link of a known kind and has been handled
     */
    public static boolean handleInternalUri(final Activity context, String uri) {
        // Stays false for an empty string, another scheme, a missing host or an unknown host, so
        // only recognised internal links return true.
        boolean handled = false;
        if (!TextUtils.isEmpty(uri)) {
            Uri parsedUri = Uri.parse(uri);
            if (INTERNAL_SCHEME.equals(parsedUri.getScheme()) && !TextUtils.isEmpty(parsedUri.getHost())) {
                switch (parsedUri.getHost()) {
                    case INTERNAL_AIRPORT:
                        //fetch airport from path
                        final String airportCode = parsedUri.getLastPathSegment();
                        // The progress indicator is shown before the asynchronous call, and the
                        // success callback hides it before opening the info screen.
                        Progress.show(context);
                        StarServiceHandler handler = new StarServiceHandler(context);
                        // The method returns true at once; the screen opens only later, when the
                        // fetch succeeds.
                        handler.getAirportAndLounges(airportCode, new Callback<LoungesAndAirportsInfo>() {
                            @Override
                            public void success(LoungesAndAirportsInfo loungesAndAirportsInfo, Response response) {
                                Progress.hide();
                                IntentUtil.startLoungesAndAirportsInfo(context, loungesAndAirportsInfo);
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // Failures are passed to IOUtil together with the activity that
                                // started the request.
                                IOUtil.handleRetrofitFailure(error, context);
                            }
                        });
                        handled = true;
                        break;
                    case INTERNAL_AIRLINE:
                        //airline code from path
                        final String airlineCode = parsedUri.getLastPathSegment();
                        IntentUtil.startMemberDetails(context, airlineCode);
                        handled = true;
                        break;
                    case INTERNAL_AIRPORTS:
                        Intent intent = new Intent(context, AirportsAndLoungesSearchActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK is set on the Intent before the search screen
                        // starts.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        handled = true;
                        break;
                    case INTERNAL_WEBVIEW:
                        //strip scheme and host from uri
                        String url = parsedUri.buildUpon().authority(null).scheme(null).build().toString();
                        WebUtil.openWebViewActivity(context, -1, url, null);
                        handled = true;
                        break;
                    case INTERNAL_CITYINFO:
                        final String airportCode2 = parsedUri.getLastPathSegment();
                        // Unlike the airport case, no progress indicator is shown while this fetch
                        // runs.
                        StarServiceHandler handler2 = new StarServiceHandler(context);
                        handler2.getAirportAndLounges(airportCode2, new Callback<LoungesAndAirportsInfo>() {
                            @Override
                            public void success(LoungesAndAirportsInfo loungesAndAirportsInfo, Response response) {
                                // The Intent carries no extras; the city info pages are put into
                                // the app cache just before the activity starts.
                                TelleTraApp.getAppCache().setLastCityInfoPages(loungesAndAirportsInfo.getCityInfoPages());
                                Intent intent = new Intent(context, CityInfoActivity.class);
                                context.startActivity(intent);
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                IOUtil.handleRetrofitFailure(error, context);
                            }
                        });
                        handled = true;
                        break;
                    case INTERNAL_FLIGHTSTATUS:
                        final String fromAirportCode = parsedUri.getLastPathSegment();
                        final String strDate = parsedUri.getQueryParameter("date");
                        final String strTime = parsedUri.getQueryParameter("time");

                        //fetch airport object for code
                        StarDb db = new StarDb(context);
                        // The lookup runs synchronously on the calling thread, and the database is
                        // closed straight after.
                        Airport airport = db.getAirportByCode(fromAirportCode);
                        db.close();
                        if (airport != null) {
                            // Starts from the current moment, so a missing, empty or unparsable
                            // date keeps today's date.
                            Calendar date = Calendar.getInstance();
                            if (strDate != null) {
                                try {
                                    if (!strDate.isEmpty()) {
                                        date.setTime(StarServiceHandler.DATA_DATE_FORMAT.parse(strDate));
                                    }
                                } catch (ParseException e) {
                                    Log.e("web", "invalid date! " + strDate + ", url = " + uri);
                                }
                            }
                            try {
                                // Only hour and minute are copied from the parsed time, while
                                // seconds and milliseconds keep their current values; a time of
                                // 14:30 sets 14:30 on the chosen day.
                                if (strTime != null && !strTime.isEmpty()) {
                                    // try to parse time and set into already parsed date
                                    Calendar time = Calendar.getInstance();
                                    time.setTime(StarServiceHandler.DATA_TIME_FORMAT.parse(strTime));
                                    date.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
                                    date.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
                                }
                            } catch (ParseException e) {
                                Log.e("web", "invalid time! " + strTime + ", url = " + uri);
                            }

                            //start Flightstatus by airport activity
                            IntentUtil.startFlightStatus(context, airport, date);
                        } else {
                            // An unknown airport code opens no screen, but the link still counts
                            // as handled.
                            Log.e("web", "invalid airport! " + fromAirportCode);
                        }
                        handled = true;
                        break;
                }
            }
        }
        return handled;

    }
}
