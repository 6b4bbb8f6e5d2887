/*
 * Holds named integer constants so other code can refer to each value by name rather than by its
 * literal number. Every field is public static final int with a literal initializer, which makes
 * each one a compile-time constant. Java copies such a constant into any class that uses it, so
 * callers compiled against an old value keep that value until they are recompiled too. The class
 * declares no methods and no mutable fields, so reads need no call order and no synchronization.
 */
package com.htc.calendar;

/**
 * Being final, the class cannot be subclassed. It declares no constructor, so Java supplies a
 * default one, but every member is static and an instance would carry nothing.
 */
public final class R$id {

	/**
	 * These seven capitalized names come before the rest of the list and take consecutive values,
	 * one apart: Lower is 2131820672 and Simple is 2131820678. Java names are case-sensitive, so
	 * Normal here (2131820673) and normal further down (2131820574) are two different constants.
	 */
	public static final int Lower = 2131820672;
	public static final int Normal = 2131820673;
	public static final int Upper = 2131820674;
	public static final int Large = 2131820675;
	public static final int Large2line = 2131820676;
	public static final int Powersaving = 2131820677;
	public static final int Simple = 2131820678;

	/**
	 * From here on, fields follow name order, not value order. For example, accept_btn is
	 * 2131821054 and the next field, action0, is the smaller 2131820858. Reading the list top to
	 * bottom therefore says nothing about which value is larger.
	 */
	public static final int accept_btn = 2131821054;
	public static final int action0 = 2131820858;
	public static final int actionBarOverflowView = 2131820544;
	public static final int action_bar = 2131820727;
	public static final int action_bar_activity_content = 2131820545;
	public static final int action_bar_container = 2131820726;
	public static final int action_bar_root = 2131820722;
	public static final int action_bar_spinner = 2131820546;
	public static final int action_bar_subtitle = 2131820696;
	public static final int action_bar_title = 2131820695;
	public static final int action_context_bar = 2131820728;
	public static final int action_divider = 2131820862;
	public static final int action_menu_divider = 2131820547;
	public static final int action_menu_presenter = 2131820548;
	public static final int action_mode_bar = 2131820724;
	public static final int action_mode_bar_stub = 2131820723;
	public static final int action_mode_close_button = 2131820697;
	public static final int activity_chooser_view_content = 2131820698;
	public static final int agenda = 2131820819;
	public static final int agenda_container = 2131820884;
	public static final int agenda_item_color = 2131821180;
	public static final int agenda_list_view = 2131820892;
	public static final int agendacontent = 2131820879;
	public static final int agendalist = 2131821094;
	public static final int agendapager = 2131820886;
	public static final int alarm = 2131820684;
	public static final int alarmicon = 2131820784;
	public static final int alertTitle = 2131820710;
	public static final int alert_activity = 2131820820;
	public static final int alert_container = 2131820823;
	public static final int align_base = 2131821113;
	public static final int align_base2 = 2131821122;
	public static final int align_basic = 2131820588;
	public static final int align_end_147_edge = 2131820645;
	public static final int align_end_default_height_edge = 2131820646;
	public static final int align_end_edge = 2131820647;
	public static final int align_start_147_edge = 2131820648;
	public static final int align_start_default_height_edge = 2131820649;
	public static final int align_start_edge = 2131820650;
	public static final int align_top_edge = 2131820651;
	public static final int all = 2131820685;
	public static final int all_day_divider = 2131820881;
	public static final int allday_linearlayout = 2131820941;
	public static final int always = 2131820679;
	public static final int ampm_label = 2131821171;
	public static final int ampm_table_view = 2131821170;
	public static final int anchored = 2131820688;
	public static final int appwidget_date = 2131820764;
	public static final int appwidget_loading = 2131820765;
	public static final int appwidget_no_events = 2131820767;
	public static final int arrow = 2131820743;
	public static final int arrow_bottom = 2131821093;
	public static final int arrow_top = 2131821083;
	public static final int attendee_divider = 2131821037;
	public static final int attendee_indicaotr = 2131821091;
	public static final int attendee_info = 2131821036;
	public static final int attendees = 2131820783;
	public static final int attendees_container = 2131821035;
	public static final int automotiveDark = 2131820620;
	public static final int automotiveLight = 2131820621;
	public static final int automotiveMode = 2131820636;
	public static final int automotive_darklist = 2131820640;
	public static final int automotive_whitelist = 2131820641;
	public static final int availibilty_container = 2131821029;
	public static final int availibilty_info = 2131821030;
	public static final int avalibity_divider = 2131821031;
	public static final int back = 2131821187;
	public static final int background_block = 2131821115;
	public static final int background_color_status_bar = 2131820837;
	public static final int backup_description = 2131820903;
	public static final int base_layout = 2131821184;
	public static final int basic = 2131820589;
	public static final int beginning = 2131820670;
	public static final int bottom = 2131820600;
	public static final int btn_permission = 2131820834;
	public static final int bubble_count = 2131820785;
	public static final int bubble_icon_image = 2131820549;
	public static final int bubble_icon_text = 2131820550;
	/**
	 * The digit in each name does not match the value order. button1 is 2131820757, button2 is
	 * 2131820753 and button3 is 2131820755, so stepping from one to the next by adding 1 would
	 * land on none of them.
	 */
	public static final int button = 2131821191;
	public static final int button1 = 2131820757;
	public static final int button2 = 2131820753;
	public static final int button3 = 2131820755;
	public static final int buttonPanel = 2131820705;
	public static final int buttonpanel_icon = 2131821068;
	public static final int buttonpanel_left_1 = 2131821066;
	public static final int buttonpanel_left_2 = 2131821071;
	public static final int buttonpanel_middle_1 = 2131821070;
	public static final int buttonpanel_middle_gap = 2131821073;
	public static final int buttonpanel_right_1 = 2131821069;
	public static final int buttonpanel_right_2 = 2131821072;
	public static final int buttonpanel_title = 2131821067;
	public static final int calendar = 2131821010;
	public static final int calendar_activiy_main = 2131820893;
	public static final int calendar_backup_layout = 2131820900;
	public static final int cancel_action = 2131820859;
	public static final int center = 2131820601;
	public static final int center_horizontal = 2131820602;
	public static final int center_vertical = 2131820603;
	public static final int characters = 2131820595;
	public static final int checkBoxDivider = 2131820799;
	public static final int check_calendar = 2131820947;
	public static final int check_calendar_label = 2131820946;
	public static final int checkbox = 2131820719;
	public static final int chk1 = 2131820775;
	public static final int chronometer = 2131820865;
	public static final int city_name = 2131821114;
	public static final int city_name_area = 2131821119;
	public static final int city_name_icon = 2131821120;
	public static final int city_name_t = 2131821121;
	/**
	 * clip_horizontal (2131820615) and clip_vertical (2131820616) sit directly after src_over
	 * (2131820614) in value, even though they are far apart in the listing.
	 */
	public static final int clip_horizontal = 2131820615;
	public static final int clip_vertical = 2131820616;
	public static final int cmd_bar_btn_1 = 2131820830;
	public static final int cmd_bar_btn_2 = 2131820831;
	public static final int cmd_bar_btn_3 = 2131820919;
	public static final int cmd_bar_btn_cancel = 2131820845;
	public static final int cmd_bar_btn_dismiss = 2131820821;
	public static final int cmd_bar_btn_done = 2131820846;
	public static final int cmd_bar_btn_snooze = 2131820822;
	public static final int collapseActionView = 2131820680;
	public static final int collapsed = 2131820689;
	public static final int colorful = 2131820622;
	public static final int comma = 2131821143;
	public static final int composeStyleBar = 2131821007;
	public static final int compose_activity_style_bar_in_top = 2131820993;
	public static final int compose_recipient_block = 2131820787;
	public static final int compose_title_group = 2131820922;
	public static final int compose_title_root = 2131820771;
	public static final int conflict_container = 2131821015;
	public static final int conflict_divider = 2131820889;
	public static final int conflict_info = 2131821017;
	public static final int content = 2131820878;
	public static final int contentPanel = 2131820711;
	public static final int content_layout = 2131820758;
	public static final int countdown = 2131820882;
	public static final int countdownview = 2131820888;
	public static final int counter = 2131820742;
	public static final int cross_day_event_time_bar = 2131821086;
	public static final int custom = 2131820717;
	public static final int customPanel = 2131820716;
	public static final int customizedMode = 2131820637;
	public static final int dark = 2131820623;
	public static final int darkMode = 2131820634;
	public static final int darklist = 2131820642;
	public static final int date = 2131820762;
	public static final int datePicker = 2131820803;
	public static final int date_count_button = 2131820984;
	public static final int day = 2131821156;
	/**
	 * These values run opposite to the day counts in the names. day_28 is 2131821159, day_29 is
	 * 2131821158 and day_31 is 2131821157, so a larger day count maps to a smaller value.
	 */
	public static final int day_28 = 2131821159;
	public static final int day_29 = 2131821158;
	public static final int day_31 = 2131821157;
	public static final int day_coat = 2131821155;
	public static final int day_container = 2131820847;
	public static final int day_label = 2131821160;
	public static final int day_of_week = 2131820761;
	public static final int day_of_week_text = 2131821148;
	public static final int decimal = 2131820592;
	public static final int decline_btn = 2131821053;
	public static final int decor_content_parent = 2131820725;
	public static final int decription_container2 = 2131820955;
	public static final int defaultMode = 2131820635;
	public static final int default_activity_button = 2131820701;
	public static final int default_height_center_vertical = 2131820652;
	public static final int delete_activity = 2131820829;
	public static final int desc = 2131821190;
	public static final int description = 2131820956;
	public static final int description_container = 2131820953;
	public static final int description_divider = 2131821023;
	public static final int description_framelayout = 2131820957;
	public static final int description_labeledlayout = 2131820954;
	public static final int design_menu_item_action_area = 2131820798;
	public static final int design_menu_item_action_area_stub = 2131820797;
	public static final int design_menu_item_text = 2131820796;
	public static final int design_navigation_view = 2131820795;
	public static final int digital_am_pm = 2131821099;
	public static final int digital_clock = 2131821116;
	public static final int digital_clock_base = 2131821144;
	public static final int digital_clock_left = 2131821096;
	public static final int digital_clock_right = 2131821098;
	public static final int digital_dot = 2131821104;
	public static final int digital_gap = 2131821147;
	/**
	 * The upper, lower and flip variants of each digit have no shared offset. For hour_tens, upper
	 * is 2131821126, lower is 2131821130, upper_flip is 2131821133 and lower_flip is 2131821137.
	 * For minute_units, lower is 2131821125, which is below every hour_tens value, so one variant
	 * cannot be reached from another by a fixed step.
	 */
	public static final int digital_hour_tens = 2131821102;
	public static final int digital_hour_tens_lower = 2131821130;
	public static final int digital_hour_tens_lower_flip = 2131821137;
	public static final int digital_hour_tens_upper = 2131821126;
	public static final int digital_hour_tens_upper_flip = 2131821133;
	public static final int digital_hour_units = 2131821103;
	public static final int digital_hour_units_lower = 2131821131;
	public static final int digital_hour_units_lower_flip = 2131821138;
	public static final int digital_hour_units_upper = 2131821127;
	public static final int digital_hour_units_upper_flip = 2131821134;
	public static final int digital_minute_tens = 2131821105;
	public static final int digital_minute_tens_lower = 2131821132;
	public static final int digital_minute_tens_lower_flip = 2131821139;
	public static final int digital_minute_tens_upper = 2131821128;
	public static final int digital_minute_tens_upper_flip = 2131821135;
	/**
	 * Within the minute digits, units and tens are not adjacent. digital_minute_units is
	 * 2131821100 and digital_minute_tens is 2131821105, with digital_week_date (2131821101) and
	 * the hour digits (2131821102, 2131821103) between them.
	 */
	public static final int digital_minute_units = 2131821100;
	public static final int digital_minute_units_lower = 2131821125;
	public static final int digital_minute_units_lower_flip = 2131821140;
	public static final int digital_minute_units_upper = 2131821129;
	public static final int digital_minute_units_upper_flip = 2131821136;
	public static final int disableHome = 2131820576;
	public static final int dismiss_btn = 2131821055;
	public static final int divider = 2131820827;
	public static final int divider_end = 2131820653;
	public static final int divider_start = 2131820654;
	public static final int dragView = 2131820748;
	public static final int drag_item_cache = 2131820807;
	public static final int due_date = 2131820985;
	public static final int due_date_labeledlayout = 2131820983;
	public static final int edit_btn = 2131821050;
	public static final int edit_event_activity = 2131820918;
	public static final int edit_event_activity_style_bar_detail = 2131820995;
	public static final int edit_query = 2131820729;
	public static final int edit_text = 2131820772;
	public static final int editable = 2131820590;
	public static final int edittext_container = 2131820876;
	public static final int empty = 2131820824;
	public static final int empty_view = 2131820891;
	public static final int end = 2131820604;
	public static final int end_date = 2131820939;
	public static final int end_date_home = 2131820943;
	public static final int end_padder = 2131820869;
	public static final int end_time = 2131820940;
	public static final int end_time_home = 2131820944;
	public static final int ends_at_container = 2131821026;
	public static final int endsat_divider = 2131821028;
	public static final int enterAlways = 2131820583;
	public static final int enterAlwaysCollapsed = 2131820584;
	public static final int event = 2131820921;
	public static final int event2 = 2131820923;
	public static final int event_detail_body = 2131821008;
	public static final int event_detail_body_container = 2131821058;
	public static final int event_detail_reminder_item = 2131821043;
	public static final int event_detail_response_item = 2131821045;
	public static final int event_info_activity = 2131821048;
	public static final int event_list = 2131820894;
	public static final int event_time_bar = 2131821085;
	public static final int events_list = 2131820763;
	public static final int exitUntilCollapsed = 2131820585;
	public static final int expand_activities_button = 2131820699;
	public static final int expanded = 2131820690;
	public static final int expanded_menu = 2131820718;
	public static final int extra_options_container = 2131820988;
	public static final int extra_options_container_bottom_divider = 2131820992;
	public static final int fab = 2131820802;
	public static final int file_name = 2131820902;
	public static final int file_name_title = 2131820901;
	/**
	 * fill (2131820617) and fill_horizontal (2131820618) are consecutive, but fill_vertical is
	 * 2131820605, not 2131820619. That value, 2131820619, belongs to mini.
	 */
	public static final int fill = 2131820617;
	public static final int fill_horizontal = 2131820618;
	public static final int fill_vertical = 2131820605;
	public static final int first_line = 2131820655;
	public static final int fixed = 2131820692;
	public static final int footer = 2131820770;
	public static final int footer_btn_cancel = 2131820904;
	public static final int footer_btn_ok = 2131820905;
	public static final int footer_line = 2131820656;
	public static final int foreground_container = 2131820836;
	public static final int from = 2131820873;
	public static final int full = 2131820624;
	public static final int gridview = 2131820750;
	public static final int header = 2131820760;
	public static final int hfb_add = 2131820896;
	public static final int hfb_more = 2131820899;
	public static final int hfb_search = 2131820898;
	public static final int hfb_today = 2131820897;
	public static final int hidden = 2131820691;
	public static final int hintlabel = 2131820840;
	public static final int hintview = 2131820839;
	public static final int holiday_name = 2131821124;
	public static final int home = 2131820551;
	public static final int homeAsUp = 2131820577;
	public static final int hour_label = 2131821165;
	public static final int hour_table_view = 2131821164;
	public static final int htc_expandable_indicator = 2131820552;
	public static final int htc_list_item_bottom_round = 2131820553;
	public static final int htc_list_item_checkbox = 2131820780;
	public static final int htc_list_item_separator = 2131820786;
	public static final int htc_list_item_text = 2131820779;
	public static final int htc_list_item_top_round = 2131820554;
	public static final int ib_icon = 2131820781;
	public static final int icon = 2131820703;
	public static final int ifRoom = 2131820681;
	public static final int image = 2131820700;
	public static final int imageButton = 2131820744;
	public static final int image_capture_button = 2131820924;
	public static final int image_layout = 2131821189;
	public static final int img_1x1 = 2131820805;
	public static final int img_associated_note = 2131821041;
	public static final int img_base = 2131820804;
	public static final int img_conflict = 2131821016;
	public static final int img_location = 2131821019;
	public static final int info = 2131820868;
	public static final int info_block = 2131821141;
	public static final int info_temp_area = 2131821106;
	public static final int info_temp_area_base = 2131821146;
	public static final int info_temp_upper = 2131821145;
	public static final int info_weather_text = 2131821142;
	public static final int input_field = 2131820789;
	public static final int integer = 2131820593;
	public static final int is_all_day = 2131820942;
	public static final int is_send_sms_reminders_chkbox_tv = 2131820964;
	public static final int item_touch_helper_previous_elevation = 2131820555;
	public static final int keepMediumHeightMode = 2131820638;
	public static final int label = 2131820788;
	public static final int ladingpage_main = 2131820832;
	public static final int landing_font_size = 2131820997;
	public static final int landing_font_style = 2131820999;
	public static final int landing_layout = 2131820996;
	public static final int landing_style_bar_picker = 2131820994;
	public static final int landing_text_alignment = 2131821000;
	public static final int landing_text_color = 2131820998;
	public static final int landing_text_highlight_color = 2131821001;
	public static final int landscape_list = 2131820828;
	public static final int landscape_view = 2131820826;
	public static final int left = 2131820606;
	public static final int leftSpacer = 2131820556;
	public static final int light = 2131820625;
	public static final int lightFull = 2131820626;
	public static final int line1 = 2131820863;
	public static final int line2 = 2131820880;
	public static final int line3 = 2131820867;
	public static final int list = 2131820818;
	public static final int listMode = 2131820573;
	public static final int list_container = 2131820855;
	public static final int list_divider = 2131821192;
	public static final int list_item = 2131820702;
	public static final int ll_attendee = 2131821090;
	public static final int ll_cross_end_label = 2131820913;
	public static final int ll_cross_start_label = 2131820908;
	public static final int ll_event_content = 2131821084;
	public static final int ll_location = 2131821062;
	public static final int ll_time = 2131821061;
	public static final int loading = 2131820766;
	public static final int location = 2131820951;
	public static final int location_indicaotr = 2131821088;
	public static final int location_picker = 2131820952;
	public static final int lockscreen_line1 = 2131821063;
	public static final int lockscreen_line2 = 2131821064;
	public static final int lockscreen_line3 = 2131821065;
	public static final int main = 2131820749;
	public static final int manage_calendars = 2131820769;
	public static final int mask = 2131821193;
	public static final int maybe_btn = 2131821052;
	public static final int media_actions = 2131820861;
	public static final int meeting_list = 2131820842;
	/**
	 * The twenty menu_ fields, from menu_comments down to menu_view_video, take every value from
	 * 2131821194 to 2131821213, one each. menu_view_photo is the lowest at 2131821194 and
	 * menu_hide_description the highest at 2131821213. Name order does not follow value order
	 * inside the group: menu_comments, listed first, is 2131821209.
	 */
	public static final int menu_comments = 2131821209;
	public static final int menu_crop = 2131821203;
	public static final int menu_delete = 2131821202;
	public static final int menu_hide_caption = 2131821211;
	public static final int menu_hide_description = 2131821213;
	public static final int menu_properties = 2131821204;
	public static final int menu_properties_for_protection = 2131821200;
	public static final int menu_refresh = 2131821208;
	public static final int menu_rotate = 2131821201;
	public static final int menu_save_to_my_favorite = 2131821199;
	public static final int menu_setas = 2131821198;
	public static final int menu_settings = 2131821206;
	public static final int menu_share = 2131821197;
	public static final int menu_share_photo_link = 2131821207;
	public static final int menu_show_caption = 2131821210;
	public static final int menu_show_description = 2131821212;
	public static final int menu_show_on_map = 2131821205;
	public static final int menu_slideshow = 2131821196;
	public static final int menu_view_photo = 2131821194;
	public static final int menu_view_video = 2131821195;
	public static final int menuicon = 2131820776;
	public static final int message = 2131820752;
	public static final int middle = 2131820671;
	public static final int mini = 2131820619;
	public static final int minute_label = 2131821167;
	public static final int minute_table_view = 2131821166;
	public static final int mode_alwaysbottom = 2131820631;
	public static final int mode_alwaysright = 2131820632;
	/**
	 * mode_dark (2131820570), dark (2131820623) and darkMode (2131820634) are three separate
	 * constants with different values. The same holds for mode_light (2131820572) against light
	 * (2131820625), and for mode_full (2131820571) against full (2131820624).
	 */
	public static final int mode_dark = 2131820570;
	public static final int mode_default = 2131820633;
	public static final int mode_full = 2131820571;
	public static final int mode_light = 2131820572;
	public static final int month = 2131820895;
	public static final int month_agenda = 2131821080;
	public static final int month_coat = 2131821153;
	public static final int month_label = 2131821154;
	public static final int more_btn = 2131821057;
	public static final int multiply = 2131820610;
	public static final int my_table_view = 2131820871;
	public static final int navigation_header_container = 2131820794;
	public static final int never = 2131820682;
	public static final int next = 2131821188;
	public static final int noRimMultiply = 2131820630;
	public static final int no_events = 2131820768;
	public static final int no_meeting = 2131820843;
	public static final int no_upcoming_event = 2131821074;
	public static final int no_weather_text = 2131820906;
	public static final int none = 2131820578;
	/**
	 * This lower-case normal (2131820574) is distinct from the capitalized Normal near the top
	 * (2131820673).
	 */
	public static final int normal = 2131820574;
	public static final int note = 2131821040;
	public static final int note_btn = 2131821051;
	public static final int note_container = 2131821039;
	public static final int note_divider = 2131821042;
	public static final int notification = 2131820686;
	public static final int organizer = 2131821011;
	public static final int overflowView = 2131820557;
	public static final int overlap_layout = 2131821183;
	public static final int padding1 = 2131820754;
	public static final int padding2 = 2131820558;
	public static final int padding3 = 2131820756;
	public static final int parallax = 2131820598;
	public static final int parentPanel = 2131820707;
	public static final int photo = 2131820777;
	public static final int pin = 2131820599;
	public static final int popupMenuMode = 2131820639;
	public static final int preview_activity = 2131820844;
	public static final int primary = 2131820657;
	public static final int privacy = 2131820991;
	public static final int privacy_container = 2131820989;
	public static final int privacy_labeledlayout = 2131820990;
	public static final int progress = 2131820746;
	public static final int progress_bar = 2131821185;
	public static final int progress_circular = 2131820559;
	public static final int progress_horizontal = 2131820560;
	public static final int progress_percent = 2131820759;
	public static final int pureLight = 2131820627;
	public static final int qtext_btn = 2131820852;
	public static final int qtext_editor_container = 2131820851;
	public static final int quick_edit = 2131820850;
	public static final int quick_reponse = 2131820848;
	public static final int quick_response_delete_activity = 2131820849;
	public static final int quicktip_close_image = 2131820815;
	public static final int quicktip_close_text = 2131820817;
	public static final int quicktip_frame = 2131820811;
	public static final int quicktip_image = 2131820814;
	public static final int quicktip_image_section = 2131820813;
	public static final int quicktip_text = 2131820816;
	public static final int radio = 2131820721;
	public static final int rb1 = 2131820782;
	public static final int receiverList_img_to = 2131820561;
	public static final int receiverList_inputfield_to = 2131820790;
	public static final int recipientBtn = 2131820877;
	public static final int recipient_container_to = 2131820791;
	public static final int reminder_info = 2131821044;
	public static final int reminder_items_container = 2131820962;
	public static final int reminder_method = 2131821006;
	public static final int reminder_panel = 2131820835;
	public static final int reminder_value = 2131821005;
	public static final int reminders_container = 2131820960;
	public static final int reminders_container_bottom_divider = 2131820965;
	public static final int reminders_labeledlayout = 2131820961;
	public static final int repeat_count_edittext = 2131820986;
	public static final int repeat_day_label = 2131820979;
	public static final int repeat_due_date_container = 2131820982;
	public static final int repeat_due_date_container_bottom_divider = 2131820987;
	public static final int repeat_info = 2131821024;
	public static final int repeat_interval_label = 2131820971;
	public static final int repeat_on_container_bottom_divider = 2131820977;
	public static final int repeat_on_spinner = 2131820976;
	public static final int repeats = 2131820968;
	public static final int repeats_container = 2131820966;
	public static final int repeats_container_bottom_divider = 2131820969;
	public static final int repeats_divider = 2131821025;
	public static final int repeats_ends_at_info = 2131821027;
	public static final int repeats_interval_container = 2131820970;
	public static final int repeats_interval_container_bottom_divider = 2131820973;
	public static final int repeats_labeledlayout = 2131820967;
	public static final int repeats_on_container = 2131820974;
	public static final int repeats_on_labeledlayout = 2131820975;
	public static final int repeats_weekday_selection_container = 2131820978;
	public static final int repeats_weekday_selection_container_bottom_divider = 2131820981;
	public static final int response_divider = 2131821038;
	public static final int response_info = 2131821046;
	public static final int response_value = 2131821047;
	public static final int right = 2131820607;
	public static final int rightSpacer = 2131820562;
	public static final int right_view = 2131821075;
	public static final int ringtone = 2131820687;
	public static final int root = 2131820825;
	public static final int screen = 2131820611;
	public static final int scroll = 2131820586;
	public static final int scrollIndicatorDown = 2131820715;
	public static final int scrollIndicatorUp = 2131820712;
	/**
	 * scrollView (2131820713) and scroll_view (2131820920) differ only in spelling style but hold
	 * different values. Using one where the other is meant refers to a different value without any
	 * compile error.
	 */
	public static final int scrollView = 2131820713;
	public static final int scroll_view = 2131820920;
	public static final int scrollable = 2131820693;
	public static final int search_badge = 2131820731;
	public static final int search_bar = 2131820730;
	public static final int search_button = 2131820732;
	public static final int search_close_btn = 2131820737;
	public static final int search_edit_frame = 2131820733;
	public static final int search_go_btn = 2131820739;
	public static final int search_mag_icon = 2131820734;
	public static final int search_plate = 2131820735;
	public static final int search_src_text = 2131820736;
	public static final int search_voice_btn = 2131820740;
	public static final int second_label = 2131821169;
	public static final int second_table_view = 2131821168;
	public static final int secondary = 2131820658;
	/**
	 * secondary1 through secondary7 are consecutive, 2131821172 to 2131821178. For n from 1 to 7,
	 * the value of secondaryN equals 2131821171 + n; for example, secondary4 is 2131821171 + 4 =
	 * 2131821175.
	 */
	public static final int secondary1 = 2131821172;
	public static final int secondary2 = 2131821173;
	public static final int secondary3 = 2131821174;
	public static final int secondary4 = 2131821175;
	public static final int secondary5 = 2131821176;
	public static final int secondary6 = 2131821177;
	public static final int secondary7 = 2131821178;
	public static final int secondary_line = 2131820659;
	public static final int seekbar = 2131820800;
	public static final int select_calendar_activity = 2131820854;
	public static final int select_dialog_listview = 2131820741;
	public static final int select_interval_button = 2131820972;
	public static final int select_weekday_button = 2131820980;
	public static final int sentences = 2131820596;
	public static final int sep_0 = 2131820875;
	public static final int separatrix = 2131821123;
	public static final int shadow = 2131820872;
	public static final int shortcut = 2131820720;
	public static final int showCustom = 2131820579;
	public static final int showHome = 2131820580;
	public static final int showTitle = 2131820581;
	public static final int signed = 2131820594;
	public static final int size_147 = 2131820660;
	public static final int size_1_3_rest = 2131820661;
	public static final int size_2_3_rest = 2131820662;
	public static final int size_3_10_rest = 2131820663;
	public static final int size_4_10_rest = 2131820664;
	public static final int size_auto_1_3_rest = 2131820665;
	public static final int size_auto_2_3_rest = 2131820666;
	public static final int size_default_height = 2131820667;
	public static final int size_rest = 2131820668;
	public static final int size_wrap_content = 2131820669;
	public static final int sliding_layout = 2131820747;
	public static final int smallLight = 2131820628;
	public static final int sms_to_container = 2131820963;
	public static final int snackbar_action = 2131820793;
	public static final int snackbar_text = 2131820792;
	public static final int snap = 2131820587;
	public static final int snooze_btn = 2131821056;
	public static final int snooze_dismiss_btns = 2131821049;
	public static final int spacer = 2131820706;
	public static final int spannable = 2131820591;
	public static final int specific_number_picker_scroller = 2131821081;
	public static final int specific_number_picker_title = 2131821082;
	public static final int split_action_bar = 2131820563;
	/**
	 * src_atop, src_in and src_over take consecutive values, 2131820612 to 2131820614.
	 */
	public static final int src_atop = 2131820612;
	public static final int src_in = 2131820613;
	public static final int src_over = 2131820614;
	public static final int stamp = 2131820874;
	public static final int start = 2131820608;
	public static final int start_date = 2131820933;
	public static final int start_date_home = 2131820935;
	public static final int start_time = 2131820934;
	public static final int start_time_home = 2131820936;
	public static final int status_bar_latest_event_content = 2131820860;
	public static final int submit_area = 2131820738;
	public static final int sun = 2131821108;
	public static final int sun_block = 2131821107;
	public static final int sv_body = 2131821059;
	public static final int swipey_tabs = 2131820916;
	public static final int swipeytabs = 2131820885;
	public static final int switchWidget = 2131820801;
	public static final int tabMode = 2131820575;
	public static final int tag = 2131820778;
	public static final int tag_msg_id = 2131820564;
	public static final int tag_view_holder = 2131820565;
	public static final int temp_block = 2131821109;
	public static final int temperature = 2131821110;
	public static final int temperature_degree_c_f = 2131821112;
	public static final int temperature_degree_symbol = 2131821111;
	/**
	 * text (2131820857), text1 (2131820774) and text2 (2131820866) are unrelated by value. text1
	 * is the smallest of the three even though text is listed first.
	 */
	public static final int text = 2131820857;
	public static final int text1 = 2131820774;
	public static final int text2 = 2131820866;
	public static final int textButton = 2131820745;
	public static final int textSpacerNoButtons = 2131820714;
	public static final int text_countdown = 2131820883;
	public static final int tile_container = 2131820838;
	public static final int time = 2131820864;
	public static final int timePicker = 2131820808;
	public static final int timezone = 2131820929;
	public static final int timezone_labeledLayout = 2131820928;
	public static final int tip = 2131821186;
	/**
	 * title (2131820704), tv_title (2131821060) and txt_title (2131821087) are three distinct
	 * constants. Each name must be matched to the value it was declared with, not chosen by
	 * meaning.
	 */
	public static final int title = 2131820704;
	public static final int titleDivider = 2131820751;
	public static final int title_template = 2131820709;
	public static final int to_text = 2131820938;
	public static final int top = 2131820609;
	public static final int topPanel = 2131820708;
	public static final int transparency = 2131821004;
	public static final int transparency_container = 2131821002;
	public static final int transparency_labeledlayout = 2131821003;
	public static final int transparency_root = 2131820958;
	public static final int transparency_root_bottom_divider = 2131820959;
	public static final int transparent = 2131820629;
	public static final int travel_layout = 2131821118;
	public static final int tumblers = 2131820870;
	public static final int tv_content = 2131820833;
	public static final int tv_cross_end_date = 2131820912;
	public static final int tv_cross_end_month = 2131820914;
	public static final int tv_cross_end_time = 2131820915;
	public static final int tv_cross_start_date = 2131820907;
	public static final int tv_cross_start_month = 2131820909;
	public static final int tv_cross_start_time = 2131820910;
	public static final int tv_cross_time_to = 2131820911;
	public static final int tv_end_time = 2131821151;
	public static final int tv_end_time_ampm = 2131821152;
	public static final int tv_more = 2131821078;
	public static final int tv_more_number = 2131821077;
	public static final int tv_more_plus = 2131821076;
	public static final int tv_start_time = 2131821149;
	public static final int tv_start_time_ampm = 2131821150;
	public static final int tv_title = 2131821060;
	public static final int two_tile_middle_gap = 2131820841;
	public static final int txt1 = 2131820887;
	public static final int txt_1x1 = 2131820773;
	public static final int txt_2x1 = 2131820806;
	public static final int txt_attendee = 2131821092;
	public static final int txt_location = 2131821089;
	public static final int txt_title = 2131821087;
	public static final int unknown = 2131820643;
	public static final int up = 2131820566;
	public static final int useLogo = 2131820582;
	public static final int user_input = 2131820853;
	public static final int v_divider = 2131821079;
	public static final int value_description_wv = 2131821022;
	public static final int value_what = 2131821009;
	public static final int value_when_line1 = 2131821013;
	public static final int value_when_line2 = 2131821012;
	public static final int vcard_mask_photo = 2131820810;
	public static final int vcard_photo = 2131820809;
	public static final int vertical_divider = 2131820856;
	public static final int view_offset_helper = 2131820567;
	public static final int view_pager = 2131820917;
	public static final int visibility_container = 2131821032;
	public static final int visibility_divider = 2131821034;
	public static final int visibility_info = 2131821033;
	public static final int visible_panel = 2131820812;
	public static final int week_date = 2131821101;
	public static final int what_container = 2131820890;
	public static final int what_container2 = 2131820925;
	public static final int what_divider = 2131821014;
	public static final int what_labeledLayout = 2131820926;
	public static final int when = 2131821181;
	public static final int when_check_calendar_container = 2131820945;
	public static final int when_from_container = 2131820931;
	public static final int when_from_labeledlayout = 2131820932;
	public static final int when_time_zone_container = 2131820927;
	public static final int when_time_zone_container_bottom_divider = 2131820930;
	public static final int when_to_container = 2131820937;
	public static final int where = 2131821182;
	public static final int where_column = 2131821018;
	public static final int where_container = 2131820948;
	public static final int where_container2 = 2131820950;
	public static final int where_divider = 2131821021;
	public static final int where_info = 2131821020;
	public static final int where_labeledlayout = 2131820949;
	public static final int whitelist = 2131820644;
	public static final int widget_1 = 2131821095;
	public static final int widget_2 = 2131821097;
	public static final int widget_layout = 2131821117;
	public static final int widget_row = 2131821179;
	public static final int withText = 2131820683;
	public static final int words = 2131820597;
	public static final int wrap_content = 2131820694;
	public static final int year = 2131821162;
	public static final int year_coat = 2131821161;
	public static final int year_label = 2131821163;
	/**
	 * These two fields hold the values 2131820568 and 2131820569, just below mode_dark
	 * (2131820570).
	 */
	public static final int zero_dummy_asset = 2131820568;
	public static final int zero_dummy_id = 2131820569;
}
