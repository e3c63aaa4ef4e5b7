/*
 * handle picks a handler by host and then by path, and each handler builds its reply from the
 * semicolon-separated tables read through table or row. Two in-memory maps are the only state:
 * token() fills tokens, which authorized() checks before the bag journey and GoldTrack replies.
 * registerAlert() adds to alerts and answers 400 for an e-mail already registered for the same
 * flight and day.
 */
package standin;

import com.google.gson.Gson;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Stand-in for the servers of the baggage locator, GoldTrack and flight tracker libraries:
 * <ul>
 * <li>{@code www1.reference-data.example}, {@code www1.flight-partners.example}: airline and city lists (XML);</li>
 * <li>{@code api-nonprod-qa.example}: client-credentials token and the bag journey of a bag tag (JSON);</li>
 * <li>{@code api-gateway.example}: the same token and the GoldTrack fast lanes of an airport for an airline;</li>
 * <li>{@code demotracker.flightview.com}: flight status XML (legs and map URL) and the maps, one plain placeholder;</li>
 * <li>{@code fnb.flightview.com}: e-mail alert registration, recorded and answered from the record.</li>
 * </ul>
 * Tables live in {@code stubs/server/data/baggage}; the tracker's flights are the flight-status table
 * {@code stubs/server/data/status/flights.txt}. Every reply is computed from the request and them.
 */
public final class BaggageService implements StandInServer.Service {

    private static final Gson GSON = new Gson();
    /** The code the app sends as the calling airline for the alliance as a whole. */
    private static final String ALLIANCE = "ST";
    /** The map URLs that flightStatus hands out: /maps/{airline}{number}-{dep}{arr}-{yyyyMMdd}.png. */
    private static final Pattern MAP = Pattern.compile("/maps/[A-Z0-9]+-[A-Z]{6}-\\d{8}\\.png");

    /** Tokens handed out, by token, with their expiry (epoch ms). */
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    /** E-mail alert registrations: key "airport/airline/flight/yyyy/MM/dd" to the e-mails registered. */
    private final Map<String, List<String>> alerts = new ConcurrentHashMap<>();

    @Override
    public List<String> hosts() {
        return Arrays.asList("www1.reference-data.example", "www1.flight-partners.example", "api-nonprod-qa.example",
                "api-gateway.example", "demotracker.flightview.com", "fnb.flightview.com");
    }

    @Override
    public void handle(StandInServer.Call call) throws IOException {
        String path = call.path();
        switch (call.host()) {
            case "www1.reference-data.example":
            case "www1.flight-partners.example":
                if (path.equals("/ServicesFetchAirlinesAction.do")) airlines(call);
                else if (path.equals("/ServicesFetchMobileCityListAction.do")) cities(call);
                break;
            case "api-nonprod-qa.example":
                if (path.equals("/api/authorization/v1/clientcredentials")) token(call);
                else if (path.equals("/api/baggage/v4/bagJourney") && authorized(call)) bagJourney(call);
                break;
            case "api-gateway.example":
                if (path.equals("/api/authorization/v1/clientcredentials")) token(call);
                else if (path.startsWith("/api/goldtrack/v1/airports/") && authorized(call)) goldTrack(call);
                break;
            case "demotracker.flightview.com":
                if (path.equals("/FVAccess3/tools/frxml")) flightStatus(call);
                else if (MAP.matcher(path).matches()) call.file("baggage/flight-map.png", "image/png");
                break;
            case "fnb.flightview.com":
                if (path.startsWith("/register/") && call.method().equals("POST")) registerAlert(call);
                break;
            default:
        }
    }

    // ---- tables

