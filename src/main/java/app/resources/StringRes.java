/*
 * Holds named int constants for string entries, one public static final field per name, with no
 * methods. The numbers serve as keys that a caller passes wherever a text entry is expected.
 * Because they are compile-time constants, each class that reads one gets its own copy at compile
 * time.
 */
package app.resources;

public final class StringRes {
    /**
     * The gold_track strings cover 2131821307 to 2131821313 but skip 2131821309. look_for is
     * 2131821310, not one above load_error, so offsets between these fields do not hold.
     */
    public static final int gold_track_available_for = 2131821307;
    public static final int gold_track_load_error = 2131821308;
    public static final int gold_track_look_for = 2131821310;
    public static final int gold_track_terminal = 2131821311;
    public static final int gold_track_title_immigration = 2131821312;
    public static final int gold_track_title_security = 2131821313;
    public static final int replace_arrivals = 2131821681;
    public static final int replace_departures = 2131821682;
    public static final int character_counter_pattern = 2131820879;
    public static final int password_toggle_content_description = 2131821606;
    public static final int path_password_eye = 2131821607;
    public static final int path_password_strike_through = 2131821610;
    public static final int search_menu_title = 2131821697;
    public static final int status_bar_notification_info_overflow = 2131821723;
    public static final int abc_action_bar_home_description = 2131820668;
    public static final int abc_action_bar_up_description = 2131820669;
    public static final int abc_action_menu_overflow_description = 2131820670;
    public static final int abc_action_mode_done = 2131820671;
    public static final int abc_activity_chooser_view_see_all = 2131820672;
    public static final int abc_activitychooserview_choose_application = 2131820673;
    public static final int abc_capital_off = 2131820674;
    public static final int abc_capital_on = 2131820675;
    public static final int abc_search_hint = 2131820686;
    public static final int abc_searchview_description_clear = 2131820687;
    public static final int abc_searchview_description_query = 2131820688;
    public static final int abc_searchview_description_search = 2131820689;
    public static final int abc_searchview_description_submit = 2131820690;
    public static final int abc_searchview_description_voice = 2131820691;
    public static final int abc_shareactionprovider_share_with = 2131820692;
    public static final int abc_shareactionprovider_share_with_application = 2131820693;
    public static final int abc_toolbar_collapse_description = 2131820694;
    public static final int appbar_scrolling_view_behavior = 2131820716;
    public static final int bottom_sheet_behavior = 2131820862;
    /**
     * These two mask fields, at 2131821608 and 2131821609, fall numerically between
     * path_password_eye (2131821607) and path_password_strike_through (2131821610), although they
     * are declared last. Declaration order does not follow value order.
     */
    public static final int path_password_eye_mask_strike_through = 2131821608;
    public static final int path_password_eye_mask_visible = 2131821609;
}
