package com.htc.calendar;

public final class R
{
	public static final class anim
	{
		public static final int slide_down_in=0x7f040000;
		public static final int slide_down_out=0x7f040001;

		public static final int slide_left_in=0x7f040002;
		public static final int slide_left_out=0x7f040003;

		public static final int slide_right_in=0x7f040004;
		public static final int slide_right_out=0x7f040005;

		public static final int slide_up_in=0x7f040006;
		public static final int slide_up_out=0x7f040007;
	}

	public static final class array
	{
		public static final int availability=0x7f060008;

		public static final int change_response_labels=0x7f06000f;

		public static final int delete_repeating_labels=0x7f06000d;

		public static final int delete_repeating_labels_no_selected=0x7f06000e;

		public static final int htc_LunarHolidays=0x7f060019;
		public static final int htc_LunarHolidays_date=0x7f06001a;

		public static final int htc_SolarHolidays=0x7f060017;
		public static final int htc_SolarHolidays_date=0x7f060018;

		public static final int ordinal_labels=0x7f06000a;

		public static final int response_labels1=0x7f06000b;
		public static final int response_labels2=0x7f06000c;

		public static final int htc_mCnDays=0x7f060011;
		public static final int htc_mCnDaysSmall=0x7f060012;
		public static final int htc_mCnGans=0x7f060013;
		public static final int htc_mCnMonths=0x7f060010;
		public static final int htc_mCnZhis=0x7f060014;
		public static final int htc_mCnZodiacs=0x7f060015;
		public static final int htc_mSolarTerms=0x7f060016;
		public static final int htc_share_vcalendar_options=0x7f06001b;

		public static final int preferences_start_in_labels=0x7f06001c;
		public static final int preferences_start_in_values=0x7f06001d;

		public static final int preferences_start_weekday_labels=0x7f060020;
		public static final int preferences_start_weekday_values=0x7f060021;
		public static final int timezone_labels=0x7f060002;
		public static final int timezone_values=0x7f060003;

		public static final int preferences_default_reminder_labels=0x7f060004;
		public static final int preferences_default_reminder_values=0x7f060005;

		public static final int preferences_alert_type_labels=0x7f060006;
		public static final int preferences_alert_type_values=0x7f060007;

		public static final int htc_preferences_default_reminder_labels=0x7f060025;
		public static final int htc_preferences_default_reminder_values=0x7f060026;

		public static final int htc_response_labels1=0x7f060027;
		public static final int htc_response_labels2=0x7f060028;

		public static final int preferences_start_dayview_labels=0x7f06001e;
		public static final int preferences_start_dayview_values=0x7f06001f;
		public static final int reminder_minutes_labels=0x7f060000;

		public static final int reminder_minutes_values=0x7f060001;

		public static final int htc_reminder_minutes_labels=0x7f060023;
		public static final int htc_reminder_minutes_values=0x7f060024;

		public static final int importance_level=0x7f060022;

		public static final int visibility=0x7f060009;

		public static final int prefEntries_alerts_vibrateWhen=0x7f060029;
		public static final int prefValues_alerts_vibrateWhen=0x7f06002a;
	}

	public static final class attr
	{
	}

	public static final class color
	{
		public static final int agenda_day_bar_color=0x7f070028;
		public static final int black=0x7f07002b;
		public static final int calendar_all_day_background=0x7f070009;
		public static final int calendar_ampm_label=0x7f07000d;
		public static final int calendar_date_banner_background=0x7f070010;
		public static final int calendar_date_banner_text_color=0x7f070012;
		public static final int calendar_date_selected=0x7f070011;
		public static final int calendar_event_selected_text_color=0x7f070006;
		public static final int calendar_event_text_color=0x7f070007;
		public static final int calendar_grid_area_background=0x7f070013;
		public static final int calendar_grid_area_selected=0x7f070014;
		public static final int calendar_grid_line_highlight_color=0x7f070017;
		public static final int calendar_grid_line_horizontal_color=0x7f070015;
		public static final int calendar_grid_line_vertical_color=0x7f070016;
		public static final int calendar_hour_background=0x7f07000e;
		public static final int calendar_hour_label=0x7f07000c;
		public static final int calendar_hour_selected=0x7f07000f;
		public static final int calendar_owner_text_color=0x7f070008;
		public static final int current_time_line=0x7f070026;
		public static final int current_time_marker=0x7f070025;
		public static final int current_time_marker_border=0x7f070027;
		public static final int daynames_background=0x7f070002;
		public static final int daynames_text_color=0x7f070003;
		public static final int event_background=0x7f070000;
		public static final int event_center=0x7f070024;
		public static final int htc_agendar_today=0x7f07002c;
		public static final int htc_agendar_today_background=0x7f07002d;
		public static final int htc_black_text_white_focused=0x7f07003c;
		public static final int htc_calendar_all_day_background=0x7f070032;
		public static final int htc_calendar_busy_bit_color=0x7f07003b;
		public static final int htc_calendar_event_text_color=0x7f07003a;
		public static final int htc_calendar_grid_line_horizontal_color=0x7f070036;
		public static final int htc_calendar_grid_line_horizontal_color2=0x7f070037;
		public static final int htc_calendar_grid_line_horizontal_color_week=0x7f070039;
		public static final int htc_calendar_grid_line_vertical_color=0x7f070038;
		public static final int htc_calendar_hour_background=0x7f070033;
		public static final int htc_calendar_hour_label=0x7f070034;
		public static final int htc_day_view_noon_color=0x7f070035;
		public static final int htc_listview_selector_background=0x7f07003d;
		public static final int htc_month_other_month=0x7f070031;
		public static final int htc_section_divider=0x7f07002e;
		public static final int task_bar_center_text_color=0x7f07002f;
		public static final int task_bar_center_shade_color=0x7f070030;
		public static final int month_bgcolor=0x7f070023;
		public static final int month_busybits=0x7f070022;
		public static final int month_day_number=0x7f07001a;
		public static final int month_other_month=0x7f07001e;
		public static final int month_other_month_banner=0x7f070020;
		public static final int month_other_month_day_number=0x7f07001f;
		public static final int month_saturday=0x7f07001b;
		public static final int month_sunday=0x7f07001c;
		public static final int month_today_number=0x7f07001d;
		public static final int month_week_banner=0x7f070021;
		public static final int panel_text_foreground=0x7f070001;
		public static final int pressed=0x7f070019;
		public static final int saturday_text_color=0x7f070005;
		public static final int selection=0x7f070018;
		public static final int sunday_text_color=0x7f070004;
		public static final int transparent=0x7f070029;
		public static final int week_saturday=0x7f07000a;
		public static final int week_sunday=0x7f07000b;
		public static final int white=0x7f07002a;
	}

