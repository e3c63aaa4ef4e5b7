/*
 * Stores the app's recent lists, favourites, units flag, backend URLs, first-start flag and
 * departure airport in Android SharedPreferences, with one preferences file for each kind of data.
 * The four recent lists (airports, flight searches, status searches, recently explored) and the
 * favourites all use the same two helpers. getRecentSearches reads a Gson JSON array and returns
 * it as a sorted, mutable list. saveRecentSearches merges one entry into that list and writes the
 * whole array back. Every save therefore reads the stored list first. Each clear method wipes only
 * its own file.
 */
package com.telletra.navigator.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.telletra.navigator.activity.api.model.Airport;
import com.telletra.navigator.model.RecentSearch;
import com.telletra.navigator.storage.SettingsStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * wrapper
 */
public class SharedPrefs {

    /**
     * Most of these names serve both as the preferences file name and as the key inside that file,
     * and every file is opened with mode 0 (MODE_PRIVATE).
     */
    private static final String PREFS_AIRPORTS = "TelleTraPrefsLoungesAndAirports";
    private static final String PREFS_SEARCHES = "TelleTraPrefsSearches";
    private static final String PREFS_UNITS = "TelleTraPrefsImperial";
    private static final String PREFS_BACKEND = "TelleTraPrefsBackend";
    private static final String PREFS_WEBSERVICE = "TelleTraPrefsWebService";
    private static final String PREFS_FLIGHTS = "TelleTraPrefsFlights";
    private static final String PREFS_EXPLORED = "TelleTraPrefsExplored";
    private static final String PREFS_FIRST_START = "TelleTraPrefsFirstStart";
    private static final String PREFS_FAV = "TelleTraPrefsFavorites";
    private static final String PREFS_DEPARTURE_AIRPORT = "TelleTraPrefsDepartureAirport";

    /**
     * Preferences are opened again on every call and nothing is cached here, so each getter sees
     * the latest stored value.
     */
    private final Context context;
    /**
     * One Gson instance serialises both the RecentSearch arrays and the single departure Airport.
     */
    private final Gson gson;

    public SharedPrefs(Context context) {
        this.context = context;
        gson = new Gson();
    }

    public void saveAirport(Airport airport) {
        // Wrapping the airport in a RecentSearch lets it go through the same merge and sort logic
        // as the search lists.
        RecentSearch search = new RecentSearch(airport);
        saveAirport(search);
    }

    private void saveAirport(RecentSearch airport) {
        List<RecentSearch> airports = getRecentSearches(PREFS_AIRPORTS);

        // A new entry is appended to the end of the already sorted list, so the stored order is
        // restored only when getRecentSearches sorts again on the next read.
        saveRecentSearches(PREFS_AIRPORTS, airports, airport);
    }

    public List<Airport> getSavedAirports() {
        List<RecentSearch> airports = getRecentSearches(PREFS_AIRPORTS);

        List<Airport> result = new ArrayList<Airport>();

        // Each stored entry is turned back into its first airport, and the sorted order from
        // getRecentSearches is kept.
        for (RecentSearch col : airports)
            result.add(col.getAirport1());

        return result;
    }