    private static List<String[]> table(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : StandInServer.data("baggage/" + name).split("\n")) {
            if (line.isBlank() || line.startsWith("#")) continue;
            rows.add(line.split(";", -1));
        }
        return rows;
    }

    private static String[] row(String table, String key) throws IOException {
        for (String[] row : table(table)) if (row[0].equalsIgnoreCase(key)) return row;
        return null;
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private static void error(StandInServer.Call call, int status, String message) throws IOException {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", status);
        body.put("code", status);
        body.put("message", message);
        call.reply(status, "application/json; charset=utf-8", GSON.toJson(body));
    }

    // ---- reference data

    private void airlines(StandInServer.Call call) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Airlines>\n");
        for (String[] a : table("airlines.csv")) {
            xml.append("  <Airline Code=\"").append(xml(a[0])).append("\"><AirlineName>").append(xml(a[1]))
                    .append("</AirlineName><LogoPath>").append(xml(a[2])).append("</LogoPath></Airline>\n");
        }
        call.xml(xml.append("</Airlines>\n").toString());
    }

    private void cities(StandInServer.Call call) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<CityList>\n");
        for (String[] a : table("airports.csv")) {
            xml.append("  <City Name=\"").append(xml(a[1])).append("\" Abbrev=\"").append(a[0])
                    .append("\" Country=\"").append(a[3]).append("\" CountryName=\"").append(xml(a[4]))
                    .append("\" Latitude=\"").append(a[5]).append("\" Longitude=\"").append(a[6]).append("\"/>\n");
        }
        call.xml(xml.append("</CityList>\n").toString());
    }

    // ---- client credentials

    private void token(StandInServer.Call call) throws IOException {
        String id = call.param("client_id");
        String secret = call.param("client_secret");
        if (!"client_credentials".equals(call.param("grant_type")) || id == null || id.isEmpty()
                || secret == null || secret.isEmpty()) {
            error(call, 401, "Invalid client credentials");
            return;
        }
        String token = UUID.randomUUID().toString();
        long issued = System.currentTimeMillis();
        int expiresIn = 3600;
        tokens.put(token, issued + expiresIn * 1000L);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("success", true);
        body.put("access_token", token);
        body.put("issued_at", issued);
        body.put("expires_in", expiresIn);
        body.put("client_id", id);
        body.put("token_type", "Bearer");
        call.json(GSON.toJson(body));
    }

    private boolean authorized(StandInServer.Call call) throws IOException {
        String header = call.header("Authorization");
        String token = header != null && header.startsWith("Bearer ") ? header.substring(7) : "";
        Long expiry = tokens.get(token);
        if (expiry != null && expiry > System.currentTimeMillis()) return true;
        error(call, 401, "Unauthorized");
        return false;
    }

    // ---- bag journey

    private void bagJourney(StandInServer.Call call) throws IOException {
        String tag = call.param("bagTagNumber");
        String airline = call.param("callingAirline");
        String flight = call.param("flightNumber");
        LocalDate date;
        try {
            date = LocalDate.parse(String.valueOf(call.param("departureDate")));
        } catch (RuntimeException e) {
            error(call, 400, "Invalid departure date");
            return;
        }
        String[] bag = null;
        for (String[] row : table("bags.csv")) {
            if (row[0].equals(tag)) bag = row;
        }
        if (bag == null) {
            error(call, 404, "No bag found for tag number " + tag);
            return;
        }
        String number = flight == null ? "" : flight.replaceFirst("^" + bag[1], "");
        if (!bag[1].equalsIgnoreCase(airline) || !bag[2].equals(number)) {
            error(call, 404, "Bag " + tag + " is not booked on " + airline + " " + flight);
            return;
        }
        // Each leg: from>to:flight:day offset:HH:mm:status. The bag's last scan is on its last leg.
        String[] legs = bag[3].split("\\|");
        List<Map<String, Object>> route = new ArrayList<>();
        Map<String, Object> inBound = inBound("", "", "");
        for (String leg : legs) {
            String[] f = leg.split(":");
            String[] stations = f[0].split(">");
            LocalDateTime departure = date.plusDays(Integer.parseInt(f[2])).atTime(Integer.parseInt(f[3]), Integer.parseInt(f[4]));
            int offset = offset(stations[0]);
            Map<String, Object> outBound = new LinkedHashMap<>();
            outBound.put("flightNumber", f[1]);
            outBound.put("scheduledDepartureDate", departure.toLocalDate().toString());
            outBound.put("destination", stations[1]);
            outBound.put("outboundStatus", f[5]);
            outBound.put("outboundStatusDesc", "");
            String scanned = departure.minusMinutes(40).minusSeconds(offset)
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            route.add(status(stations[0], offset, inBound, outBound, details(tag, scanned, f[5], "")));
            inBound = inBound(f[1], departure.toLocalDate().toString(), stations[0]);
        }
        // The route ends with the last station, which has no outbound flight.
        String last = legs[legs.length - 1].split(":")[0].split(">")[1];
        route.add(status(last, offset(last), inBound, new LinkedHashMap<>(), details(tag, "", "", "")));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("currentBagStatus", route.get(route.size() - 2));
        body.put("route", route);
        call.json(GSON.toJson(body));
    }

    private static int offset(String station) throws IOException {
        String[] row = row("stations.csv", station);
        return row == null ? 0 : Integer.parseInt(row[1]);
    }

    private static Map<String, Object> inBound(String flight, String date, String origin) {
        Map<String, Object> inBound = new LinkedHashMap<>();
        inBound.put("flightNumber", flight);
        inBound.put("schDepDate", date);
        inBound.put("origin", origin);
        return inBound;
    }

    private static Map<String, Object> details(String tag, String timestamp, String outStatus, String inStatus) {
        Map<String, Object> details = new LinkedHashMap<>();
        details.put("bagTagNumber", tag);
        details.put("bagType", "LOCAL");
        details.put("latestStatusTimestamp", timestamp);
        details.put("outboundStatus", outStatus);
        details.put("inboundStatus", inStatus);
        return details;
    }

    private static Map<String, Object> status(String station, int offset, Map<String, Object> inBound,
                                              Map<String, Object> outBound, Map<String, Object> details) {
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("station", station);
        status.put("utcOffset", String.valueOf(offset));
        status.put("inBound", inBound);
        status.put("outBound", outBound);
        status.put("bagDetails", details);
        return status;
    }

    // ---- GoldTrack

    private void goldTrack(StandInServer.Call call) throws IOException {
        String code = call.path().substring("/api/goldtrack/v1/airports/".length()).toUpperCase();
        String airline = String.valueOf(call.param("callingAirline"));
        // the alliance code asks for the lanes of every member airline (the airlines of airlines.csv)
        List<String> callers = new ArrayList<>(List.of(airline));
        if (airline.equals(ALLIANCE)) for (String[] member : table("airlines.csv")) callers.add(member[0]);
        String[] airport = row("airports.csv", code);
        if (airport == null) {
            error(call, 404, "Unknown airport " + code);
            return;
        }
        Map<String, List<Map<String, String>>> lanes = new LinkedHashMap<>();
        lanes.put("security", new ArrayList<>());
        lanes.put("immigration", new ArrayList<>());
        for (String[] lane : table("goldtrack.csv")) {
            List<String> airlines = Arrays.asList(lane[2].split(","));
            if (!lane[0].equals(code) || !(airlines.contains("*") || !Collections.disjoint(airlines, callers))) continue;
            Map<String, String> track = new LinkedHashMap<>();
            track.put("terminal", lane[3]);
            track.put("serviceName", lane[4]);
            track.put("serviceTerminalLocation", lane[5]);
            track.put("description", lane[6]);
            lanes.get(lane[1]).add(track);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("city", airport[2]);
        body.put("airportName", airport[1]);
        body.put("country", airport[3]);
        body.put("countryName", airport[4]);
        for (String type : lanes.keySet()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("isAvailable", !lanes.get(type).isEmpty());
            item.put("tracks", lanes.get(type));
            body.put(type + "GoldTrack", item);
        }
        call.json(GSON.toJson(body));
    }

    // ---- flight tracker

    private void flightStatus(StandInServer.Call call) throws IOException {
        String customer = call.param("accCustId");
        if (customer == null || customer.isEmpty() || call.param("frxId") == null) {
            call.reply(403, "text/plain", "unknown customer");
            return;
        }
        String airline = String.valueOf(call.param("al")).toUpperCase();
        String number = String.valueOf(call.param("fn"));
        LocalDate date;
        try {
            date = LocalDate.parse(String.valueOf(call.param("depdat")), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            call.reply(400, "text/plain", "bad depdat");
            return;
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<FlightViewResults>\n");
        // one leg a row of the flight-status table: airline | number | from | to | departs | arrives | days later it arrives
        for (String[] leg : StandInServer.rows("status/flights.txt")) {
            if (!leg[0].equals(airline) || !leg[1].equals(number)) continue;
            String dep = leg[2], arr = leg[3];
            if (call.param("depap") != null && !call.param("depap").equals(dep)) continue;
            if (call.param("arrap") != null && !call.param("arrap").equals(arr)) continue;
            LocalDateTime departure = date.atTime(java.time.LocalTime.parse(leg[4]));
            LocalDateTime arrival = date.plusDays(Integer.parseInt(leg[6])).atTime(java.time.LocalTime.parse(leg[5]));
            String status = departure.toLocalDate().isBefore(LocalDate.now(ZoneOffset.UTC)) ? "Landed" : "Scheduled";
            xml.append("  <Flight><Leg>\n")
                    .append(tag("AirlineCode", airline)).append(tag("FlightNumber", number)).append(tag("Status", status))
                    .append(tag("SchedDepAirportCode", dep)).append(tag("SchedDepCityName", city(dep)))
                    .append(tag("SchedDepartureLocal", departure.toString()))
                    .append(tag("SchedArrAirportCode", arr)).append(tag("SchedArrCityName", city(arr)))
                    .append(tag("SchedArrivalLocal", arrival.toString()))
                    .append(tag("MapUrl", "//demotracker.flightview.com/maps/" + airline + number + "-" + dep + arr
                            + "-" + date.format(DateTimeFormatter.BASIC_ISO_DATE) + ".png"))
                    .append("  </Leg></Flight>\n");
        }
        call.xml(xml.append("</FlightViewResults>\n").toString());
    }

    private static String tag(String name, String value) {
        return "    <" + name + ">" + xml(value) + "</" + name + ">\n";
    }

    private static String city(String code) throws IOException {
        String[] row = row("airports.csv", code);
        return row == null ? "" : row[2];
    }

    // ---- e-mail alerts

    private void registerAlert(StandInServer.Call call) throws IOException {
        // /register/{departure|arrival}/{airport}/{airline}/{flight}/{yyyy}/{MM}/{dd}/{time}
        String[] p = call.path().split("/", -1);
        Map<String, Object> reply = new LinkedHashMap<>();
        Map<?, ?> request = GSON.fromJson(call.body(), Map.class);
        Map<?, ?> params = request == null ? null : (Map<?, ?>) request.get("RequestParameters");
        String error = null;
        if (p.length < 9 || params == null) {
            error = "Malformed request";
        } else if (!"T".equals(params.get("acceptsterms"))) {
            error = "Terms not accepted";
        } else if (params.get("appid") == null || String.valueOf(params.get("appid")).isEmpty()) {
            error = "Unknown application";
        } else if (!flightExists(p[4], p[5], p[3])) {
            error = "No flight " + p[4] + p[5] + " from " + p[3];
        }
        if (error == null) {
            String key = String.join("/", p[3], p[4], p[5], p[6], p[7], p[8]);
            String email = String.valueOf(params.get("email"));
            List<String> emails = alerts.computeIfAbsent(key, k -> new ArrayList<>());
            synchronized (emails) {
                if (emails.contains(email)) error = "Already registered";
                else emails.add(email);
            }
            Map<String, Object> registration = new LinkedHashMap<>();
            registration.put("Action", "register");
            registration.put("EndpointType", p[2]);
            registration.put("Airport", p[3]);
            registration.put("Airline", p[4]);
            registration.put("Year", p[6]);
            registration.put("Month", p[7]);
            registration.put("Day", p[8]);
            registration.put("Time", p.length > 9 ? p[9] : "");
            registration.put("Email", email);
            registration.put("EmailDisplayName", params.get("emaildisplayname"));
            registration.put("LanguageCode", params.get("languagecode"));
            registration.put("ContentType", params.get("contenttype"));
            registration.put("AppId", params.get("appid"));
            reply.put("RegistrationRequest", registration);
            reply.put("FlightIdentifiers", List.of(p[4] + p[5] + "/" + p[6] + p[7] + p[8] + "/" + emails.size()));
        }
        reply.put("Success", error == null);
        if (error != null) reply.put("Error", error);
        call.reply(error == null ? 200 : 400, "application/json; charset=utf-8", GSON.toJson(reply));
    }

    private static boolean flightExists(String airline, String number, String departureAirport) throws IOException {
        for (String[] leg : StandInServer.rows("status/flights.txt")) {
            if (leg[0].equals(airline) && leg[1].equals(number) && leg[2].equals(departureAirport)) return true;
        }
        return false;
    }
}
