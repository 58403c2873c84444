package com.norvinor;

/**
 * Holds only int constants, each naming one drawable by its identifier value. Every value is a
 * compile-time constant, so javac copies it into each class that reads it. Editing a number here
 * changes nothing in callers compiled earlier until they are rebuilt too. Values are unique and
 * strictly ascending in declaration order. A switch whose case labels use two of these constants
 * would fail to compile if they were ever made equal.
 */
public final class DrawableIds {
    /**
     * Private and empty, so the class cannot be instantiated; it is a holder for static constants
     * only.
     */
    private DrawableIds() { }
    
    /**
     * Lowest value in the class. Runs of neighbouring entries step by exactly one. For example,
     * this entry and the next are 2131230726 and 2131230727.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230726;
    public static final int abc_action_bar_item_background_material = 2131230727;
    public static final int abc_btn_borderless_material = 2131230728;
    public static final int abc_btn_check_material = 2131230729;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230730;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230731;
    public static final int abc_btn_colored_material = 2131230732;
    public static final int abc_btn_default_mtrl_shape = 2131230733;
    public static final int abc_btn_radio_material = 2131230734;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230735;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230736;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230737;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230738;
    public static final int abc_cab_background_internal_bg = 2131230739;
    public static final int abc_cab_background_top_material = 2131230740;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230741;
    public static final int abc_control_background_material = 2131230742;
    public static final int abc_dialog_material_background = 2131230743;
    public static final int abc_edit_text_material = 2131230744;
    public static final int abc_ic_ab_back_material = 2131230745;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230746;
    public static final int abc_ic_clear_material = 2131230747;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230748;
    public static final int abc_ic_go_search_api_material = 2131230749;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230750;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230751;
    public static final int abc_ic_menu_overflow_material = 2131230752;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230753;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230754;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230755;
    public static final int abc_ic_search_api_material = 2131230756;
    public static final int abc_ic_star_black_16dp = 2131230757;
    public static final int abc_ic_star_black_36dp = 2131230758;
    public static final int abc_ic_star_black_48dp = 2131230759;
    public static final int abc_ic_star_half_black_16dp = 2131230760;
    public static final int abc_ic_star_half_black_36dp = 2131230761;
    public static final int abc_ic_star_half_black_48dp = 2131230762;
    public static final int abc_ic_voice_search_api_material = 2131230763;
    public static final int abc_item_background_holo_dark = 2131230764;
    public static final int abc_item_background_holo_light = 2131230765;
    public static final int abc_list_divider_material = 2131230766;
    public static final int abc_list_divider_mtrl_alpha = 2131230767;
    public static final int abc_list_focused_holo = 2131230768;
    public static final int abc_list_longpressed_holo = 2131230769;
    public static final int abc_list_pressed_holo_dark = 2131230770;
    public static final int abc_list_pressed_holo_light = 2131230771;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230772;
    public static final int abc_list_selector_background_transition_holo_light = 2131230773;
    public static final int abc_list_selector_disabled_holo_dark = 2131230774;
    public static final int abc_list_selector_disabled_holo_light = 2131230775;
    public static final int abc_list_selector_holo_dark = 2131230776;
    public static final int abc_list_selector_holo_light = 2131230777;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230778;
    public static final int abc_popup_background_mtrl_mult = 2131230779;
    public static final int abc_ratingbar_indicator_material = 2131230780;
    public static final int abc_ratingbar_material = 2131230781;
    public static final int abc_ratingbar_small_material = 2131230782;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230783;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230784;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230785;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230786;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230787;
    public static final int abc_seekbar_thumb_material = 2131230788;
    public static final int abc_seekbar_tick_mark_material = 2131230789;
    public static final int abc_seekbar_track_material = 2131230790;
    public static final int abc_spinner_mtrl_am_alpha = 2131230791;
    public static final int abc_spinner_textfield_background_material = 2131230792;
    public static final int abc_switch_thumb_material = 2131230793;
    public static final int abc_switch_track_mtrl_alpha = 2131230794;
    public static final int abc_tab_indicator_material = 2131230795;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230796;
    public static final int abc_text_cursor_material = 2131230797;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230798;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230799;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230800;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230801;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230802;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230803;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230804;
    public static final int abc_textfield_default_mtrl_alpha = 2131230805;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230806;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230807;
    public static final int abc_textfield_search_material = 2131230808;
    public static final int abc_vector_test = 2131230809;
    public static final int avd_hide_password = 2131230810;
    public static final int avd_show_password = 2131230811;
    /**
     * The ascending sequence has holes. After 2131230812 the next value is 2131230814, so
     * 2131230813 is not used by any name here. A constant added between these two must still keep
     * the order and reuse no existing value.
     */
    public static final int bg_black_stroke_white = 2131230812;
    public static final int bg_btn_use = 2131230814;
    /**
     * Another hole: 2131230815 is skipped between the previous value and this one.
     */
    public static final int bg_cb_checked = 2131230816;
    /**
     * Two values, 2131230817 and 2131230818, are skipped before this entry.
     */
    public static final int bg_cb_rec_checked = 2131230819;
    public static final int bg_cb_rec_unchecked = 2131230820;
    public static final int bg_cb_unchecked = 2131230821;
    public static final int bg_center_position = 2131230822;
    public static final int bg_checkbox_circle = 2131230823;
    public static final int bg_checkbox_rec = 2131230824;
    public static final int bg_dialog_content = 2131230825;
    public static final int bg_dialog_corner_10 = 2131230826;
    public static final int bg_dialog_footer = 2131230827;
    public static final int bg_dialog_title = 2131230828;
    public static final int bg_edit = 2131230829;
    public static final int bg_edit_corner5 = 2131230830;
    public static final int bg_entry_landscape = 2131230831;
    public static final int bg_entry_portrait = 2131230832;
    public static final int bg_fast_menu_hide_menu_area = 2131230833;
    public static final int bg_fast_show_layout = 2131230834;
    public static final int bg_list = 2131230835;
    public static final int bg_on_pause = 2131230836;
    public static final int bg_on_resume = 2131230837;
    public static final int bg_paste = 2131230838;
    public static final int bg_rb_cheat_mode = 2131230839;
    public static final int bg_selector_btn = 2131230840;
    public static final int bg_stroke = 2131230841;
    public static final int bg_stroke_status_no = 2131230842;
    public static final int bg_stroke_status_ok = 2131230843;
    public static final int bg_title_big = 2131230844;
    public static final int bg_title_small = 2131230845;
    public static final int btn_add = 2131230846;
    public static final int btn_bg_important = 2131230847;
    public static final int btn_bg_normal = 2131230848;
    public static final int btn_close = 2131230849;
    public static final int btn_reduce = 2131230850;
    /**
     * Widest hole in the class. The previous entry is 2131230850 and this is 2131230859, so eight
     * values from 2131230851 to 2131230858 are not used by any name here.
     */
    public static final int button_c1 = 2131230859;
    public static final int button_c1_press = 2131230860;
    public static final int button_c2 = 2131230861;
    public static final int button_c2_press = 2131230862;
    public static final int button_c3 = 2131230863;
    public static final int button_c3_press = 2131230864;
    public static final int button_c4 = 2131230865;
    public static final int button_c4_press = 2131230866;
    public static final int button_down = 2131230867;
    public static final int button_down_left = 2131230868;
    public static final int button_down_right = 2131230869;
    /**
     * The values 2131230870 and 2131230871 are skipped between button_down_right and this entry.
     */
    public static final int button_f1 = 2131230872;
    public static final int button_f1_press = 2131230873;
    public static final int button_f2 = 2131230874;
    public static final int button_f2_press = 2131230875;
    public static final int button_f3 = 2131230876;
    public static final int button_f3_press = 2131230877;
    public static final int button_f4 = 2131230878;
    public static final int button_f4_press = 2131230879;
    /**
     * The values 2131230880 and 2131230881 are skipped after button_f4_press.
     */
    public static final int button_left = 2131230882;
    public static final int button_right = 2131230883;
    /**
     * The values 2131230884 and 2131230885 are skipped after button_right.
     */
    public static final int button_send = 2131230886;
    /**
     * The values 2131230887 and 2131230888 are skipped after button_send.
     */
    public static final int button_up = 2131230889;
    public static final int button_up_left = 2131230890;
    public static final int button_up_right = 2131230891;
    public static final int design_bottom_navigation_item_background = 2131230892;
    public static final int design_fab_background = 2131230893;
    public static final int design_ic_visibility = 2131230894;
    public static final int design_ic_visibility_off = 2131230895;
    public static final int design_password_eye = 2131230896;
    public static final int design_snackbar_background = 2131230897;
    public static final int flicker = 2131230898;
    /**
     * The value 2131230899 is skipped after flicker.
     */
    public static final int ic_arrow_top = 2131230900;
    public static final int ic_back = 2131230901;
    public static final int ic_buy_handle = 2131230902;
    public static final int ic_cheat_status_no = 2131230903;
    public static final int ic_cheat_status_ok = 2131230904;
    public static final int ic_cheat_status_unknow = 2131230905;
    public static final int ic_delete = 2131230906;
    public static final int ic_edit = 2131230907;
    public static final int ic_fast_cheat = 2131230908;
    public static final int ic_fast_exit_full = 2131230909;
    public static final int ic_fast_full = 2131230910;
    public static final int ic_fast_keyboard = 2131230911;
    public static final int ic_fast_land = 2131230912;
    public static final int ic_fast_left = 2131230913;
    public static final int ic_fast_memory = 2131230914;
    public static final int ic_fast_operate_model_both = 2131230915;
    public static final int ic_fast_port = 2131230916;
    public static final int ic_fast_right = 2131230917;
    public static final int ic_fast_save_record = 2131230918;
    public static final int ic_fast_setting = 2131230919;
    public static final int ic_fast_snap = 2131230920;
    public static final int ic_fast_speed_off = 2131230921;
    public static final int ic_fast_speed_on = 2131230922;
    public static final int ic_fast_touch = 2131230923;
    public static final int ic_fast_translate = 2131230924;
    public static final int ic_mtrl_chip_checked_black = 2131230925;
    public static final int ic_mtrl_chip_checked_circle = 2131230926;
    public static final int ic_mtrl_chip_close_circle = 2131230927;
    public static final int ic_share_cheat_round = 2131230928;
    public static final int ic_tip = 2131230929;
    /**
     * The value 2131230930 is skipped after ic_tip.
     */
    public static final int img_guide_1 = 2131230931;
    public static final int img_guide_2 = 2131230932;
    public static final int lib_seek_bar = 2131230933;
    public static final int lib_seek_bar_thumb = 2131230934;
    public static final int menu_bios = 2131230935;
    public static final int menu_disc = 2131230936;
    public static final int menu_exit = 2131230937;
    public static final int menu_fight = 2131230938;
    public static final int menu_handle_map = 2131230939;
    public static final int menu_operate = 2131230940;
    public static final int menu_reload = 2131230941;
    public static final int menu_setting = 2131230942;
    public static final int menu_shake_close = 2131230943;
    public static final int menu_shake_open = 2131230944;
    public static final int menu_sound_close = 2131230945;
    public static final int menu_sound_open = 2131230946;
    public static final int mtrl_snackbar_background = 2131230947;
    public static final int mtrl_tabs_default_indicator = 2131230948;
    public static final int navigation_empty_icon = 2131230949;
    public static final int notification_action_background = 2131230950;
    public static final int notification_bg = 2131230951;
    public static final int notification_bg_low = 2131230952;
    public static final int notification_bg_low_normal = 2131230953;
    public static final int notification_bg_low_pressed = 2131230954;
    public static final int notification_bg_normal = 2131230955;
    public static final int notification_bg_normal_pressed = 2131230956;
    public static final int notification_icon_background = 2131230957;
    public static final int notification_template_icon_bg = 2131230958;
    public static final int notification_template_icon_low_bg = 2131230959;
    public static final int notification_tile_bg = 2131230960;
    public static final int notify_panel_notification_icon_bg = 2131230961;
    public static final int one_key_input_divider_line = 2131230962;
    public static final int one_key_input_first_row_bg = 2131230963;
    public static final int one_key_input_last_row_bg = 2131230964;
    public static final int one_key_input_middle_row_bg = 2131230965;
    public static final int operate_burst = 2131230966;
    public static final int operate_hide = 2131230967;
    public static final int operate_loc = 2131230968;
    public static final int rocker_classic_bg = 2131230969;
    public static final int rocker_classic_btn = 2131230970;
    public static final int rocker_classic_btn_press = 2131230971;
    public static final int rocker_cross_none = 2131230972;
    public static final int rocker_cross_pressed_one_direction = 2131230973;
    public static final int rocker_cross_pressed_two_directions = 2131230974;
    public static final int svg_splash_loading = 2131230975;
    public static final int tick = 2131230976;
    public static final int tooltip_frame_dark = 2131230977;
    /**
     * Highest value in the class. It is 16252669 below Integer.MAX_VALUE (2147483647 −
     * 2131230978), so every constant here fits in a positive int.
     */
    public static final int tooltip_frame_light = 2131230978;
}