	public static final class dimen
	{
		public static final int calendar_item_height=0x7f09001d;
		public static final int calendar_item_margin_left=0x7f09001e;
		public static final int calendar_stripe_color_height=0x7f09001f;
		public static final int calendar_stripe_color_width=0x7f090020;
		public static final int day_agenda_add_new_event_height=0x7f090038;
		public static final int day_agenda_add_new_event_width=0x7f090039;
		public static final int day_names_height=0x7f090015;
		public static final int draw_asset_transparent_padding=0x7f090049;
		public static final int draw_event_drawable_1_all_day_padding_right=0x7f090047;
		public static final int draw_event_drawable_7_all_day_padding_right=0x7f090048;
		public static final int draw_event_text_size_normal=0x7f090045;
		public static final int draw_event_text_size_small=0x7f090046;
		public static final int draw_text_padding_left=0x7f09004a;
		public static final int event_info_item_height=0x7f090031;
		public static final int event_info_item_p=0x7f090032;
		public static final int event_info_middle_divider_margin_top=0x7f090033;
		public static final int event_item_height=0x7f090034;
		public static final int event_section_divider_height=0x7f090037;
		public static final int event_stripe_color_height=0x7f090035;
		public static final int event_stripe_color_width=0x7f090036;
		public static final int hour_height=0x7f090004;
		public static final int htc_list_item_layout_exclude_image_ball_height_40px=0x7f090052;
		public static final int icon_calendar_height_size=0x7f090019;
		public static final int icon_calendar_margin_right=0x7f09001a;

		public static final int icon_calendar_weight_size=0x7f090018;
		public static final int icon_date_font_size=0x7f09001c;
		public static final int icon_month_font_size=0x7f09001b;

		public static final int max_all_day_event_height=0x7f090003;
		public static final int max_all_day_height=0x7f090002;
		public static final int meeting_conflict_padding_top=0x7f090000;
		public static final int min_cell_width_for_text=0x7f090044;
		public static final int month_day_text_size=0x7f090016;
		public static final int month_week_day_text_size=0x7f090017;
		public static final int padding_left_other=0x7f090050;
		public static final int padding_left_what=0x7f09004f;
		public static final int popup_menu_bottom_height=0x7f090021;
		public static final int p_InputLeft=0x7f09000f;
		public static final int p_Left=0x7f09000c;
		public static final int p_Left_Location_icon=0x7f090010;
		public static final int p_Right=0x7f09000d;
		
		public static final int p_Top=0x7f09000e;
		public static final int section_container_min_height=0x7f090030;
		public static final int single_all_day_height=0x7f090001;
		public static final int task_bar_center_no_background_textsize=0x7f09003b;
		public static final int task_bar_center_textsize=0x7f09003a;
		public static final int task_bar_height=0x7f090014;
		public static final int task_bar_bubble_textsize_more100=0x7f09003d;
		public static final int task_bar_bubble_textsize_less100=0x7f09003c;

		public static final int text_size_primary=0x7f090005;
		public static final int text_size_secondary=0x7f090007;
		public static final int text_size_tertiary=0x7f090008;
		public static final int text_size_weather_condition=0x7f090006;
		public static final int text_size_bottom_button=0x7f09000a;
		public static final int text_size_time_button=0x7f090009;
		public static final int text_size_spinner=0x7f09000b;
		public static final int text_size_event_details_title=0x7f09004b;
		public static final int text_size_event_details_time=0x7f09004c;
		public static final int text_size_event_details_other=0x7f09004e;
		public static final int text_size_event_details_date=0x7f09004d;

		public static final int title_text_size=0x7f090012;
		public static final int title_height=0x7f090011;
		public static final int title_height_day_view=0x7f090013;

		public static final int spin_button_layout_m_Left=0x7f09002f;
		public static final int bottom_button_maxWidth=0x7f09002b;

