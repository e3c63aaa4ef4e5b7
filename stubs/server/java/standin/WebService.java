package standin;

import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the servers of the shared web layer: the reference-data lists (airlines, cities,
 * nearby airports), the OAuth client-credentials service and the minimum supported app version.
 * Data: {@code stubs/server/data/web/}. Other services may share these hosts for their own paths.
 */
public final class WebService implements StandInServer.Service {

    private static final Pattern APP_VERSION = Pattern.compile("/ServicesMobileApplicationVersion/([A-Za-z]+)\\.do");

    @Override
    public List<String> hosts() {
        return List.of("www1.navigator-services.example", "www.travelhub.example", "www1.travelhub.example",
            "api.travelhub.example", "www.telletra.com");
    }

    @Override
    public void handle(StandInServer.Call call) throws IOException {
        String host = call.host();
        String path = call.path();
        if (host.equals("www1.navigator-services.example") && path.equals("/ServicesFetchAirlinesAction.do")) {
            call.xml(ReferenceData.airlinesXml());
        } else if (host.equals("www.travelhub.example") && path.equals("/ServicesFetchMobileCityListAction.do")) {
            call.xml(ReferenceData.citiesXml());
        } else if (host.equals("www1.travelhub.example") && path.equals("/ServicesFetchNearByAirportsAction.do")) {
            nearby(call);
        } else if (host.equals("api.travelhub.example") && path.equals("/api/authorization/v1/clientcredentials")) {
            Tokens.clientCredentials(call);
        } else if (host.equals("www.telletra.com")) {
            Matcher version = APP_VERSION.matcher(path);
            if (version.matches()) minimumVersion(call, version.group(1));
        }
    }

    private static void nearby(StandInServer.Call call) throws IOException {
        double latitude;
        double longitude;
        try {
            latitude = Double.parseDouble(call.param("lat"));
            longitude = Double.parseDouble(call.param("long"));
        } catch (NullPointerException | NumberFormatException e) {
            call.reply(400, "text/plain", "lat and long must be numbers");
            return;
        }
        call.xml(ReferenceData.nearbyXml(latitude, longitude));
    }

    private static void minimumVersion(StandInServer.Call call, String platform) throws IOException {
        for (String[] row : StandInServer.rows("web/app-versions.txt")) {
            if (row[0].equalsIgnoreCase(platform)) {
                call.json("{\"" + row[0] + "_minimum_supported_version\":\"" + row[1] + "\"}");
                return;
            }
        }
    }
}
