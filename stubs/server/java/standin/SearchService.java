package standin;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the partner flight API on partners.api.skyscanner.net used by the partner search flow:
 * {@code POST apiservices/pricing/v1.0/} (form fields; answers 201 with the session url in
 * {@code Location}), {@code GET apiservices/pricing/v1.0/{session-key}} (the session's itineraries,
 * legs, segments, places, carriers and agents; the first poll answers UpdatesPending, later ones
 * UpdatesComplete), {@code GET apiservices/autosuggest/v1.0/DE/EUR/{locale}/} (places matching
 * {@code query}) and the agents' booking pages. The apiKey is taken as sent: any non-empty key passes.
 * Data: {@code stubs/server/data/search/}. Prices are in the session's currency ({@code currencies.txt}).
 *
 * <p>It also stands in for the older flight search on www1.flightinfo.example, from the same timetable:
 * {@code /ServicesflightSearchAction.do} (From, To, departure and return day/month/year, ReturnTrip;
 * answers the outbound and, for a return trip, the inbound options as JSON) and
 * {@code /flightDetailSearchAction.do} (the same route and dates, listId outbound or inbound and
 * listCount, the index of an option of that list; answers its legs as a JSON array).
 */
public final class SearchService implements StandInServer.Service {

    private static final String HOST = "partners.api.skyscanner.net";
    private static final String PRICING = "/apiservices/pricing/v1.0/";
    private static final String AUTOSUGGEST = "/apiservices/autosuggest/v1.0/";
    private static final String BOOKING = "/apiservices/deeplink/v2";
    private static final String OLD_HOST = "www1.flightinfo.example";

    private final Map<String, Map<String, String>> sessions = new ConcurrentHashMap<>();
    private final Map<String, Integer> polls = new ConcurrentHashMap<>();

    @Override
    public List<String> hosts() {
        return List.of(HOST, OLD_HOST);
    }

    @Override
    public void handle(StandInServer.Call call) throws IOException {
        String path = call.path();
        if (call.host().equals(OLD_HOST)) {
            if (path.equals("/ServicesflightSearchAction.do")) oldSearch(call);
            else if (path.equals("/flightDetailSearchAction.do")) oldDetail(call);
            return;
        }
        if (path.startsWith(BOOKING)) {
            call.reply(200, "text/html; charset=utf-8", "<html><body><h1>" + esc(call.param("agent"))
                + "</h1><p>Booking " + esc(call.param("itinerary")) + "</p></body></html>");
            return;
        }
        String key = call.param("apiKey");
        if (key == null || key.isEmpty()) {
            call.reply(403, "text/plain", "apiKey missing");
        } else if (path.equals(PRICING) && call.method().equals("POST")) {
            createSession(call);
        } else if (path.startsWith(PRICING) && call.method().equals("GET")) {
            poll(call, path.substring(PRICING.length()));
        } else if (path.startsWith(AUTOSUGGEST)) {
            autosuggest(call);
        }
    }

    private void createSession(StandInServer.Call call) throws IOException {
        Map<String, String> form = new java.util.HashMap<>();
        for (String name : new String[] {"originplace", "destinationplace", "outbounddate", "inbounddate",
                "cabinclass", "adults", "children", "infants", "currency", "locale"}) {
            if (call.param(name) != null) form.put(name, call.param(name));
        }
        String error = null;
        if (place(form.get("originplace")) == null || place(form.get("destinationplace")) == null) error = "unknown place";
        if (currency(form.get("currency")) == null) error = "unknown currency";
        try {
            LocalDate.parse(String.valueOf(form.get("outbounddate")));
            if (form.containsKey("inbounddate")) LocalDate.parse(form.get("inbounddate"));
            if (count(form, "adults") < 1) error = "at least one adult";
        } catch (DateTimeParseException | NumberFormatException e) {
            error = "bad date or passenger count";
        }
        if (error != null) {
            call.reply(400, "application/json", "{\"ValidationErrors\":[{\"Message\":\"" + error + "\"}]}");
            return;
        }
        String sessionKey = UUID.randomUUID().toString();
        sessions.put(sessionKey, form);
        polls.put(sessionKey, 0);
        call.setHeader("Location", "https://" + HOST + PRICING + sessionKey);
        call.reply(201, "application/json", "{}");
    }

