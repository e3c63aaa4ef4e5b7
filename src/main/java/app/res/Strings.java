/*
 * Republishes string resource ids from R.string as public static final int fields, each named
 * exactly like the R.string field it reads and holding that field's value when Strings is
 * initialized. The values are ids, not text: the wording comes from resolving an id through the
 * platform's resources, such as Context.getString, which also picks the locale's translation. No
 * field is derived from another and there are no methods, so declaration order carries no meaning.
 */
package app.res;

public final class Strings
{
  /**
   * LOD through OFF are 24 upper-case three-letter ids, each read from the R.string field of the
   * same name. Java names are case-sensitive, so these cannot clash with the lower-case fields
   * below.
   */
  public static final int LOD = R.string.LOD;
  
  public static final int TPU = R.string.TPU;
  
  public static final int NLD = R.string.NLD;
  
  public static final int ACC = R.string.ACC;
  
  public static final int ATI = R.string.ATI;
  
  public static final int NAR = R.string.NAR;
  
  public static final int NTL = R.string.NTL;
  
  public static final int LNF = R.string.LNF;

  public static final int ALA = R.string.ALA;

  public static final int LAT = R.string.LAT;

  public static final int LOF = R.string.LOF;

  public static final int SCR = R.string.SCR;

  public static final int CLD = R.string.CLD;

  public static final int LDU = R.string.LDU;

  public static final int UFA = R.string.UFA;

  public static final int TDO = R.string.TDO;

  public static final int LDA = R.string.LDA;

  public static final int TOF = R.string.TOF;

  public static final int STO = R.string.STO;

  public static final int ARR = R.string.ARR;

  public static final int TIS = R.string.TIS;

  public static final int SUC = R.string.SUC;

  public static final int NOB = R.string.NOB;

  public static final int OFF = R.string.OFF;

