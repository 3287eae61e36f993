/*
 * Maps layout resource names to int ids in one final class, with names in ascending order and
 * values strictly rising with them, so each id is unique within the class. Because these are
 * constant variables, their values are copied into reading classes when those classes are
 * compiled, so a changed value needs those readers rebuilt.
 */
package app.res;

/** Layout resource ids. */
public final class Layout {
    /**
     * The first run is contiguous: 28 names from 2131492864 to 2131492891, since 2131492864 + 27 =
     * 2131492891.
     */
    public static final int abc_action_bar_title_item = 2131492864;
    public static final int abc_action_bar_up_container = 2131492865;
    public static final int abc_action_menu_item_layout = 2131492866;
    public static final int abc_action_menu_layout = 2131492867;
    public static final int abc_action_mode_bar = 2131492868;
    public static final int abc_action_mode_close_item_material = 2131492869;
    public static final int abc_activity_chooser_view = 2131492870;
    public static final int abc_activity_chooser_view_list_item = 2131492871;
    public static final int abc_alert_dialog_button_bar_material = 2131492872;
    public static final int abc_alert_dialog_material = 2131492873;
    public static final int abc_alert_dialog_title_material = 2131492874;
    public static final int abc_cascading_menu_item_layout = 2131492875;
    public static final int abc_dialog_title_material = 2131492876;
    public static final int abc_expanded_menu_layout = 2131492877;
    public static final int abc_list_menu_item_checkbox = 2131492878;
    public static final int abc_list_menu_item_icon = 2131492879;
    public static final int abc_list_menu_item_layout = 2131492880;
    public static final int abc_list_menu_item_radio = 2131492881;
    public static final int abc_popup_menu_header_item_layout = 2131492882;
    public static final int abc_popup_menu_item_layout = 2131492883;
    public static final int abc_screen_content_include = 2131492884;
    public static final int abc_screen_simple = 2131492885;
    public static final int abc_screen_simple_overlay_action_mode = 2131492886;
    public static final int abc_screen_toolbar = 2131492887;
    public static final int abc_search_dropdown_item_icons_2line = 2131492888;
    public static final int abc_search_view = 2131492889;
    public static final int abc_select_dialog_material = 2131492890;
    public static final int abc_tooltip = 2131492891;
    /**
     * After the first run, values step irregularly: +12 to here, then +105 to notification_action.
     * Only some adjacent pairs, such as 2131493008 and 2131493009, differ by one.
     */
    public static final int custom_dialog = 2131492903;
    public static final int notification_action = 2131493008;
    public static final int notification_action_tombstone = 2131493009;
    public static final int notification_template_custom_big = 2131493016;
    public static final int notification_template_icon_group = 2131493017;
    public static final int notification_template_part_chronometer = 2131493021;
    public static final int notification_template_part_time = 2131493022;
    /**
     * The three select_dialog layouts are consecutive, 2131493033 to 2131493035. The last entry
     * then skips one value to 2131493037.
     */
    public static final int select_dialog_item_material = 2131493033;
    public static final int select_dialog_multichoice_material = 2131493034;
    public static final int select_dialog_singlechoice_material = 2131493035;
    public static final int support_simple_spinner_dropdown_item = 2131493037;
}