    private void poll(StandInServer.Call call, String sessionKey) throws IOException {
        Map<String, String> form = sessions.get(sessionKey);
        if (form == null) {
            call.reply(410, "text/plain", "session expired");
            return;
        }
        int poll = polls.merge(sessionKey, 1, Integer::sum);
        boolean complete = poll > 1;
        String[] from = place(form.get("originplace"));
        String[] to = place(form.get("destinationplace"));
        List<List<String[]>> out = routes(from[1], to[1]);
        List<List<String[]>> back = form.containsKey("inbounddate") ? routes(to[1], from[1]) : null;
        String[] currency = currency(form.get("currency"));
        double factor = (count(form, "adults") + 0.75 * count(form, "children") + 0.1 * count(form, "infants"))
            * cabinFactor(form.get("cabinclass")) * Double.parseDouble(currency[4]);

        List<String> itineraries = new ArrayList<>();
        Map<String, String> legs = new java.util.LinkedHashMap<>();
        Map<Long, String> segments = new java.util.LinkedHashMap<>();
        if (complete) {
            for (List<String[]> o : out) {
                String outLeg = leg(o, form.get("outbounddate"), "Outbound", legs, segments);
                if (back == null) {
                    itineraries.add(itinerary(sessionKey, outLeg, null, fare(o) * factor));
                } else {
                    for (List<String[]> b : back) {
                        String inLeg = leg(b, form.get("inbounddate"), "Inbound", legs, segments);
                        itineraries.add(itinerary(sessionKey, outLeg, inLeg, (fare(o) + fare(b)) * factor));
                    }
                }
            }
        }
        StringBuilder json = new StringBuilder("{\"SessionKey\":\"").append(sessionKey).append("\",");
        json.append("\"Query\":{\"Country\":\"DE\",\"Currency\":\"").append(esc(form.get("currency")))
            .append("\",\"Locale\":\"").append(esc(form.get("locale")))
            .append("\",\"Adults\":").append(count(form, "adults"))
            .append(",\"Children\":").append(count(form, "children"))
            .append(",\"Infants\":").append(count(form, "infants"))
            .append(",\"OriginPlace\":\"").append(from[0]).append("\",\"DestinationPlace\":\"").append(to[0])
            .append("\",\"OutboundDate\":\"").append(form.get("outbounddate"))
            .append(form.containsKey("inbounddate") ? "\",\"InboundDate\":\"" + form.get("inbounddate") : "")
            .append("\",\"LocationSchema\":\"Sky\",\"CabinClass\":\"").append(esc(form.get("cabinclass")))
            .append("\",\"GroupPricing\":true},");
        json.append("\"Status\":\"").append(complete ? "UpdatesComplete" : "UpdatesPending").append("\",");
        json.append("\"Itineraries\":[").append(String.join(",", itineraries)).append("],");
        json.append("\"Legs\":[").append(String.join(",", legs.values())).append("],");
        json.append("\"Segments\":[").append(String.join(",", segments.values())).append("],");
        List<String> items = new ArrayList<>();
        for (String[] c : StandInServer.rows("search/carriers.txt")) {
            items.add("{\"Id\":" + c[0] + ",\"Code\":\"" + c[1] + "\",\"Name\":\"" + c[2]
                + "\",\"ImageUrl\":\"https://" + HOST + "/images/airlines/" + c[1] + ".png\",\"DisplayCode\":\"" + c[1] + "\"}");
        }
        json.append("\"Carriers\":[").append(String.join(",", items)).append("],");
        items.clear();
        for (String[] a : StandInServer.rows("search/agents.txt")) {
            items.add("{\"Id\":" + a[0] + ",\"Name\":\"" + a[1] + "\",\"ImageUrl\":\"https://" + HOST + "/images/agents/"
                + a[0] + ".png\",\"Status\":\"UpdatesComplete\",\"OptimisedForMobile\":true,\"Type\":\"" + a[2] + "\"}");
        }
        json.append("\"Agents\":[").append(String.join(",", items)).append("],");
        items.clear();
        List<String> countries = new ArrayList<>();
        for (String[] p : StandInServer.rows("search/places.txt")) {
            if (!countries.contains(p[5])) {
                countries.add(p[5]);
                items.add("{\"Id\":" + (3000 + countries.size()) + ",\"Code\":\"" + p[5] + "\",\"Type\":\"Country\",\"Name\":\""
                    + p[6] + "\"}");
            }
        }
        for (String[] p : StandInServer.rows("search/places.txt")) {
            // An airport's parent is its city, a city's its country.
            long parent = p[2].equals("Airport") ? Long.parseLong(place(p[4] + "-sky")[0]) : 3001 + countries.indexOf(p[5]);
            items.add("{\"Id\":" + p[0] + ",\"ParentId\":" + parent + ",\"Code\":\"" + p[1]
                + "\",\"Type\":\"" + p[2] + "\",\"Name\":\"" + p[3] + "\"}");
        }
        json.append("\"Places\":[").append(String.join(",", items)).append("],");
        json.append("\"Currencies\":[{\"Code\":\"").append(currency[0]).append("\",\"Symbol\":\"").append(esc(currency[1]))
            .append("\",\"ThousandsSeparator\":\"").append(esc(currency[3])).append("\",\"DecimalSeparator\":\"")
            .append(currency[3].equals(".") ? "," : ".").append("\",\"SymbolOnLeft\":").append(currency[2])
            .append(",\"SpaceBetweenAmountAndSymbol\":true,\"RoundingCoefficient\":0,\"DecimalDigits\":2}]}");
        call.json(json.toString());
    }

