package standin;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the flight-status service on www1.flightinfo.example: status of one flight by airline,
 * number and date ({@code /ServicesflifoQueryAction.do}), the flights of a route on a date
 * ({@code /ServicesFlightStatusByRoute.do}) and the status of a route's flights
 * ({@code /ServicesFlightStatusByRouteDetails.do}). Answers from the daily flight table
 * {@code stubs/server/data/status/flights.txt}, placing each leg on the asked date. Other services may
 * answer other paths of the same host.
 */
public final class StatusService implements StandInServer.Service {

    @Override
    public List<String> hosts() {
        return List.of("www1.flightinfo.example");
    }

    @Override
    public void handle(StandInServer.Call call) throws IOException {
        switch (call.path()) {
            case "/ServicesflifoQueryAction.do":
                flifo(call);
                break;
            case "/ServicesFlightStatusByRoute.do":
                routes(call);
                break;
            case "/ServicesFlightStatusByRouteDetails.do":
                routeDetails(call);
                break;
            default:
        }
    }

    /** One leg of the table. */
    private static final class Leg {
        String airline, number, from, to, state;
        LocalTime departs, arrives;
        int daysLater, delay;
    }

    /** The table's flights, legs in order, keyed by airline code + number. */
    private static Map<String, List<Leg>> flights() throws IOException {
        Map<String, List<Leg>> flights = new LinkedHashMap<>();
        for (String[] row : StandInServer.rows("status/flights.txt")) {
            Leg leg = new Leg();
            leg.airline = row[0];
            leg.number = row[1];
            leg.from = row[2];
            leg.to = row[3];
            leg.departs = LocalTime.parse(row[4]);
            leg.arrives = LocalTime.parse(row[5]);
            leg.daysLater = Integer.parseInt(row[6]);
            leg.state = row[7];
            leg.delay = Integer.parseInt(row[8]);
            flights.computeIfAbsent(leg.airline + leg.number, k -> new ArrayList<>()).add(leg);
        }
        return flights;
    }

