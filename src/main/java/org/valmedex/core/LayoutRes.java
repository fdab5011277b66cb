/*
 * Gives names to integer layout identifiers as static final int fields, to be read from other
 * classes through LayoutRes. Most fields are set in their declarations, so they are compile-time
 * constants that callers copy in when they compile. The two ad fields are blank finals set once in
 * the static block instead, so reading them triggers class initialization and their values are
 * fetched at run time.
 */
package org.valmedex.core;

/**
 * Final and with only static members, so it is used through its fields and cannot be subclassed.
 */
public final class LayoutRes {
  public static final int abc_action_bar_title_item=0x7f030000;
  public static final int abc_action_bar_up_container=0x7f030001;
  public static final int abc_action_bar_view_list_nav_layout=0x7f030002;
  public static final int abc_action_menu_item_layout=0x7f030003;
  public static final int abc_action_menu_layout=0x7f030004;
  public static final int abc_action_mode_bar=0x7f030005;
  public static final int abc_action_mode_close_item_material=0x7f030006;
  public static final int abc_activity_chooser_view=0x7f030007;
  public static final int abc_activity_chooser_view_include=0x7f030008;
  public static final int abc_activity_chooser_view_list_item=0x7f030009;
  public static final int abc_expanded_menu_layout=0x7f03000a;
  public static final int abc_list_menu_item_checkbox=0x7f03000b;
  public static final int abc_list_menu_item_icon=0x7f03000c;
  public static final int abc_list_menu_item_layout=0x7f03000d;
  public static final int abc_list_menu_item_radio=0x7f03000e;
  public static final int abc_popup_menu_item_layout=0x7f03000f;
  public static final int abc_screen_content_include=0x7f030010;
  public static final int abc_screen_simple=0x7f030011;
  public static final int abc_screen_simple_overlay_action_mode=0x7f030012;
  public static final int abc_screen_toolbar=0x7f030013;
  public static final int abc_search_dropdown_item_icons_2line=0x7f030014;
  public static final int abc_search_view=0x7f030015;
  public static final int abc_simple_dropdown_hint=0x7f030016;
  /**
   * Blank final with no initializer, so it is not a constant variable: it cannot serve as a switch
   * case label and must be assigned exactly once in the static block below.
   */
  public static final int ad_mivavan_banner;
  public static final int ad_my_apps;
  public static final int lib_activity_about=0x7f030032;
  public static final int lib_activity_exception=0x7f030033;
  public static final int lib_activity_fragment_wrapper=0x7f030034;
  public static final int lib_fragment_about=0x7f030035;
  public static final int lib_fragment_about_plus=0x7f030036;
  public static final int lib_fragment_ourapps=0x7f030037;
  public static final int lib_include_about_header=0x7f030038;
  public static final int lib_row_ourapp=0x7f030039;
  public static final int lib_webview_dialog=0x7f03003a;
  public static final int mobihelp_activity_attachment_handler=0x7f03003b;
  public static final int mobihelp_activity_conversation=0x7f03003c;
  public static final int mobihelp_activity_feedback=0x7f03003d;
  public static final int mobihelp_activity_solution_list=0x7f03003e;
  public static final int mobihelp_activity_ticket_list=0x7f03003f;
  public static final int mobihelp_contactus_footer=0x7f030040;
  public static final int mobihelp_custom_webview_screen=0x7f030041;
  public static final int mobihelp_listitem_article=0x7f030042;
  public static final int mobihelp_listitem_conversation=0x7f030043;
  public static final int mobihelp_listitem_folder=0x7f030044;
  public static final int mobihelp_listitem_ticket=0x7f030045;
  public static final int mobihelp_partial_reply_frame=0x7f030046;
  public static final int mobihelp_progressbar=0x7f030047;
  public static final int mobihelp_video_loading=0x7f030048;
  public static final int support_simple_spinner_dropdown_item=0x7f03004a;

  static {
    // Runs once during class initialization; dropping either assignment here leaves a blank final
    // unset, which the compiler rejects.
    ad_mivavan_banner = 0x7f03001d;
    // Assigned after ad_mivavan_banner, though the order of the two statements does not matter
    // because neither reads the other.
    ad_my_apps = 0x7f03001e;
  }
}
