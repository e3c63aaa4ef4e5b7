/*
 * Holds named int constants for drawable entries, one public static final field per name, with no
 * methods and no state beyond these values. Callers read a field by name and pass its number
 * wherever an identifier for that drawable is expected. The class does no lookup or checking of
 * its own. Each field is a primitive set by a literal, so it is a compile-time constant: the Java
 * compiler copies the number into every class that reads it. A changed value therefore reaches
 * only those callers that are recompiled.
 */
package app.resources;

/**
 * Marked final so it cannot be subclassed. It declares no constructor, so the compiler supplies a
 * public no-argument one, but an instance would hold nothing because every field is static.
 */
public final class DrawableRes {
    /**
     * Fields are grouped by name prefix, not sorted by value. This design group runs from
     * 2131230879 to 2131230884, while the abc group further down starts lower at 2131230737, so
     * position in the source says nothing about numeric order.
     */
    public static final int design_bottom_navigation_item_background = 2131230879;
    public static final int design_fab_background = 2131230880;
    public static final int design_ic_visibility = 2131230881;
    public static final int design_ic_visibility_off = 2131230882;
    public static final int design_password_eye = 2131230883;
    public static final int design_snackbar_background = 2131230884;
    /**
     * The immigration and security pairs each take consecutive values: 2131231036 and 2131231037
     * here, 2131231106 and 2131231107 below. Nothing in the class links a base name to its arrow
     * variant, so code must name each field it needs rather than add one to the base.
     */
    public static final int immigration = 2131231036;
    public static final int immigration_arrow = 2131231037;
    public static final int navigation_empty_icon = 2131231052;
    /**
     * These twelve notification entries take consecutive values from 2131231055 through
     * 2131231066. Nothing in the class guarantees that run, so reading one field and adding an
     * offset to reach another would break once any value here changes; use the named field.
     */
    public static final int notification_action_background = 2131231055;
    public static final int notification_bg = 2131231056;
    public static final int notification_bg_low = 2131231057;
    public static final int notification_bg_low_normal = 2131231058;
    public static final int notification_bg_low_pressed = 2131231059;
    public static final int notification_bg_normal = 2131231060;
    public static final int notification_bg_normal_pressed = 2131231061;
    public static final int notification_icon_background = 2131231062;
    public static final int notification_template_icon_bg = 2131231063;
    public static final int notification_template_icon_low_bg = 2131231064;
    public static final int notification_tile_bg = 2131231065;
    public static final int notify_panel_notification_icon_bg = 2131231066;
    public static final int security = 2131231106;
    public static final int security_arrow = 2131231107;
    public static final int tooltip_frame_dark = 2131231128;
    public static final int tooltip_frame_light = 2131231129;
    /**
     * The abc group has gaps. 2131230740 is followed by 2131230742, 2131230746 by 2131230748, and
     * 2131230778 by 2131230780. A loop or offset over these values would hit numbers that no field
     * here declares.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230737;
    public static final int abc_action_bar_item_background_material = 2131230738;
    public static final int abc_btn_borderless_material = 2131230739;
    public static final int abc_btn_check_material = 2131230740;
    /**
     * Numeric suffixes such as _000 and _015 are part of the field name only. These two fields
     * simply hold 2131230742 and 2131230743, and nothing is computed from the suffix.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230742;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230743;
    public static final int abc_btn_colored_material = 2131230744;
    public static final int abc_btn_default_mtrl_shape = 2131230745;
    public static final int abc_btn_radio_material = 2131230746;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230748;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230749;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230750;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230751;
    public static final int abc_cab_background_internal_bg = 2131230752;
    public static final int abc_cab_background_top_material = 2131230753;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230754;
    public static final int abc_control_background_material = 2131230755;
    public static final int abc_dialog_material_background = 2131230756;
    public static final int abc_edit_text_material = 2131230757;
    public static final int abc_ic_ab_back_material = 2131230758;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230759;
    public static final int abc_ic_clear_material = 2131230760;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230761;
    public static final int abc_ic_go_search_api_material = 2131230762;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230763;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230764;
    public static final int abc_ic_menu_overflow_material = 2131230765;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230766;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230767;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230768;
    public static final int abc_ic_search_api_material = 2131230769;
    /**
     * The six star fields hold 2131230770 through 2131230775, whole and half shapes interleaved by
     * size. Callers must pick the exact field for the size and shape they want, because no field
     * or method here maps between them.
     */
    public static final int abc_ic_star_black_16dp = 2131230770;
    public static final int abc_ic_star_black_36dp = 2131230771;
    public static final int abc_ic_star_black_48dp = 2131230772;
    public static final int abc_ic_star_half_black_16dp = 2131230773;
    public static final int abc_ic_star_half_black_36dp = 2131230774;
    public static final int abc_ic_star_half_black_48dp = 2131230775;
    public static final int abc_ic_voice_search_api_material = 2131230776;
    public static final int abc_item_background_holo_dark = 2131230777;
    public static final int abc_item_background_holo_light = 2131230778;
    public static final int abc_list_divider_mtrl_alpha = 2131230780;
    public static final int abc_list_focused_holo = 2131230781;
    public static final int abc_list_longpressed_holo = 2131230782;
    public static final int abc_list_pressed_holo_dark = 2131230783;
    public static final int abc_list_pressed_holo_light = 2131230784;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230785;
    public static final int abc_list_selector_background_transition_holo_light = 2131230786;
    public static final int abc_list_selector_disabled_holo_dark = 2131230787;
    public static final int abc_list_selector_disabled_holo_light = 2131230788;
    public static final int abc_list_selector_holo_dark = 2131230789;
    public static final int abc_list_selector_holo_light = 2131230790;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230791;
    public static final int abc_popup_background_mtrl_mult = 2131230792;
    public static final int abc_ratingbar_indicator_material = 2131230793;
    public static final int abc_ratingbar_material = 2131230794;
    public static final int abc_ratingbar_small_material = 2131230795;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230796;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230797;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230798;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230799;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230800;
    public static final int abc_seekbar_thumb_material = 2131230801;
    public static final int abc_seekbar_tick_mark_material = 2131230802;
    public static final int abc_seekbar_track_material = 2131230803;
    public static final int abc_spinner_mtrl_am_alpha = 2131230804;
    public static final int abc_spinner_textfield_background_material = 2131230805;
    public static final int abc_switch_thumb_material = 2131230806;
    public static final int abc_switch_track_mtrl_alpha = 2131230807;
    public static final int abc_tab_indicator_material = 2131230808;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230809;
    public static final int abc_text_cursor_material = 2131230810;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230811;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230812;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230813;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230814;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230815;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230816;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230817;
    public static final int abc_textfield_default_mtrl_alpha = 2131230818;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230819;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230820;
    public static final int abc_textfield_search_material = 2131230821;
    /**
     * After this field the values jump from 2131230822 to 2131230825, another gap with no field
     * between.
     */
    public static final int abc_vector_test = 2131230822;
    /**
     * The two password entries close the class at 2131230825 and 2131230826. Being last in the
     * source gives them no special role, since a value is reached only through its field name.
     */
    public static final int avd_hide_password = 2131230825;
    public static final int avd_show_password = 2131230826;
}
