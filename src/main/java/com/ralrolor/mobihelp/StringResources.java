/*
 * Holds named int constants, one per string entry, that other code can pass wherever an int id is
 * taken; the class has no methods or state beyond these static final fields. Most fields get their
 * value in the declaration, and two get theirs in the static initializer at the end of the class.
 */
package com.ralrolor.mobihelp;

/**
 * Being final and holding only static fields, the class is used by name and never subclassed or
 * instantiated for data. Fields are listed in name order; their values follow no such order, so a
 * new entry's place in the list says nothing about its value.
 */
public final class StringResources {
  /**
   * Each field given a literal here is a compile-time constant, so Java copies its value into
   * every class that refers to it; changing a value means recompiling those classes as well, or
   * they keep the old number.
   */
  public static final int abc_action_bar_home_description=0x7f0d0001;
  public static final int abc_action_bar_home_description_format=0x7f0d0005;
  public static final int abc_action_bar_home_subtitle_description_format=0x7f0d0006;
  public static final int abc_action_bar_up_description=0x7f0d0002;
  public static final int abc_action_menu_overflow_description=0x7f0d0003;
  public static final int abc_action_mode_done=0x7f0d0000;
  public static final int abc_activity_chooser_view_see_all=0x7f0d000d;
  public static final int abc_activitychooserview_choose_application=0x7f0d000c;
  public static final int abc_searchview_description_clear=0x7f0d0009;
  public static final int abc_searchview_description_query=0x7f0d0008;
  public static final int abc_searchview_description_search=0x7f0d0007;
  public static final int abc_searchview_description_submit=0x7f0d000a;
  public static final int abc_searchview_description_voice=0x7f0d000b;
  public static final int abc_shareactionprovider_share_with=0x7f0d000f;
  public static final int abc_shareactionprovider_share_with_application=0x7f0d000e;
  public static final int abc_toolbar_collapse_description=0x7f0d0004;
  public static final int about_us=0x7f0d0062;
  public static final int accept=0x7f0d017d;
  public static final int ad_id=0x7f0d004f;
  public static final int app_name=0x7f0d0011;
  public static final int app_slogan=0x7f0d0061;
  public static final int beta_group=0x7f0d0076;
  public static final int common_android_wear_notification_needs_update_text=0x7f0d01ba;
  public static final int common_android_wear_update_text=0x7f0d01c7;
  public static final int common_android_wear_update_title=0x7f0d01c5;
  public static final int common_google_play_services_enable_button=0x7f0d01c3;
  public static final int common_google_play_services_enable_text=0x7f0d01c2;
  public static final int common_google_play_services_enable_title=0x7f0d01c1;
  public static final int common_google_play_services_error_notification_requested_by_msg=0x7f0d01bc;
  public static final int common_google_play_services_install_button=0x7f0d01c0;
  public static final int common_google_play_services_install_text_phone=0x7f0d01be;
  public static final int common_google_play_services_install_text_tablet=0x7f0d01bf;
  public static final int common_google_play_services_install_title=0x7f0d01bd;
  public static final int common_google_play_services_invalid_account_text=0x7f0d01cb;
  public static final int common_google_play_services_invalid_account_title=0x7f0d01ca;
  public static final int common_google_play_services_needs_enabling_title=0x7f0d01bb;
  public static final int common_google_play_services_network_error_text=0x7f0d01c9;
  public static final int common_google_play_services_network_error_title=0x7f0d01c8;
  public static final int common_google_play_services_notification_needs_installation_title=0x7f0d01b8;
  public static final int common_google_play_services_notification_needs_update_title=0x7f0d01b9;
  public static final int common_google_play_services_notification_ticker=0x7f0d01b7;
  public static final int common_google_play_services_unknown_issue=0x7f0d01cc;
  public static final int common_google_play_services_unsupported_text=0x7f0d01ce;
  public static final int common_google_play_services_unsupported_title=0x7f0d01cd;
  public static final int common_google_play_services_update_button=0x7f0d01cf;
  public static final int common_google_play_services_update_text=0x7f0d01c6;
  public static final int common_google_play_services_update_title=0x7f0d01c4;
  public static final int common_market_app_pattern=0x7f0d004d;
  public static final int common_market_dev_pattern=0x7f0d004e;
  public static final int common_open_on_phone=0x7f0d01d2;
  public static final int common_signin_button_text=0x7f0d01d0;
  public static final int common_signin_button_text_long=0x7f0d01d1;
  public static final int community_url=0x7f0d005b;
  public static final int create_calendar_message=0x7f0d01b6;
  public static final int create_calendar_title=0x7f0d01b5;
  public static final int credits=0x7f0d006c;
  public static final int decline=0x7f0d01b4;
  public static final int default_=0x7f0d0079;
  public static final int facebook_url=0x7f0d0053;
  public static final int feedback_email=0x7f0d005c;
  public static final int follow_us=0x7f0d0077;
  public static final int forum_url=0x7f0d0055;
  /**
   * Declared without a value, this static final field must be assigned exactly once in the static
   * initializer below, which Java checks. Because its value is not a compile-time constant,
   * readers fetch it at run time instead of inlining it, and it cannot serve as a switch case
   * label or annotation value.
   */
  public static final int ga_trackingId;
  public static final int get_localization_url=0x7f0d005d;
  public static final int google_analytics=0x7f0d007f;
  public static final int google_analytics_sum=0x7f0d0080;
  public static final int googleplus_url=0x7f0d0052;
  public static final int help=0x7f0d0075;
  public static final int key_is_root_access_given=0x7f0d0060;
  public static final int key_is_root_available=0x7f0d005f;
  public static final int language=0x7f0d007a;
  public static final int licenses_url=0x7f0d0059;
  public static final int mobihelp_activity_title_attachment_handler=0x7f0d0016;
  public static final int mobihelp_activity_title_feedback=0x7f0d0014;
  public static final int mobihelp_activity_title_feedback_only=0x7f0d0015;
  public static final int mobihelp_activity_title_solution_article=0x7f0d0017;
  public static final int mobihelp_activity_title_solution_list=0x7f0d0012;
  public static final int mobihelp_activity_title_tickets_list=0x7f0d0013;
  public static final int mobihelp_attachment_default_message=0x7f0d0037;
  public static final int mobihelp_autoreply_message=0x7f0d001d;
  public static final int mobihelp_content_description_action_attach_image=0x7f0d0035;
  public static final int mobihelp_content_description_attachment=0x7f0d0036;
  public static final int mobihelp_content_description_device_screenshot=0x7f0d0039;
  public static final int mobihelp_content_description_send_message=0x7f0d0038;
  public static final int mobihelp_default_anon_user_name=0x7f0d001e;
  public static final int mobihelp_dialog_select_picture_title=0x7f0d0034;
  public static final int mobihelp_error_attachment_too_large=0x7f0d002d;
  public static final int mobihelp_error_description_not_present=0x7f0d002a;
  public static final int mobihelp_error_email_not_present=0x7f0d0028;
  public static final int mobihelp_error_email_not_valid=0x7f0d0029;
  public static final int mobihelp_error_genreic_retry_message=0x7f0d002b;
  public static final int mobihelp_error_image_not_found=0x7f0d002c;
  public static final int mobihelp_error_invalid_image=0x7f0d002e;
  public static final int mobihelp_error_name_not_present=0x7f0d0027;
  public static final int mobihelp_error_no_network_connection=0x7f0d0026;
  public static final int mobihelp_error_note_text_empty=0x7f0d002f;
  public static final int mobihelp_error_support_section_disabled=0x7f0d0030;
  public static final int mobihelp_hint_email=0x7f0d001f;
  public static final int mobihelp_hint_enter_text_here=0x7f0d0024;
  public static final int mobihelp_hint_feedback=0x7f0d0020;
  public static final int mobihelp_hint_name=0x7f0d0021;
  public static final int mobihelp_hint_optional_field=0x7f0d0023;
  public static final int mobihelp_hint_required_field=0x7f0d0022;
  public static final int mobihelp_hint_solutions_search_query_hint=0x7f0d0025;
  public static final int mobihelp_label_contact_us=0x7f0d0018;
  public static final int mobihelp_label_contact_us_description_text=0x7f0d0019;
  public static final int mobihelp_label_my_conversations=0x7f0d001a;
  public static final int mobihelp_label_request_review=0x7f0d001c;
  public static final int mobihelp_label_support_solutions_list_label=0x7f0d001b;
  public static final int mobihelp_menu_item_title_contact_us=0x7f0d0032;
  public static final int mobihelp_menu_item_title_search_solutions=0x7f0d0031;
  public static final int mobihelp_menu_item_title_submit=0x7f0d0033;
  public static final int mobihelp_message_failed_to_load_solution_article=0x7f0d003f;
  public static final int mobihelp_message_pending=0x7f0d0041;
  public static final int mobihelp_message_request_failed=0x7f0d003e;
  public static final int mobihelp_message_request_succeded=0x7f0d003d;
  public static final int mobihelp_message_support_agent=0x7f0d0040;
  public static final int mobihelp_message_ticket_submitted_thank_you=0x7f0d003c;
  public static final int mobihelp_push_notification_icon_res_name=0x7f0d0010;
  public static final int mobihelp_rating_dialog_feedback_button=0x7f0d0046;
  public static final int mobihelp_rating_dialog_not_now_button=0x7f0d0045;
  public static final int mobihelp_rating_dialog_rate_button=0x7f0d0044;
  public static final int mobihelp_rating_dialog_text=0x7f0d0042;
  public static final int mobihelp_rating_dialog_title=0x7f0d0043;
  public static final int mobihelp_solutions_list_empty_message=0x7f0d003b;
  public static final int mobihelp_tickets_list_empty_message=0x7f0d003a;
  public static final int mobihelp_time_a_day_ago=0x7f0d0049;
  public static final int mobihelp_time_just_now=0x7f0d0047;
  public static final int mobihelp_time_more_than_a_year_ago=0x7f0d004b;
  public static final int mobihelp_time_n_days_ago=0x7f0d004a;
  public static final int mobihelp_time_n_mins_ago=0x7f0d0048;
  public static final int open_source_licenses=0x7f0d0067;
  public static final int our_apps=0x7f0d006b;
  /**
   * Like ga_trackingId, this field is blank final and gets its value in the static initializer, so
   * the same run-time lookup and the same limits on switch labels and annotations apply to it.
   */
  public static final int pref_key_usage_analytics;
  public static final int premium_sku=0x7f0d004c;
  public static final int privacy_policy=0x7f0d0068;
  public static final int privacy_url=0x7f0d0056;
  public static final int purchase=0x7f0d007e;
  public static final int rate=0x7f0d0064;
  public static final int recommned_apps=0x7f0d0078;
  public static final int report=0x7f0d0074;
  public static final int share=0x7f0d0063;
  public static final int share_app_message=0x7f0d0070;
  public static final int share_app_msg=0x7f0d0066;
  public static final int share_application=0x7f0d006e;
  public static final int share_friend_title=0x7f0d0065;
  public static final int sorry=0x7f0d0073;
  public static final int store_picture_message=0x7f0d01b3;
  public static final int store_picture_title=0x7f0d01b2;
  public static final int support=0x7f0d006d;
  public static final int support_url=0x7f0d005e;
  public static final int term_of_service=0x7f0d0069;
  public static final int thanks_to=0x7f0d0071;
  public static final int tos_url=0x7f0d0057;
  public static final int translate=0x7f0d007b;
  public static final int translator_url=0x7f0d005a;
  public static final int twitter_url=0x7f0d0058;
  public static final int unlicensed_dialog_body=0x7f0d007d;
  public static final int unlicensed_dialog_title=0x7f0d007c;
  public static final int version=0x7f0d006f;
  public static final int version_uri=0x7f0d0051;
  public static final int wallet_buy_button_place_holder=0x7f0d01d3;
  public static final int website=0x7f0d006a;
  public static final int website_url=0x7f0d0054;
  public static final int weird_thing=0x7f0d0072;

  static {
    // Runs once, when the class is first initialized and before other classes can read these two
    // fields; removing either assignment here leaves its blank final field unassigned, which Java
    // rejects.
    ga_trackingId = 0x7f0d01a3;
    pref_key_usage_analytics = 0x7f0d0050;
  }
}
