package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the network portal (m.navigator.example) and its web service (www.navigator.example)
 * that the old screens call: the resource manifest, members, member details, about and network
 * facts, network lounges, the airport search (by letters or by position), airports and lounges,
 * flight search, flight status, explore travel info, city info pages and the airline feed. Every
 * reply is computed from the request and the data in stubs/server/data/oldui.
 */
public final class OldPortalService implements StandInServer.Service {

    private List<Airport> airports;
    private JsonArray members;
    private JsonObject lounges;
    private JsonObject network;

    static final class Airport {
        String code, name, city, country, countryName, region;
        int score;
        double lat, lon;
    }

    @Override
    public List<String> hosts() {
        return Arrays.asList("m.navigator.example", "www.navigator.example");
    }

    private synchronized void load() throws IOException {
        if (airports != null) return;
        List<Airport> list = new ArrayList<>();
        String[] lines = StandInServer.data("oldui/airports.csv").split("\n");
        for (int i = 1; i < lines.length; i++) {
            String[] f = lines[i].trim().split(";");
            if (f.length < 9) continue;
            Airport a = new Airport();
            a.code = f[0]; a.name = f[1]; a.city = f[2]; a.country = f[3]; a.countryName = f[4]; a.region = f[5];
            a.score = Integer.parseInt(f[6]);
            a.lat = Double.parseDouble(f[7].replace(',', '.'));
            a.lon = Double.parseDouble(f[8].replace(',', '.'));
            list.add(a);
        }
        members = JsonParser.parseString(StandInServer.data("oldui/members.json")).getAsJsonArray();
        lounges = JsonParser.parseString(StandInServer.data("oldui/lounges.json")).getAsJsonObject();
        network = JsonParser.parseString(StandInServer.data("oldui/network.json")).getAsJsonObject();
        airports = list;
    }

    @Override
    public void handle(StandInServer.Call call) throws IOException {
        load();
        String path = call.path();
        if (call.host().startsWith("www.")) {
            if (path.equals("/ServicesFetchAirlinesAction.do")) call.xml(airlinesXml("true".equals(call.param("extended"))));
            return;
        }
        switch (path) {
            case "/static/app/android/v2/resources.do": call.json(resources()); return;
            case "/static/app/android/members.do": call.json(memberList()); return;
            case "/static/app/star-lounges.do":
            case "/static/app/android/star-lounges.do": call.json(lounges.get("starLounges").toString()); return;
            case "/static/app/android/memberdetail.do": reply(call, memberDetail(call.param("airline"))); return;
            case "/static/app/android/about.do": call.json(about()); return;
            case "/static/app/android/network.do": call.json(networkFacts()); return;
            case "/portal/airports/ajax_search.do":
                call.json(call.param("lat") != null ? nearby(call.param("lat"), call.param("long")) : matching(call.param("airport")));
                return;
            case "/portal/airportlounges/search.do": reply(call, airportAndLounges(call.param("airport_3lc"))); return;
            case "/portal/flights2/search.do": call.reply(200, "text/html; charset=utf-8", flights(call)); return;
            case "/portal/status2/search.do": call.reply(200, "text/html; charset=utf-8", statusByFlight(call)); return;
            case "/portal/status2/route.do": call.reply(200, "text/html; charset=utf-8",
                    statusList(call, find(call.param("route_fs_departure_station_3lc")), find(call.param("fs_arrival_station_3lc")))); return;
            case "/portal/status2/airport.do": call.reply(200, "text/html; charset=utf-8",
                    statusList(call, find(call.param("airport_airport_3lc")), null)); return;
            case "/portal/explore/travelinfo.do": call.reply(200, "text/html; charset=utf-8", travelInfo(call)); return;
            default:
                if (path.startsWith("/portal/cityinfo/") || path.startsWith("/portal/lounges/") || path.startsWith("/portal/airportinfo/")) {
                    String page = airportPage(path);
                    if (page != null) call.reply(200, "text/html; charset=utf-8", page);
                }
        }
    }

    private void reply(StandInServer.Call call, String json) throws IOException {
        if (json == null) call.reply(404, "application/json", "{}");
        else call.json(json);
    }

    // ---- JSON content, each also listed in the manifest with the hash of its text

    private String memberList() {
        JsonArray list = new JsonArray();
        for (JsonElement e : members) {
            JsonObject m = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("code", m.get("code").getAsString());
            item.addProperty("text", m.get("name").getAsString());
            item.addProperty("category", m.get("region").getAsString());
            item.addProperty("lightLogoPath", "/portal/images/members/members-med_" + m.get("code").getAsString() + ".png");
            list.add(item);
        }
        return list.toString();
    }

