/*
 * Re-exports integer resource ids from the package's R class as public constants, so code can
 * refer to them through IntegerResources instead of R. Each field holds a resource id, not the
 * configured number, and the number is read with Resources.getInteger.
 */
package com.ralnevio.documentreader.api;

public final class IntegerResources {
    public static final int abc_config_activityDefaultDur
        = R.integer.abc_config_activityDefaultDur;

    public static final int abc_config_activityShortDur
        = R.integer.abc_config_activityShortDur;

    public static final int cancel_button_image_alpha
        = R.integer.cancel_button_image_alpha;

    public static final int config_tooltipAnimTime
        = R.integer.config_tooltipAnimTime;

    /**
     * This is the id of the integer resource with this name, not a version number; comparing it
     * with a real version value would compare against an arbitrary generated id.
     */
    public static final int google_play_services_version
        = R.integer.google_play_services_version;

    public static final int locale_mirror_flip
        = R.integer.locale_mirror_flip;

    public static final int reg_rfid_activity_nfc_not_found_timeout
        = R.integer.reg_rfid_activity_nfc_not_found_timeout;

    public static final int status_bar_notification_info_maxnum
        = R.integer.status_bar_notification_info_maxnum;

    public static final int reg_camera_distance
        = R.integer.reg_camera_distance;

    public static final int reg_card_flip_time_full
        = R.integer.reg_card_flip_time_full;

    public static final int reg_card_flip_time_half
        = R.integer.reg_card_flip_time_half;

    public static final int reg_scale_anim_time
        = R.integer.reg_scale_anim_time;

    public static final int reg_rfid_activity_error_timeout
            = R.integer.reg_rfid_activity_error_timeout;
}
