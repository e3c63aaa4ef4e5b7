/*
 * Holds a flat table of named int constants with no behaviour. Each one is a public static final
 * int with a constant initializer, so Java inlines the value into any class that reads it, and a
 * changed value reaches that class only after it is recompiled. Because they are constant
 * expressions, they can serve as switch case labels. Names run in ASCII order and the values rise
 * strictly with them, but with gaps, so neither a name's position nor its neighbour's value gives
 * its number.
 */
package com.ralnevio.common;

/**
 * No constructor is declared, so Java supplies a public no-argument one. Nothing here prevents
 * instances, which carry no state.
 */
public final class ViewIds {
    /**
     * Every value in the table is distinct, so equality alone tells the names apart. A new entry
     * that repeats an existing value would make two names compare equal.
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
    /**
     * Values are not contiguous: action_context_bar is 2131296316 and this one skips 2131296317.
     */
    public static final int action_divider = 2131296318;
    public static final int action_image = 2131296320;
    public static final int action_menu_divider = 2131296323;
    public static final int action_menu_presenter = 2131296324;
    public static final int action_mode_bar = 2131296325;
    public static final int action_mode_bar_stub = 2131296326;
    public static final int action_mode_close_button = 2131296327;
    public static final int action_text = 2131296329;
    /**
     * The underscore sorts before lower-case letters in ASCII, so every action_ name comes before
     * actions.
     */
    public static final int actions = 2131296330;
    public static final int activity_chooser_view_content = 2131296331;
    public static final int add = 2131296332;
    public static final int adjust_height = 2131296333;
    public static final int adjust_width = 2131296334;
    public static final int alertTitle = 2131296337;
    public static final int async = 2131296353;
    public static final int auto = 2131296354;
    public static final int backgroundMaskView = 2131296359;
    public static final int blocking = 2131296383;
    public static final int bottom = 2131296384;
    /**
     * This is the widest gap so far: bottom is 2131296384 and this value is 63 higher.
     */
    public static final int buttonPanel = 2131296447;
    public static final int cameraSurfaceView = 2131296462;
    public static final int cancel_action = 2131296464;
    public static final int checkbox = 2131296476;
    public static final int chronometer = 2131296490;
    public static final int content = 2131296505;
    public static final int contentPanel = 2131296506;
    public static final int custom = 2131296519;
    public static final int customPanel = 2131296524;
    public static final int dark = 2131296527;
    public static final int decor_content_parent = 2131296536;
    public static final int default_activity_button = 2131296537;
    public static final int edit_query = 2131296585;
    public static final int end = 2131296594;
    public static final int end_padder = 2131296595;
    public static final int expand_activities_button = 2131296608;
    public static final int expanded_menu = 2131296609;
    public static final int forever = 2131296668;
    public static final int gone = 2131296681;
    public static final int group_divider = 2131296685;
    public static final int home = 2131296700;
    public static final int icon = 2131296709;
    public static final int icon_group = 2131296711;
    public static final int icon_only = 2131296712;
    public static final int image = 2131296726;
    public static final int info = 2131296751;
    public static final int invisible = 2131296761;
    public static final int italic = 2131296762;
    public static final int left = 2131296806;
    public static final int light = 2131296818;
    public static final int line1 = 2131296820;
    public static final int line3 = 2131296821;
    /**
     * Upper-case letters sort before the underscore, so listMode precedes list_item. Ordering is
     * by character code, not case-insensitive.
     */
    public static final int listMode = 2131296824;
    public static final int list_item = 2131296825;
    public static final int media_actions = 2131296853;
    public static final int message = 2131296867;
    public static final int multiply = 2131296878;
    public static final int none = 2131296885;
    public static final int normal = 2131296886;
    /**
     * This value and the next two are consecutive, 2131296887 to 2131296889, one of the few runs
     * without a gap.
     */
    public static final int notification_background = 2131296887;
    public static final int notification_main_column = 2131296888;
    public static final int notification_main_column_container = 2131296889;
    public static final int packed = 2131296903;
    public static final int parent = 2131296905;
    public static final int parentPanel = 2131296906;
    public static final int percent = 2131296918;
    public static final int previewParent = 2131296939;
    public static final int progress_circular = 2131296951;
    public static final int progress_horizontal = 2131296952;
    public static final int radio = 2131296953;
    public static final int right = 2131296998;
    public static final int right_icon = 2131297000;
    public static final int right_side = 2131297001;
    public static final int screen = 2131297023;
    public static final int scrollIndicatorDown = 2131297025;
    public static final int scrollIndicatorUp = 2131297026;
    public static final int scrollView = 2131297027;
    /**
     * The search_ names through search_voice_btn take the ten consecutive values 2131297031 to
     * 2131297040.
     */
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
    public static final int spacer = 2131297070;
    public static final int split_action_bar = 2131297078;
    public static final int spread = 2131297079;
    public static final int spread_inside = 2131297080;
    public static final int src_atop = 2131297082;
    public static final int src_in = 2131297083;
    public static final int src_over = 2131297084;
    public static final int standard = 2131297085;
    public static final int start = 2131297086;
    public static final int status_bar_latest_event_content = 2131297093;
    public static final int submenuarrow = 2131297097;
    public static final int submit_area = 2131297098;
    public static final int tabMode = 2131297108;
    public static final int tag_transition_group = 2131297116;
    public static final int tag_unhandled_key_event_manager = 2131297117;
    public static final int tag_unhandled_key_listeners = 2131297118;
    public static final int text = 2131297123;
    /**
     * This value is two above text, so a suffixed name need not sit one value above its base name.
     */
    public static final int text2 = 2131297125;
    public static final int textSpacerNoButtons = 2131297192;
    public static final int textSpacerNoTitle = 2131297193;
    /**
     * Sorts after textSpacerNoTitle because 'S' comes before 'u' in ASCII, and the value jumps by
     * 48 between the two.
     */
    public static final int texture = 2131297241;
    public static final int time = 2131297245;
    public static final int title = 2131297246;
    public static final int titleDividerNoCustom = 2131297247;
    public static final int title_template = 2131297248;
    public static final int top = 2131297251;
    public static final int topPanel = 2131297252;
    /**
     * The jump from topPanel at 2131297252 to this value is 85, the largest gap in the table.
     */
    public static final int uniform = 2131297337;
    public static final int up = 2131297339;
    public static final int wide = 2131297367;
    public static final int wrap = 2131297370;
    /**
     * The largest value, 2131297371, is still below Integer.MAX_VALUE of 2147483647, so every
     * constant fits a signed int.
     */
    public static final int wrap_content = 2131297371;
}
