/*
 * Maps each color resource name of the app to a fixed int identifier, the Android resource ID that
 * resource lookups take in place of the name. The class holds only public static final int fields
 * and no methods, so there is no state, control flow or call order to keep. Every value shares the
 * high half 0x7f0f, and the low halves run from 0x0000 to 0x013c without gaps or repeats, one per
 * field, giving 317 distinct identifiers. Four prefixed blocks, CategoryOne through CategoryFour,
 * each repeat the same 31 suffixes, and each of those suffixes also appears as an unprefixed field
 * in the main list.
 */
package com.htc.calendar;

/**
 * Every field is a static final int set from a constant, so Java inlines the value into each class
 * that reads it at compile time. A changed value here only reaches those classes when they are
 * compiled again. The numbers also have to match the IDs in the resource table packaged with the
 * app, because lookups go by number, not by name.
 */
public final class R$color {
    /**
     * The main run starts here at 0x7f0f007e and climbs by one per field to 0x7f0f0111 at
     * text_shadow_color. Names in it sort by character code, so the uppercase Htc names come
     * before every lowercase name and lead the run.
     */
    public static final int HtcAutoCompleteTextView_color_empty = 0x7f0f007e;
    public static final int HtcButtonColorDepp = 0x7f0f007f;
    public static final int HtcButtonColorShallow = 0x7f0f0080;
    public static final int HtcButtonTheme = 0x7f0f0081;
    public static final int HtcEditText_color_empty = 0x7f0f0082;
    public static final int HtcExpandableListView_childItem_backgroundColor = 0x7f0f0083;
    public static final int HtcExpandableListView_childItem_backgroundColor_dark = 0x7f0f0084;
    public static final int HtcGridItemBase_OverlayColor = 0x7f0f0085;
    public static final int HtcGridItemOverlayImage_OverlayColor = 0x7f0f0086;
    /**
     * The file lists names alphabetically, but the numbers do not follow that order. This entry
     * jumps to 0x7f0f0112, the first value of a separate upper run that ends at 0x7f0f013c with
     * toggle_primary. Three lines down, abc_input_method_navigation_guard drops back to 0x7f0f0087
     * in the main run. Neighboring names therefore cannot be assumed to have neighboring IDs.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 0x7f0f0112;
    public static final int abc_background_cache_hint_selector_material_light = 0x7f0f0113;
    public static final int abc_color_highlight_material = 0x7f0f0114;
    public static final int abc_input_method_navigation_guard = 0x7f0f0087;
    public static final int abc_primary_text_disable_only_material_dark = 0x7f0f0115;
    public static final int abc_primary_text_disable_only_material_light = 0x7f0f0116;
    public static final int abc_primary_text_material_dark = 0x7f0f0117;
    public static final int abc_primary_text_material_light = 0x7f0f0118;
    /**
     * abc_search_url_text sits in the upper run at 0x7f0f0119, while its three suffixed variants
     * below take 0x7f0f0088 to 0x7f0f008a in the main run. A shared stem does not put names in the
     * same range.
     */
    public static final int abc_search_url_text = 0x7f0f0119;
    public static final int abc_search_url_text_normal = 0x7f0f0088;
    public static final int abc_search_url_text_pressed = 0x7f0f0089;
    public static final int abc_search_url_text_selected = 0x7f0f008a;
    public static final int abc_secondary_text_material_dark = 0x7f0f011a;
    public static final int abc_secondary_text_material_light = 0x7f0f011b;
    public static final int accent_material_dark = 0x7f0f008b;
    public static final int accent_material_light = 0x7f0f008c;
    public static final int active_color = 0x7f0f008d;
    public static final int agenda_item_declined = 0x7f0f008e;
    public static final int all_hyperlink_color = 0x7f0f008f;
    public static final int ap_background_color = 0x7f0f0090;
    public static final int appwidget_date = 0x7f0f0091;
    public static final int appwidget_item_allday_color = 0x7f0f0092;
    public static final int appwidget_item_declined_color = 0x7f0f0093;
    public static final int appwidget_item_standard_color = 0x7f0f0094;
    public static final int appwidget_month = 0x7f0f0095;
    public static final int appwidget_no_events = 0x7f0f0096;
    public static final int appwidget_title = 0x7f0f0097;
    public static final int appwidget_week = 0x7f0f0098;
    public static final int appwidget_when = 0x7f0f0099;
    public static final int appwidget_where = 0x7f0f009a;
    /**
     * The four b_ names take the consecutive upper-run values 0x7f0f011c to 0x7f0f011f. They
     * follow directly after abc_secondary_text_material_light at 0x7f0f011b, because the upper run
     * is sorted the same way as the main one.
     */
    public static final int b_button_primary = 0x7f0f011c;
    public static final int b_separator_primary = 0x7f0f011d;
    public static final int b_separator_secondary = 0x7f0f011e;
    public static final int b_toggle_primary = 0x7f0f011f;
    public static final int background_floating_material_dark = 0x7f0f009b;
    public static final int background_floating_material_light = 0x7f0f009c;
    public static final int background_material_dark = 0x7f0f009d;
    public static final int background_material_light = 0x7f0f009e;
    public static final int bright_foreground_disabled_material_dark = 0x7f0f009f;
    public static final int bright_foreground_disabled_material_light = 0x7f0f00a0;
    public static final int bright_foreground_inverse_material_dark = 0x7f0f00a1;
    public static final int bright_foreground_inverse_material_light = 0x7f0f00a2;
    public static final int bright_foreground_material_dark = 0x7f0f00a3;
    public static final int bright_foreground_material_light = 0x7f0f00a4;
    /**
     * bright_text_dark_focused is the only bright_ name in the upper run, at 0x7f0f0120. The
     * bright_foreground_ names around it take 0x7f0f009f to 0x7f0f00a4 in the main run.
     */
    public static final int bright_text_dark_focused = 0x7f0f0120;
    public static final int button_material_dark = 0x7f0f00a5;
    public static final int button_material_light = 0x7f0f00a6;
    public static final int button_primary = 0x7f0f0121;
    public static final int button_raise_disable_dark = 0x7f0f00a7;
    public static final int button_ripple_material_dark = 0x7f0f00a8;
    public static final int button_ripple_material_light = 0x7f0f00a9;
    public static final int category_color = 0x7f0f00aa;
    public static final int current_time_marker_border = 0x7f0f00ab;
    public static final int dark_ap_background_color = 0x7f0f00ac;
    public static final int dark_category_color = 0x7f0f00ad;
    /**
     * dark_primaryfont and dark_primaryfont_color are separate resources with separate IDs:
     * 0x7f0f0122 in the upper run and 0x7f0f00ae in the main run. Both are plain ints, so swapping
     * one for the other still compiles but points at a different resource. light_primaryfont at
     * 0x7f0f012a and light_primaryfont_color at 0x7f0f00d5 pair up the same way.
     */
    public static final int dark_primaryfont = 0x7f0f0122;
    public static final int dark_primaryfont_color = 0x7f0f00ae;
    public static final int dark_primaryfont_disable_color = 0x7f0f00af;
    public static final int dark_secondaryfont_color = 0x7f0f00b0;
    public static final int dark_secondaryfont_disable_color = 0x7f0f00b1;
    public static final int dark_separatorfont_color = 0x7f0f00b2;
    public static final int darklist_primary = 0x7f0f0123;
    public static final int darklist_secondary = 0x7f0f0124;
    /**
     * The seven design_fab_ names take the unbroken span 0x7f0f00b3 to 0x7f0f00b9, ordered by the
     * character after the shared stem, so shadow comes before stroke.
     */
    public static final int design_fab_shadow_end_color = 0x7f0f00b3;
    public static final int design_fab_shadow_mid_color = 0x7f0f00b4;
    public static final int design_fab_shadow_start_color = 0x7f0f00b5;
    public static final int design_fab_stroke_end_inner_color = 0x7f0f00b6;
    public static final int design_fab_stroke_end_outer_color = 0x7f0f00b7;
    public static final int design_fab_stroke_top_inner_color = 0x7f0f00b8;
    public static final int design_fab_stroke_top_outer_color = 0x7f0f00b9;
    public static final int design_snackbar_background_color = 0x7f0f00ba;
    public static final int design_textinput_error_color = 0x7f0f00bb;
    public static final int dim_foreground_disabled_material_dark = 0x7f0f00bc;
    public static final int dim_foreground_disabled_material_light = 0x7f0f00bd;
    public static final int dim_foreground_material_dark = 0x7f0f00be;
    public static final int dim_foreground_material_light = 0x7f0f00bf;
    public static final int event_center = 0x7f0f00c0;
    /**
     * expand_list_child_color and listview_app_background hold the two lowest values, 0x7f0f0000
     * and 0x7f0f0001, outside both alphabetical runs. The category blocks then fill the span from
     * 0x7f0f0002 upward.
     */
    public static final int expand_list_child_color = 0x7f0f0000;
    public static final int focused_color = 0x7f0f00c1;
    public static final int foreground_material_dark = 0x7f0f00c2;
    public static final int foreground_material_light = 0x7f0f00c3;
    public static final int grid_pressed_dark = 0x7f0f00c4;
    public static final int grid_pressed_light = 0x7f0f00c5;
    /**
     * Each unprefixed name that the category blocks repeat keeps an ID of its own. highlight_color
     * is 0x7f0f00c6, while CategoryOne_highlight_color is 0x7f0f002c, so a prefixed name and its
     * unprefixed twin never share a value.
     */
    public static final int highlight_color = 0x7f0f00c6;
    public static final int highlighted_text_material_dark = 0x7f0f00c7;
    public static final int highlighted_text_material_light = 0x7f0f00c8;
    public static final int hint_foreground_material_dark = 0x7f0f00c9;
    public static final int hint_foreground_material_light = 0x7f0f00ca;
    /**
     * Ordering is by character code: uppercase P is 0x50 and underscore is 0x5f.
     * htcProgressBar_buffer_color at 0x7f0f00cb therefore comes before htc_china_holiday_color at
     * 0x7f0f00cc. Because d is 0x64, htc_more_all_day_event at 0x7f0f00d0 then comes before
     * htcdrawer_background at 0x7f0f00d1.
     */
    public static final int htcProgressBar_buffer_color = 0x7f0f00cb;
    public static final int htc_black_text_white_focused = 0x7f0f0125;
    public static final int htc_china_holiday_color = 0x7f0f00cc;
    public static final int htc_china_workday_color = 0x7f0f00cd;
    public static final int htc_japan_holiday_color = 0x7f0f00ce;
    public static final int htc_japan_saturday_color = 0x7f0f00cf;
    public static final int htc_more_all_day_event = 0x7f0f00d0;
    public static final int htcdrawer_background = 0x7f0f00d1;
    public static final int htcdrawer_divider = 0x7f0f00d2;
    public static final int htcspinner = 0x7f0f00d3;
    public static final int info_primary = 0x7f0f0126;
    public static final int input_default = 0x7f0f0127;
    public static final int label_off = 0x7f0f0128;
    public static final int label_on = 0x7f0f0129;
    public static final int light_category_color = 0x7f0f00d4;
    public static final int light_primaryfont = 0x7f0f012a;
    public static final int light_primaryfont_color = 0x7f0f00d5;
    public static final int light_primaryfont_disable_color = 0x7f0f00d6;
    public static final int light_secondaryfont_color = 0x7f0f00d7;
    public static final int light_secondaryfont_disable_color = 0x7f0f00d8;
    public static final int light_separatorfont_color = 0x7f0f00d9;
    public static final int light_tabfont = 0x7f0f012b;
    public static final int light_tabfont_disable_color = 0x7f0f00da;
    public static final int list_body = 0x7f0f012c;
    public static final int list_body_read = 0x7f0f012d;
    public static final int list_item_bg_bottom_color = 0x7f0f00db;
    public static final int list_item_bg_center_color = 0x7f0f00dc;
    public static final int list_item_bg_top_color = 0x7f0f00dd;
    public static final int list_item_primary_text = 0x7f0f012e;
    public static final int list_pressed_dark = 0x7f0f00de;
    public static final int list_pressed_light = 0x7f0f00df;
    public static final int list_primary = 0x7f0f012f;
    public static final int list_secondary = 0x7f0f0130;
    public static final int list_tab = 0x7f0f0131;
    public static final int listview_app_background = 0x7f0f0001;
    public static final int mask_bitmap_background = 0x7f0f00e0;
    public static final int material_blue_grey_800 = 0x7f0f00e1;
    public static final int material_blue_grey_900 = 0x7f0f00e2;
    public static final int material_blue_grey_950 = 0x7f0f00e3;
    public static final int material_deep_teal_200 = 0x7f0f00e4;
    public static final int material_deep_teal_500 = 0x7f0f00e5;
    public static final int material_grey_100 = 0x7f0f00e6;
    public static final int material_grey_300 = 0x7f0f00e7;
    /**
     * Sorting is by characters, not by number. material_grey_50 follows material_grey_300 because
     * 5 comes after 3, so its value, 0x7f0f00e8, lies between material_grey_300 at 0x7f0f00e7 and
     * material_grey_600 at 0x7f0f00e9.
     */
    public static final int material_grey_50 = 0x7f0f00e8;
    public static final int material_grey_600 = 0x7f0f00e9;
    public static final int material_grey_800 = 0x7f0f00ea;
    public static final int material_grey_850 = 0x7f0f00eb;
    public static final int material_grey_900 = 0x7f0f00ec;
    public static final int month_event_background_color = 0x7f0f00ed;
    public static final int month_event_color = 0x7f0f00ee;
    public static final int multiply_color = 0x7f0f00ef;
    public static final int name_bar_background = 0x7f0f00f0;
    public static final int notification_info = 0x7f0f0132;
    public static final int overlay_color = 0x7f0f00f1;
    public static final int pressed_color = 0x7f0f00f2;
    public static final int pressed_color_dark = 0x7f0f00f3;
    public static final int primary_dark_material_dark = 0x7f0f00f4;
    public static final int primary_dark_material_light = 0x7f0f00f5;
    public static final int primary_material_dark = 0x7f0f00f6;
    public static final int primary_material_light = 0x7f0f00f7;
    public static final int primary_text_default_material_dark = 0x7f0f00f8;
    public static final int primary_text_default_material_light = 0x7f0f00f9;
    public static final int primary_text_disabled_material_dark = 0x7f0f00fa;
    public static final int primary_text_disabled_material_light = 0x7f0f00fb;
    public static final int progress_track_center_color = 0x7f0f00fc;
    public static final int progress_track_end_color = 0x7f0f00fd;
    public static final int progress_track_start_color = 0x7f0f00fe;
    public static final int random_access = 0x7f0f0133;
    public static final int response_highlight_color = 0x7f0f00ff;
    public static final int ripple_material_dark = 0x7f0f0100;
    public static final int ripple_material_light = 0x7f0f0101;
    public static final int secondary_text_default_material_dark = 0x7f0f0102;
    public static final int secondary_text_default_material_light = 0x7f0f0103;
    public static final int secondary_text_disabled_material_dark = 0x7f0f0104;
    public static final int secondary_text_disabled_material_light = 0x7f0f0105;
    public static final int separator_primary = 0x7f0f0134;
    public static final int separator_secondary = 0x7f0f0135;
    public static final int shortcut_label = 0x7f0f0136;
    public static final int small_photo_background = 0x7f0f0106;
    public static final int standard_color = 0x7f0f0107;
    public static final int starting_window_header = 0x7f0f0108;
    public static final int stylebar_background_color = 0x7f0f0109;
    public static final int switch_thumb_disabled_material_dark = 0x7f0f010a;
    public static final int switch_thumb_disabled_material_light = 0x7f0f010b;
    /**
     * The two switch_thumb_material_ names sit in the upper run at 0x7f0f0137 and 0x7f0f0138. The
     * disabled and normal variants around them stay in the main run, at 0x7f0f010a to 0x7f0f010d.
     */
    public static final int switch_thumb_material_dark = 0x7f0f0137;
    public static final int switch_thumb_material_light = 0x7f0f0138;
    public static final int switch_thumb_normal_material_dark = 0x7f0f010c;
    public static final int switch_thumb_normal_material_light = 0x7f0f010d;
    public static final int tabfont_color = 0x7f0f010e;
    public static final int text_selection_color = 0x7f0f010f;
    public static final int text_selection_opacity_color = 0x7f0f0110;
    public static final int text_shadow_color = 0x7f0f0111;
    public static final int time_info = 0x7f0f0139;
    public static final int title_primary = 0x7f0f013a;
    public static final int title_secondary = 0x7f0f013b;
    /**
     * toggle_primary holds the highest value in the class, 0x7f0f013c, and closes the upper run
     * that began with abc_background_cache_hint_selector_material_dark.
     */
    public static final int toggle_primary = 0x7f0f013c;
    /**
     * The CategoryOne block holds 31 fields, 0x7f0f0021 through 0x7f0f003f. A suffix has the same
     * offset inside every block. For example, standard_color is at offset 0x1b: CategoryOne gives
     * 0x21 + 0x1b = 0x3c, and CategoryFour gives 0x02 + 0x1b = 0x1d. This holds because the four
     * blocks list their suffixes in the same order.
     */
    public static final int CategoryOne_active_color = 0x7f0f0021;
    public static final int CategoryOne_all_hyperlink_color = 0x7f0f0022;
    public static final int CategoryOne_ap_background_color = 0x7f0f0023;
    public static final int CategoryOne_category_color = 0x7f0f0024;
    public static final int CategoryOne_dark_ap_background_color = 0x7f0f0025;
    public static final int CategoryOne_dark_category_color = 0x7f0f0026;
    public static final int CategoryOne_dark_primaryfont_color = 0x7f0f0027;
    public static final int CategoryOne_dark_primaryfont_disable_color = 0x7f0f0028;
    public static final int CategoryOne_dark_secondaryfont_color = 0x7f0f0029;
    public static final int CategoryOne_dark_secondaryfont_disable_color = 0x7f0f002a;
    public static final int CategoryOne_focused_color = 0x7f0f002b;
    public static final int CategoryOne_highlight_color = 0x7f0f002c;
    public static final int CategoryOne_light_category_color = 0x7f0f002d;
    public static final int CategoryOne_light_primaryfont_color = 0x7f0f002e;
    public static final int CategoryOne_light_primaryfont_disable_color = 0x7f0f002f;
    public static final int CategoryOne_light_secondaryfont_color = 0x7f0f0030;
    public static final int CategoryOne_light_secondaryfont_disable_color = 0x7f0f0031;
    public static final int CategoryOne_light_separatorfont_color = 0x7f0f0032;
    public static final int CategoryOne_light_tabfont_disable_color = 0x7f0f0033;
    public static final int CategoryOne_list_item_bg_bottom_color = 0x7f0f0034;
    public static final int CategoryOne_list_item_bg_center_color = 0x7f0f0035;
    public static final int CategoryOne_list_item_bg_top_color = 0x7f0f0036;
    public static final int CategoryOne_multiply_color = 0x7f0f0037;
    public static final int CategoryOne_overlay_color = 0x7f0f0038;
    public static final int CategoryOne_progress_track_center_color = 0x7f0f0039;
    public static final int CategoryOne_progress_track_end_color = 0x7f0f003a;
    public static final int CategoryOne_progress_track_start_color = 0x7f0f003b;
    public static final int CategoryOne_standard_color = 0x7f0f003c;
    public static final int CategoryOne_tabfont_color = 0x7f0f003d;
    public static final int CategoryOne_text_selection_color = 0x7f0f003e;
    public static final int CategoryOne_text_selection_opacity_color = 0x7f0f003f;
    /**
     * The CategoryThree block spans 0x7f0f0040 to 0x7f0f005e and is third by value. It starts
     * right after CategoryOne_text_selection_opacity_color at 0x7f0f003f.
     */
    public static final int CategoryThree_active_color = 0x7f0f0040;
    public static final int CategoryThree_all_hyperlink_color = 0x7f0f0041;
    public static final int CategoryThree_ap_background_color = 0x7f0f0042;
    public static final int CategoryThree_category_color = 0x7f0f0043;
    public static final int CategoryThree_dark_ap_background_color = 0x7f0f0044;
    public static final int CategoryThree_dark_category_color = 0x7f0f0045;
    public static final int CategoryThree_dark_primaryfont_color = 0x7f0f0046;
    public static final int CategoryThree_dark_primaryfont_disable_color = 0x7f0f0047;
    public static final int CategoryThree_dark_secondaryfont_color = 0x7f0f0048;
    public static final int CategoryThree_dark_secondaryfont_disable_color = 0x7f0f0049;
    public static final int CategoryThree_focused_color = 0x7f0f004a;
    public static final int CategoryThree_highlight_color = 0x7f0f004b;
    public static final int CategoryThree_light_category_color = 0x7f0f004c;
    public static final int CategoryThree_light_primaryfont_color = 0x7f0f004d;
    public static final int CategoryThree_light_primaryfont_disable_color = 0x7f0f004e;
    public static final int CategoryThree_light_secondaryfont_color = 0x7f0f004f;
    public static final int CategoryThree_light_secondaryfont_disable_color = 0x7f0f0050;
    public static final int CategoryThree_light_separatorfont_color = 0x7f0f0051;
    public static final int CategoryThree_light_tabfont_disable_color = 0x7f0f0052;
    public static final int CategoryThree_list_item_bg_bottom_color = 0x7f0f0053;
    public static final int CategoryThree_list_item_bg_center_color = 0x7f0f0054;
    public static final int CategoryThree_list_item_bg_top_color = 0x7f0f0055;
    public static final int CategoryThree_multiply_color = 0x7f0f0056;
    public static final int CategoryThree_overlay_color = 0x7f0f0057;
    public static final int CategoryThree_progress_track_center_color = 0x7f0f0058;
    public static final int CategoryThree_progress_track_end_color = 0x7f0f0059;
    public static final int CategoryThree_progress_track_start_color = 0x7f0f005a;
    public static final int CategoryThree_standard_color = 0x7f0f005b;
    public static final int CategoryThree_tabfont_color = 0x7f0f005c;
    public static final int CategoryThree_text_selection_color = 0x7f0f005d;
    public static final int CategoryThree_text_selection_opacity_color = 0x7f0f005e;
    /**
     * The CategoryTwo block spans 0x7f0f005f to 0x7f0f007d. It ends one below
     * HtcAutoCompleteTextView_color_empty at 0x7f0f007e, where the main run begins.
     */
    public static final int CategoryTwo_active_color = 0x7f0f005f;
    public static final int CategoryTwo_all_hyperlink_color = 0x7f0f0060;
    public static final int CategoryTwo_ap_background_color = 0x7f0f0061;
    public static final int CategoryTwo_category_color = 0x7f0f0062;
    public static final int CategoryTwo_dark_ap_background_color = 0x7f0f0063;
    public static final int CategoryTwo_dark_category_color = 0x7f0f0064;
    public static final int CategoryTwo_dark_primaryfont_color = 0x7f0f0065;
    public static final int CategoryTwo_dark_primaryfont_disable_color = 0x7f0f0066;
    public static final int CategoryTwo_dark_secondaryfont_color = 0x7f0f0067;
    public static final int CategoryTwo_dark_secondaryfont_disable_color = 0x7f0f0068;
    public static final int CategoryTwo_focused_color = 0x7f0f0069;
    public static final int CategoryTwo_highlight_color = 0x7f0f006a;
    public static final int CategoryTwo_light_category_color = 0x7f0f006b;
    public static final int CategoryTwo_light_primaryfont_color = 0x7f0f006c;
    public static final int CategoryTwo_light_primaryfont_disable_color = 0x7f0f006d;
    public static final int CategoryTwo_light_secondaryfont_color = 0x7f0f006e;
    public static final int CategoryTwo_light_secondaryfont_disable_color = 0x7f0f006f;
    public static final int CategoryTwo_light_separatorfont_color = 0x7f0f0070;
    public static final int CategoryTwo_light_tabfont_disable_color = 0x7f0f0071;
    public static final int CategoryTwo_list_item_bg_bottom_color = 0x7f0f0072;
    public static final int CategoryTwo_list_item_bg_center_color = 0x7f0f0073;
    public static final int CategoryTwo_list_item_bg_top_color = 0x7f0f0074;
    public static final int CategoryTwo_multiply_color = 0x7f0f0075;
    public static final int CategoryTwo_overlay_color = 0x7f0f0076;
    public static final int CategoryTwo_progress_track_center_color = 0x7f0f0077;
    public static final int CategoryTwo_progress_track_end_color = 0x7f0f0078;
    public static final int CategoryTwo_progress_track_start_color = 0x7f0f0079;
    public static final int CategoryTwo_standard_color = 0x7f0f007a;
    public static final int CategoryTwo_tabfont_color = 0x7f0f007b;
    public static final int CategoryTwo_text_selection_color = 0x7f0f007c;
    public static final int CategoryTwo_text_selection_opacity_color = 0x7f0f007d;
    /**
     * CategoryFour comes last in the file but first by value, from 0x7f0f0002 to 0x7f0f0020. The
     * blocks are numbered in alphabetical order of their names: Four, One, Three, Two. Their
     * starts step by 31 (0x1f), giving 0x02, 0x21, 0x40 and 0x5f.
     */
    public static final int CategoryFour_active_color = 0x7f0f0002;
    public static final int CategoryFour_all_hyperlink_color = 0x7f0f0003;
    public static final int CategoryFour_ap_background_color = 0x7f0f0004;
    public static final int CategoryFour_category_color = 0x7f0f0005;
    public static final int CategoryFour_dark_ap_background_color = 0x7f0f0006;
    public static final int CategoryFour_dark_category_color = 0x7f0f0007;
    public static final int CategoryFour_dark_primaryfont_color = 0x7f0f0008;
    public static final int CategoryFour_dark_primaryfont_disable_color = 0x7f0f0009;
    public static final int CategoryFour_dark_secondaryfont_color = 0x7f0f000a;
    public static final int CategoryFour_dark_secondaryfont_disable_color = 0x7f0f000b;
    public static final int CategoryFour_focused_color = 0x7f0f000c;
    public static final int CategoryFour_highlight_color = 0x7f0f000d;
    public static final int CategoryFour_light_category_color = 0x7f0f000e;
    public static final int CategoryFour_light_primaryfont_color = 0x7f0f000f;
    public static final int CategoryFour_light_primaryfont_disable_color = 0x7f0f0010;
    public static final int CategoryFour_light_secondaryfont_color = 0x7f0f0011;
    public static final int CategoryFour_light_secondaryfont_disable_color = 0x7f0f0012;
    public static final int CategoryFour_light_separatorfont_color = 0x7f0f0013;
    public static final int CategoryFour_light_tabfont_disable_color = 0x7f0f0014;
    public static final int CategoryFour_list_item_bg_bottom_color = 0x7f0f0015;
    public static final int CategoryFour_list_item_bg_center_color = 0x7f0f0016;
    public static final int CategoryFour_list_item_bg_top_color = 0x7f0f0017;
    public static final int CategoryFour_multiply_color = 0x7f0f0018;
    public static final int CategoryFour_overlay_color = 0x7f0f0019;
    public static final int CategoryFour_progress_track_center_color = 0x7f0f001a;
    public static final int CategoryFour_progress_track_end_color = 0x7f0f001b;
    public static final int CategoryFour_progress_track_start_color = 0x7f0f001c;
    public static final int CategoryFour_standard_color = 0x7f0f001d;
    public static final int CategoryFour_tabfont_color = 0x7f0f001e;
    public static final int CategoryFour_text_selection_color = 0x7f0f001f;
    /**
     * At 0x7f0f0020, this value is one below CategoryOne_active_color at 0x7f0f0021, which links
     * all four blocks into one unbroken span.
     */
    public static final int CategoryFour_text_selection_opacity_color = 0x7f0f0020;
}