  /**
   * From here to the end the names run in ASCII order. For example, app_name precedes
   * appbar_scrolling_view_behavior because '_' sorts before 'b'. Keeping that order makes a
   * missing or doubled entry easy to spot, and Java itself rejects a doubled one.
   */
  public static final int abc_action_bar_home_description = R.string.abc_action_bar_home_description;
  public static final int abc_action_bar_up_description = R.string.abc_action_bar_up_description;
  public static final int abc_action_menu_overflow_description = R.string.abc_action_menu_overflow_description;
  public static final int abc_action_mode_done = R.string.abc_action_mode_done;
  public static final int abc_activity_chooser_view_see_all = R.string.abc_activity_chooser_view_see_all;
  public static final int abc_activitychooserview_choose_application = R.string.abc_activitychooserview_choose_application;
  public static final int abc_capital_off = R.string.abc_capital_off;
  public static final int abc_capital_on = R.string.abc_capital_on;
  public static final int abc_search_hint = R.string.abc_search_hint;
  public static final int abc_searchview_description_clear = R.string.abc_searchview_description_clear;
  public static final int abc_searchview_description_query = R.string.abc_searchview_description_query;
  public static final int abc_searchview_description_search = R.string.abc_searchview_description_search;
  public static final int abc_searchview_description_submit = R.string.abc_searchview_description_submit;
  public static final int abc_searchview_description_voice = R.string.abc_searchview_description_voice;
  public static final int abc_shareactionprovider_share_with = R.string.abc_shareactionprovider_share_with;
  public static final int abc_shareactionprovider_share_with_application = R.string.abc_shareactionprovider_share_with_application;
  public static final int abc_toolbar_collapse_description = R.string.abc_toolbar_collapse_description;
  public static final int app_name = R.string.app_name;
  public static final int appbar_scrolling_view_behavior = R.string.appbar_scrolling_view_behavior;
  /**
   * The nine baggage_summary_status_ ids are separate constants with no numeric relation between
   * them. Strings holds no table linking them to the three-letter ids above.
   */
  public static final int baggage_summary_last_baggage_status = R.string.baggage_summary_last_baggage_status;
  public static final int baggage_summary_last_update_time = R.string.baggage_summary_last_update_time;
  public static final int baggage_summary_status_accepted = R.string.baggage_summary_status_accepted;
  public static final int baggage_summary_status_being_processed = R.string.baggage_summary_status_being_processed;
  public static final int baggage_summary_status_in_transfer = R.string.baggage_summary_status_in_transfer;
  public static final int baggage_summary_status_loaded = R.string.baggage_summary_status_loaded;
  public static final int baggage_summary_status_no_status_yet = R.string.baggage_summary_status_no_status_yet;
  public static final int baggage_summary_status_not_accepted = R.string.baggage_summary_status_not_accepted;
  public static final int baggage_summary_status_not_loaded = R.string.baggage_summary_status_not_loaded;
  public static final int baggage_summary_status_status_not_available = R.string.baggage_summary_status_status_not_available;
  public static final int baggage_summary_status_to_be_picked_up = R.string.baggage_summary_status_to_be_picked_up;
  public static final int baggage_summary_title = R.string.baggage_summary_title;
  public static final int baggage_summary_try_again = R.string.baggage_summary_try_again;
  public static final int barcode_scanner_enter_tag_number = R.string.barcode_scanner_enter_tag_number;
  public static final int barcode_scanner_flash_off = R.string.barcode_scanner_flash_off;
  public static final int barcode_scanner_scan_msg = R.string.barcode_scanner_scan_msg;
  public static final int bottom_sheet_behavior = R.string.bottom_sheet_behavior;
  public static final int character_counter_pattern = R.string.character_counter_pattern;
  public static final int common_google_play_services_enable_button = R.string.common_google_play_services_enable_button;
  public static final int common_google_play_services_enable_text = R.string.common_google_play_services_enable_text;
  public static final int common_google_play_services_enable_title = R.string.common_google_play_services_enable_title;
  public static final int common_google_play_services_install_button = R.string.common_google_play_services_install_button;
  public static final int common_google_play_services_install_text = R.string.common_google_play_services_install_text;
  public static final int common_google_play_services_install_title = R.string.common_google_play_services_install_title;
  public static final int common_google_play_services_notification_ticker = R.string.common_google_play_services_notification_ticker;
  public static final int common_google_play_services_unknown_issue = R.string.common_google_play_services_unknown_issue;
  public static final int common_google_play_services_unsupported_text = R.string.common_google_play_services_unsupported_text;
  public static final int common_google_play_services_update_button = R.string.common_google_play_services_update_button;
  public static final int common_google_play_services_update_text = R.string.common_google_play_services_update_text;
  public static final int common_google_play_services_update_title = R.string.common_google_play_services_update_title;
  public static final int common_google_play_services_updating_text = R.string.common_google_play_services_updating_text;
  public static final int common_google_play_services_wear_update_text = R.string.common_google_play_services_wear_update_text;
  public static final int common_open_on_phone = R.string.common_open_on_phone;
  public static final int common_signin_button_text = R.string.common_signin_button_text;
  public static final int common_signin_button_text_long = R.string.common_signin_button_text_long;
  public static final int fcm_fallback_notification_channel_label = R.string.fcm_fallback_notification_channel_label;
  /**
   * The six flight_status_ ids are independent. in_flight and in_flight_delayed are distinct
   * resources, so one value never implies the other.
   */
  public static final int flight_status_arrived = R.string.flight_status_arrived;
  public static final int flight_status_cancelled = R.string.flight_status_cancelled;
  public static final int flight_status_delayed = R.string.flight_status_delayed;
  public static final int flight_status_in_flight = R.string.flight_status_in_flight;
  public static final int flight_status_in_flight_delayed = R.string.flight_status_in_flight_delayed;
  public static final int flight_status_scheduled = R.string.flight_status_scheduled;
  public static final int password_toggle_content_description = R.string.password_toggle_content_description;
  public static final int path_password_eye = R.string.path_password_eye;
  public static final int path_password_eye_mask_strike_through = R.string.path_password_eye_mask_strike_through;
  public static final int path_password_eye_mask_visible = R.string.path_password_eye_mask_visible;
  public static final int path_password_strike_through = R.string.path_password_strike_through;
  /**
   * Ids has a field with this same name that reads R.id. This one reads R.string, so the two ints
   * identify different resource types and are not interchangeable.
   */
  public static final int place_autocomplete_clear_button = R.string.place_autocomplete_clear_button;
  public static final int place_autocomplete_search_hint = R.string.place_autocomplete_search_hint;
  /**
   * s1 through s6 are six independent copies. Nothing here relates them to one another or makes
   * their values consecutive.
   */
  public static final int s1 = R.string.s1;
  public static final int s2 = R.string.s2;
  public static final int s3 = R.string.s3;
  public static final int s4 = R.string.s4;
  public static final int s5 = R.string.s5;
  public static final int s6 = R.string.s6;
  public static final int search_menu_title = R.string.search_menu_title;
  /**
   * Last entry. A new string id is added as one more field whose name matches on both sides.
   */
  public static final int status_bar_notification_info_overflow = R.string.status_bar_notification_info_overflow;
}
