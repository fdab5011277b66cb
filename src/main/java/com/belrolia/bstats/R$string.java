package com.belrolia.bstats;

/**
 * Holds one int ID per string resource; callers pass these IDs to Android lookups such as
 * getString(). The dollar sign is part of the class name here, so Java source must write R$string,
 * not R.string. Each ID has to match the app's compiled resource table. If a number is changed
 * here but not in the resources, the lookup either returns a different string or throws
 * Resources.NotFoundException.
 */
public final class R$string {
	/**
	 * Declaration order is neither alphabetical nor numeric; this field is listed first but holds
	 * a mid-range ID. Nothing may rely on field order. Lookups go by value.
	 */
	public static final int mobihelp_push_notification_icon_res_name = 2131558416;
	/**
	 * Fields set with an initializer, like this one, are compile-time constants. Javac copies
	 * their values into every class that reads them, so a caller compiled against an old value
	 * keeps that old value until it is recompiled too.
	 */
	public static final int abc_action_bar_home_description = 2131558401;
	public static final int abc_action_bar_home_description_format = 2131558405;
	public static final int abc_action_bar_home_subtitle_description_format = 2131558406;
	public static final int abc_action_bar_up_description = 2131558402;
	public static final int abc_action_menu_overflow_description = 2131558403;
	/**
	 * This is the lowest value in the class. Every ID here falls between 2131558400 and
	 * 2131558867, which leaves room for 468 distinct values.
	 */
	public static final int abc_action_mode_done = 2131558400;
	public static final int abc_activity_chooser_view_see_all = 2131558413;
	public static final int abc_activitychooserview_choose_application = 2131558412;
	public static final int abc_searchview_description_clear = 2131558409;
	public static final int abc_searchview_description_query = 2131558408;
	public static final int abc_searchview_description_search = 2131558407;
	public static final int abc_searchview_description_submit = 2131558410;
	public static final int abc_searchview_description_voice = 2131558411;
	public static final int abc_shareactionprovider_share_with = 2131558415;
	public static final int abc_shareactionprovider_share_with_application = 2131558414;
	public static final int abc_toolbar_collapse_description = 2131558404;
	public static final int about_us = 2131558498;
	public static final int accept = 2131558781;
	public static final int actionbar_activity_not_found = 2131558704;
	public static final int ad_id = 2131558479;
	public static final int add = 2131558798;
	public static final int add_trusted_list = 2131558747;
	public static final int add_values = 2131558795;
	public static final int anonymous = 2131558777;
	public static final int mivavan_store_source = 2131558820;
	/**
	 * This is a blank final and is assigned in the static block below. Because it is not a
	 * compile-time constant, it cannot be used as a switch case label. Each read goes through the
	 * field, and the first read runs the class initializer.
	 */
	public static final int app_added_to_trusted_list;
	public static final int app_helper = 2131558730;
	/**
	 * Also a blank final, like the other uninitialized fields. Removing its assignment in the
	 * static block, or assigning it twice, is a compile error under definite-assignment rules.
	 */
	public static final int app_name;
	public static final int app_name_label = 2131558666;
	public static final int app_slogan = 2131558497;
	public static final int app_version = 2131558791;
	public static final int awake_time_battery = 2131558805;
	public static final int battery;
	public static final int battery_action_app_details;
	public static final int battery_action_report = 2131558765;
	public static final int battery_action_report_info;
	public static final int battery_action_update;
	public static final int battery_alert_threshold = 2131558742;
	public static final int battery_alert_threshold_message = 2131558743;
	public static final int battery_desc_apps;
	public static final int battery_desc_bluetooth;
	public static final int battery_desc_display;
	public static final int battery_desc_radio;
	public static final int battery_desc_standby;
	public static final int battery_desc_voice;
	public static final int battery_desc_wifi;
	public static final int battery_drain_title;
	public static final int battery_drained_apps;
	public static final int battery_drained_apps_more;
	/**
	 * The inline constant and its blank-final _label partner behave differently. Only the inline
	 * one may appear in a switch case or an annotation value.
	 */
	public static final int battery_history_awake = 2131558592;
	public static final int battery_history_awake_label;
	public static final int battery_history_bluetooth_on = 2131558591;
	public static final int battery_history_bluetooth_on_label;
	public static final int battery_history_bytes_received = 2131558563;
	public static final int battery_history_bytes_sent = 2131558564;
	public static final int battery_history_bytes_total = 2131558565;
	public static final int battery_history_cpu_usage = 2131558566;
	/**
	 * The four time-unit IDs are consecutive: days 2131558571, hours 2131558572, minutes
	 * 2131558573, seconds 2131558574. Code should still name each field and not compute one from
	 * another by adding offsets, because that contiguity belongs to the current resource build
	 * only.
	 */
	public static final int battery_history_days;
	public static final int battery_history_deep_sleep_label;
	public static final int battery_history_details_for = 2131558560;
	public static final int battery_history_hours;
	public static final int battery_history_minutes;
	public static final int battery_history_network_usage = 2131558562;
	public static final int battery_history_no_data = 2131558576;
	public static final int battery_history_packages_sharing_this_uid = 2131558575;
	public static final int battery_history_phone_on = 2131558594;
	public static final int battery_history_phone_on_label;
	public static final int battery_history_screen_on = 2131558593;
	public static final int battery_history_screen_on_battery = 2131558595;
	public static final int battery_history_screen_on_label;
	public static final int battery_history_screen_on_plugged = 2131558596;
	public static final int battery_history_seconds;
	public static final int battery_history_sensor = 2131558577;
	public static final int battery_history_sensor_usage = 2131558580;
	public static final int battery_history_sensor_usage_multi = 2131558581;
	public static final int battery_history_starts = 2131558570;
	public static final int battery_history_system_time = 2131558568;
	public static final int battery_history_total_time = 2131558569;
	public static final int battery_history_uid = 2131558561;
	public static final int battery_history_used_by_packages = 2131558579;
	public static final int battery_history_user_time = 2131558567;
	public static final int battery_history_wakelock = 2131558578;
	public static final int battery_history_wifi_on = 2131558587;
	public static final int battery_history_wifi_on_label;
	public static final int battery_history_wifi_running = 2131558589;
	public static final int battery_history_wifi_running_label;
	public static final int battery_info_average_temperature;
	public static final int battery_info_average_temperature_cloud;
	public static final int battery_info_average_voltage;
	public static final int battery_info_average_voltage_cloud;
	public static final int battery_info_awake_battery = 2131558682;
	public static final int battery_info_awake_plugged = 2131558683;
	public static final int battery_info_estimate_time_life;
	public static final int battery_info_estimate_time_life_cloud;
	/**
	 * The health strings occupy 2131558690 through 2131558696 but are declared in name order. For
	 * example, cold is 2131558696 while unknown is 2131558690.
	 */
	public static final int battery_info_health_cold = 2131558696;
	public static final int battery_info_health_dead = 2131558693;
	public static final int battery_info_health_good = 2131558691;
	public static final int battery_info_health_label = 2131558674;
	public static final int battery_info_health_over_voltage = 2131558694;
	public static final int battery_info_health_overheat = 2131558692;
	public static final int battery_info_health_unknown = 2131558690;
	public static final int battery_info_health_unspecified_failure = 2131558695;
	public static final int battery_info_level_label = 2131558673;
	/**
	 * The power-source strings occupy 2131558685 through 2131558689. The "unplugged" ID,
	 * 2131558685, is the lowest of them even though it is declared near the end.
	 */
	public static final int battery_info_power_ac = 2131558686;
	public static final int battery_info_power_ac_usb = 2131558688;
	public static final int battery_info_power_label = 2131558671;
	public static final int battery_info_power_unknown = 2131558689;
	public static final int battery_info_power_unplugged = 2131558685;
	public static final int battery_info_power_usb = 2131558687;
	public static final int battery_info_scale_label = 2131558672;
	public static final int battery_info_screen_on = 2131558684;
	/**
	 * The status values are set in the static block and span 2131558649 through 2131558655. Since
	 * these are blank finals, code that branches on them needs if/else, not a switch.
	 */
	public static final int battery_info_status_charging;
	public static final int battery_info_status_charging_ac;
	public static final int battery_info_status_charging_usb;
	public static final int battery_info_status_discharging;
	public static final int battery_info_status_full;
	public static final int battery_info_status_label = 2131558670;
	public static final int battery_info_status_not_charging;
	public static final int battery_info_status_unknown;
	public static final int battery_info_technology_label = 2131558675;
	public static final int battery_info_temperature_label;
	/**
	 * The spelling "farenheit" is part of the field name. Renaming it breaks every reference to
	 * it.
	 */
	public static final int battery_info_temperature_units_celsius;
	public static final int battery_info_temperature_units_farenheit;
	public static final int battery_info_voltage_label;
	public static final int battery_info_voltage_units;
	public static final int battery_saver_desc;
	public static final int battery_saver_name;
	public static final int battery_saver_pkg_free;
	public static final int battery_saver_pkg_pro;
	public static final int battery_since_unplugged = 2131558661;
	public static final int battery_stats = 2131558726;
	public static final int battery_stats_charging_label = 2131558643;
	public static final int battery_stats_duration = 2131558642;
	public static final int battery_stats_gps_on_label = 2131558645;
	public static final int battery_stats_on_battery = 2131558641;
	public static final int battery_stats_phone_signal_label = 2131558648;
	public static final int battery_stats_screen_on_label = 2131558644;
	public static final int battery_stats_wake_lock_label = 2131558647;
	public static final int battery_stats_wifi_running_label = 2131558646;
	public static final int battery_sugg_apps_gps;
	public static final int battery_sugg_apps_info;
	public static final int battery_sugg_apps_settings = 2131558627;
	public static final int battery_sugg_bluetooth_basic;
	public static final int battery_sugg_bluetooth_headset = 2131558623;
	public static final int battery_sugg_display;
	public static final int battery_sugg_radio;
	public static final int battery_sugg_wifi;
	public static final int battery_usage;
	public static final int beta_group = 2131558518;
	public static final int bluetooth_settings;
	public static final int changelog = 2131558758;
	public static final int charge;
	public static final int cloud = 2131558775;
	public static final int comment = 2131558778;
	public static final int common_android_wear_notification_needs_update_text = 2131558842;
	public static final int common_android_wear_update_text = 2131558855;
	public static final int common_android_wear_update_title = 2131558853;
	public static final int common_google_play_services_enable_button = 2131558851;
	public static final int common_google_play_services_enable_text = 2131558850;
	public static final int common_google_play_services_enable_title = 2131558849;
	public static final int common_google_play_services_error_notification_requested_by_msg = 2131558844;
	public static final int common_google_play_services_install_button = 2131558848;
	public static final int common_google_play_services_install_text_phone = 2131558846;
	public static final int common_google_play_services_install_text_tablet = 2131558847;
	public static final int common_google_play_services_install_title = 2131558845;
	public static final int common_google_play_services_invalid_account_text = 2131558859;
	public static final int common_google_play_services_invalid_account_title = 2131558858;
	public static final int common_google_play_services_needs_enabling_title = 2131558843;
	public static final int common_google_play_services_network_error_text = 2131558857;
	public static final int common_google_play_services_network_error_title = 2131558856;
	public static final int common_google_play_services_notification_needs_installation_title = 2131558840;
	public static final int common_google_play_services_notification_needs_update_title = 2131558841;
	public static final int common_google_play_services_notification_ticker = 2131558839;
	public static final int common_google_play_services_unknown_issue = 2131558860;
	public static final int common_google_play_services_unsupported_text = 2131558862;
	public static final int common_google_play_services_unsupported_title = 2131558861;
	public static final int common_google_play_services_update_button = 2131558863;
	public static final int common_google_play_services_update_text = 2131558854;
	public static final int common_google_play_services_update_title = 2131558852;
	public static final int common_market_app_pattern;
	public static final int common_market_dev_pattern = 2131558478;
	public static final int common_open_on_phone = 2131558866;
	public static final int common_signin_button_text = 2131558864;
	public static final int common_signin_button_text_long = 2131558865;
	public static final int community_url = 2131558491;
	public static final int compare = 2131558779;
	public static final int contact = 2131558757;
	public static final int controls_subtitle = 2131558630;
	public static final int create_calendar_message = 2131558838;
	public static final int create_calendar_title = 2131558837;
	public static final int credits = 2131558508;
	public static final int dashboard = 2131558811;
	public static final int decline = 2131558836;
	/**
	 * The trailing underscore is part of the identifier, presumably because "default" on its own
	 * is a Java keyword and cannot be a field name.
	 */
	public static final int default_ = 2131558521;
	public static final int details_subtitle = 2131558629;
	public static final int details_title = 2131558613;
	public static final int discharge;
	public static final int discharge_amount_screen_off;
	public static final int discharge_amount_screen_on;
	public static final int display_order_text = 2131558665;
	public static final int display_settings;
	public static final int download;
	public static final int drain_alert = 2131558739;
	public static final int drain_alert_settings = 2131558738;
	public static final int drain_alert_summary = 2131558740;
	public static final int drained_app_not_available;
	public static final int drained_apps = 2131558733;
	/**
	 * The trailing underscore is part of this field's name.
	 */
	public static final int duration_;
	public static final int error_occurred;
	public static final int facebook = 2131558731;
	public static final int facebook_url;
	public static final int feedback_email = 2131558492;
	public static final int filter = 2131558752;
	public static final int follow_us = 2131558519;
	public static final int force_stop = 2131558632;
	public static final int forum_url = 2131558485;
	public static final int frequency_analysis = 2131558741;
	public static final int ga_trackingId = 2131558819;
	public static final int get_localization_url = 2131558493;
	public static final int google_analytics = 2131558527;
	public static final int google_analytics_sum = 2131558528;
	public static final int google_plus = 2131558732;
	public static final int googleplus_url = 2131558482;
	public static final int help = 2131558517;
	public static final int history_details_title = 2131558597;
	public static final int ignore_system_apps = 2131558744;
	public static final int key_is_root_access_given = 2131558496;
	public static final int key_is_root_available = 2131558495;
	public static final int language = 2131558522;
	public static final int launch_count_label = 2131558667;
	public static final int leak_alert_key;
	public static final int licenses_url = 2131558489;
	public static final int lifetime_message_cloud_no;
	public static final int lifetime_message_equal;
	public static final int lifetime_message_less;
	public static final int lifetime_message_more;
	public static final int lifetime_message_no;
	public static final int loading = 2131558720;
	public static final int local;
	public static final int local_avg;
	public static final int location_settings_title;
	public static final int main_complete_title;
	public static final int main_install_button;
	public static final int main_install_button_uninstall;
	public static final int main_install_button_update;
	public static final int main_instructions = 2131558532;
	public static final int main_instructions_details = 2131558533;
	public static final int main_intro = 2131558529;
	public static final int main_intro_installed;
	public static final int main_intro_update;
	public static final int main_is_root = 2131558535;
	public static final int main_please_reboot;
	public static final int main_prereq = 2131558534;
	public static final int manage = 2131558746;
	public static final int market = 2131558790;
	public static final int menu_stats_refresh = 2131558640;
	public static final int menu_stats_total = 2131558639;
	public static final int mobihelp_activity_title_attachment_handler = 2131558422;
	public static final int mobihelp_activity_title_feedback = 2131558420;
	public static final int mobihelp_activity_title_feedback_only = 2131558421;
	public static final int mobihelp_activity_title_solution_article = 2131558423;
	public static final int mobihelp_activity_title_solution_list = 2131558418;
	public static final int mobihelp_activity_title_tickets_list = 2131558419;
	public static final int mobihelp_attachment_default_message = 2131558455;
	public static final int mobihelp_autoreply_message = 2131558429;
	public static final int mobihelp_content_description_action_attach_image = 2131558453;
	public static final int mobihelp_content_description_attachment = 2131558454;
	public static final int mobihelp_content_description_device_screenshot = 2131558457;
	public static final int mobihelp_content_description_send_message = 2131558456;
	public static final int mobihelp_default_anon_user_name = 2131558430;
	public static final int mobihelp_dialog_select_picture_title = 2131558452;
	public static final int mobihelp_error_attachment_too_large = 2131558445;
	public static final int mobihelp_error_description_not_present = 2131558442;
	public static final int mobihelp_error_email_not_present = 2131558440;
	public static final int mobihelp_error_email_not_valid = 2131558441;
	public static final int mobihelp_error_genreic_retry_message = 2131558443;
	public static final int mobihelp_error_image_not_found = 2131558444;
	public static final int mobihelp_error_invalid_image = 2131558446;
	public static final int mobihelp_error_name_not_present = 2131558439;
	public static final int mobihelp_error_no_network_connection = 2131558438;
	public static final int mobihelp_error_note_text_empty = 2131558447;
	public static final int mobihelp_error_support_section_disabled = 2131558448;
	public static final int mobihelp_hint_email = 2131558431;
	public static final int mobihelp_hint_enter_text_here = 2131558436;
	public static final int mobihelp_hint_feedback = 2131558432;
	public static final int mobihelp_hint_name = 2131558433;
	public static final int mobihelp_hint_optional_field = 2131558435;
	public static final int mobihelp_hint_required_field = 2131558434;
	public static final int mobihelp_hint_solutions_search_query_hint = 2131558437;
	public static final int mobihelp_label_contact_us = 2131558424;
	public static final int mobihelp_label_contact_us_description_text = 2131558425;
	public static final int mobihelp_label_my_conversations = 2131558426;
	public static final int mobihelp_label_request_review = 2131558428;
	public static final int mobihelp_label_support_solutions_list_label = 2131558427;
	public static final int mobihelp_menu_item_title_contact_us = 2131558450;
	public static final int mobihelp_menu_item_title_search_solutions = 2131558449;
	public static final int mobihelp_menu_item_title_submit = 2131558451;
	public static final int mobihelp_message_failed_to_load_solution_article = 2131558463;
	public static final int mobihelp_message_pending = 2131558465;
	public static final int mobihelp_message_request_failed = 2131558462;
	public static final int mobihelp_message_request_succeded = 2131558461;
	public static final int mobihelp_message_support_agent = 2131558464;
	public static final int mobihelp_message_ticket_submitted_thank_you = 2131558460;
	public static final int mobihelp_rating_dialog_feedback_button = 2131558470;
	public static final int mobihelp_rating_dialog_not_now_button = 2131558469;
	public static final int mobihelp_rating_dialog_rate_button = 2131558468;
	public static final int mobihelp_rating_dialog_text = 2131558466;
	public static final int mobihelp_rating_dialog_title = 2131558467;
	public static final int mobihelp_solutions_list_empty_message = 2131558459;
	public static final int mobihelp_tickets_list_empty_message = 2131558458;
	public static final int mobihelp_time_a_day_ago = 2131558473;
	public static final int mobihelp_time_just_now = 2131558471;
	public static final int mobihelp_time_more_than_a_year_ago = 2131558475;
	public static final int mobihelp_time_n_days_ago = 2131558474;
	public static final int mobihelp_time_n_mins_ago = 2131558472;
	public static final int na;
	public static final int name = 2131558776;
	public static final int new_series = 2131558799;
	public static final int no;
	public static final int not_enough_data_drain_apps = 2131558764;
	public static final int not_enough_data_recharge;
	public static final int online_stat = 2131558784;
	public static final int open_source_licenses = 2131558503;
	public static final int others = 2131558792;
	public static final int our_apps = 2131558507;
	public static final int packages_subtitle = 2131558631;
	public static final int per_month;
	public static final int percentage;
	public static final int percentage_minimal;
	public static final int permdesc_batteryStats = 2131558547;
	public static final int permlab_batteryStats = 2131558546;
	public static final int phone_signal_scanning_time;
	public static final int phone_signal_strength_time;
	public static final int power_bluetooth;
	public static final int power_cell;
	public static final int power_idle;
	public static final int power_off;
	public static final int power_on;
	public static final int power_phone;
	public static final int power_screen;
	public static final int power_usage_level_and_status = 2131558550;
	public static final int power_usage_not_available = 2131558551;
	public static final int power_wifi;
	public static final int pref_key_usage_analytics = 2131558480;
	public static final int premium_sku = 2131558476;
	public static final int privacy_policy = 2131558504;
	public static final int privacy_url = 2131558486;
	public static final int pro_package;
	public static final int process_kernel_label;
	public static final int process_mediaserver_label;
	public static final int purchase;
	public static final int radio_controls_title;
	public static final int radio_data_uptime = 2131558808;
	public static final int rate = 2131558500;
	public static final int recharge = 2131558727;
	public static final int recharge_history = 2131558762;
	public static final int recommned_apps = 2131558520;
	public static final int refresh = 2131558753;
	public static final int remaining;
	public static final int remaining_message;
	public static final int remove_from_launcher = 2131558544;
	public static final int remove_from_launcher_confirm = 2131558545;
	public static final int remove_trusted_list;
	public static final int report = 2131558516;
	public static final int reset_stat = 2131558756;
	public static final int reset_stats_message;
	public static final int reset_stats_title;
	public static final int saving_battery_life;
	public static final int saving_brightness_13;
	public static final int saving_brightness_38;
	public static final int saving_network_usage;
	public static final int saving_screen_timeout_15;
	public static final int saving_screen_timeout_30;
	public static final int screenshot = 2131558754;
	public static final int screenshot_ko;
	public static final int screenshot_ok;
	public static final int screenshot_processing;
	public static final int screenshot_share;
	public static final int settings = 2131558729;
	public static final int share = 2131558499;
	public static final int share_app_message = 2131558512;
	public static final int share_app_msg = 2131558502;
	public static final int share_application = 2131558510;
	public static final int share_friend_title = 2131558501;
	public static final int sorry = 2131558515;
	public static final int sort_data_error;
	public static final int start_count;
	public static final int stat_period = 2131558713;
	public static final int stat_show_all_apps;
	public static final int stat_show_apps;
	public static final int stat_show_details = 2131558719;
	public static final int stat_show_sys_apps = 2131558717;
	public static final int stat_show_sys_procs = 2131558716;
	public static final int stat_show_user_apps = 2131558718;
	public static final int stat_type = 2131558712;
	public static final int store_picture_message = 2131558835;
	public static final int store_picture_title = 2131558834;
	public static final int support = 2131558509;
	public static final int support_url = 2131558494;
	public static final int temperature_unit = 2131558794;
	public static final int term_of_service = 2131558505;
	public static final int tether_settings_title_all = 2131558660;
	public static final int tether_settings_title_bluetooth = 2131558658;
	public static final int tether_settings_title_usb = 2131558656;
	public static final int tether_settings_title_usb_bluetooth = 2131558659;
	public static final int tether_settings_title_wifi = 2131558657;
	public static final int thanks_to = 2131558513;
	public static final int tos_url = 2131558487;
	public static final int translate = 2131558523;
	public static final int translator_url = 2131558490;
	public static final int trusted_apps = 2131558745;
	public static final int trusted_list_empty = 2131558761;
	public static final int twitter_url = 2131558488;
	public static final int unlicensed_dialog_body = 2131558525;
	public static final int unlicensed_dialog_title = 2131558524;
	public static final int upgrade;
	public static final int upgrade_msg;
	public static final int upload = 2131558755;
	public static final int upload_data_error;
	public static final int upload_data_failed;
	public static final int upload_data_in_progress;
	public static final int upload_data_no_connection;
	public static final int upload_data_success;
	public static final int upload_device_limit;
	public static final int uploading;
	public static final int usage_time;
	public static final int usage_time_label = 2131558668;
	public static final int usage_type_audio = 2131558609;
	public static final int usage_type_battery = 2131558598;
	public static final int usage_type_cpu;
	public static final int usage_type_cpu_all;
	public static final int usage_type_cpu_foreground;
	public static final int usage_type_data_recv;
	public static final int usage_type_data_send;
	public static final int usage_type_full_wake_lock;
	public static final int usage_type_gps;
	public static final int usage_type_no_coverage;
	public static final int usage_type_on_time;
	public static final int usage_type_phone = 2131558606;
	public static final int usage_type_sensor;
	public static final int usage_type_sent_received;
	public static final int usage_type_video = 2131558610;
	public static final int usage_type_wake_lock;
	public static final int usage_type_wifi_running;
	public static final int usage_type_window_wake_lock;
	public static final int version = 2131558511;
	public static final int version_uri = 2131558481;
	/**
	 * This is the highest value in the class, 2131558867.
	 */
	public static final int wallet_buy_button_place_holder = 2131558867;
	public static final int website = 2131558506;
	public static final int website_url;
	public static final int weird_thing = 2131558514;
	public static final int welcome_message;
	public static final int welcome_negative;
	public static final int welcome_positive;
	public static final int welcome_title;