		public static final int inputfield_m_Bottom=0x7f090022;
		public static final int inputfield_p_Left=0x7f090023;
		public static final int top_border_height=0x7f090051;
		public static final int time_button_date_width=0x7f090024;
		public static final int time_button_time_width=0x7f090025;
		public static final int time_button_dummy_width=0x7f090026;
		public static final int bottom_button_m_Top=0x7f09002c;
		public static final int bottom_button_m_Left=0x7f09002d;
		public static final int bottom_button_m_Right=0x7f09002e;
		public static final int bottom_button_bar_p_Left=0x7f090028;
		public static final int bottom_button_bar_p_Right=0x7f090029;
		public static final int bottom_button_bar_height=0x7f090027;
		public static final int bottom_button_height=0x7f09002a;
		public static final int week_week_day_number_text_size=0x7f090043;
		public static final int week_week_day_number_width=0x7f090040;
		public static final int week_week_day_text_size=0x7f090042;
		public static final int week_week_day_width=0x7f09003f;
		public static final int week_week_number_text_size=0x7f090041;
		public static final int week_week_number_width=0x7f09003e;
	}

	public static final class drawable
	{
		public static final int agenda_item_declined=0x7f02003f;
		
		public static final int all_day_event_shadow=0x7f020000;
		
		public static final int app_icon=0x7f020001;
		public static final int bg_cal_card=0x7f020002;
		public static final int btn_circle=0x7f020003;
		public static final int btn_circle_disable=0x7f020004;

		public static final int btn_circle_disable_focused=0x7f020005;
		public static final int btn_circle_normal=0x7f020006;
		public static final int btn_circle_pressed=0x7f020007;
		public static final int btn_circle_selected=0x7f020008;
		public static final int calendar_dna_cover=0x7f020009;

		public static final int calendar_event_color_cover=0x7f02000a;
		public static final int calendar_event_halfhour_color_cover=0x7f02000b;

		public static final int calendar_event_week_color_cover=0x7f02000c;
		public static final int calendar_event_week_color_cover_2=0x7f02000d;
		public static final int calendar_event_week_color_gray=0x7f02000e;
		public static final int calendar_white_bg=0x7f02000f;
			
		public static final int calendars_item=0x7f020010;
		public static final int common_button_small_rest_disabled=0x7f020011;

		public static final int daybase_today_press=0x7f020012;
		public static final int daybase_today_rest=0x7f020013;
		public static final int daybase_today_select=0x7f020014;

		public static final int htc_time_button=0x7f020018;
		public static final int htc_time_button_disabled=0x7f020019;
		public static final int htc_toolbar_button_black=0x7f02001a;

		public static final int ic_contact_picture=0x7f02001b;
		public static final int ic_menu_show_list=0x7f02001c;
		
		public static final int icon_attendee=0x7f02001d;
		public static final int icon_attending=0x7f02001e;
		public static final int icon_attending_maybe=0x7f02001f;
		public static final int icon_attending_no=0x7f020020;
		public static final int icon_calendar=0x7f020021;
		public static final int icon_content_go=0x7f020022;
		public static final int icon_groups=0x7f020023;
		public static final int icon_menu_add_appointment=0x7f020024;
		
		public static final int icon_menu_add_importance=0x7f020025;
		public static final int icon_menu_add_recipient=0x7f020026;
		public static final int icon_menu_agendaview=0x7f020027;
		public static final int icon_menu_dayview=0x7f020028;
		public static final int icon_menu_delete=0x7f020029;
		public static final int icon_menu_forward=0x7f02002a;
		
		public static final int icon_menu_month=0x7f02002b;
		public static final int icon_menu_reminder=0x7f02002c;

		public static final int icon_menu_reply=0x7f02002d;
		
		public static final int icon_menu_reply_all=0x7f02002e;
		public static final int icon_menu_select_calendar=0x7f02002f;

		public static final int icon_menu_today=0x7f020030;
		public static final int icon_menu_weekview=0x7f020031;
		
		public static final int icon_reminder=0x7f020032;
		public static final int icon_repeat=0x7f020033;
		public static final int meeting_conflict_half=0x7f020034;
		public static final int people_detail_icon_location=0x7f020037;
		public static final int people_detail_icon_mobile=0x7f020038;
		public static final int preload_no_taskbar=0x7f020039;
		public static final int search_anywhere_calendar=0x7f02003a;
		public static final int stat_notify_calendar=0x7f02003b;
		public static final int widget_off=0x7f02003c;
		public static final int widget_show=0x7f02003d;
		public static final int widget_sync=0x7f02003e;

		public static final int navigate_to_press=0x7f020035;
		public static final int navigate_to_rest=0x7f020036;
		
		public static final int transparent=0x7f020040;
		
		public static final int htc_taskbar_button_agenda=0x7f020015;
		public static final int htc_taskbar_button_month=0x7f020016;
		public static final int htc_taskbar_button_new_event=0x7f020017;
	}

	public static final class id
	{
		public static final int account=0x7f0d0000;
		
		public static final int account_name=0x7f0d0029;
		public static final int account_type=0x7f0d0001;
		public static final int agenda_container=0x7f0d0002;
		
		public static final int agendalist=0x7f0d0004;
		public static final int alert_container=0x7f0d000e;
		public static final int attendee_list=0x7f0d001a;
		public static final int attendees=0x7f0d0017;
		
