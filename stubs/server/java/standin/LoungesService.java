package standin;

import java.io.IOException;
import java.util.List;

/**
 * Stand-in for the lounge information API on api.travelhub.example
 * ({@code GET /api/loungeInformation/v2/loungeDetails?departureAirportCode&callingAirline&classOfService}),
 * behind the bearer token that {@link Tokens} hands out on the same host (answered by WebService).
 * The lounges of the asked airport that admit the asked class (all of them for an empty class) are
 * computed from {@code lounges/lounges.txt}.
 * Also the city information of an airport on www1.telletra.com
 * ({@code GET /ServicesCityInformationAction.do?airportCode=}), computed from the city list
 * {@code web/cities.txt}; an airport it does not list is a 404.
 */
public final class LoungesService implements StandInServer.Service {

    @Override
    public List<String> hosts() {
        return List.of("api.travelhub.example", "www1.telletra.com");
    }

    @Override
    public void handle(StandInServer.Call call) throws IOException {
        if (call.host().equals("www1.telletra.com")) {
            if (call.path().equals("/ServicesCityInformationAction.do")) cityInfo(call);
            return;
        }
        if (!call.path().equals("/api/loungeInformation/v2/loungeDetails")) return;
        if (!Tokens.isAuthorized(call)) {
            Tokens.error(call, 401, "a valid bearer token is required");
            return;
        }
        String airport = call.param("departureAirportCode");
        String cls = call.param("classOfService");
        if (airport == null || airport.isEmpty()) {
            Tokens.error(call, 400, "departureAirportCode is required");
            return;
        }
        StringBuilder details = new StringBuilder();
        for (String[] row : StandInServer.rows("lounges/lounges.txt")) {
            if (!row[0].equalsIgnoreCase(airport) || !admits(row[4], cls)) continue;
            if (details.length() > 0) details.append(',');
            details.append(lounge(row));
        }
        call.json("{\"AirportCode\":\"" + Tokens.json(airport.toUpperCase()) + "\",\"LoungeDetails\":[" + details + "]}");
    }

    /** An empty or absent class asks for every lounge; else the class must be one the lounge admits. */
    static boolean admits(String classes, String cls) {
        if (cls == null || cls.isEmpty()) return true;
        for (String c : classes.split(",")) if (c.trim().equalsIgnoreCase(cls)) return true;
        return false;
    }

    private static String lounge(String[] row) {
        StringBuilder json = new StringBuilder("{");
        field(json, "LoungeNo", row[1]);
        field(json, "LoungeName", row[2]);
        field(json, "LoungeType", row[3]);
        field(json, "Terminal", row[5]);
        field(json, "Floor", row[6]);
        field(json, "Gate", row[7]);
        field(json, "OpeningTimes", row[8]);
        field(json, "MemberAirlineCode", row[9]);
        field(json, "ContractFlag", row[10]);
        field(json, "PaidLoungeAccess", row[11]);
        field(json, "PaidAccessUrl", row[12]);
        field(json, "Comments", row[14]);
        json.append("\"LoungeFacilities\":[");
        String[] groups = row[13].isEmpty() ? new String[0] : row[13].split(";");
        for (int g = 0; g < groups.length; g++) {
            String[] group = groups[g].split(":", 2);
            StringBuilder products = new StringBuilder();
            boolean available = false;
            for (String product : group[1].split(",")) {
                String[] p = product.split("=", 2);
                boolean yes = p[1].trim().equals("Y");
                available |= yes;
                if (products.length() > 0) products.append(',');
                products.append("{\"commonName\":\"").append(Tokens.json(p[0].trim())).append("\",\"name\":\"")
                    .append(Tokens.json(p[0].trim())).append("\",\"isAvailable\":").append(yes).append('}');
            }
            if (g > 0) json.append(',');
            json.append("{\"category\":\"").append(Tokens.json(group[0].trim())).append("\",\"isAvailable\":")
                .append(available).append(",\"products\":[").append(products).append("]}");
        }
        return json.append("]}").toString();
    }

    /** An empty cell is left out of the reply, as the service leaves out what it does not know. */
    private static void field(StringBuilder json, String name, String value) {
        if (value.isEmpty()) return;
        json.append('"').append(name).append("\":\"").append(Tokens.json(value)).append("\",");
    }

    private static void cityInfo(StandInServer.Call call) throws IOException {
        String code = call.param("airportCode");
        for (String[] row : StandInServer.rows("web/cities.txt")) {
            if (!row[0].equalsIgnoreCase(code)) continue;
            call.json("{\"airportCode\":\"" + Tokens.json(row[0]) + "\",\"cityName\":\"" + Tokens.json(row[1])
                + "\",\"cityId\":\"" + Tokens.json(row[0]) + "\",\"cityInfoType\":\"airport\"}");
            return;
        }
        call.reply(404, "text/plain", "no city information for " + code);
    }
}
