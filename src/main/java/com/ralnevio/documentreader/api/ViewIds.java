/*
 * Re-exports view ids from this package's R class as public constants for code that finds views
 * through ViewIds instead of R. Each field is a copy of the generated id, used with findViewById
 * on a view or activity whose layout declares that id; where no such view exists, the lookup
 * returns null. Because no import is present, every R here is this package's R, never android.R.
 */
package com.ralnevio.documentreader.api;

public final class ViewIds {
    /**
     * Values are copied when the class initializes, so they equal the R.id fields of the same
     * names for this build.
     */
    public static final int action0
        = R.id.action0;

    public static final int action_bar
        = R.id.action_bar;

    public static final int action_bar_activity_content
        = R.id.action_bar_activity_content;

    public static final int action_bar_container
        = R.id.action_bar_container;

    public static final int action_bar_root
        = R.id.action_bar_root;

    public static final int action_bar_spinner
        = R.id.action_bar_spinner;

    public static final int action_bar_subtitle
        = R.id.action_bar_subtitle;

    public static final int action_bar_title
        = R.id.action_bar_title;

    public static final int action_container
        = R.id.action_container;

    public static final int action_context_bar
        = R.id.action_context_bar;

    public static final int action_divider
        = R.id.action_divider;

    public static final int action_image
        = R.id.action_image;

    public static final int action_menu_divider
        = R.id.action_menu_divider;

    public static final int action_menu_presenter
        = R.id.action_menu_presenter;

    public static final int action_mode_bar
        = R.id.action_mode_bar;

    public static final int action_mode_bar_stub
        = R.id.action_mode_bar_stub;

    public static final int action_mode_close_button
        = R.id.action_mode_close_button;

    public static final int action_text
        = R.id.action_text;

    public static final int actions
        = R.id.actions;

    public static final int activity_chooser_view_content
        = R.id.activity_chooser_view_content;

    public static final int add
        = R.id.add;

    public static final int adjust_height
        = R.id.adjust_height;

    public static final int adjust_width
        = R.id.adjust_width;

    public static final int alertTitle
        = R.id.alertTitle;

    public static final int anchorLeft
        = R.id.anchorLeft;

    public static final int anchorRight
        = R.id.anchorRight;

    /**
     * async, blocking and forever below are view ids like the rest, not values of any enum or flag
     * of the same name.
     */
    public static final int async
        = R.id.async;

    public static final int auto
        = R.id.auto;

    public static final int backgroundMaskView
        = R.id.backgroundMaskView;

    public static final int blocking
        = R.id.blocking;

    /**
     * top, bottom, left, right, start and end are ids, not Gravity constants; passing them where a
     * gravity is expected gives arbitrary results.
     */
    public static final int bottom
        = R.id.bottom;

    public static final int buttonPanel
        = R.id.buttonPanel;

    public static final int cancel_action
        = R.id.cancel_action;

    public static final int checkbox
        = R.id.checkbox;

    public static final int chronometer
        = R.id.chronometer;

    public static final int closeBtn
        = R.id.closeBtn;

    public static final int contentPanel
        = R.id.contentPanel;

    public static final int currentRfidIv
        = R.id.currentRfidIv;

    public static final int currentRfidTv
        = R.id.currentRfidTv;

    /**
     * custom is an id; it is unrelated to any style or attribute value of the same name.
     */
    public static final int custom
        = R.id.custom;

    public static final int customPanel
        = R.id.customPanel;

    public static final int dark
        = R.id.dark;

    public static final int decor_content_parent
        = R.id.decor_content_parent;

    public static final int default_activity_button
        = R.id.default_activity_button;

    public static final int edit_query
        = R.id.edit_query;

    public static final int end
        = R.id.end;

    public static final int end_padder
        = R.id.end_padder;

    public static final int expand_activities_button
        = R.id.expand_activities_button;

    public static final int expanded_menu
        = R.id.expanded_menu;

    public static final int flashLayout
        = R.id.flashLayout;

    public static final int forever
        = R.id.forever;

    /**
     * gone and invisible are view ids, not View.GONE or View.INVISIBLE, so they must not be passed
     * to setVisibility.
     */
    public static final int gone
        = R.id.gone;