		public static final int attendees_container=0x7f0d0085;
		public static final int attendees_group=0x7f0d0047;
		public static final int attendees_icon=0x7f0d0086;
		public static final int attendees_more_icon=0x7f0d0088;
		public static final int attendess_container=0x7f0d0081;
		public static final int attendess_separator=0x7f0d0084;
		public static final int availability=0x7f0d004c;
		public static final int badge=0x7f0d002c;
		public static final int bottomround=0x7f0d001b;
		public static final int bottomround2=0x7f0d001c;
		public static final int btn_discard=0x7f0d0027;
		public static final int btn_done=0x7f0d0026;
		public static final int bubble_layout=0x7f0d001e;
		public static final int cal_background=0x7f0d0093;
		public static final int calendar=0x7f0d0022;
		public static final int calendar_container=0x7f0d0079;
		public static final int calendar_group=0x7f0d0046;
		public static final int calendar_label=0x7f0d0057;
		public static final int calendar_name=0x7f0d0028;
		public static final int calendars=0x7f0d0025;
		public static final int checkbox=0x7f0d002b;
		public static final int color=0x7f0d0020;
		public static final int date=0x7f0d0008;
		public static final int date_root=0x7f0d0007;

		public static final int day0=0x7f0d00a8;
		public static final int day0_Number=0x7f0d00be;
		public static final int day1=0x7f0d00a9;
		public static final int day1_Number=0x7f0d00bf;
		public static final int day2=0x7f0d00aa;
		
		public static final int day2_Number=0x7f0d00c0;
		public static final int day3=0x7f0d00ab;
		public static final int day3_Number=0x7f0d00c1;
		public static final int day4=0x7f0d00ac;
		public static final int day4_Number=0x7f0d00c2;
		
		public static final int day5=0x7f0d00ad;
		public static final int day5_Number=0x7f0d00c3;
		public static final int day6=0x7f0d00ae;
		public static final int day6_Number=0x7f0d00c4;
		public static final int day_event_list_root=0x7f0d0036;
		public static final int day_names=0x7f0d00a7;
		public static final int delete=0x7f0d0055;
		public static final int description=0x7f0d0045;
		public static final int description_container=0x7f0d0066;
		
		public static final int description_label=0x7f0d0044;
		public static final int description_separator=0x7f0d0076;
		public static final int discard=0x7f0d0054;
		
		public static final int divider=0x7f0d0094;
		public static final int dummy_separator=0x7f0d0078;
		public static final int empty_view=0x7f0d000f;
		public static final int end_date=0x7f0d003f;
		public static final int end_date_home=0x7f0d005e;
		public static final int end_time=0x7f0d0040;
		public static final int end_time_home=0x7f0d005f;
		
		public static final int event=0x7f0d0038;
		public static final int event2=0x7f0d0056;
		public static final int event_body=0x7f0d009c;
		public static final int event_detail_body=0x7f0d006e;
		public static final int event_detail_reminder_item=0x7f0d008c;
		
		public static final int event_detail_response_item=0x7f0d008f;
		public static final int event_details=0x7f0d0012;
		public static final int event_title=0x7f0d0011;
		public static final int event_title0=0x7f0d00b1;
		
		public static final int event_title1=0x7f0d00b4;
		public static final int event_title2=0x7f0d00b7;
		public static final int event_title3=0x7f0d00ba;
		public static final int extra_options_container=0x7f0d004a;
		public static final int from_label=0x7f0d003b;
		
		public static final int htc_list_item_bottom_round=0x7f0d00a0;
		public static final int htc_list_item_top_round=0x7f0d009f;
		public static final int image_item=0x7f0d0005;
		public static final int image_item_glacier=0x7f0d0006;
		public static final int img_calendar=0x7f0d007a;
		public static final int img_location=0x7f0d0074;
		public static final int importance=0x7f0d006a;
		
		public static final int importance_container=0x7f0d0068;
		public static final int importance_label=0x7f0d0069;
		public static final int is_all_day=0x7f0d0041;
		public static final int item_layout0=0x7f0d00af;
		
		public static final int item_layout1=0x7f0d00b2;
		public static final int item_layout2=0x7f0d00b5;
		public static final int item_layout3=0x7f0d00b8;
		public static final int items=0x7f0d00a4;
		public static final int list=0x7f0d001d;
		public static final int location=0x7f0d0043;
		public static final int location_label=0x7f0d0063;
		public static final int location_picker=0x7f0d0065;
		public static final int manage_calendars=0x7f0d00a3;
		
		public static final int meeting_conflict_area=0x7f0d0033;
		public static final int month_container=0x7f0d00a5;
		public static final int month_view_top=0x7f0d00a6;
		
		public static final int multiStateButton=0x7f0d0021;
		public static final int name=0x7f0d002e;
		public static final int organizer=0x7f0d0070;
		public static final int organizer_container=0x7f0d0097;
		
		public static final int parent=0x7f0d009a;
		public static final int photo=0x7f0d00a1;
		public static final int plus_more=0x7f0d00bb;
		public static final int presence=0x7f0d002f;
		public static final int presence_container=0x7f0d006b;
		
		public static final int presence_label=0x7f0d004b;
		public static final int privacy_container=0x7f0d006c;
		
		public static final int privacy_label=0x7f0d004d;
		public static final int progress_circular=0x7f0d0030;
		public static final int reminder=0x7f0d000d;
		public static final int reminder_add=0x7f0d0052;
		public static final int reminder_adder=0x7f0d0099;
	