    public void clearSavedAirports() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_AIRPORTS, 0);
        prefs.edit().clear().apply();
    }

    public void saveSearch(Airport airport1, Airport airport2) {
        List<RecentSearch> searches = getSavedFlightSearches();

        // Both airports form one entry, so storing an equal pair again only refreshes that entry's
        // timestamp.
        RecentSearch search = new RecentSearch(airport1, airport2);
        saveRecentSearches(PREFS_FLIGHTS, searches, search);
    }

    public List<RecentSearch> getSavedFlightSearches() {
        return getRecentSearches(PREFS_FLIGHTS);
    }

    public void clearSavedFlightSearches() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FLIGHTS, 0);
        prefs.edit().clear().apply();
    }

    public void saveStatusSearch(RecentSearch search) {
        List<RecentSearch> searches = getSavedStatusSearches();

        saveRecentSearches(PREFS_SEARCHES, searches, search);
    }

    public List<RecentSearch> getSavedStatusSearches() {
        return getRecentSearches(PREFS_SEARCHES);
    }

    public void clearSavedSearches() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_SEARCHES, 0);
        prefs.edit().clear().apply();
    }

    /**
     * false==metric
     *
     * @param isImperial
     */
    public void setImperial(boolean isImperial) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_UNITS, 0);
        prefs.edit().putBoolean(PREFS_UNITS, isImperial).apply();
    }

    public boolean isImperial() {
        return new SettingsStore(context).isDistanceMiles();
    }

    public void setPortalUrl(String url) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_BACKEND, 0);
        prefs.edit().putString(PREFS_BACKEND, url).apply();
    }

    public String getPortalUrl() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_BACKEND, 0);

        // Returns null when no URL has been stored yet.
        return prefs.getString(PREFS_BACKEND, null);
    }

    public void setWebServiceUrl(String url) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_WEBSERVICE, 0);
        // The value goes into the web-service file but under the PREFS_BACKEND key, which is the
        // key getWebServiceUrl reads, so the two methods must change together.
        prefs.edit().putString(PREFS_BACKEND, url).apply();
    }

    public String getWebServiceUrl() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_WEBSERVICE, 0);

        return prefs.getString(PREFS_BACKEND, null);
    }

    public void saveRecentlyExplored(RecentSearch search) {
        List<RecentSearch> airports = getRecentlyExplored();

        saveRecentSearches(PREFS_EXPLORED, airports, search);
    }

    public List<RecentSearch> getRecentlyExplored() {
        return getRecentSearches(PREFS_EXPLORED);
    }

    private List<RecentSearch> getRecentSearches(String prefId) {
        SharedPreferences prefs = context.getSharedPreferences(prefId, 0);
        String stringStream = prefs.getString(prefId, null);

        List<RecentSearch> airports;

        // When nothing is stored, an empty list is returned, so callers can add to it directly.
        if (stringStream == null) {
            airports = new ArrayList<RecentSearch>();
        } else {
            // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList to let
            // saveRecentSearches and removeFavAirport add and remove entries.
            airports = new ArrayList<RecentSearch>(Arrays.asList((gson.fromJson(stringStream, RecentSearch[].class))));
            // The order comes from RecentSearch's own compareTo, so every list getter depends on
            // that class for its ordering.
            Collections.sort(airports);
        }

        return airports;
    }

    private void saveRecentSearches(String prefId, List<RecentSearch> recentExplored, RecentSearch newObject) {

        // A null entry skips the merge and just rewrites the given list; removeFavAirport relies
        // on this to store a list after removing an entry.
        if (newObject != null) {
            // Duplicates are found with RecentSearch.equals. Saving the same airport twice leaves
            // a single entry with a newer timeSaved instead of two entries. This method sets no
            // size limit.
            if (!recentExplored.contains(newObject)) {
                recentExplored.add(newObject);
            } else {
                for (RecentSearch col : recentExplored) {
                    if (col.equals(newObject)) {
                        // Every entry equal to the new one gets the current time, and the new
                        // object itself is dropped.
                        col.setTimeSaved(System.currentTimeMillis());
                    }
                }
            }
        }

        SharedPreferences prefs = context.getSharedPreferences(prefId, 0);

        // The whole list is written as one JSON array and replaces the previous value. apply
        // updates memory at once and writes to disk in the background.
        String allSavedLoungesAndAirports = gson.toJson(recentExplored);

        prefs.edit().putString(prefId, allSavedLoungesAndAirports).apply();
    }

    public void clearRecentlyExplored() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_EXPLORED, 0);
        prefs.edit().clear().apply();
    }

    public boolean isFirstLoad() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FIRST_START, 0);

        // Reads true until setFirstLoadComplete stores false. clearFirstLoad removes the flag, so
        // it reads true again.
        return prefs.getBoolean(PREFS_FIRST_START, true);
    }

    public void setFirstLoadComplete() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FIRST_START, 0);
        prefs.edit().putBoolean(PREFS_FIRST_START, false).apply();
    }

    public void clearFirstLoad() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FIRST_START, 0);
        prefs.edit().clear().apply();
    }

    public List<RecentSearch> getFavAirports() {
        return getRecentSearches(PREFS_FAV);
    }


    public void removeFavAirport(RecentSearch airport) {
        List<RecentSearch> favAirports = getFavAirports();
        // Removal matches by equals. If no entry matches, the unchanged list is simply written
        // back.
        favAirports.remove(airport);
        saveRecentSearches(PREFS_FAV, favAirports, null);
    }

    public void addFavAirport(RecentSearch airport) {
        List<RecentSearch> favAirports = getFavAirports();
        // Adding a favourite that is already stored refreshes its timestamp instead of duplicating
        // it.
        saveRecentSearches(PREFS_FAV, favAirports, airport);
    }

    public void clearFavAirports() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FAV, 0);
        prefs.edit().clear().apply();
    }


    public void saveDepartureAirport(Airport airport) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_DEPARTURE_AIRPORT, 0);

        String saveAirport = gson.toJson(airport);

        prefs.edit().putString(PREFS_DEPARTURE_AIRPORT, saveAirport).apply();
    }

    public Airport getSavedDepartureAirport() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_DEPARTURE_AIRPORT, 0);
        String airportArray = prefs.getString(PREFS_DEPARTURE_AIRPORT, null);

        // Returns null when no departure airport has been saved.
        return airportArray != null ? gson.fromJson(airportArray, Airport.class) : null;
    }
}