    public static final int group_divider
        = R.id.group_divider;

    public static final int holoGuideline
        = R.id.holoGuideline;

    /**
     * This is this package's R.id.home, which differs from android.R.id.home; a menu item from the
     * framework's up button carries the framework id, so compare against android.R.id.home there.
     */
    public static final int home
        = R.id.home;

    /**
     * icon, title, text and message here are this package's ids; framework layouts that use
     * android.R.id values of the same names are not matched by them.
     */
    public static final int icon
        = R.id.icon;

    public static final int icon_group
        = R.id.icon_group;

    public static final int icon_only
        = R.id.icon_only;

    public static final int image
        = R.id.image;

    public static final int info
        = R.id.info;

    public static final int instructionLayout
        = R.id.instructionLayout;

    public static final int invisible
        = R.id.invisible;

    /**
     * italic and normal are ids, not Typeface style constants.
     */
    public static final int italic
        = R.id.italic;

    public static final int left
        = R.id.left;

    public static final int light
        = R.id.light;

    public static final int line1
        = R.id.line1;

    public static final int line3
        = R.id.line3;

    public static final int listMode
        = R.id.listMode;

    public static final int list_item
        = R.id.list_item;

    public static final int logoImg
        = R.id.logoImg;

    public static final int media_actions
        = R.id.media_actions;

    public static final int message
        = R.id.message;

    /**
     * multiply, src_atop, src_in and src_over are ids, not PorterDuff.Mode values, and cannot be
     * used as blend modes.
     */
    public static final int multiply
        = R.id.multiply;

    /**
     * none is an id, not a zero or empty flag value.
     */
    public static final int none
        = R.id.none;

    public static final int normal
        = R.id.normal;

    public static final int notification_background
        = R.id.notification_background;

    public static final int notification_main_column
        = R.id.notification_main_column;

    public static final int notification_main_column_container
        = R.id.notification_main_column_container;

    public static final int overlayDrawView
        = R.id.overlayDrawView;

    public static final int packed
        = R.id.packed;

    public static final int parent
        = R.id.parent;

    public static final int parentPanel
        = R.id.parentPanel;

    /**
     * percent is an id like the others.
     */
    public static final int percent
        = R.id.percent;

    public static final int previewParent
        = R.id.previewParent;

    public static final int progress_circular
        = R.id.progress_circular;

    public static final int progress_horizontal
        = R.id.progress_horizontal;

    public static final int radio
        = R.id.radio;

    public static final int right
        = R.id.right;

    public static final int right_icon
        = R.id.right_icon;

    public static final int right_side
        = R.id.right_side;

    public static final int screen
        = R.id.screen;

    public static final int scrollIndicatorDown
        = R.id.scrollIndicatorDown;

    public static final int scrollIndicatorUp
        = R.id.scrollIndicatorUp;

    public static final int scrollView
        = R.id.scrollView;

    public static final int search_badge
        = R.id.search_badge;

    public static final int search_bar
        = R.id.search_bar;

    public static final int search_button
        = R.id.search_button;

    public static final int search_close_btn
        = R.id.search_close_btn;

    public static final int search_edit_frame
        = R.id.search_edit_frame;

    public static final int search_go_btn
        = R.id.search_go_btn;

    public static final int search_mag_icon
        = R.id.search_mag_icon;

    public static final int search_plate
        = R.id.search_plate;

    public static final int search_src_text
        = R.id.search_src_text;

    public static final int search_voice_btn
        = R.id.search_voice_btn;

    public static final int select_dialog_listview
        = R.id.select_dialog_listview;

    public static final int shortcut
        = R.id.shortcut;

    public static final int sourceFrame
        = R.id.sourceFrame;

    public static final int spacer
        = R.id.spacer;

    public static final int split_action_bar
        = R.id.split_action_bar;

    public static final int spread
        = R.id.spread;

    public static final int spread_inside
        = R.id.spread_inside;

    public static final int src_atop
        = R.id.src_atop;

    public static final int src_in
        = R.id.src_in;

    public static final int src_over
        = R.id.src_over;

    public static final int standard
        = R.id.standard;

    public static final int start
        = R.id.start;