		public static final int reminder_icon=0x7f0d000c;
		public static final int reminder_items_container=0x7f0d0051;
		public static final int reminder_more_icon=0x7f0d008e;
		public static final int reminder_separator=0x7f0d008d;
		public static final int reminder_value=0x7f0d006d;
			
		public static final int reminders_container=0x7f0d0014;
		public static final int reminders_label=0x7f0d0050;
		public static final int reminders_separator=0x7f0d004f;
		public static final int repeat=0x7f0d0096;
			
		public static final int repeat_container=0x7f0d007d;
		public static final int repeat_icon=0x7f0d0013;
		public static final int repeats=0x7f0d0049;
		public static final int repeats_container=0x7f0d0067;
		
		public static final int repeats_label=0x7f0d0048;
		public static final int repeats_separator=0x7f0d007c;
		public static final int response_container=0x7f0d008a;
		public static final int response_icon=0x7f0d0090;
		
		public static final int response_label=0x7f0d0098;
		public static final int response_more_icon=0x7f0d0092;
		public static final int response_separator=0x7f0d0089;
		public static final int response_separator_end=0x7f0d008b;
		public static final int response_value=0x7f0d0091;
		public static final int right_arrow=0x7f0d002a;
		public static final int root=0x7f0d0024;
		public static final int round=0x7f0d0035;
		public static final int save=0x7f0d0053;
		public static final int scroll_view=0x7f0d0037;
		public static final int sender_container=0x7f0d0080;
		public static final int sender_icon_=0x7f0d0082;
		public static final int sender_separator=0x7f0d007f;
		public static final int separator=0x7f0d002d;
		public static final int snooze_dismiss_btns=0x7f0d009d;
		public static final int start_date=0x7f0d003c;
		public static final int start_date_home=0x7f0d005b;
		public static final int start_time=0x7f0d003d;
		public static final int start_time_home=0x7f0d005c;
		public static final int status=0x7f0d0023;
		
		public static final int sv_body=0x7f0d009b;
		public static final int switcher=0x7f0d0031;
		public static final int tag=0x7f0d00a2;
		public static final int task_bar=0x7f0d0003;
		public static final int time=0x7f0d001f;
		public static final int time0=0x7f0d00b0;
		public static final int time1=0x7f0d00b3;
		public static final int time2=0x7f0d00b6;
		public static final int time3=0x7f0d00b9;
		public static final int timezone=0x7f0d0062;
		public static final int timezone_container=0x7f0d0095;
		public static final int timezone_footer=0x7f0d00bc;
		public static final int timezone_label=0x7f0d0061;
		
		public static final int title=0x7f0d0009;
		
		public static final int to_label=0x7f0d003e;
		public static final int top_area=0x7f0d0032;
		public static final int topround=0x7f0d0019;
		public static final int topround_v1=0x7f0d0018;
		public static final int tv_meeting_conflict=0x7f0d0034;
		
		public static final int value_attendees=0x7f0d0087;
		public static final int value_calendar=0x7f0d007b;
		public static final int value_description=0x7f0d0077;
		public static final int value_repeat=0x7f0d007e;
		
		public static final int value_sender=0x7f0d0083;
		public static final int value_what=0x7f0d006f;
		public static final int value_when_line1=0x7f0d0072;
		public static final int value_when_line2=0x7f0d0071;
		
		public static final int value_where=0x7f0d0075;
		public static final int vertical_stripe=0x7f0d0010;
		public static final int visibility=0x7f0d004e;
		public static final int week_number=0x7f0d00bd;
		public static final int what_container=0x7f0d0058;
		public static final int what_divider=0x7f0d0059;
		public static final int what_label=0x7f0d0039;
		public static final int when=0x7f0d000a;
		public static final int when_container=0x7f0d003a;
		public static final int when_from_container=0x7f0d005a;
		public static final int when_label=0x7f0d0015;
		public static final int when_time_zone_container=0x7f0d0060;
		public static final int when_to_container=0x7f0d005d;
		public static final int where=0x7f0d000b;
		public static final int where_container=0x7f0d0042;
		public static final int where_container2=0x7f0d0064;
		public static final int where_label=0x7f0d0016;
		public static final int where_separator=0x7f0d0073;
		public static final int txt_1x1=0x7f0d009e;
	}

	public static final class layout
	{
		public static final int account_item=0x7f030000;
		public static final int agenda_activity=0x7f030001;
		public static final int agenda_day=0x7f030002;

		public static final int agenda_header_footer=0x7f030003;
		public static final int agenda_item=0x7f030004;
		public static final int agenda_item_htc=0x7f030005;
		public static final int agenda_reminder_item=0x7f030006;
		public static final int alert_activity=0x7f030007;
		public static final int alert_item=0x7f030008;
		public static final int alert_toast=0x7f030009;
		public static final int attendees_status=0x7f03000a;
		public static final int attendees_status2=0x7f03000b;
		public static final int bubble_event=0x7f03000c;
		public static final int calendar_item=0x7f03000d;
		public static final int calendar_search_activity=0x7f03000e;
		public static final int calendars_activity=0x7f03000f;
		public static final int calendars_dropdown_item=0x7f030010;
		public static final int calendars_item=0x7f030011;
		public static final int calendars_picker_item=0x7f030012;
		public static final int contact_item=0x7f030013;
		public static final int day_activity=0x7f030014;
		public static final int day_activity_htc=0x7f030015;
		public static final int day_event_list_activity=0x7f030016;
		
