/*
 * Holds named int constants used as identifiers, one public static final field per name, with no
 * methods and no behavior of its own. The names mix layout elements, such as containers, titles
 * and buttons, with option words such as left, normal or forever, and all of them share one int
 * space. Callers pass or compare these numbers wherever an id is expected, and the class only
 * supplies the values. Each field is a compile-time constant, so classes that read one get the
 * number copied in at compile time and must be recompiled to see a change.
 */
package app.resources;

/**
 * Final and static-only, so the fields are its whole content. Any instance made through the
 * implicit public constructor would carry no data.
 */
public final class IdRes {
    /**
     * The fragment_gold_track group gives a container, error, loading and recycler entry the
     * values 2131296671 to 2131296674. Code that chooses among them must use these named fields,
     * because the numbers carry no meaning of their own.
     */
    public static final int fragment_gold_track_container = 2131296671;
    public static final int fragment_gold_track_error = 2131296672;
    public static final int fragment_gold_track_loading = 2131296673;
    public static final int fragment_gold_track_recycler = 2131296674;
    /**
     * These seven item_gold_track fields run from 2131296765 to 2131296771, and their values rise
     * in the same order as their names sorted alphabetically. The class does not enforce that
     * order, so no code should rely on it.
     */
    public static final int item_gold_track_arrow = 2131296765;
    public static final int item_gold_track_available_for = 2131296766;
    public static final int item_gold_track_icon = 2131296767;
    public static final int item_gold_track_look_for = 2131296768;
    public static final int item_gold_track_terminal = 2131296769;
    public static final int item_gold_track_title = 2131296770;
    public static final int item_gold_track_title_container = 2131296771;
    /**
     * The design group sits numerically below the gold_track groups declared above it, 2131296545
     * against 2131296671. Declaration order and value order differ throughout this class.
     */
    public static final int design_bottom_sheet = 2131296545;
    public static final int design_menu_item_action_area = 2131296546;
    public static final int design_menu_item_action_area_stub = 2131296547;
    public static final int design_menu_item_text = 2131296548;
    public static final int design_navigation_view = 2131296549;
    /**
     * The action group skips values. 2131296313 is followed by 2131296315, and 2131296316 by
     * 2131296318, so the ids cannot be walked by incrementing from one field.
     */
    public static final int action0 = 2131296306;
    public static final int action_bar = 2131296307;
    public static final int action_bar_activity_content = 2131296308;
    public static final int action_bar_container = 2131296309;
    public static final int action_bar_root = 2131296310;
    public static final int action_bar_spinner = 2131296311;
    public static final int action_bar_subtitle = 2131296312;
    public static final int action_bar_title = 2131296313;
    public static final int action_container = 2131296315;
    public static final int action_context_bar = 2131296316;
    public static final int action_divider = 2131296318;
    public static final int action_image = 2131296320;
    public static final int action_menu_divider = 2131296323;
    public static final int action_menu_presenter = 2131296324;
    public static final int action_mode_bar = 2131296325;
    public static final int action_mode_bar_stub = 2131296326;
    public static final int action_mode_close_button = 2131296327;
    public static final int action_text = 2131296329;
    public static final int actions = 2131296330;
    public static final int activity_chooser_view_content = 2131296331;
    /**
     * Fields named with plain words such as add, auto or bottom are ordinary ids in the same
     * number space as the layout entries. A switch over them compares these exact integers.
     */
    public static final int add = 2131296332;
    public static final int alertTitle = 2131296337;
    public static final int async = 2131296353;
    public static final int auto = 2131296354;
    public static final int blocking = 2131296383;
    public static final int bottom = 2131296384;
    public static final int buttonPanel = 2131296447;
    public static final int cancel_action = 2131296464;
    public static final int center = 2131296469;
    public static final int checkbox = 2131296476;
    public static final int chronometer = 2131296490;
    public static final int container = 2131296502;
    public static final int contentPanel = 2131296506;
    public static final int coordinator = 2131296507;
    public static final int custom = 2131296519;
    public static final int customPanel = 2131296524;
    public static final int decor_content_parent = 2131296536;
    public static final int default_activity_button = 2131296537;
    public static final int edit_query = 2131296585;
    public static final int end = 2131296594;
    public static final int end_padder = 2131296595;
    public static final int expand_activities_button = 2131296608;
    public static final int expanded_menu = 2131296609;
    public static final int fill = 2131296622;
    public static final int fixed = 2131296630;
    /**
     * forever holds 2131296668, just below fragment_gold_track_container at 2131296671, even
     * though the two are declared far apart. Only the field names keep such values apart in
     * meaning.
     */
    public static final int forever = 2131296668;
    public static final int ghost_view = 2131296677;
    public static final int home = 2131296700;
    public static final int icon = 2131296709;
    public static final int icon_group = 2131296711;
    public static final int image = 2131296726;
    public static final int info = 2131296751;
    public static final int italic = 2131296762;
    public static final int item_touch_helper_previous_elevation = 2131296775;
    public static final int largeLabel = 2131296793;
    public static final int left = 2131296806;
    /**
     * line1 and line3 hold adjacent values, 2131296820 and 2131296821, and the class declares no
     * line2. The digit in a name does not predict its value.
     */
    public static final int line1 = 2131296820;
    public static final int line3 = 2131296821;
    public static final int listMode = 2131296824;
    public static final int list_item = 2131296825;
    public static final int masked = 2131296851;
    public static final int media_actions = 2131296853;
    public static final int message = 2131296867;
    public static final int mini = 2131296873;
    public static final int multiply = 2131296878;
    public static final int navigation_header_container = 2131296881;
    public static final int none = 2131296885;
    public static final int normal = 2131296886;
    public static final int notification_background = 2131296887;
    public static final int notification_main_column = 2131296888;
    public static final int notification_main_column_container = 2131296889;
    public static final int parallax = 2131296904;
    public static final int parentPanel = 2131296906;
    public static final int parent_matrix = 2131296909;
    public static final int pin = 2131296920;
    public static final int progress_circular = 2131296951;
    public static final int progress_horizontal = 2131296952;
    public static final int radio = 2131296953;
    public static final int right = 2131296998;
    public static final int right_icon = 2131297000;
    public static final int right_side = 2131297001;
    public static final int save_image_matrix = 2131297011;
    public static final int save_non_transition_alpha = 2131297012;
    public static final int save_scale_type = 2131297013;
    public static final int screen = 2131297023;
    public static final int scrollIndicatorDown = 2131297025;
    public static final int scrollIndicatorUp = 2131297026;
    public static final int scrollView = 2131297027;
    public static final int scrollable = 2131297028;
    public static final int search_badge = 2131297031;
    public static final int search_bar = 2131297032;
    public static final int search_button = 2131297033;
    public static final int search_close_btn = 2131297034;
    public static final int search_edit_frame = 2131297035;
    public static final int search_go_btn = 2131297036;
    public static final int search_mag_icon = 2131297037;
    public static final int search_plate = 2131297038;
    public static final int search_src_text = 2131297039;
    public static final int search_voice_btn = 2131297040;
    public static final int select_dialog_listview = 2131297047;
    public static final int shortcut = 2131297050;
    public static final int smallLabel = 2131297060;
    public static final int snackbar_action = 2131297061;
    public static final int snackbar_text = 2131297062;
    public static final int spacer = 2131297070;
    public static final int split_action_bar = 2131297078;
    /**
     * src_atop, src_in and src_over hold consecutive values 2131297082 to 2131297084. As with
     * every field here, code should name each one rather than derive it from a neighbour.
     */
    public static final int src_atop = 2131297082;
    public static final int src_in = 2131297083;
    public static final int src_over = 2131297084;
    public static final int start = 2131297086;
    public static final int status_bar_latest_event_content = 2131297093;
    public static final int submenuarrow = 2131297097;
    public static final int submit_area = 2131297098;
    public static final int tabMode = 2131297108;
    public static final int text = 2131297123;
    public static final int text2 = 2131297125;
    /**
     * Values jump from 2131297125 for text2 to 2131297192 here. Large gaps like this are normal in
     * this class, and no field fills them.
     */
    public static final int textSpacerNoButtons = 2131297192;
    public static final int textSpacerNoTitle = 2131297193;
    public static final int text_input_password_toggle = 2131297237;
    public static final int textinput_counter = 2131297238;
    public static final int textinput_error = 2131297239;
    public static final int time = 2131297245;
    public static final int title = 2131297246;
    public static final int titleDividerNoCustom = 2131297247;
    public static final int title_template = 2131297248;
    public static final int top = 2131297251;
    public static final int topPanel = 2131297252;
    public static final int touch_outside = 2131297259;
    public static final int transition_current_scene = 2131297263;
    public static final int transition_layout_save = 2131297264;
    public static final int transition_position = 2131297265;
    public static final int transition_scene_layoutid_cache = 2131297266;
    public static final int transition_transform = 2131297267;
    public static final int uniform = 2131297337;
    public static final int up = 2131297339;
    public static final int view_offset_helper = 2131297357;
    public static final int visible = 2131297359;
    /**
     * wrap_content holds the highest value in the class, 2131297371, though it is last only by
     * declaration order.
     */
    public static final int wrap_content = 2131297371;
}