	public static final int wifi_settings;
	public static final int x = 2131558796;
	public static final int y = 2131558797;
	public static final int yes;

	/**
	 * This is the only PREF_KEY field with an inline value, so it is the only one usable as a
	 * compile-time constant. The other seven are assigned in the static block with values from
	 * 2131558822 to 2131558829.
	 */
	public static final int PREF_KEY_PLUS = 2131558827;
	/**
	 * The PREF_KEY fields use upper-case names, unlike the rest, and are declared after the
	 * lower-case fields. They still follow the same rule: each must be assigned exactly once
	 * before the class finishes initializing.
	 */
	public static final int PREF_KEY_MARKET;
	public static final int PREF_KEY_STORE;
	public static final int PREF_KEY_UPGRADE;
	public static final int PREF_KEY_HELP;
	public static final int PREF_KEY_FB;
	public static final int PREF_KEY_WEBSITE;
	public static final int PREF_KEY_VERSION;

	static {
		// The static block runs once, on the first active use of the class. Reading only inline
		// constants does not trigger it, because those values are already copied into the caller.
		// Assignment order within the block does not matter, since no assignment reads another
		// field.
		PREF_KEY_FB = 2131558826;
		PREF_KEY_HELP = 2131558825;
		PREF_KEY_MARKET = 2131558824;
		PREF_KEY_STORE = 2131558823;
		PREF_KEY_UPGRADE = 2131558822;
		PREF_KEY_VERSION = 2131558829;
		PREF_KEY_WEBSITE = 2131558828;
		// Each blank final declared above is assigned here, in name order and not declaration
		// order. Adding a new uninitialized field above without a matching line here fails
		// compilation.
		app_added_to_trusted_list = 2131558780;
		// app_name is 2131558417, which sits just after the mobihelp push-notification entry at
		// 2131558416.
		app_name = 2131558417;
		battery = 2131558721;
		battery_action_app_details = 2131558633;
		battery_action_report_info = 2131558767;
		battery_action_update = 2131558766;
		battery_desc_apps = 2131558624;
		battery_desc_bluetooth = 2131558621;
		battery_desc_display = 2131558617;
		battery_desc_radio = 2131558615;
		battery_desc_standby = 2131558614;
		battery_desc_voice = 2131558628;
		battery_desc_wifi = 2131558619;
		battery_drain_title = 2131558734;
		battery_drained_apps = 2131558735;
		battery_drained_apps_more = 2131558736;
		battery_history_awake_label = 2131558582;
		battery_history_bluetooth_on_label = 2131558590;
		battery_history_days = 2131558571;
		battery_history_deep_sleep_label = 2131558583;
		battery_history_hours = 2131558572;
		battery_history_minutes = 2131558573;
		battery_history_phone_on_label = 2131558585;
		battery_history_screen_on_label = 2131558584;
		battery_history_seconds = 2131558574;
		battery_history_wifi_on_label = 2131558586;
		battery_history_wifi_running_label = 2131558588;
		// The cloud variants sit one above their local counterparts. For example, average
		// temperature is 2131558697 and its cloud variant is 2131558698. Code must use the named
		// fields and not add 1.
		battery_info_average_temperature = 2131558697;
		battery_info_average_temperature_cloud = 2131558698;
		battery_info_average_voltage = 2131558699;
		battery_info_average_voltage_cloud = 2131558700;
		battery_info_estimate_time_life = 2131558701;
		battery_info_estimate_time_life_cloud = 2131558702;
		battery_info_status_charging = 2131558650;
		battery_info_status_charging_ac = 2131558651;
		battery_info_status_charging_usb = 2131558652;
		battery_info_status_discharging = 2131558653;
		battery_info_status_full = 2131558655;
		battery_info_status_not_charging = 2131558654;
		battery_info_status_unknown = 2131558649;
		battery_info_temperature_label = 2131558678;
		battery_info_temperature_units_celsius = 2131558679;
		battery_info_temperature_units_farenheit = 2131558680;
		battery_info_voltage_label = 2131558676;
		battery_info_voltage_units = 2131558677;
		battery_saver_desc = 2131558833;
		battery_saver_name = 2131558832;
		battery_saver_pkg_free = 2131558830;
		battery_saver_pkg_pro = 2131558831;
		battery_sugg_apps_gps = 2131558626;
		battery_sugg_apps_info = 2131558625;
		battery_sugg_bluetooth_basic = 2131558622;
		battery_sugg_display = 2131558618;
		battery_sugg_radio = 2131558616;
		battery_sugg_wifi = 2131558620;
		battery_usage = 2131558785;
		bluetooth_settings = 2131558637;
		charge = 2131558722;
		// common_market_app_pattern is assigned here, but its neighbour common_market_dev_pattern
		// has an inline value of 2131558478. Only the latter is a compile-time constant.
		common_market_app_pattern = 2131558477;
		discharge = 2131558723;
		discharge_amount_screen_off = 2131558809;
		discharge_amount_screen_on = 2131558810;
		display_settings = 2131558635;
		download = 2131558800;
		drained_app_not_available = 2131558749;
		duration_ = 2131558669;
		error_occurred = 2131558543;
		facebook_url = 2131558483;
		leak_alert_key = 2131558821;
		// The lifetime message IDs run from 2131558813 to 2131558817, but the cloud_no variant,
		// 2131558816, is assigned first.
		lifetime_message_cloud_no = 2131558816;
		lifetime_message_equal = 2131558813;
		lifetime_message_less = 2131558814;
		lifetime_message_more = 2131558815;
		lifetime_message_no = 2131558817;
		local = 2131558773;
		local_avg = 2131558774;
		location_settings_title = 2131558634;
		main_complete_title = 2131558539;
		main_install_button = 2131558536;
		main_install_button_uninstall = 2131558537;
		main_install_button_update = 2131558538;
		main_intro_installed = 2131558530;
		main_intro_update = 2131558531;
		main_please_reboot = 2131558540;
		na = 2131558703;
		no = 2131558542;
		not_enough_data_recharge = 2131558763;
		per_month = 2131558707;
		// percentage and percentage_minimal are consecutive: 2131558558 and 2131558559.
		percentage = 2131558558;
		percentage_minimal = 2131558559;
		phone_signal_scanning_time = 2131558806;
		phone_signal_strength_time = 2131558807;
		power_bluetooth = 2131558556;
		power_cell = 2131558554;
		power_idle = 2131558557;
		power_off = 2131558724;
		power_on = 2131558725;
		power_phone = 2131558552;
		power_screen = 2131558553;
		power_wifi = 2131558555;
		pro_package = 2131558818;
		process_kernel_label = 2131558548;
		process_mediaserver_label = 2131558549;
		purchase = 2131558526;
		radio_controls_title = 2131558638;
		remaining = 2131558681;
		remaining_message = 2131558812;
		remove_trusted_list = 2131558748;
		reset_stats_message = 2131558760;
		reset_stats_title = 2131558759;
		saving_battery_life = 2131558705;
		// The numeric suffixes on these field names are part of the identifiers. The IDs assigned
		// here are unrelated to them; for example, saving_brightness_13 holds 2131558708.
		saving_brightness_13 = 2131558708;
		saving_brightness_38 = 2131558709;
		saving_network_usage = 2131558706;
		saving_screen_timeout_15 = 2131558710;
		saving_screen_timeout_30 = 2131558711;
		screenshot_ko = 2131558802;
		screenshot_ok = 2131558801;
		screenshot_processing = 2131558804;
		screenshot_share = 2131558803;
		sort_data_error = 2131558793;
		start_count = 2131558663;
		stat_show_all_apps = 2131558715;
		stat_show_apps = 2131558714;
		upgrade = 2131558728;
		upgrade_msg = 2131558737;
		// The upload status IDs run from 2131558768 (success) to 2131558772 (in progress). The
		// order of assignment here does not reflect that sequence.
		upload_data_error = 2131558771;
		upload_data_failed = 2131558769;
		upload_data_in_progress = 2131558772;
		upload_data_no_connection = 2131558770;
		upload_data_success = 2131558768;
		upload_device_limit = 2131558782;
		uploading = 2131558783;
		usage_time = 2131558662;
		// The cpu_all entry, 2131558750, lies outside the run that holds the other usage_type
		// values, 2131558599 to 2131558612. Code must not assume this group is contiguous.
		usage_type_cpu = 2131558599;
		usage_type_cpu_all = 2131558750;
		usage_type_cpu_foreground = 2131558600;
		usage_type_data_recv = 2131558608;
		usage_type_data_send = 2131558607;
		usage_type_full_wake_lock = 2131558602;
		usage_type_gps = 2131558604;
		usage_type_no_coverage = 2131558612;
		usage_type_on_time = 2131558611;
		usage_type_sensor = 2131558664;
		usage_type_sent_received = 2131558751;
		usage_type_wake_lock = 2131558601;
		usage_type_wifi_running = 2131558605;
		usage_type_window_wake_lock = 2131558603;
		website_url = 2131558484;
		welcome_message = 2131558787;
		welcome_negative = 2131558789;
		welcome_positive = 2131558788;
		welcome_title = 2131558786;
		wifi_settings = 2131558636;
		// This is the last assignment; yes is 2131558541, one below error_occurred at 2131558543,
		// with no at 2131558542 in between. Once this block completes, every blank final in the
		// class holds its value.
		yes = 2131558541;
	}
}