		public static final int edit_event=0x7f030017;
		public static final int edit_event_htc=0x7f030018;
		public static final int edit_reminder_item=0x7f030019;
		public static final int event_detail_body=0x7f03001a;
		public static final int event_detail_reminder_item=0x7f03001b;
		public static final int event_detail_response_item=0x7f03001c;
		public static final int event_info_activity=0x7f03001d;
		public static final int event_info_activity_htc=0x7f03001e;
		public static final int htc_list_item_1text_rounded_corner=0x7f03001f;
		public static final int htc_list_item_image_ball_2text_2stamp_flatten=0x7f030020;
		public static final int ics_import_activity=0x7f030021;
		public static final int manage_calendars_activity=0x7f030022;
		
		public static final int month_activity=0x7f030023;
		public static final int month_bubble=0x7f030024;
		public static final int search_result_activity=0x7f030025;
		public static final int simple_dropdown_item_1line_2=0x7f030026;
		public static final int simple_spinner_dropdown_item=0x7f030027;
		public static final int simple_spinner_item=0x7f030028;
		public static final int timezone_footer=0x7f030029;

		public static final int view_invitation=0x7f03002a;
		public static final int week_activity=0x7f03002b;
		public static final int week_activity_htc=0x7f03002c;
	}

	public static final class string
	{
		public static final int add_calendars=0x7f080063;
		public static final int add_new_event=0x7f08002c;
		public static final int add_new_reminder=0x7f080073;
		public static final int agenda_today=0x7f080083;
		public static final int agenda_view=0x7f080056;
		public static final int alert_missed_events_multiple=0x7f080070;
		public static final int alert_missed_events_single=0x7f08006f;
		public static final int alert_title=0x7f08006e;
		
		public static final int all_calendars=0x7f080035;
		public static final int ap_version_id=0x7f080003;
		public static final int app_label=0x7f08004c;
		
		public static final int attendees_label=0x7f080050;
		public static final int bodyText_reply_message=0x7f080012;
		public static final int bodyText_title_from=0x7f080010;
		public static final int bodyText_title_subject=0x7f08000f;
		public static final int bodyText_title_to=0x7f080011;
		
		public static final int calendars_title=0x7f08005f;
		
		public static final int cant_save_event_content=0x7f08002b;
		public static final int cant_save_event_title=0x7f08002a;
		public static final int change_response_title=0x7f08009c;
		public static final int creating_event=0x7f08006a;
		
		public static final int daily=0x7f080090;
		public static final int day_view=0x7f080057;
		
		public static final int delete_event_label=0x7f080089;
		public static final int delete_label=0x7f080088;
		
		public static final int delete_this_event_title=0x7f08009a;
		public static final int delete_title=0x7f08009b;
		public static final int description_label=0x7f080079;
		public static final int discard_label=0x7f08008b;
		
		public static final int dismiss_all_label=0x7f08008e;
		public static final int does_not_repeat=0x7f08008f;
		public static final int every_weekday=0x7f080091;
		public static final int edit_event_all_day_label=0x7f080076;
		
		public static final int edit_event_from_label=0x7f080075;
		public static final int edit_event_hide_extra_options=0x7f080078;
		
		public static final int edit_event_input_warning=0x7f08004b;
		public static final int edit_event_label=0x7f080087;
	
		public static final int edit_event_show_all=0x7f0800ab;
		public static final int edit_event_show_extra_options=0x7f080077;
		
		public static final int edit_event_to_label=0x7f080074;
	
		public static final int event_create=0x7f08005b;
		public static final int event_delete_reminder=0x7f080019;
		public static final int event_edit=0x7f08005c;
		public static final int event_edit_title=0x7f080065;
		public static final int event_info_title=0x7f080071;
		public static final int event_info_title_invite=0x7f080072;
		public static final int event_item_attendees=0x7f080016;
		public static final int event_item_description=0x7f080015;
		public static final int event_item_organizer=0x7f080013;
	
		public static final int event_item_repeats=0x7f080017;
		public static final int event_item_response=0x7f080018;
		public static final int event_item_sender=0x7f080014;
		public static final int event_view=0x7f08005a;
		public static final int plus_N_more=0x7f08005e;
		public static final int goto_today=0x7f08005d;
	
		public static final int have_event=0x7f080041;
	
		public static final int have_events=0x7f080042;
		public static final int htc_add_label=0x7f08002d;
		public static final int htc_custom=0x7f08000a;
		public static final int htc_discard_label=0x7f08002f;
		
		public static final int htc_go_to=0x7f08003a;
		public static final int htc_save_label=0x7f08002e;
		public static final int htc_share_vCalendar=0x7f080038;
		public static final int htc_share_vCalendar_title=0x7f080039;
		
		public static final int htc_update_now=0x7f080037;
	
		public static final int hide_add_importance=0x7f080008;

