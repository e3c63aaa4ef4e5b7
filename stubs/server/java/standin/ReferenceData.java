package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the reference data behind the airline and city lists (data files
 * {@code web/airlines.txt}, {@code web/cities.txt}, {@code web/nearby.txt}), written out as the XML the
 * app reads. Other services that serve the same lists on their own hosts may answer with it too.
 */
public final class ReferenceData {

    private ReferenceData() {}

    /** {@code <Airlines><Airline Code=".."><AirlineName/><LogoPath/></Airline>..</Airlines>} */
    public static String airlinesXml() throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Airlines>\n");
        for (String[] row : StandInServer.rows("web/airlines.txt")) {
            xml.append("  <Airline Code=\"").append(escape(row[0])).append("\">")
                .append("<AirlineName>").append(escape(row[1])).append("</AirlineName>")
                .append("<LogoPath>").append(escape(row[2])).append("</LogoPath>")
                .append("</Airline>\n");
        }
        return xml.append("</Airlines>\n").toString();
    }

    /** Every city of the list. */
    public static String citiesXml() throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Cities>\n");
        for (String[] row : StandInServer.rows("web/cities.txt")) city(xml, row, null);
        return xml.append("</Cities>\n").toString();
    }

    /** The cities within the radius of {@code web/nearby.txt} of the position, nearest first, with their distance. */
    public static String nearbyXml(double latitude, double longitude) throws IOException {
        double radius = Double.parseDouble(setting("web/nearby.txt", "radius_km"));
        List<Object[]> near = new ArrayList<>();
        for (String[] row : StandInServer.rows("web/cities.txt")) {
            double km = distanceKm(latitude, longitude, Double.parseDouble(row[4]), Double.parseDouble(row[5]));
            if (km <= radius) near.add(new Object[] {km, row});
        }
        near.sort((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Cities>\n");
        for (Object[] entry : near) city(xml, (String[]) entry[1], (int) Math.round((Double) entry[0]));
        return xml.append("</Cities>\n").toString();
    }

    /** The value of a {@code key | value} line of a data file. */
    public static String setting(String file, String key) throws IOException {
        for (String[] row : StandInServer.rows(file)) {
            if (row[0].equalsIgnoreCase(key)) return row[1];
        }
        throw new IllegalStateException(key + " missing in " + file);
    }

    private static void city(StringBuilder xml, String[] row, Integer distanceKm) {
        xml.append("  <City Name=\"").append(escape(row[1]))
            .append("\" Abbrev=\"").append(escape(row[0]))
            .append("\" Country=\"").append(escape(row[2]))
            .append("\" CountryName=\"").append(escape(row[3]))
            .append("\" Latitude=\"").append(row[4])
            .append("\" Longitude=\"").append(row[5]).append('"');
        if (distanceKm != null) xml.append(" Distance=\"").append(distanceKm).append('"');
        xml.append("/>\n");
    }

    /** Great-circle distance in kilometres. */
    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
            + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
