/*
 * Holds int constants in one final class, grouped by name prefix such as abc_,
 * common_google_play_services_ and place_autocomplete_, plus six fields named s1 to s6 and two
 * fields set apart at the end. Every field except API_ERROR_DEFAULT is a compile-time constant, so
 * javac copies its value into each class that reads it. A changed value therefore only reaches
 * those callers once they are recompiled.
 */
package app.caltarix;

/**
 * Every member is static and read through the class name, and final keeps the class from being
 * subclassed.
 */
public final class ResIds {
  /**
   * From here to status_bar_notification_info_overflow the values rise with each field. For
   * example, 2131820668 here is one below 2131820669 on the next field. Gaps such as 2131820675 to
   * 2131820686 before abc_search_hint leave those values undeclared in this class.
   */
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

  public static final int common_google_play_services_enable_button = 2131820987;

  public static final int common_google_play_services_enable_text = 2131820988;

  public static final int common_google_play_services_enable_title = 2131820989;

  public static final int common_google_play_services_install_button = 2131820990;

  public static final int common_google_play_services_install_text = 2131820991;

  public static final int common_google_play_services_install_title = 2131820992;

  public static final int common_google_play_services_notification_ticker = 2131820994;

  public static final int common_google_play_services_unknown_issue = 2131820995;

  public static final int common_google_play_services_unsupported_text = 2131820996;

  public static final int common_google_play_services_update_button = 2131820997;

  public static final int common_google_play_services_update_text = 2131820998;

  public static final int common_google_play_services_update_title = 2131820999;

  public static final int common_google_play_services_updating_text = 2131821000;

  public static final int common_google_play_services_wear_update_text = 2131821001;

  public static final int common_open_on_phone = 2131821002;

  public static final int common_signin_button_text = 2131821003;

  public static final int common_signin_button_text_long = 2131821004;

  public static final int fcm_fallback_notification_channel_label = 2131821189;

  public static final int place_autocomplete_clear_button = 2131821614;

  public static final int place_autocomplete_search_hint = 2131821615;

  /**
   * s1 to s6 take six consecutive values, 2131821685 through 2131821690.
   */
  public static final int s1 = 2131821685;

  public static final int s2 = 2131821686;

  public static final int s3 = 2131821687;

  public static final int s4 = 2131821688;

  public static final int s5 = 2131821689;

  public static final int s6 = 2131821690;

  public static final int search_menu_title = 2131821697;

  public static final int status_bar_notification_info_overflow = 2131821723;

  /**
   * This is a blank final, so the static block must assign it exactly once. Because it is not a
   * constant expression, it cannot be a switch case label, and reading it from another class runs
   * this class's initialization.
   */
  public static final int API_ERROR_DEFAULT;

  /**
   * This field sits after the sorted block, although its value falls between
   * abc_toolbar_collapse_description and common_google_play_services_enable_button.
   */
  public static final int app_name = 2131820715;

  // Assigned at class initialization, so it is not a compile-time constant.
  static {
    API_ERROR_DEFAULT = 2131820546;
  }
}