		public static final int hint_attendees=0x7f080069;
		public static final int hint_description=0x7f080068;
		public static final int hint_what=0x7f080066;
		public static final int hint_where=0x7f080067;
		public static final int htc_monthly_on_day=0x7f080009;
		public static final int htc_private_app=0x7f080004;
		public static final int htc_search_setting_description=0x7f080036;
		public static final int hyperlink_item_add_contact=0x7f080047;
		public static final int hyperlink_item_call=0x7f080044;
		public static final int hyperlink_item_open_contact=0x7f080046;
		public static final int hyperlink_item_save_contact=0x7f080048;
		public static final int hyperlink_item_send_message=0x7f080045;
		public static final int hyperlink_option=0x7f08004a;
		public static final int import_event=0x7f08003c;
		public static final int import_event_fail=0x7f08003e;
		public static final int import_label=0x7f08008c;
		public static final int import_multi_events=0x7f08003d;
		public static final int import_title_label=0x7f08003b;
		public static final int label_current=0x7f080033;
		public static final int label_current_location=0x7f080030;
		public static final int label_temp_h=0x7f080031;
		public static final int label_temp_l=0x7f080032;
		public static final int loading=0x7f080084;
		public static final int loading_calendars_message=0x7f08006d;
		public static final int loading_calendars_title=0x7f08006c;
		public static final int meeting_conflict=0x7f08003f;
		public static final int meeting_conflicts=0x7f080040;
		public static final int meeting_forward=0x7f08000e;
		public static final int meeting_reply=0x7f08000c;
		public static final int meeting_reply_all=0x7f08000d;
		public static final int menu_manage_calendars=0x7f08001a;
		public static final int modify_all=0x7f080098;
		public static final int modify_all_following=0x7f080099;
		public static final int modify_event=0x7f080097;
		public static final int month_view=0x7f080059;
		public static final int month_year=0x7f080001;
		public static final int monthly=0x7f080094;
		public static final int monthly_on_day_count=0x7f080093;
		public static final int new_meeting=0x7f08000b;
		public static final int no_calendars_found=0x7f08007e;
		public static final int no_syncable_calendars=0x7f08007d;
		public static final int no_title_label=0x7f080053;
		public static final int not_synced_not_visible=0x7f080062;
	
		public static final int show_add_importance=0x7f080007;
	
		public static final int no_upcoming_event=0x7f080005;
		public static final int importance_label=0x7f080006;
	
		public static final int presence_label=0x7f08007a;
		public static final int privacy_label=0x7f08007b;
		public static final int reminders_label=0x7f08007c;
		
		public static final int remove_calendars=0x7f080064;
		public static final int repeats_label=0x7f080052;
		public static final int response_label=0x7f080051;
		public static final int save_label=0x7f08008a;
		public static final int saving_event=0x7f08006b;
		
		public static final int search_editor_hint=0x7f080043;
		public static final int search_hint=0x7f08001b;
		public static final int search_result_matched=0x7f08001d;
		public static final int search_result_not_found=0x7f08001e;
		public static final int search_title=0x7f08001c;
		public static final int show_agenda_view=0x7f080054;
		public static final int show_day_view=0x7f080055;
		public static final int show_newer_events=0x7f080086;
		public static final int show_older_events=0x7f080085;
		public static final int snooze_all_label=0x7f08008d;
		public static final int synced_visible=0x7f080060;
		public static final int synced_not_visible=0x7f080061;

		public static final int preferences_start_in_dialog=0x7f080021;
		public static final int preferences_start_in_default=0x7f080023;
		public static final int preferences_start_dayview_dialog=0x7f080022;
	
		public static final int preferences_start_dayview_default=0x7f080024;
	
		public static final int preferences_start_weekday_dialog=0x7f080034;
	
		public static final int preferences_start_weekday_default=0x7f080002;
		public static final int timezone_label=0x7f0800aa;
		
		public static final int preferences_default_reminder_dialog=0x7f0800a6;
		public static final int preferences_default_reminder_default=0x7f0800a7;
		public static final int preferences_alerts_type_dialog=0x7f0800a2;
		public static final int preferences_alerts_type_default=0x7f0800a3;
	
		public static final int preferences_alerts_vibrate_title=0x7f0800a4;
		public static final int preferences_alerts_ringtone_title=0x7f0800a5;
		public static final int prefDefault_alerts_vibrateWhen=0x7f0800a8;
		public static final int prefDefault_alerts_vibrate_true=0x7f0800a9;

		public static final int preferences_alerts_title=0x7f08009f;
		public static final int preferences_alerts_type_title=0x7f0800a1;
		public static final int preferences_apply_settings_to_dialog=0x7f080029;
		public static final int preferences_apply_settings_to_title=0x7f080028;
		public static final int preferences_general_title=0x7f08009e;
		public static final int preferences_hide_declined_title=0x7f0800a0;
		public static final int preferences_lunar_enable_summary=0x7f080026;
		public static final int preferences_lunar_enable_title=0x7f080025;
		public static final int preferences_main_title=0x7f080020;
		public static final int preferences_title=0x7f08009d;
		public static final int preferences_weather_enable_title=0x7f080027;
		public static final int verify_phone_num=0x7f080049;
		public static final int view_event_calendar_label=0x7f08007f;
		public static final int view_event_organizer_label=0x7f080080;
		public static final int view_event_response_label=0x7f080082;
		public static final int view_event_timezone_label=0x7f080081;
		public static final int weather_city=0x7f08001f;
		public static final int week_view=0x7f080058;
		public static final int weekday_day=0x7f080000;
		public static final int weekly=0x7f080092;
		public static final int what_label=0x7f08004d;
		public static final int when_label=0x7f08004e;
		public static final int where_label=0x7f08004f;
		public static final int yearly=0x7f080096;
		public static final int yearly_plain=0x7f080095;
	}

