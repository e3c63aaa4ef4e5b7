package standin;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Trips area: the destination forecast of api.weather.example (/forecast?q=city&units=metric|imperial).
 * The forecast is computed from the city's climate row in data/trips/climate.csv, converted to the
 * asked unit system; an unknown city is answered 404.
 */
public class TripsService implements StandInServer.Service {

    @Override
    public List<String> hosts() {
        return Arrays.asList("api.weather.example");
    }

    @Override
    public void handle(StandInServer.Call call) throws IOException {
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
}
