/*
 * Serves the airline list as hand-built JSON, one data row per airline, adding each airline's
 * programme only when extended is true; only backslashes and quotes are escaped.
 */
package standin;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the frequent-flyer programme list on www.flight-portal.example
 * ({@code GET /ServicesFetchAirlinesAction.do?responseType=json&extended=true}), read by ffp/web/FFPRepository.
 * Data file {@code profile/ffp.txt}. With {@code extended=true} each airline carries its programme
 * (status levels and pages); otherwise only code and name.
 */
public final class ProfileService implements StandInServer.Service {

    @Override
    public List<String> hosts() {
        return Collections.singletonList("www.flight-portal.example");
    }

    @Override
    public void handle(StandInServer.Call call) throws IOException {
        if (!"/ServicesFetchAirlinesAction.do".equals(call.path()) || !"json".equals(call.param("responseType"))) return;
        boolean extended = "true".equals(call.param("extended"));
        StringBuilder json = new StringBuilder("{\"airlines\":[");
        boolean first = true;
        for (String[] row : StandInServer.rows("profile/ffp.txt")) {
            if (!first) json.append(',');
            first = false;
            json.append("{\"airlineCode\":").append(quote(row[0])).append(",\"airlineName\":").append(quote(row[1]));
            if (extended) {
                json.append(",\"info\":{\"details\":{\"name\":").append(quote(row[2]))
                    .append(",\"program\":{\"ffpName\":").append(quote(row[2]))
                    .append(",\"ffpLevels\":{\"sag\":").append(levels(row[3]))
                    .append(",\"sas\":").append(levels(row[4]))
                    .append(",\"sab\":").append(levels(row[5]))
                    .append("},\"links\":{\"earn\":").append(quote(row[6]))
                    .append(",\"retroAccrual\":").append(quote(row[7]))
                    .append(",\"redeem\":").append(quote(row[8]))
                    .append(",\"upgrade\":").append(quote(row[9]))
                    .append(",\"enroll\":").append(quote(row[10]))
                    .append("}}}}");
            }
            json.append('}');
        }
        call.json(json.append("]}").toString());
    }

    private static String levels(String cell) {
        StringBuilder list = new StringBuilder("{\"list\":[");
        boolean first = true;
        for (String name : cell.split(",")) {
            if (name.trim().isEmpty()) continue;
            if (!first) list.append(',');
            first = false;
            list.append(quote(name.trim()));
        }
        return list.append("]}").toString();
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