	public static final class style
	{
		public static final int Alert=0x7f0b002c;
		public static final int CalendarDetail_preload=0x7f0b0001;
		public static final int CalendarTheme=0x7f0b003a;
		public static final int CalendarTheme_Trans_NoTitle=0x7f0b0002;
		public static final int CalendarTheme_preload=0x7f0b0000;

		public static final int EditEvent_Layout=0x7f0b0036;
		public static final int MinusButton=0x7f0b002d;
		public static final int MonthView_DayLabel=0x7f0b002f;
		public static final int MultiStateButton=0x7f0b003b;
		public static final int PlusButton=0x7f0b002e;
		public static final int TextAppearance=0x7f0b0030;
		public static final int TextAppearance_AgendaView_ValueLabel=0x7f0b0032;
		public static final int TextAppearance_Alert_Label=0x7f0b0038;
		public static final int TextAppearance_Alert_Title=0x7f0b0037;
		public static final int TextAppearance_Alert_Value=0x7f0b0039;
		public static final int TextAppearance_EditEvent_Label=0x7f0b0033;
		public static final int TextAppearance_EditEvent_homeTime=0x7f0b0035;
		public static final int TextAppearance_EventInfo_Label=0x7f0b0034;
		public static final int TextAppearance_MonthView_DayLabel=0x7f0b0031;
		public static final int Theme_Dialog=0x7f0b002b;
		public static final int bottom_button=0x7f0b001f;
		public static final int bottom_button_bar=0x7f0b001e;
		public static final int bottom_button_black=0x7f0b0020;
		public static final int event_info_container=0x7f0b0027;
		public static final int event_info_container_calendar=0x7f0b0028;
		public static final int line_divider=0x7f0b0029;
		public static final int line_divider_edit_event=0x7f0b002a;
		public static final int listview_text_primary=0x7f0b0017;
		public static final int listview_text_secondary=0x7f0b0018;
		public static final int no_window_content_overlay=0x7f0b0003;
		public static final int preload_no_taskbar=0x7f0b0004;
		public static final int section_container=0x7f0b0026;

		public static final int section_divider=0x7f0b0024;

		public static final int section_divider_text=0x7f0b0025;
		public static final int shadow_black=0x7f0b0010;
		public static final int shadow_black_button=0x7f0b0011;
		public static final int spinner_button=0x7f0b0022;
		public static final int spinner_dropdwon=0x7f0b0023;
		public static final int time_button=0x7f0b0021;
		public static final int inputfield=0x7f0b001c;
		public static final int inputfield_MultiAutoComplete=0x7f0b001d;
		public static final int htc_title_bar=0x7f0b0006;
		public static final int htc_title_bar_base=0x7f0b0005;
		public static final int htc_title_bar_day_view=0x7f0b0007;
		public static final int htc_title_bar_text=0x7f0b0009;
		public static final int htc_title_bar_text_shadow=0x7f0b000a;

		public static final int htc_MonthView_DayLabel=0x7f0b000d;
		public static final int htc_WeekView_DayLabel=0x7f0b000e;
		public static final int htc_WeekView_DayLabel_Number=0x7f0b000f;
		
		public static final int htctext=0x7f0b0012;
		public static final int htctext_primary=0x7f0b0013;
		public static final int htctext_secondary=0x7f0b0014;
		public static final int htctext_secondary_subject=0x7f0b0015;
		public static final int htctext_tertiary=0x7f0b0016;
		public static final int htc_agendar_date_text_black=0x7f0b001a;
		public static final int htc_agendar_date_text_white=0x7f0b001b;
		public static final int htc_calendar_list_text=0x7f0b0019;
	
		public static final int htc_event_info_title_bar=0x7f0b0008;
		public static final int htc_event_info_title_bar_text=0x7f0b000b;
		public static final int htc_event_info_title_bar_text_shadow=0x7f0b000c;
	}
	
	public static final class xml
	{
		public static final int preferences=0x7f050000;
		public static final int reminders=0x7f050001;
		public static final int searchable=0x7f050002;
		public static final int views=0x7f050003;
	}
	
	public static final class plurals {
	    public static final int Nminutes = 0x7f0c0000;
	    
	    public static final int Nmins = 0x7f0c0001;
	    
	    public static final int Nhours = 0x7f0c0002;
	    
	    public static final int Ndays = 0x7f0c0003;
	}
	
	public static final class integer
	{
		public static final int icon_calendar_rotate_degree = 0x7f0a0000;
		
		public static final int icon_month_x_position = 0x7f0a0001;
		
		public static final int icon_month_y_position = 0x7f0a0002;
		
		public static final int icon_date_1_x_position = 0x7f0a0003;
		
		public static final int icon_date_1_y_position = 0x7f0a0004;
		
		public static final int icon_date_2_x_position = 0x7f0a0005;
		
		public static final int icon_date_2_y_position = 0x7f0a0006;
		
		public static final int busy_bit_width = 0x7f0a0007;
		public static final int busy_bit_right_margin = 0x7f0a0008;
		public static final int busy_bit_top_bottom_margin = 0x7f0a0009;
		public static final int month_day_number_left_righ = 0x7f0a000a;
		public static final int month_day_number_up_down = 0x7f0a000b;
		
		public static final int date_time_picker_center_view = 0x7f0a000c;
		public static final int number_of_hours = 0x7f0a000d;
	}

	public static final class styleable
	{
		public static final int[] com_android_calendar_MultiStateButton = new int[0];
	}
}