    private static LocalDate date(StandInServer.Call call, String prefix) {
        try {
            String day = prefix.isEmpty() ? "day" : prefix + "Day";
            String month = prefix.isEmpty() ? "month" : prefix + "Month";
            String year = prefix.isEmpty() ? "year" : prefix + "Year";
            return LocalDate.of(Integer.parseInt(call.param(year)), Integer.parseInt(call.param(month)),
                Integer.parseInt(call.param(day)));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void flifo(StandInServer.Call call) throws IOException {
        LocalDate date = date(call, "");
        if (date == null) {
            call.reply(400, "text/plain", "day, month and year must be a date");
            return;
        }
        String airline = call.param("airlineCode") == null ? "" : call.param("airlineCode").trim().toUpperCase();
        String number = call.param("flightNo") == null ? "" : call.param("flightNo").trim().replaceFirst("^0+(?=.)", "");
        List<Leg> legs = flights().get(airline + number);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<FlightStatus>\n");
        if (legs == null) {
            // the service tells a failed query in the status of a single leg
            xml.append("  <Flight AirlineCode=\"").append(ReferenceData.escape(airline)).append("\" AirlineName=\"\" FlightNumber=\"")
                .append(ReferenceData.escape(number)).append("\">")
                .append("<Leg Status=\"errorMessage:Flight ").append(ReferenceData.escape(airline + number))
                .append(" not found\"/></Flight>\n");
        } else {
            flight(xml, legs, date);
        }
        call.xml(xml.append("</FlightStatus>\n").toString());
    }

    /** The flights whose first leg leaves From and last leg reaches To, as routes of the asked date. */
    private static void routes(StandInServer.Call call) throws IOException {
        LocalDate date = date(call, "departure");
        String from = call.param("From");
        String to = call.param("To");
        if (date == null || from == null || to == null) {
            call.reply(400, "text/plain", "From, To and the departure date are needed");
            return;
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Routes>\n");
        for (List<Leg> legs : flights().values()) {
            Leg first = legs.get(0);
            Leg last = legs.get(legs.size() - 1);
            if (!first.from.equalsIgnoreCase(from) || !last.to.equalsIgnoreCase(to)) continue;
            StringBuilder stops = new StringBuilder();
            for (int i = 1; i < legs.size(); i++) stops.append(stops.length() == 0 ? "" : "-").append(legs.get(i).from);
            xml.append("  <Route Date=\"").append(date)
                .append("\" FlightDetails=\"").append(first.airline).append(first.number)
                .append("\" AirlineCode=\"").append(first.airline)
                .append("\" AirlineName=\"").append(ReferenceData.escape(airlineName(first.airline)))
                .append("\" Stops=\"").append(stops.length() == 0 ? "NonStop" : stops)
                .append("\" Departure=\"").append(date.atTime(first.departs))
                .append("\" Arrival=\"").append(date.plusDays(last.daysLater).atTime(last.arrives)).append("\">")
                .append("<Status Airline=\"").append(first.airline).append("\" FlightNumber=\"").append(first.number)
                .append("\" OnTime=\"").append(statusText(first)).append("\"/></Route>\n");
        }
        call.xml(xml.append("</Routes>\n").toString());
    }

    /** The status of each flight named in flightNo ("LH400/UA941") on the asked date. */
    private static void routeDetails(StandInServer.Call call) throws IOException {
        LocalDate date = date(call, "departure");
        if (date == null || call.param("flightNo") == null) {
            call.reply(400, "text/plain", "flightNo and the departure date are needed");
            return;
        }
        Map<String, List<Leg>> flights = flights();
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<FlightStatus>\n");
        for (String name : call.param("flightNo").split("/")) {
            List<Leg> legs = flights.get(name.trim().toUpperCase());
            if (legs != null) flight(xml, legs, date);
        }
        call.xml(xml.append("</FlightStatus>\n").toString());
    }

    private static void flight(StringBuilder xml, List<Leg> legs, LocalDate date) throws IOException {
        Leg first = legs.get(0);
        xml.append("  <Flight AirlineCode=\"").append(first.airline)
            .append("\" AirlineName=\"").append(ReferenceData.escape(airlineName(first.airline)))
            .append("\" FlightNumber=\"").append(first.number).append("\">\n");
        for (Leg leg : legs) {
            LocalDate arrivalDate = date.plusDays(leg.daysLater);
            xml.append("    <Leg Status=\"").append(statusText(leg)).append("\">\n");
            stop(xml, "Departure", leg.from, date, leg.departs, leg);
            stop(xml, "Arrival", leg.to, arrivalDate, leg.arrives, leg);
            xml.append("    </Leg>\n");
        }
        xml.append("  </Flight>\n");
    }

    private static void stop(StringBuilder xml, String tag, String airport, LocalDate date, LocalTime time, Leg leg)
            throws IOException {
        xml.append("      <").append(tag).append(" Airport=\"").append(airport)
            .append("\" AirportName=\"").append(ReferenceData.escape(cityName(airport)))
            .append("\" Date=\"").append(date)
            .append("\" Scheduled=\"").append(date.atTime(time)).append('"');
        if (leg.state.equals("delayed")) {
            xml.append(" Estimated=\"").append(date.atTime(time).plusMinutes(leg.delay)).append('"');
        }
        xml.append("/>\n");
    }

    private static String statusText(Leg leg) {
        switch (leg.state) {
            case "cancelled": return "Cancelled";
            case "delayed": return "Delayed";
            default: return "Scheduled";
        }
    }

    private static String airlineName(String code) throws IOException {
        for (String[] row : StandInServer.rows("web/airlines.txt")) {
            if (row[0].equalsIgnoreCase(code)) return row[1];
        }
        return code;
    }

    private static String cityName(String code) throws IOException {
        for (String[] row : StandInServer.rows("web/cities.txt")) {
            if (row[0].equalsIgnoreCase(code)) return row[1];
        }
        return code;
    }
}
