package standin;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the airline booking-contact (helpline) list of the travel hub:
 * {@code GET /ServicesAirlineBookingContacts.do?responseType=json&airlineCode=<code or ALL>} on
 * {@code www.travelhub.example} answers {@code {"airlines":[{airlineCode, airlineName, countries:[{countryCode,
 * countryName, bookingContacts:[..]}]}]}}, built from the table {@code stubs/server/data/settings/helplines.txt}
 * for the airline asked for (all of them for {@code ALL}).
 */
public final class SettingsService implements StandInServer.Service {

    private static final Gson GSON = new Gson();

    @Override
    public List<String> hosts() {
        return List.of("www.travelhub.example");
    }

    @Override
    public void handle(StandInServer.Call call) throws IOException {
        if (call.method().equals("GET") && call.path().equals("/ServicesAirlineBookingContacts.do")) contacts(call);
    }

    private void contacts(StandInServer.Call call) throws IOException {
        String code = call.param("airlineCode");
        if (code == null || code.isEmpty()) {
            call.reply(400, "application/json; charset=utf-8", "{\"error\":\"airlineCode is required\"}");
            return;
        }
        // airline code -> {airlineCode, airlineName, countries: country code -> {.., bookingContacts}}
        Map<String, Map<String, Object>> airlines = new LinkedHashMap<>();
        Map<String, Map<String, Map<String, Object>>> countries = new LinkedHashMap<>();
        for (String[] row : StandInServer.rows("settings/helplines.txt")) {
            if (!code.equalsIgnoreCase("ALL") && !code.equalsIgnoreCase(row[0])) continue;
            Map<String, Object> airline = airlines.computeIfAbsent(row[0], c -> {
                Map<String, Object> a = new LinkedHashMap<>();
                a.put("airlineCode", row[0]);
                a.put("airlineName", row[1]);
                a.put("countries", new ArrayList<Object>());
                return a;
            });
            Map<String, Map<String, Object>> byCountry = countries.computeIfAbsent(row[0], c -> new LinkedHashMap<>());
            Map<String, Object> country = byCountry.get(row[2]);
            if (country == null) {
                country = new LinkedHashMap<>();
                country.put("countryCode", row[2]);
                country.put("countryName", row[3]);
                country.put("bookingContacts", new ArrayList<String>());
                byCountry.put(row[2], country);
                @SuppressWarnings("unchecked") List<Object> list = (List<Object>) airline.get("countries");
                list.add(country);
            }
            @SuppressWarnings("unchecked") List<String> numbers = (List<String>) country.get("bookingContacts");
            numbers.add(row[4]);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("airlines", new ArrayList<>(airlines.values()));
        call.json(GSON.toJson(reply));
    }
}
