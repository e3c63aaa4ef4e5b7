/*
 * Read-only queries over an airport table that ships as a prepackaged SQLite asset. They produce
 * ExploreItem lists for search and browsing, and single Airport or Location lookups by code. The
 * constructor opens one readable database, every query shares it, and close releases it. List
 * queries pass each cursor to a merge helper, which either drops repeats or groups rows by
 * country. Only rows with Score above zero appear in the lists.
 */
package com.telletra.navigator.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;
import com.telletra.navigator.R;
import com.telletra.navigator.activity.api.model.Airport;
import com.telletra.navigator.model.ExploreItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class StarDb extends SQLiteAssetHelper {

    private static final String DATABASE_NAME = "star";
    private static final int DATABASE_VERSION = 6;
    /**
     * Number of airports shown per country when a region is browsed without search text; the rest
     * are folded into a 'more' placeholder.
     */
    private static final int MAX_AIRPORTS = 5;

    private final SQLiteDatabase sqliteDBInstance;

    /**
     * Resource format string that takes the number of hidden airports; it is filled in
     * mergeCursorWithScore.
     */
    private final String moreString;

    public StarDb(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Using the current version here makes the helper copy the bundled asset over any older
        // local copy, instead of running upgrade scripts.
        setForcedUpgradeVersion(DATABASE_VERSION);
        // The database is opened once, at construction, so building a StarDb does disk work and
        // can copy the asset on first use.
        sqliteDBInstance = getReadableDatabase();
        moreString = context.getString(R.string.x_more);

    }

    public SQLiteDatabase getDb() {
        return sqliteDBInstance;
    }

    @Override
    public void close() {
        // Closes the shared database; no query on this instance can run after this.
        getDb().close();
    }

    /**
     * Results come in three groups: exact code matches first, then countries whose name contains
     * the text, then airports whose name or city contains it, by descending Score. An airport that
     * is already in the list is skipped when airports.contains finds an equal item. Country
     * entries have no such check.
     */
    public List<ExploreItem> getExploreMatches(String text) {

        List<ExploreItem> airports = new ArrayList<>();

        // add exact airport matches by code
        Cursor exactAirportCodeCursor = sqliteDBInstance.rawQuery("select Code, Name, City, CountryName from star_airport_report where Code = ? COLLATE NOCASE AND Score > 0", new String[]{text});
        mergeBasicCursor(exactAirportCodeCursor, airports);
        exactAirportCodeCursor.close();

        // get countries
        text = "%" + text + "%";
        Cursor countryCursor = sqliteDBInstance.rawQuery("select distinct Country, CountryName from star_airport_report where  CountryName like ? and Score > 0", new String[]{text});
        mergeCountryCursor(countryCursor, airports);
        countryCursor.close();

        // get fuzzy airport name and city matches
        Cursor fuzzyNameOrCityCursor = sqliteDBInstance.rawQuery("select Code, Name, City, CountryName from star_airport_report where  Score > 0 AND (Name like ? OR City like ?) ORDER BY Score DESC", new String[]{text, text});
        mergeBasicCursor(fuzzyNameOrCityCursor, airports);
        fuzzyNameOrCityCursor.close();

        return airports;
    }

    /**
     * Each row becomes an ExploreItem with null code, name and city, carrying only the country
     * name and code. Repeats are prevented only by the query's distinct.
     */
    private void mergeCountryCursor(Cursor cursor, List<ExploreItem> airports) {
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String countryCode = cursor.getString(cursor.getColumnIndex("Country"));
                String countryName = cursor.getString(cursor.getColumnIndex("CountryName"));
                ExploreItem airport = new ExploreItem(null, null, null);
                airport.setCountryName(countryName);
                airport.setCountryCode(countryCode);
                airports.add(airport);
            }
        }
    }

    /**
     * Appends one item per row, in cursor order, and skips rows whose item is already in the list,
     * so several queries can be merged without repeats. The contains check scans the whole list
     * each time.
     */
    private void mergeBasicCursor(Cursor cursor, List<ExploreItem> airports) {
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String code = cursor.getString(cursor.getColumnIndex("Code"));
                String name = cursor.getString(cursor.getColumnIndex("Name"));
                String city = cursor.getString(cursor.getColumnIndex("City"));
                String countryName = cursor.getString(cursor.getColumnIndex("CountryName"));
                ExploreItem airport = new ExploreItem(code, name, city);
                airport.setCountryName(countryName);
                if (!airports.contains(airport)) airports.add(airport);
            }
        }
    }

    /**
     * Groups rows by country name in a TreeMap, so countries come out in alphabetical order, then
     * sorts each country's airports by ExploreItem's natural order. When a country has more
     * airports than the limit, the first limit items are kept and a placeholder follows whose name
     * is moreString filled with the hidden count. For example, with limit 5 and 8 airports, 5 are
     * kept and the placeholder reports 3. Integer.MAX_VALUE means no cap.
     */
    private void mergeCursorWithScore(Cursor cursor, List<ExploreItem> airports, int limitAirportPerCountry) {
        if (cursor.getCount() > 0) {
            Map<String, List<ExploreItem>> airportsPerCountry = new TreeMap<>();
            while (cursor.moveToNext()) {
                String country = cursor.getString(cursor.getColumnIndex("CountryName"));
                String code = cursor.getString(cursor.getColumnIndex("Code"));
                String name = cursor.getString(cursor.getColumnIndex("Name"));
                String city = cursor.getString(cursor.getColumnIndex("City"));
                ExploreItem airport = new ExploreItem(code, name, city);
                airport.setCountryName(country);
                if (!airportsPerCountry.containsKey(country)) {
                    airportsPerCountry.put(country, new ArrayList<ExploreItem>());
                }
                airportsPerCountry.get(country).add(airport);
            }

            for (String key : airportsPerCountry.keySet()) {
                List<ExploreItem> list = airportsPerCountry.get(key);
                Collections.sort(list);
                if (list.size() > limitAirportPerCountry) {
                    String name = String.format(moreString, list.size() - limitAirportPerCountry);
                    list = list.subList(0, limitAirportPerCountry);
                    ExploreItem morePlaceholder = new ExploreItem(null, name, null);
                    morePlaceholder.setCountryName(key);
                    // Adding to the subList view inserts the placeholder into the backing list,
                    // right after the kept items.
                    list.add(morePlaceholder);
                }
                airports.addAll(list);
            }
        }
    }

    /**
     * 'Americas' and 'Asia' expand to several GlobalRegion values written directly into the SQL,
     * so they bind no region parameter. Any other region is bound as the single parameter. With
     * search text, all matches are returned without a per-country cap. Without text, each country
     * is capped at MAX_AIRPORTS.
     */
    public List<ExploreItem> getAirportsForRegion(String region, String text) {

        List<ExploreItem> airports = new ArrayList<>();

        String sqlPart = "GlobalRegion = ?";
        String[] params = {region};

        if (region.equals("Americas")) {
            params = new String[]{};
            sqlPart = "(GlobalRegion = 'North America' or GlobalRegion = 'South America' or GlobalRegion = 'Central America' or GlobalRegion = 'Caribbean')";
        }

        if (region.equals("Asia")) {
            params = new String[]{};
            sqlPart = "(GlobalRegion = 'Asia' or GlobalRegion = 'Middle East')";
        }

        Cursor regionCursor;
        if (text != null && !text.isEmpty()) {
            // get fuzzy search over city, country name or airport name
            text = text + "%";
            String[] params1;
            // The parameter array must match the placeholders: four when 'GlobalRegion = ?' is
            // present, three for the expanded regions.
            if (!region.equals("Americas") && !region.equals("Asia")) {
                params1 = new String[]{region, text, text, text};
            } else {
                params1 = new String[]{text, text, text};
            }
            regionCursor = sqliteDBInstance.rawQuery("select Code, Name, City, CountryName from star_airport_report where " + sqlPart + " AND (CountryName LIKE ? OR City LIKE ? OR Name LIKE ?) AND Score > 0 COLLATE NOCASE ORDER BY Score DESC", params1);
            mergeCursorWithScore(regionCursor, airports, Integer.MAX_VALUE);
        } else {
            // limit the airports per country when no query is given
            regionCursor = sqliteDBInstance.rawQuery("select Code, Name, City, CountryName from star_airport_report where " + sqlPart + " AND Score > 0 COLLATE NOCASE ORDER BY Score DESC", params);
            mergeCursorWithScore(regionCursor, airports, MAX_AIRPORTS);
        }
        regionCursor.close();

        return airports;
    }

    /**
     * Matches the country by exact name. With text, it keeps airports whose city or name starts
     * with that text. Rows are merged in database order, with no Score ordering, and repeats are
     * skipped.
     */
    public List<ExploreItem> getAirportsForCountry(String country, String text) {

        List<ExploreItem> airports = new ArrayList<>();

        Cursor regionCursor;
        if (text != null && !text.isEmpty()) {
            // get fuzzy search over city or airport name
            text = text + "%";
            regionCursor = sqliteDBInstance.rawQuery("select Code, Name, City, CountryName from star_airport_report where CountryName = ?  AND (City LIKE ? OR Name LIKE ?) AND Score > 0 COLLATE NOCASE", new String[]{country, text, text});
        } else {
            // return all airports for the country
            regionCursor = sqliteDBInstance.rawQuery("select Code, Name, City, CountryName from star_airport_report where CountryName = ? AND Score > 0 COLLATE NOCASE", new String[]{country});
        }
        mergeBasicCursor(regionCursor, airports);
        regionCursor.close();

        return airports;
    }

    /**
     * Looks up a code without regard to case and builds an Airport from the first matching row, or
     * returns null when nothing matches. The Airport keeps the code as it was passed in, not as
     * stored, and no Score filter applies here.
     */
    public Airport getAirportByCode(String code) {
        Airport airport = null;
        Cursor exactAirportCodeCursor = sqliteDBInstance.rawQuery("select Name, Country from star_airport_report where Code = ? COLLATE NOCASE", new String[]{code});
        if (exactAirportCodeCursor.getCount() > 0) {
            while (exactAirportCodeCursor.moveToNext()) {
                String name = exactAirportCodeCursor.getString(exactAirportCodeCursor.getColumnIndex("Name"));
                String country = exactAirportCodeCursor.getString(exactAirportCodeCursor.getColumnIndex("Country"));
                airport = new Airport(code, name);
                airport.setCountryCode(country);
                break;
            }
        }
        exactAirportCodeCursor.close();
        return airport;
    }

    /**
     * Returns a Location built from the first row with the given code, or null when none matches.
     * Coordinates are stored as text, and commas are turned into dots before parsing, so '48,35'
     * becomes 48.35.
     */
    public Location getAirportLocationByCode(String code) {
        Location location = new Location("db");
        Cursor exactAirportCodeCursor = sqliteDBInstance.rawQuery("select Name, Latitude, Longitude from star_airport_report where Code = ? COLLATE NOCASE", new String[]{code});
        if (exactAirportCodeCursor.getCount() > 0) {
            while (exactAirportCodeCursor.moveToNext()) {
                String lat = exactAirportCodeCursor.getString(exactAirportCodeCursor.getColumnIndex("Latitude"));
                String lon = exactAirportCodeCursor.getString(exactAirportCodeCursor.getColumnIndex("Longitude"));
                // The cursor is closed inside the loop because the method returns from there,
                // skipping the close below.
                exactAirportCodeCursor.close();
                location.setLatitude(Double.valueOf(lat.replace(",", ".")));
                location.setLongitude(Double.valueOf(lon.replace(",", ".")));
                return location;
            }
        }
        exactAirportCodeCursor.close();
        return null;
    }

}