    private JsonObject member(String code) {
        if (code == null) return null;
        for (JsonElement e : members) {
            if (e.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code)) return e.getAsJsonObject();
        }
        return null;
    }

    private String memberDetail(String code) {
        JsonObject m = member(code);
        if (m == null) return null;
        String c = m.get("code").getAsString();
        JsonObject d = new JsonObject();
        d.addProperty("name", m.get("name").getAsString());
        d.addProperty("about_text", m.get("name").getAsString() + " is based in " + m.get("country").getAsString()
                + " and has been a member since " + m.get("joined").getAsInt() + ". Its hubs are " + m.get("hubs").getAsString() + ".");
        d.addProperty("homepage", "http://www.airline.example/" + c.toLowerCase(Locale.US));
        d.addProperty("logo_ref", "/portal/images/members/members-med_" + c + ".png");
        d.addProperty("twitter_url", "http://twitter.example/" + c.toLowerCase(Locale.US));
        d.addProperty("facebook_url", "http://facebook.example/" + c.toLowerCase(Locale.US));
        d.addProperty("youtube_channel_url", "http://youtube.example/" + c.toLowerCase(Locale.US));
        d.addProperty("media_url", "/static/app/media.do?airline=" + c);
        JsonObject facts = new JsonObject();
        facts.addProperty("aircraft_types", m.get("aircraftTypes").getAsString());
        facts.addProperty("hubs", m.get("hubs").getAsString());
        facts.addProperty("fqtvprogram", m.get("ffp").getAsString());
        facts.addProperty("revenue", m.get("revenue").getAsString());
        facts.addProperty("paxcount", m.get("paxcount").getAsString());
        facts.addProperty("joined", java.time.LocalDate.of(m.get("joined").getAsInt(), 1, 1).atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli());
        facts.addProperty("depcount", m.get("depcount").getAsLong());
        facts.addProperty("aircrafts", m.get("aircrafts").getAsLong());
        facts.addProperty("airports", m.get("airports").getAsLong());
        d.add("facts", facts);
        JsonArray contacts = new JsonArray();
        for (JsonElement e : m.getAsJsonArray("contacts")) {
            JsonObject ct = e.getAsJsonObject().deepCopy();
            ct.addProperty("type", "o");
            contacts.add(ct);
        }
        d.add("contact", contacts);
        return d.toString();
    }

    private String about() {
        JsonObject d = new JsonObject();
        d.addProperty("name", "The network");
        d.addProperty("about_text", "The network has " + members.size() + " member airlines: " + memberNames() + ".");
        d.addProperty("homepage", "/static/about.do");
        d.addProperty("logo_ref", "/portal/images/members/members-med_STAR.png");
        JsonObject faq = new JsonObject();
        faq.addProperty("url", "/static/app/faq.do?l=en_US");
        JsonObject legal = new JsonObject();
        legal.addProperty("url", "/static/app/legal.do?l=en_US");
        d.add("faq", faq);
        d.add("legal", legal);
        d.add("contact", member("XA").getAsJsonArray("contacts"));
        return d.toString();
    }

    private String memberNames() {
        List<String> names = new ArrayList<>();
        for (JsonElement e : members) names.add(e.getAsJsonObject().get("name").getAsString());
        return String.join(", ", names);
    }

    private String networkFacts() {
        JsonObject d = new JsonObject();
        d.addProperty("destinationcount", network.get("destinations").getAsLong());
        d.addProperty("destination_countries", network.get("countries").getAsLong());
        d.addProperty("paxcount", network.get("passengers").getAsLong());
        d.addProperty("flightcount", network.get("flights").getAsLong());
        d.addProperty("membercount", members.size());
        d.addProperty("advocate_url", network.get("advocate_url").getAsString());
        d.addProperty("headline", network.get("headline").getAsString());
        d.addProperty("info_text", network.get("info_text").getAsString());
        return d.toString();
    }

    private String resources() {
        Map<String, String> content = new LinkedHashMap<>();
        content.put("memberlist", memberList());
        content.put("starlounges", lounges.get("starLounges").toString());
        content.put("about", about());
        content.put("network", networkFacts());
        for (JsonElement e : members) {
            String code = e.getAsJsonObject().get("code").getAsString();
            content.put("memberdetail_" + code.toLowerCase(Locale.US), memberDetail(code));
        }
        JsonArray resources = new JsonArray();
        for (Map.Entry<String, String> entry : content.entrySet()) {
            JsonObject meta = new JsonObject();
            meta.addProperty("id", entry.getKey());
            meta.addProperty("hashcode", entry.getValue().hashCode());
            resources.add(meta);
        }
        JsonArray preload = new JsonArray();
        for (JsonElement e : members) {
            preload.add("/portal/images/members/members-med_" + e.getAsJsonObject().get("code").getAsString() + ".png");
        }
        JsonObject d = new JsonObject();
        d.add("resources", resources);
        d.add("preloadUrls", preload);
        return d.toString();
    }

    // ---- airports

    private Airport find(String code) {
        if (code == null) return null;
        for (Airport a : airports) if (a.code.equalsIgnoreCase(code)) return a;
        return null;
    }

    private String matching(String query) {
        String q = query == null ? "" : query.toLowerCase(Locale.US);
        JsonArray list = new JsonArray();
        if (!q.isEmpty()) {
            for (Airport a : airports) {
                if (a.score > 0 && (a.code.toLowerCase(Locale.US).startsWith(q) || a.name.toLowerCase(Locale.US).contains(q)
                        || a.city.toLowerCase(Locale.US).contains(q))) {
                    list.add(codeAndName(a));
                }
            }
        }
        JsonObject d = new JsonObject();
        d.add("matching", list);
        return d.toString();
    }

    private JsonObject codeAndName(Airport a) {
        JsonObject o = new JsonObject();
        o.addProperty("code", a.code);
        o.addProperty("name", a.name);
        return o;
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    /** Airports within 500 km of the position, listed by code (not by distance). */
    private String nearby(String lat, String lon) {
        double la = Double.parseDouble(lat), lo = Double.parseDouble(lon);
        JsonArray list = new JsonArray();
        List<Airport> sorted = new ArrayList<>(airports);
        sorted.sort(Comparator.comparing(a -> a.code));
        for (Airport a : sorted) {
            double km = distanceKm(la, lo, a.lat, a.lon);
            if (a.score > 0 && km <= 500) {
                JsonObject o = codeAndName(a);
                o.addProperty("distance", String.valueOf(Math.round(km)));
                o.addProperty("distance_miles", String.valueOf(Math.round(km / 1.609344)));
                list.add(o);
            }
        }
        JsonObject d = new JsonObject();
        d.add("nearby", list);
        return d.toString();
    }

    private String airportAndLounges(String code) {
        Airport a = find(code);
        JsonObject d = new JsonObject();
        JsonObject status = new JsonObject();
        if (a == null) {
            status.addProperty("code", "ERROR");
            status.addProperty("message", "Unknown airport " + code);
            d.add("status", status);
            return d.toString();
        }
        d.addProperty("code", a.code);
        d.addProperty("name", a.name + ", " + a.city + ",");
        d.addProperty("countryCode", a.country);
        JsonArray tz = lounges.getAsJsonObject("timezones").getAsJsonArray(a.country);
        JsonObject localtime = new JsonObject();
        localtime.addProperty("label", tz.get(0).getAsString());
        localtime.addProperty("time", java.time.OffsetTime.now(java.time.ZoneOffset.ofHours(tz.get(1).getAsInt()))
                .format(java.time.format.DateTimeFormatter.ofPattern("HH:mm")));
        d.add("localtime", localtime);
        d.addProperty("airport_map_url", "/portal/airportinfo/" + a.code + "/map.do");
        d.addProperty("airport_map_preview", "/portal/images/maps/" + a.code + ".png");
        d.addProperty("lounges_url", "/portal/lounges/" + a.code + ".do");
        d.addProperty("airport_info_url", "/portal/airportinfo/" + a.code + ".do");
        JsonArray pages = new JsonArray();
        for (JsonElement label : lounges.getAsJsonArray("cityInfo")) {
            JsonObject page = new JsonObject();
            page.addProperty("label", label.getAsString());
            page.addProperty("url", "/portal/cityinfo/" + a.code + "/" + label.getAsString().toLowerCase(Locale.US) + ".do");
            page.addProperty("icon", "/portal/images/cityinfo/" + label.getAsString().toLowerCase(Locale.US) + ".png");
            pages.add(page);
        }
        d.add("city_info", pages);
        status.addProperty("code", "OK");
        status.addProperty("message", "All good");
        d.add("status", status);
        return d.toString();
    }

    /** /portal/cityinfo/FRA/weather.do, /portal/lounges/FRA.do, /portal/airportinfo/FRA.do */
    private String airportPage(String path) {
        String[] parts = path.replace(".do", "").split("/");
        if (parts.length < 4) return null;
        Airport a = find(parts[3]);
        if (a == null) return null;
        String kind = parts[2];
        StringBuilder body = new StringBuilder();
        if (kind.equals("lounges")) {
            for (JsonElement l : lounges.getAsJsonObject("lounges").has(a.code) ? lounges.getAsJsonObject("lounges").getAsJsonArray(a.code) : new JsonArray()) {
                body.append("<li>").append(l.getAsString()).append("</li>");
            }
            return page("Lounges at " + a.name, "<ul>" + body + "</ul>");
        }
        if (kind.equals("cityinfo") && parts.length > 4) {
            return page(a.city + ": " + parts[4], "<p>" + parts[4] + " in " + a.city + ", " + a.countryName + "</p>");
        }
        return page(a.name, "<p>" + a.name + " (" + a.code + "), " + a.city + ", " + a.countryName + "</p>");
    }

    // ---- pages

    private static String page(String title, String body) {
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    /** Flights of the member airlines that have a hub at either end, one a day each. */
    private String flights(StandInServer.Call call) {
        Airport from = find(call.param("fs_departure_station_3lc"));
        Airport to = find(call.param("fs_arrival_station_3lc"));
        if (from == null || to == null) return page("No flights", "<p>Unknown airport</p><script>Android.setNumResults(0)</script>");
        StringBuilder list = new StringBuilder();
        int n = 0;
        long km = Math.round(distanceKm(from.lat, from.lon, to.lat, to.lon));
        for (JsonElement e : members) {
            JsonObject m = e.getAsJsonObject();
            String hubs = m.get("hubs").getAsString();
            if (hubs.contains(from.city) || hubs.contains(to.city)) {
                n++;
                list.append("<li>").append(m.get("code").getAsString()).append(' ').append(100 + Math.abs((from.code + to.code).hashCode()) % 900)
                        .append(' ').append(from.code).append('-').append(to.code).append("</li>");
            }
        }
        String distance = "true".equals(call.param("metric")) ? km + " km" : Math.round(km / 1.609344) + " miles";
        return page(from.code + " - " + to.code + " on " + call.param("dep_datestr"),
                "<p>" + distance + ", sorted by " + call.param("fs_sort_order") + ", " + call.param("searchMode") + "</p><ul>" + list
                        + "</ul><script>Android.setNumResults(" + n + ")</script>");
    }

    private String statusByFlight(StandInServer.Call call) {
        JsonObject m = member(call.param("airline"));
        if (m == null) return page("Unknown airline", "<p>" + call.param("airline") + "</p>");
        return page(m.get("code").getAsString() + " " + call.param("no") + " on " + call.param("flight_dep_datestr"),
                "<p>" + m.get("name").getAsString() + ", " + call.param("timefrom") + " - " + call.param("timeto") + ": on time</p>");
    }

    private String statusList(StandInServer.Call call, Airport from, Airport to) {
        if (from == null) return page("Unknown airport", "");
        StringBuilder list = new StringBuilder();
        for (JsonElement e : members) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("hubs").getAsString().contains(from.city) || (to != null && m.get("hubs").getAsString().contains(to.city))) {
                list.append("<li>").append(m.get("code").getAsString()).append(" from ").append(from.code)
                        .append(to == null ? "" : " to " + to.code).append(' ').append(call.param("timefrom")).append(": on time</li>");
            }
        }
        return page("Departures " + from.code + (to == null ? "" : " - " + to.code) + " on " + call.param("flight_dep_datestr"),
                "<ul>" + list + "</ul>");
    }

    private String travelInfo(StandInServer.Call call) {
        Airport from = find(call.param("airport_3lc_from"));
        Airport to = find(call.param("airport_3lc_to"));
        if (to == null) return page("Unknown destination", "");
        String distance = from == null ? "" : Math.round(distanceKm(from.lat, from.lon, to.lat, to.lon)) + " km from " + from.city + ". ";
        return page(to.city, "<p>" + to.city + ", " + to.countryName + " (" + to.region + "). " + distance
                + (call.param("date") == null ? "" : "Travel date " + call.param("date") + ".") + "</p>");
    }

    // ---- web service

    private String airlinesXml(boolean extended) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Airlines>\n");
        for (JsonElement e : members) {
            JsonObject m = e.getAsJsonObject();
            String code = m.get("code").getAsString();
            xml.append("  <Airline Code=\"").append(code).append("\" FS_Valid=\"Y\" Valid=\"Y\">\n")
                    .append("    <AirlineName>").append(m.get("name").getAsString()).append("</AirlineName>\n")
                    .append("    <LogoPath>/portal/images/members/members-med_").append(code).append(".png</LogoPath>\n");
            if (extended) {
                xml.append("    <info><links><link language=\"en\"><ffpLink web=\"http://www.airline.example/").append(code.toLowerCase(Locale.US))
                        .append("/ffp\"/></link></links><FFP><FFPName>").append(m.get("ffp").getAsString())
                        .append("</FFPName><FFPLevel><SAS><string>Priority check-in</string></SAS><SAG><string>Lounge access</string><string>Priority boarding</string></SAG></FFPLevel></FFP></info>\n");
            }
            xml.append("  </Airline>\n");
        }
        return xml.append("</Airlines>\n").toString();
    }
}