    public static final int status_bar_latest_event_content
        = R.id.status_bar_latest_event_content;

    public static final int submenuarrow
        = R.id.submenuarrow;

    public static final int submit_area
        = R.id.submit_area;

    public static final int tabMode
        = R.id.tabMode;

    public static final int tag_transition_group
        = R.id.tag_transition_group;

    public static final int tag_unhandled_key_event_manager
        = R.id.tag_unhandled_key_event_manager;

    public static final int tag_unhandled_key_listeners
        = R.id.tag_unhandled_key_listeners;

    public static final int text
        = R.id.text;

    public static final int text2
        = R.id.text2;

    public static final int textSpacerNoButtons
        = R.id.textSpacerNoButtons;

    public static final int textSpacerNoTitle
        = R.id.textSpacerNoTitle;

    public static final int texture
        = R.id.texture;

    public static final int time
        = R.id.time;

    public static final int title
        = R.id.title;

    public static final int titleDividerNoCustom
        = R.id.titleDividerNoCustom;

    public static final int title_template
        = R.id.title_template;

    public static final int top
        = R.id.top;

    public static final int topPanel
        = R.id.topPanel;

    public static final int uniform
        = R.id.uniform;

    public static final int up
        = R.id.up;

    public static final int wide
        = R.id.wide;

    public static final int wrap
        = R.id.wrap;

    /**
     * wrap_content is an id, not ViewGroup.LayoutParams.WRAP_CONTENT, so it must never be used as
     * a layout width or height.
     */
    public static final int wrap_content
        = R.id.wrap_content;

    /**
     * From here on the ids are not ordered by name; look one up by name, since position in the
     * file carries no meaning.
     */
    public static final int nfcAnimFront
        = R.id.nfcAnimFront;

    public static final int nfcAnimationBack
        = R.id.nfcAnimationBack;

    public static final int batteryIv
        = R.id.batteryIv;

    public static final int loadingLt
        = R.id.loadingLt;

    public static final int loadingPb
        = R.id.loadingPb;

    public static final int permissionBtn
        = R.id.permissionBtn;

    public static final int skipHelpBtn
        = R.id.skipHelpBtn;

    public static final int bleStateIv
        = R.id.bleStateIv;

    public static final int torchOnTxt
        = R.id.torchOnTxt;

    public static final int skipPageBtn
        = R.id.skipPageBtn;

    public static final int regulaLogoLayout
        = R.id.regulaLogoLayout;

    public static final int logoLabel
        = R.id.logoLabel;

    public static final int polygonView
        = R.id.polygonView;

    public static final int previewLayout
        = R.id.previewLayout;

    public static final int metadataTv
        = R.id.metadataTv;

    public static final int rfidProgress
        = R.id.rfidProgress;

    public static final int rfidStatus
        = R.id.rfidStatus;

    public static final int progressBar
        = R.id.progressBar;

    public static final int flipInAnimation
        = R.id.flipInAnimation;

    public static final int batteryLeftIv
        = R.id.batteryLeftIv;

    public static final int uiGuideLine
        = R.id.uiGuideLine;

    public static final int overlayFocusView
        = R.id.overlayFocusView;

    public static final int landHoloAnimationIv
        = R.id.landHoloAnimationIv;

    public static final int cameraUi
        = R.id.cameraUi;

    public static final int overlayUi
        = R.id.overlayUi;

    public static final int torchStatusLl
        = R.id.torchStatusLl;

    public static final int cropBtn
        = R.id.cropBtn;

    public static final int mainStatusTv
        = R.id.mainStatusTv;

    public static final int topTextViewGroup
        = R.id.topTextViewGroup;

    public static final int mainStatusCounterTv
        = R.id.mainStatusCounterTv;

    public static final int rfidStatusIndicator
        = R.id.rfidStatusIndicator;

    public static final int skipRfidBtn
        = R.id.skipRfidBtn;

    public static final int torchStatusRightLl
        = R.id.torchStatusRightLl;

    public static final int rightTextViewGroup
        = R.id.rightTextViewGroup;

    public static final int leftTextViewGroup
        = R.id.leftTextViewGroup;