    private void autosuggest(StandInServer.Call call) throws IOException {
        String query = call.param("query") == null ? "" : call.param("query").trim().toLowerCase(Locale.ROOT);
        List<String> places = new ArrayList<>();
        if (!query.isEmpty()) {
            for (String[] p : StandInServer.rows("search/places.txt")) {
                if (p[1].toLowerCase(Locale.ROOT).startsWith(query) || p[3].toLowerCase(Locale.ROOT).contains(query)) {
                    places.add("{\"PlaceId\":\"" + p[1] + "-sky\",\"PlaceName\":\"" + p[3] + "\",\"CountryId\":\"" + p[5]
                        + "-sky\",\"RegionId\":\"\",\"CityId\":\"" + p[4] + "-sky\",\"CountryName\":\"" + p[6] + "\"}");
                }
            }
        }
        call.json("{\"Places\":[" + String.join(",", places) + "]}");
    }

    /** The currencies.txt row of a currency code, or null. */
    private static String[] currency(String code) throws IOException {
        for (String[] c : StandInServer.rows("search/currencies.txt")) {
            if (c[0].equalsIgnoreCase(String.valueOf(code))) return c;
        }
        return null;
    }

    /** The day of an old-flow request: prefix "departure" or "return". */
    private static LocalDate day(StandInServer.Call call, String prefix) {
        return LocalDate.of(Integer.parseInt(call.param(prefix + "Year")), Integer.parseInt(call.param(prefix + "Month")),
            Integer.parseInt(call.param(prefix + "Day")));
    }

    private void oldSearch(StandInServer.Call call) throws IOException {
        String from = call.param("From");
        String to = call.param("To");
        if (from == null || to == null || airports(from).isEmpty() || airports(to).isEmpty()) {
            call.reply(400, "text/plain", "unknown airport");
            return;
        }
        LocalDate departure = day(call, "departure");
        StringBuilder json = new StringBuilder("{\"outboundFlights\":").append(options(routes(from, to), departure));
        json.append(",\"inboundFlights\":");
        json.append("true".equals(call.param("ReturnTrip")) ? options(routes(to, from), day(call, "return")) : "[]");
        call.json(json.append('}').toString());
    }

    private void oldDetail(StandInServer.Call call) throws IOException {
        boolean outbound = !"inbound".equals(call.param("listId"));
        String from = outbound ? call.param("From") : call.param("To");
        String to = outbound ? call.param("To") : call.param("From");
        LocalDate date = outbound ? day(call, "departure") : day(call, "return");
        List<List<String[]>> routes = from == null || to == null ? List.of() : routes(from, to);
        int index = Integer.parseInt(call.param("listCount"));
        if (index < 0 || index >= routes.size()) {
            call.reply(404, "text/plain", "no such option");
            return;
        }
        List<String> legs = new ArrayList<>();
        for (String[] f : routes.get(index)) {
            String[] carrier = carrier(f[0]);
            String[] origin = place(f[2]);
            String[] destination = place(f[3]);
            legs.add("{\"airlineCode\":\"" + carrier[1] + "\",\"flightNumber\":\"" + f[1] + "\",\"flightDate\":\"" + date
                + "\",\"departureTime\":\"" + f[4] + "\",\"departureAirport\":\"" + origin[3] + "\",\"departureAirportCode\":\""
                + f[2] + "\",\"departureCountry\":\"" + origin[5] + "\",\"arrivalTime\":\"" + clock(minutes(f[4]) + Integer.parseInt(f[5]))
                + "\",\"arrivalAirport\":\"" + destination[3] + "\",\"arrivalAirportCode\":\"" + f[3] + "\",\"arrivalCountry\":\""
                + destination[5] + "\",\"duration\":\"" + hours(Integer.parseInt(f[5])) + "\",\"operator\":\"" + carrier[2]
                + "\",\"aircraft\":\"\",\"flightStatus\":\"Scheduled\",\"distance\":\"\"}");
        }
        call.json("[" + String.join(",", legs) + "]");
    }

