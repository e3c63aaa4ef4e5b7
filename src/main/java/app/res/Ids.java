/*
 * Republishes resource ids from R.id as public static final int fields of one final class, so
 * other code can name a view or tag id through Ids instead of R.id. Every field is a one-to-one
 * copy: its name matches the R.id field it reads, and its value is whatever that field holds when
 * Ids is initialized. No field is computed from another and the class has no methods, so
 * declaration order carries no meaning. The only rule is that each name on the right must exist in
 * R.id, or the class will not compile.
 */
package app.res;

/**
 * Declared final so it cannot be subclassed. All of its state is these static constants, set once
 * during class initialization and never reassigned.
 */
public final class Ids
{
  /**
   * Each initializer reads the R.id field of the same name directly, with no arithmetic, fallback
   * or lookup table. If R.id lacks that name, the class fails to compile, so a renamed resource
   * shows up as a build error here rather than at run time.
   */
  public static final int enterTagNumberBtn = R.id.enterTagNumberBtn;
  public static final int baggageLastUpdateTime = R.id.baggageLastUpdateTime;
  public static final int baggageLastStatusDescription = R.id.baggageLastStatusDescription;
  public static final int tryAgainBtn = R.id.tryAgainBtn;
  public static final int textViewDate = R.id.textViewDate;
  public static final int textViewDepartureAirportName = R.id.textViewDepartureAirportName;
  public static final int textViewArrivalAirportCode = R.id.textViewArrivalAirportCode;
  public static final int toolbar = R.id.toolbar;
  public static final int textViewFlightStatus = R.id.textViewFlightStatus;
  public static final int errorTextView = R.id.errorTextView;
  public static final int textViewDepartureAirportCode = R.id.textViewDepartureAirportCode;
  public static final int cameraPreview = R.id.cameraPreview;
  public static final int textViewArrivalAirportName = R.id.textViewArrivalAirportName;
  public static final int graphicOverlay = R.id.graphicOverlay;
  public static final int errorView = R.id.errorView;
  public static final int recyclerViewResults = R.id.recyclerViewResults;
  public static final int textViewFlight = R.id.textViewFlight;
  /**
   * Snake_case and camelCase names sit side by side because each field keeps R.id's spelling
   * exactly. Nothing is renamed, so a search for a resource name also finds its Ids field.
   */
  public static final int item_touch_helper_previous_elevation = R.id.item_touch_helper_previous_elevation;
  public static final int custom = R.id.custom;
  public static final int decor_content_parent = R.id.decor_content_parent;
  public static final int demote_common_words = R.id.demote_common_words;
  public static final int checkbox = R.id.checkbox;
  public static final int demote_rfc822_hostnames = R.id.demote_rfc822_hostnames;
  public static final int time = R.id.time;
  public static final int index_entity_types = R.id.index_entity_types;
  public static final int mini = R.id.mini;
  public static final int wide = R.id.wide;
  public static final int edit_query = R.id.edit_query;
  public static final int intent_data_id = R.id.intent_data_id;
  public static final int large_icon_uri = R.id.large_icon_uri;
  public static final int intent_data = R.id.intent_data;
  public static final int intent_extra_data = R.id.intent_extra_data;
  public static final int intent_action = R.id.intent_action;
  public static final int intent_activity = R.id.intent_activity;
  public static final int icon = R.id.icon;
  public static final int icon_uri = R.id.icon_uri;
  public static final int summary_item_parent = R.id.summary_item_parent;
  public static final int image = R.id.image;
  public static final int radio = R.id.radio;
  public static final int select_dialog_listview = R.id.select_dialog_listview;
  public static final int largeLabel = R.id.largeLabel;
  public static final int smallLabel = R.id.smallLabel;
  public static final int scanLabel = R.id.scanLabel;
  public static final int text_input_password_toggle = R.id.text_input_password_toggle;
  public static final int textinput_counter = R.id.textinput_counter;
  public static final int textinput_error = R.id.textinput_error;
  public static final int email = R.id.email;
  public static final int contact = R.id.contact;
  public static final int instant_message = R.id.instant_message;
  public static final int text = R.id.text;
  public static final int message = R.id.message;
  /**
   * Trailing digits, as in action0, text1, text2, line1 and line3, are part of each resource name.
   * Every one is an independent R.id read, so nothing here makes their values consecutive or lets
   * one be computed from another.
   */
  public static final int action0 = R.id.action0;
  public static final int async = R.id.async;
  public static final int activity_chooser_view_content = R.id.activity_chooser_view_content;
  public static final int expanded_menu = R.id.expanded_menu;
  public static final int action_mode_close_button = R.id.action_mode_close_button;
  public static final int shortcut = R.id.shortcut;
  public static final int submenuarrow = R.id.submenuarrow;
  public static final int action_bar_spinner = R.id.action_bar_spinner;
  public static final int action_bar_subtitle = R.id.action_bar_subtitle;
  public static final int action_bar_title = R.id.action_bar_title;
  public static final int text2 = R.id.text2;
  public static final int action_bar_activity_content = R.id.action_bar_activity_content;
  public static final int action_menu_divider = R.id.action_menu_divider;
  public static final int media_actions = R.id.media_actions;
  public static final int action_bar_container = R.id.action_bar_container;
  public static final int dark = R.id.dark;
  public static final int action_bar_root = R.id.action_bar_root;
  public static final int action_context_bar = R.id.action_context_bar;
  public static final int action_menu_presenter = R.id.action_menu_presenter;
  public static final int split_action_bar = R.id.split_action_bar;
  public static final int action_bar = R.id.action_bar;
  public static final int expand_activities_button = R.id.expand_activities_button;
  public static final int default_activity_button = R.id.default_activity_button;
  public static final int buttonPanel = R.id.buttonPanel;
  public static final int action_mode_bar = R.id.action_mode_bar;
  public static final int top = R.id.top;
  public static final int scrollView = R.id.scrollView;
  public static final int textSpacerNoTitle = R.id.textSpacerNoTitle;
  public static final int parentPanel = R.id.parentPanel;
  public static final int alertTitle = R.id.alertTitle;
  public static final int textSpacerNoButtons = R.id.textSpacerNoButtons;
  public static final int titleDividerNoCustom = R.id.titleDividerNoCustom;
  public static final int title_template = R.id.title_template;
  public static final int contentPanel = R.id.contentPanel;
  public static final int topPanel = R.id.topPanel;
  public static final int customPanel = R.id.customPanel;
  public static final int terrain = R.id.terrain;
  public static final int navigation_header_container = R.id.navigation_header_container;
  public static final int touch_outside = R.id.touch_outside;
  public static final int design_navigation_view = R.id.design_navigation_view;
  public static final int parent = R.id.parent;
  public static final int design_menu_item_action_area_stub = R.id.design_menu_item_action_area_stub;
  public static final int design_menu_item_action_area = R.id.design_menu_item_action_area;
  public static final int design_menu_item_text = R.id.design_menu_item_text;
  public static final int notification_main_column_container = R.id.notification_main_column_container;
  public static final int chronometer = R.id.chronometer;
  public static final int line1 = R.id.line1;
  public static final int right_icon = R.id.right_icon;
  public static final int line3 = R.id.line3;
  public static final int notification_main_column = R.id.notification_main_column;
  public static final int right_side = R.id.right_side;
  public static final int cancel_action = R.id.cancel_action;
  public static final int action_text = R.id.action_text;
  public static final int forever = R.id.forever;
  public static final int status_bar_latest_event_content = R.id.status_bar_latest_event_content;
  public static final int action_divider = R.id.action_divider;
  public static final int notification_background = R.id.notification_background;
  public static final int title = R.id.title;
  public static final int action_image = R.id.action_image;
  public static final int parallax = R.id.parallax;
  public static final int snackbar_text = R.id.snackbar_text;
  public static final int center = R.id.center;
  public static final int pin = R.id.pin;
  public static final int snackbar_action = R.id.snackbar_action;
  public static final int search_edit_frame = R.id.search_edit_frame;
  public static final int search_badge = R.id.search_badge;
  public static final int search_close_btn = R.id.search_close_btn;
  public static final int submit_area = R.id.submit_area;
  public static final int search_button = R.id.search_button;
  public static final int search_bar = R.id.search_bar;
  public static final int search_src_text = R.id.search_src_text;
  public static final int search_go_btn = R.id.search_go_btn;
  public static final int search_voice_btn = R.id.search_voice_btn;
  public static final int search_plate = R.id.search_plate;
  public static final int search_mag_icon = R.id.search_mag_icon;
  public static final int spacer = R.id.spacer;
  public static final int text1 = R.id.text1;
  /**
   * The class is not sorted as a whole, so look through all of it before adding a name. Java
   * rejects a second field with the same name, which keeps each id declared once.
   */
  public static final int baggageSummaryContainer = R.id.baggageSummaryContainer;
  public static final int baggageLastStatusLabel = R.id.baggageLastStatusLabel;
  public static final int tabMode = R.id.tabMode;
  public static final int visible = R.id.visible;
  public static final int thing_proto = R.id.thing_proto;
  public static final int view_offset_helper = R.id.view_offset_helper;
  public static final int normal = R.id.normal;
  public static final int bottom = R.id.bottom;
  public static final int left = R.id.left;
  public static final int listMode = R.id.listMode;
  public static final int start = R.id.start;
  public static final int end = R.id.end;
  public static final int screen = R.id.screen;
  public static final int parent_matrix = R.id.parent_matrix;
  /**
   * Strings declares a field with this same name that reads R.string instead. The two are separate
   * ints for different resource types, so one cannot be used in place of the other when looking up
   * a view or a string.
   */
  public static final int place_autocomplete_clear_button = R.id.place_autocomplete_clear_button;
  public static final int place_autocomplete_prediction_primary_text = R.id.place_autocomplete_prediction_primary_text;
  public static final int place_autocomplete_prediction_secondary_text = R.id.place_autocomplete_prediction_secondary_text;
  public static final int place_autocomplete_progress = R.id.place_autocomplete_progress;
  public static final int place_autocomplete_powered_by_google = R.id.place_autocomplete_powered_by_google;
  /**
   * From here to wrap_content the names run in case-sensitive ASCII order. For example,
   * progressBar precedes progress_circular because 'B' sorts before '_', and scrollIndicatorUp
   * precedes scrollable because 'I' sorts before 'a'. Keeping a new entry in that order makes a
   * doubled name easy to spot.
   */
  public static final int action_container = R.id.action_container;
  public static final int action_mode_bar_stub = R.id.action_mode_bar_stub;
  public static final int actions = R.id.actions;
  public static final int add = R.id.add;
  public static final int adjust_height = R.id.adjust_height;
  public static final int adjust_width = R.id.adjust_width;
  public static final int all = R.id.all;
  public static final int auto = R.id.auto;
  public static final int blocking = R.id.blocking;
  public static final int bottomContainer = R.id.bottomContainer;
  public static final int chains = R.id.chains;
  public static final int container = R.id.container;
  public static final int coordinator = R.id.coordinator;
  public static final int date = R.id.date;
  public static final int design_bottom_sheet = R.id.design_bottom_sheet;
  public static final int end_padder = R.id.end_padder;
  public static final int fill = R.id.fill;
  public static final int fixed = R.id.fixed;
  public static final int flash_off = R.id.flash_off;
  public static final int flightImage = R.id.flightImage;
  public static final int ghost_view = R.id.ghost_view;
  public static final int home = R.id.home;
  public static final int html = R.id.html;
  public static final int hybrid = R.id.hybrid;
  public static final int icon_group = R.id.icon_group;
  public static final int icon_only = R.id.icon_only;
  public static final int info = R.id.info;
  public static final int italic = R.id.italic;
  public static final int light = R.id.light;
  public static final int list_item = R.id.list_item;
  public static final int masked = R.id.masked;
  public static final int match_global_nicknames = R.id.match_global_nicknames;
  public static final int multiply = R.id.multiply;
  public static final int none = R.id.none;
  public static final int omnibox_title_section = R.id.omnibox_title_section;
  public static final int omnibox_url_section = R.id.omnibox_url_section;
  public static final int packed = R.id.packed;
  public static final int place_autocomplete_search_button = R.id.place_autocomplete_search_button;
  public static final int place_autocomplete_search_input = R.id.place_autocomplete_search_input;
  public static final int place_autocomplete_separator = R.id.place_autocomplete_separator;
  public static final int plain = R.id.plain;
  public static final int progressBar = R.id.progressBar;
  public static final int progress_circular = R.id.progress_circular;
  public static final int progress_horizontal = R.id.progress_horizontal;
  public static final int rfc822 = R.id.rfc822;
  public static final int right = R.id.right;
  public static final int satellite = R.id.satellite;
  /**
   * An id is only an int and carries no type. Fields such as save_image_matrix, save_scale_type
   * and the transition_ entries below say nothing about what kind of object, if any, is stored
   * under them; Ids records only the number.
   */
  public static final int save_image_matrix = R.id.save_image_matrix;
  public static final int save_non_transition_alpha = R.id.save_non_transition_alpha;
  public static final int save_scale_type = R.id.save_scale_type;
  public static final int scrollIndicatorDown = R.id.scrollIndicatorDown;
  public static final int scrollIndicatorUp = R.id.scrollIndicatorUp;
  public static final int scrollable = R.id.scrollable;
  public static final int slide = R.id.slide;
  public static final int spread = R.id.spread;
  public static final int spread_inside = R.id.spread_inside;
  public static final int src_atop = R.id.src_atop;
  public static final int src_in = R.id.src_in;
  public static final int src_over = R.id.src_over;
  public static final int standard = R.id.standard;
  public static final int transition_current_scene = R.id.transition_current_scene;
  public static final int transition_layout_save = R.id.transition_layout_save;
  public static final int transition_position = R.id.transition_position;
  public static final int transition_scene_layoutid_cache = R.id.transition_scene_layoutid_cache;
  public static final int transition_transform = R.id.transition_transform;
  public static final int uniform = R.id.uniform;
  public static final int up = R.id.up;
  public static final int url = R.id.url;
  public static final int wrap = R.id.wrap;
  /**
   * Last entry. A new id is added as one more field of the same shape, with the name spelled
   * identically on both sides.
   */
  public static final int wrap_content = R.id.wrap_content;
}
