/*
 * Holds three R.layout IDs as static constants under the same names, so other code can refer to
 * them here.
 */
package app.res;

public final class LayoutResources {
    public static final int fragment_baggage_summary = R.layout.fragment_baggage_summary;
    public static final int item_flight_baggage_summary_horizontal = R.layout.item_flight_baggage_summary_horizontal;
    public static final int item_flight_baggage_summary_vertical = R.layout.item_flight_baggage_summary_vertical;
}
