/*
 * Holds int handles for string resources as static constants on a class that cannot be
 * instantiated. Under the Android resource pattern, callers pass one of these ints to a lookup
 * such as getString to get the text, so each value must match the entry in the app's packaged
 * resource table.
 */
package com.lanreLio;

public final class R$string
{
  /**
   * The private constructor blocks instantiation, so the constants are only reached statically,
   * for example as R$string.app_name.
   */
  private R$string()
  {
  }

  /**
   * These are compile-time constants, so Java inlines them into any class that reads them.
   * Changing a value here does not reach callers that were compiled earlier. In the abc_ group the
   * values rise by exactly one per line.
   */
  public static final int abc_action_bar_home_description = 2131623936;
  public static final int abc_action_bar_up_description = 2131623937;
  public static final int abc_action_menu_overflow_description = 2131623938;
  public static final int abc_action_mode_done = 2131623939;
  public static final int abc_activity_chooser_view_see_all = 2131623940;
  public static final int abc_activitychooserview_choose_application = 2131623941;
  public static final int abc_capital_off = 2131623942;
  public static final int abc_capital_on = 2131623943;
  public static final int abc_menu_alt_shortcut_label = 2131623944;
  public static final int abc_menu_ctrl_shortcut_label = 2131623945;
  public static final int abc_menu_delete_shortcut_label = 2131623946;
  public static final int abc_menu_enter_shortcut_label = 2131623947;
  public static final int abc_menu_function_shortcut_label = 2131623948;
  public static final int abc_menu_meta_shortcut_label = 2131623949;
  public static final int abc_menu_shift_shortcut_label = 2131623950;
  public static final int abc_menu_space_shortcut_label = 2131623951;
  public static final int abc_menu_sym_shortcut_label = 2131623952;
  public static final int abc_prepend_shortcut_label = 2131623953;
  public static final int abc_search_hint = 2131623954;
  public static final int abc_searchview_description_clear = 2131623955;
  public static final int abc_searchview_description_query = 2131623956;
  public static final int abc_searchview_description_search = 2131623957;
  public static final int abc_searchview_description_submit = 2131623958;
  public static final int abc_searchview_description_voice = 2131623959;
  public static final int abc_shareactionprovider_share_with = 2131623960;
  public static final int abc_shareactionprovider_share_with_application = 2131623961;
  public static final int abc_toolbar_collapse_description = 2131623962;
  /**
   * No constant here holds 2131623963, so the run steps by two, from
   * abc_toolbar_collapse_description to app_name.
   */
  public static final int app_name = 2131623964;
  /**
   * The values jump again here, and the login_ entries then run consecutively from 2131624036 to
   * 2131624047.
   */
  public static final int login_certificate_tip1 = 2131624036;
  public static final int login_desc_child = 2131624037;
  public static final int login_desc_child_holiday = 2131624038;
  public static final int login_desc_tourist = 2131624039;
  public static final int login_tip3 = 2131624040;
  public static final int login_tip4 = 2131624041;
  public static final int login_tip5 = 2131624042;
  public static final int login_tip6 = 2131624043;
  public static final int login_tips_type0 = 2131624044;
  public static final int login_tips_type1 = 2131624045;
  public static final int login_title_child = 2131624046;
  public static final int login_title_tourist = 2131624047;
  public static final int search_menu_title = 2131624145;
  public static final int status_bar_notification_info_overflow = 2131624157;
  /**
   * The txt_ entries are consecutive, from 2131624274 to 2131624282, and the ordering by name
   * matches the ordering by value.
   */
  public static final int txt_dian = 2131624274;
  public static final int txt_dxzfsb = 2131624275;
  public static final int txt_goumai = 2131624276;
  public static final int txt_kfdh = 2131624277;
  public static final int txt_logout_content1 = 2131624278;
  public static final int txt_logout_content2 = 2131624279;
  public static final int txt_logout_title1 = 2131624280;
  public static final int txt_logout_title2 = 2131624281;
  public static final int txt_youhui = 2131624282;
}