    public static final int mainStatusPortTv
        = R.id.mainStatusPortTv;

    public static final int bleStateLeftIv
        = R.id.bleStateLeftIv;

    public static final int bleStateRightIv
        = R.id.bleStateRightIv;

    public static final int statusLayout
        = R.id.statusLayout;

    public static final int mainStatusClockTv
        = R.id.mainStatusClockTv;

    public static final int enableNfcBtn
        = R.id.enableNfcBtn;

    public static final int currentRfidDgTv
        = R.id.currentRfidDgTv;

    public static final int enableLocationBtn
        = R.id.enableLocationBtn;

    public static final int customFrameDrawable
        = R.id.customFrameDrawable;

    public static final int lightBtn
        = R.id.lightBtn;

    public static final int batteryRightIv
        = R.id.batteryRightIv;

    public static final int swapCameraBtn
        = R.id.swapCameraBtn;

    public static final int floatingCurrentStatusTv
        = R.id.floatingCurrentStatusTv;

    public static final int customLabelTv
        = R.id.customLabelTv;

    public static final int portHoloAnimationIv
        = R.id.portHoloAnimationIv;

    public static final int torchOnPhoneTxt
        = R.id.torchOnPhoneTxt;

    public static final int captureBtn
        = R.id.captureBtn;

    public static final int floatingCurrentStatusCounterTv
        = R.id.floatingCurrentStatusCounterTv;

    public static final int metaDataLabel
        = R.id.metaDataLabel;

    public static final int metadataLandscapeClockTv
        = R.id.metadataLandscapeClockTv;

    public static final int customStatusTv
        = R.id.customStatusTv;

    public static final int floatingStatusTv
        = R.id.floatingStatusTv;

    public static final int assistAnimationIv
        = R.id.assistAnimationIv;

    public static final int currentStatusCounterTv
        = R.id.currentStatusCounterTv;

    public static final int changeFrameBtn
        = R.id.changeFrameBtn;

    public static final int previewMaskView
        = R.id.previewMaskView;

    public static final int flipOutAnimation
        = R.id.flipOutAnimation;

    public static final int torchStatusLeftLl
        = R.id.torchStatusLeftLl;

    public static final int enableBtBtn
        = R.id.enableBtBtn;

    public static final int hologramAnimationIv
        = R.id.hologramAnimationIv;

    public static final int metadataLandscapeCounterTv
        = R.id.metadataLandscapeCounterTv;

    public static final int currentStatusTv
        = R.id.currentStatusTv;

    public static final int exitBtn
        = R.id.exitBtn;

    public static final int floatingMainStatusTv
        = R.id.floatingMainStatusTv;

    public static final int sourceImageView
        = R.id.sourceImageView;

    public static final int floatingStatusLandscapeClockTv
        = R.id.floatingStatusLandscapeClockTv;

    public static final int floatingStatusLandscapeCounterTv
        = R.id.floatingStatusLandscapeCounterTv;

    public static final int floatingCurrentStatusClockTv
        = R.id.floatingCurrentStatusClockTv;

    public static final int customLabelLandscapeLeftTv
        = R.id.customLabelLandscapeLeftTv;

    public static final int floatingCurrentStatusPortTv
        = R.id.floatingCurrentStatusPortTv;

    public static final int customLabelLandscapeRightTv
        = R.id.customLabelLandscapeRightTv;

    public static final int cameraSurfaceView
        = R.id.cameraSurfaceView;

    public static final int frameView
        = R.id.frameView;

    public static final int bleEnableTxt
        = R.id.bleEnableTxt;

    public static final int uiAnimationView
        = R.id.uiAnimationView;

    public static final int currentStatusClockTv
        = R.id.currentStatusClockTv;

    public static final int cameraPreviewHolder
        = R.id.cameraPreviewHolder;

    public static final int currentStatusPortTv
        = R.id.currentStatusPortTv;

    public static final int overlayFrameView
        = R.id.overlayFrameView;

    public static final int buttonsLayout
        = R.id.buttonsLayout;

    /**
     * This is this package's R.id.content, not android.R.id.content; finding the activity's root
     * content view still needs the framework id.
     */
    public static final int content
        = R.id.content;
}