    /** The old flow's options of a route's journeys on a day, in timetable order, each with its index. */
    private static String options(List<List<String[]>> routes, LocalDate date) throws IOException {
        List<String> options = new ArrayList<>();
        for (List<String[]> r : routes) {
            String[] first = r.get(0);
            String[] last = r.get(r.size() - 1);
            String[] carrier = carrier(first[0]);
            int departs = minutes(first[4]);
            int arrives = minutes(last[4]) + Integer.parseInt(last[5]);
            List<String> vias = new ArrayList<>();
            List<String> viaFlights = new ArrayList<>();
            for (int i = 1; i < r.size(); i++) {
                vias.add("\"" + r.get(i)[2] + "\"");
                viaFlights.add("\"" + carrier(r.get(i)[0])[1] + r.get(i)[1] + "\"");
            }
            options.add("{\"airline\":\"" + carrier[2] + "\",\"airlineCode\":\"" + carrier[1] + "\",\"departure\":"
                + stop(first[2], date.atStartOfDay().plusMinutes(departs)) + ",\"arrival\":"
                + stop(last[3], date.atStartOfDay().plusMinutes(arrives)) + ",\"duration\":\"" + hours(arrives - departs)
                + "\",\"viaAirportCodes\":[" + String.join(",", vias) + "],\"viaFlightIdentifiers\":[" + String.join(",", viaFlights)
                + "],\"flightIdentifier\":\"" + carrier[1] + first[1] + "\",\"flightNumber\":\"" + first[1] + "\",\"stops\":\""
                + (r.size() - 1) + "\",\"index\":" + options.size() + "}");
        }
        return "[" + String.join(",", options) + "]";
    }

    private static String stop(String code, LocalDateTime time) throws IOException {
        String[] p = place(code);
        String iso = time + ":00Z";
        return "{\"date\":\"" + iso + "\",\"scheduled\":\"" + iso + "\",\"airport\":{\"code\":\"" + code + "\",\"name\":\""
            + p[3] + "\"}}";
    }

    private static String[] carrier(String id) throws IOException {
        for (String[] c : StandInServer.rows("search/carriers.txt")) {
            if (c[0].equals(id)) return c;
        }
        return new String[] {id, "", ""};
    }

    private static String hours(int minutes) {
        return String.format(Locale.ROOT, "%d:%02d", minutes / 60, minutes % 60);
    }

    private static String clock(int minutes) {
        return String.format(Locale.ROOT, "%02d:%02d", minutes / 60 % 24, minutes % 60);
    }

    /** The place row of a place id as the app sends it ("FRA-sky" or "FRA"), or null. */
    private static String[] place(String placeId) throws IOException {
        if (placeId == null) return null;
        String code = placeId.replace("-sky", "");
        for (String[] p : StandInServer.rows("search/places.txt")) {
            if (p[1].equalsIgnoreCase(code)) return p;
        }
        return null;
    }

    /** Airport codes of a place: itself, or a city's airports. */
    private static List<String> airports(String code) throws IOException {
        List<String> codes = new ArrayList<>();
        for (String[] p : StandInServer.rows("search/places.txt")) {
            if (p[2].equals("Airport") && (p[1].equals(code) || p[4].equals(code))) codes.add(p[1]);
        }
        return codes;
    }

    /** Direct flights and one-stop pairs (45 minutes or more to change, same day) between two places. */
    private static List<List<String[]>> routes(String from, String to) throws IOException {
        List<String> origins = airports(from);
        List<String> destinations = airports(to);
        List<String[]> flights = StandInServer.rows("search/flights.txt");
        List<List<String[]>> routes = new ArrayList<>();
        for (String[] f : flights) {
            if (!origins.contains(f[2])) continue;
            if (destinations.contains(f[3])) {
                routes.add(java.util.Collections.singletonList(f));
                continue;
            }
            for (String[] g : flights) {
                if (g[2].equals(f[3]) && destinations.contains(g[3])
                        && minutes(g[4]) >= minutes(f[4]) + Integer.parseInt(f[5]) + 45) {
                    routes.add(List.of(f, g));
                }
            }
        }
        return routes;
    }

