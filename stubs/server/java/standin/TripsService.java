package standin;

import java.io.IOException;
import java.util.Arrays;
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
 * (an unknown code gets an empty destination list); the images it names, GET /resources/images/{name},
 * are all served as one plain placeholder.
 */
public class TripsService implements StandInServer.Service {

    private static final Set<String> tokens = ConcurrentHashMap.newKeySet();

    @Override
    public List<String> hosts() {
        return Arrays.asList("api.weather.example", "online.travelcompositor.com");
    }

    @Override
    public void handle(StandInServer.Call call) throws IOException {
        if (call.host().equalsIgnoreCase("online.travelcompositor.com")) {
            destination(call);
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
        if (call.path().startsWith("/resources/images/")) {
            image(call);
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

    /** An image named in data/trips/destinations.csv is served as the plain placeholder data/trips/city-image.jpg. */
    private void image(StandInServer.Call call) throws IOException {
        String name = call.path().substring("/resources/images/".length());
        for (String[] row : StandInServer.rows("trips/destinations.csv")) {
            if (Arrays.asList(row[4].split(" ")).contains(name)) {
                call.file("trips/city-image.jpg", "image/jpeg");
                return;
            }
        }
    }

}
