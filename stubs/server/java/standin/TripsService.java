package standin;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Trips area: the destination forecast of api.weather.example (/forecast?q=city&units=metric|imperial).
 * The forecast is computed from the city's climate row in data/trips/climate.csv, converted to the
 * asked unit system; an unknown city is answered 404.
 * The destination images of online.travelcompositor.com: POST /resources/authentication/authenticate
 * hands out a token, which GET /resources/destination/{micrositeId}?countryCode&iata&language must
 * carry as auth-token; the destination of the iata code is read from data/trips/destinations.csv
 * (an unknown code gets an empty destination list).
 * The old flow's flight search of www1.flightinfo.example (/ServicesflightSearchAction.do?From&To&
 * departureDay..&returnDay..&ReturnTrip): the flights of the status table data/status/flights.txt whose
 * first leg leaves From and last leg reaches To, put on the asked dates, as the JSON journey reply
 * (outboundFlights, and inboundFlights To to From when ReturnTrip is true); a flight with stops names
 * its via airports, with no via flight identifiers, so the app searches each hop.
 */
public class TripsService implements StandInServer.Service {

    private static final Set<String> tokens = ConcurrentHashMap.newKeySet();

    @Override
    public List<String> hosts() {
        return Arrays.asList("api.weather.example", "online.travelcompositor.com", "www1.flightinfo.example");
    }

    @Override
    public void handle(StandInServer.Call call) throws IOException {
        if (call.host().equalsIgnoreCase("online.travelcompositor.com")) {
            destination(call);
            return;
        }
        if (call.path().equals("/ServicesflightSearchAction.do")) {
            flightSearch(call);
            return;
        }
        if (!call.path().equals("/forecast")) return;
        String city = call.param("q");
        for (String[] row : StandInServer.rows("trips/climate.csv")) {
            if (!row[0].equalsIgnoreCase(city)) continue;
            double temp = Double.parseDouble(row[1]);
            double swing = Double.parseDouble(row[2]);
            boolean imperial = "imperial".equals(call.param("units"));
            call.json(String.format(Locale.US,
                    "{\"city\":{\"name\":\"%s\"},\"list\":[{\"main\":{\"temp\":%.1f,\"temp_min\":%.1f,\"temp_max\":%.1f},"
                            + "\"weather\":[{\"id\":%s}]}]}",
                    row[0], unit(temp, imperial), unit(temp - swing, imperial), unit(temp + swing, imperial), row[3]));
            return;
        }
        call.reply(404, "application/json", "{\"message\":\"city not found\"}");
    }

    private static double unit(double celsius, boolean imperial) {
        return imperial ? celsius * 9 / 5 + 32 : celsius;
    }

    private void destination(StandInServer.Call call) throws IOException {
        if (call.path().equals("/resources/authentication/authenticate") && "POST".equals(call.method())) {
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            call.json("{\"token\":\"" + token + "\"}");
            return;
        }
        if (!call.path().startsWith("/resources/destination/")) return;
        if (call.header("auth-token") == null || !tokens.contains(call.header("auth-token"))) {
            call.reply(401, "application/json", "{\"message\":\"invalid auth-token\"}");
            return;
        }
        String iata = call.param("iata");
        StringBuilder list = new StringBuilder();
        for (String[] row : StandInServer.rows("trips/destinations.csv")) {
            if (!row[0].equalsIgnoreCase(iata)) continue;
            StringBuilder images = new StringBuilder();
            for (String image : row[4].split(" ")) {
                if (images.length() > 0) images.append(',');
                images.append("\"https://online.travelcompositor.com/resources/images/").append(image).append('"');
            }
            list.append(String.format("{\"code\":\"%s\",\"name\":\"%s\",\"country\":\"%s\",\"images\":[%s],\"description\":\"%s\"}",
                    row[0], row[1], row[2], images, row[3]));
        }
        call.json("{\"destination\":[" + list + "]}");
    }

    private void flightSearch(StandInServer.Call call) throws IOException {
        String from = call.param("From");
        String to = call.param("To");
        LocalDate departure = date(call, "departure");
        LocalDate back = date(call, "return");
        if (from == null || to == null || departure == null || back == null) {
            call.reply(400, "text/plain", "From, To and the dates are needed");
            return;
        }
        Map<String, String> cities = new LinkedHashMap<>();
        for (String[] row : StandInServer.rows("web/cities.txt")) cities.put(row[0], row[1]);
        Map<String, String> airlines = new LinkedHashMap<>();
        for (String[] row : StandInServer.rows("web/airlines.txt")) airlines.put(row[0], row[1]);
        Map<String, List<String[]>> flights = new LinkedHashMap<>();
        for (String[] row : StandInServer.rows("status/flights.txt")) {
            flights.computeIfAbsent(row[0] + row[1], k -> new ArrayList<>()).add(row);
        }
        String json = "{\"outboundFlights\":" + journeys(flights, from, to, departure, cities, airlines);
        if ("true".equals(call.param("ReturnTrip"))) {
            json += ",\"inboundFlights\":" + journeys(flights, to, from, back, cities, airlines);
        }
        call.json(json + "}");
    }

    private static LocalDate date(StandInServer.Call call, String prefix) {
        try {
            return LocalDate.of(Integer.parseInt(call.param(prefix + "Year")), Integer.parseInt(call.param(prefix + "Month")),
                    Integer.parseInt(call.param(prefix + "Day")));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String journeys(Map<String, List<String[]>> flights, String from, String to, LocalDate date,
                                   Map<String, String> cities, Map<String, String> airlines) {
        StringBuilder list = new StringBuilder("[");
        for (Map.Entry<String, List<String[]>> flight : flights.entrySet()) {
            List<String[]> legs = flight.getValue();
            String[] first = legs.get(0);
            String[] last = legs.get(legs.size() - 1);
            if (!first[2].equalsIgnoreCase(from) || !last[3].equalsIgnoreCase(to)) continue;
            StringBuilder vias = new StringBuilder();
            for (int i = 1; i < legs.size(); i++) {
                if (vias.length() > 0) vias.append(',');
                vias.append('"').append(legs.get(i)[2]).append('"');
            }
            int days = 0;
            for (String[] leg : legs) days += Integer.parseInt(leg[6]);
            if (list.length() > 1) list.append(',');
            list.append("{\"airline\":\"").append(airlines.getOrDefault(first[0], first[0]))
                    .append("\",\"airlineCode\":\"").append(first[0])
                    .append("\",\"flightIdentifier\":\"").append(flight.getKey())
                    .append("\",\"flightNumber\":\"").append(first[1])
                    .append("\",\"stops\":\"").append(legs.size() - 1)
                    .append("\",\"viaAirportCodes\":[").append(vias).append("],\"viaFlightIdentifiers\":[]")
                    .append(",\"departure\":").append(stop(first[2], date.atTime(LocalTime.parse(first[4])).toString(), cities))
                    .append(",\"arrival\":").append(stop(last[3], date.plusDays(days).atTime(LocalTime.parse(last[5])).toString(), cities))
                    .append('}');
        }
        return list.append(']').toString();
    }

    /** A stop at its local time, written as ISO 8601 in UTC (the zone the app's dates are read in here). */
    private static String stop(String code, String localTime, Map<String, String> cities) {
        String time = localTime + ":00Z";
        return "{\"date\":\"" + time + "\",\"scheduled\":\"" + time + "\",\"airport\":{\"code\":\"" + code
                + "\",\"name\":\"" + cities.getOrDefault(code, code) + "\"}}";
    }
}