    private static String leg(List<String[]> flights, String date, String direction, Map<String, String> legs,
            Map<Long, String> segments) throws IOException {
        LocalDate day = LocalDate.parse(date);
        StringBuilder id = new StringBuilder();
        List<String> segmentIds = new ArrayList<>();
        List<String> stops = new ArrayList<>();
        List<String> carriers = new ArrayList<>();
        List<String> numbers = new ArrayList<>();
        for (String[] f : flights) {
            long segmentId = Math.abs((long) (f[0] + f[1] + date).hashCode());
            LocalDateTime departure = day.atStartOfDay().plusMinutes(minutes(f[4]));
            LocalDateTime arrival = departure.plusMinutes(Integer.parseInt(f[5]));
            segments.put(segmentId, "{\"Id\":" + segmentId + ",\"OriginStation\":" + place(f[2])[0]
                + ",\"DestinationStation\":" + place(f[3])[0] + ",\"DepartureDateTime\":\"" + departure
                + ":00\",\"ArrivalDateTime\":\"" + arrival + ":00\",\"Carrier\":" + f[0] + ",\"OperatingCarrier\":" + f[0]
                + ",\"Duration\":" + f[5] + ",\"FlightNumber\":\"" + f[1] + "\",\"JourneyMode\":\"Flight\",\"Directionality\":\""
                + direction + "\"}");
            segmentIds.add(String.valueOf(segmentId));
            if (id.length() > 0) {
                id.append('-');
                stops.add(place(f[2])[0]);
            }
            id.append(f[0]).append(f[1]);
            if (!carriers.contains(f[0])) carriers.add(f[0]);
            numbers.add("{\"FlightNumber\":\"" + f[1] + "\",\"CarrierId\":" + f[0] + "}");
        }
        String legId = id + "-" + date;
        String[] first = flights.get(0);
        String[] last = flights.get(flights.size() - 1);
        LocalDateTime departure = day.atStartOfDay().plusMinutes(minutes(first[4]));
        LocalDateTime arrival = day.atStartOfDay().plusMinutes(minutes(last[4]) + Integer.parseInt(last[5]));
        legs.put(legId, "{\"Id\":\"" + legId + "\",\"SegmentIds\":[" + String.join(",", segmentIds) + "],\"OriginStation\":"
            + place(first[2])[0] + ",\"DestinationStation\":" + place(last[3])[0] + ",\"Departure\":\"" + departure
            + ":00\",\"Arrival\":\"" + arrival + ":00\",\"Duration\":" + java.time.Duration.between(departure, arrival).toMinutes()
            + ",\"JourneyMode\":\"Flight\",\"Stops\":[" + String.join(",", stops) + "],\"Carriers\":[" + String.join(",", carriers)
            + "],\"OperatingCarriers\":[" + String.join(",", carriers) + "],\"Directionality\":\"" + direction
            + "\",\"FlightNumbers\":[" + String.join(",", numbers) + "]}");
        return legId;
    }

    private static String itinerary(String session, String outLeg, String inLeg, double price) throws IOException {
        List<String> options = new ArrayList<>();
        String itinerary = outLeg + (inLeg != null ? "_" + inLeg : "");
        for (String[] a : StandInServer.rows("search/agents.txt")) {
            double total = Math.round(price * (100 + Integer.parseInt(a[3]))) / 100.0;
            options.add("{\"Agents\":[" + a[0] + "],\"QuoteAgeInMinutes\":0,\"Price\":" + total + ",\"DeeplinkUrl\":\"https://"
                + HOST + BOOKING + "?session=" + session + "&itinerary=" + itinerary + "&agent=" + a[0] + "\"}");
        }
        return "{\"OutboundLegId\":\"" + outLeg + "\"" + (inLeg != null ? ",\"InboundLegId\":\"" + inLeg + "\"" : "")
            + ",\"PricingOptions\":[" + String.join(",", options) + "],\"BookingDetailsLink\":{\"Uri\":\"" + PRICING + session
            + "/booking\",\"Body\":\"OutboundLegId=" + outLeg + "\",\"Method\":\"PUT\"}}";
    }

    private static double fare(List<String[]> flights) {
        double fare = 0;
        for (String[] f : flights) fare += Double.parseDouble(f[6]);
        return fare;
    }

    private static double cabinFactor(String cabin) {
        if (cabin == null) return 1;
        switch (cabin.toLowerCase(Locale.ROOT)) {
            case "premiumeconomy": return 1.6;
            case "business": return 3;
            case "first": return 5;
            default: return 1;
        }
    }

    private static int count(Map<String, String> form, String name) {
        String value = form.get(name);
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    private static int minutes(String time) {
        String[] hm = time.split(":");
        return Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
    }

    private static String esc(String text) {
        return text == null ? "" : text.replace("\\", "\\\\").replace("\"", "\\\"").replace("<", "&lt;");
    }
}
