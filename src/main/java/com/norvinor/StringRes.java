package com.norvinor;

import com.norvinor.openbor.R;

/**
 * Holds the string resources the code reads, each the constant of
 * {@code com.norvinor.openbor.R.string} of the same name. R fields are compile-time constants, so these
 * are too.
 */
public final class StringRes {
    /**
     * Private and empty: a holder for static constants only.
     */
    private StringRes() { }

    public static final int add = R.string.add;
    public static final int add_cheat_item_full = R.string.add_cheat_item_full;
    public static final int add_cheat_multiple_items_empty_tip = R.string.add_cheat_multiple_items_empty_tip;
    public static final int add_cheat_multiple_items_group_item_no_2_tip = R.string.add_cheat_multiple_items_group_item_no_2_tip;
    public static final int add_cheat_multiple_items_tip = R.string.add_cheat_multiple_items_tip;
    public static final int aiwu_game_id_error = R.string.aiwu_game_id_error;
    public static final int archive_downloaded = R.string.archive_downloaded;
    public static final int btn_position_text = R.string.btn_position_text;
    public static final int buy_handle_confirm = R.string.buy_handle_confirm;
    public static final int buy_handle_tip = R.string.buy_handle_tip;
    public static final int cancel = R.string.cancel;
    public static final int changed_cheat_mode_tip = R.string.changed_cheat_mode_tip;
    public static final int cheat_no = R.string.cheat_no;
    public static final int cheat_ok = R.string.cheat_ok;
    public static final int cheat_ok_status_tip = R.string.cheat_ok_status_tip;
    public static final int cheat_unknown = R.string.cheat_unknown;
    public static final int cheat_unknown_status_tip = R.string.cheat_unknown_status_tip;
    public static final int config_landscape = R.string.config_landscape;
    public static final int config_name_empty = R.string.config_name_empty;
    public static final int config_portrait = R.string.config_portrait;
    public static final int confirm = R.string.confirm;
    public static final int copy_config_error = R.string.copy_config_error;
    public static final int copy_config_error_full = R.string.copy_config_error_full;
    public static final int cover_archive_tip = R.string.cover_archive_tip;
    public static final int delete = R.string.delete;
    public static final int delete_archive_tip = R.string.delete_archive_tip;
    public static final int delete_cheat = R.string.delete_cheat;
    public static final int delete_cheat_empty = R.string.delete_cheat_empty;
    public static final int delete_cheat_item_tip = R.string.delete_cheat_item_tip;
    public static final int delete_cheat_no_item = R.string.delete_cheat_no_item;
    public static final int delete_cheat_tip = R.string.delete_cheat_tip;
    public static final int delete_config_tip = R.string.delete_config_tip;
    public static final int download_archive_error = R.string.download_archive_error;
    public static final int download_archive_info_error = R.string.download_archive_info_error;
    public static final int download_archive_success = R.string.download_archive_success;
    public static final int emu_lib_filter = R.string.emu_lib_filter;
    public static final int entry_exit_tip = R.string.entry_exit_tip;
    public static final int error = R.string.error;
    public static final int error_android11 = R.string.error_android11;
    public static final int error_no_permissions = R.string.error_no_permissions;
    public static final int fast_expand_to_cutout_off = R.string.fast_expand_to_cutout_off;
    public static final int fast_expand_to_cutout_on = R.string.fast_expand_to_cutout_on;
    public static final int fast_hide_menu_tip = R.string.fast_hide_menu_tip;
    public static final int fast_keyboard = R.string.fast_keyboard;
    public static final int fast_land = R.string.fast_land;
    public static final int fast_operate_model_both = R.string.fast_operate_model_both;
    public static final int fast_port = R.string.fast_port;
    public static final int fast_speed_off = R.string.fast_speed_off;
    public static final int fast_speed_on = R.string.fast_speed_on;
    public static final int fast_speed_on_multiple = R.string.fast_speed_on_multiple;
    public static final int fast_touch = R.string.fast_touch;
    public static final int grid_alignment_size = R.string.grid_alignment_size;
    public static final int handle_connected = R.string.handle_connected;
    public static final int handle_disconnected = R.string.handle_disconnected;
    public static final int handle_map = R.string.handle_map;
    public static final int handle_map_can_not_save_tip = R.string.handle_map_can_not_save_tip;
    public static final int input_handle_map_tip = R.string.input_handle_map_tip;
    public static final int input_position_value_error = R.string.input_position_value_error;
    public static final int input_position_value_range = R.string.input_position_value_range;
    public static final int insert_cheat_empty = R.string.insert_cheat_empty;
    public static final int insert_cheat_error = R.string.insert_cheat_error;
    public static final int insert_cheat_group_desc_empty = R.string.insert_cheat_group_desc_empty;
    public static final int insert_cheat_group_error = R.string.insert_cheat_group_error;
    public static final int insert_cheat_group_item_no_2 = R.string.insert_cheat_group_item_no_2;
    public static final int insert_cheat_item_empty = R.string.insert_cheat_item_empty;
    public static final int menu_bios = R.string.menu_bios;
    public static final int menu_exit = R.string.menu_exit;
    public static final int menu_fight = R.string.menu_fight;
    public static final int menu_operate = R.string.menu_operate;
    public static final int menu_reload = R.string.menu_reload;
    public static final int menu_setting = R.string.menu_setting;
    public static final int menu_shake = R.string.menu_shake;
    public static final int menu_sound = R.string.menu_sound;
    public static final int menu_switch_disc = R.string.menu_switch_disc;
    public static final int modify = R.string.modify;
    public static final int modify_cheat_error = R.string.modify_cheat_error;
    public static final int modify_cheat_group_error = R.string.modify_cheat_group_error;
    public static final int multi_handle_tip = R.string.multi_handle_tip;
    public static final int not_selected_burst_button = R.string.not_selected_burst_button;
    public static final int not_selected_button = R.string.not_selected_button;
    public static final int one_key_action_down = R.string.one_key_action_down;
    public static final int one_key_action_up = R.string.one_key_action_up;
    public static final int one_key_choose_action = R.string.one_key_choose_action;
    public static final int read_archive_tip = R.string.read_archive_tip;
    public static final int reset_btn_alpha_count = R.string.reset_btn_alpha_count;
    public static final int reset_settings_success_tip = R.string.reset_settings_success_tip;
    public static final int reset_tip = R.string.reset_tip;
    public static final int save_config_tip = R.string.save_config_tip;
    public static final int screen_buttons_tip = R.string.screen_buttons_tip;
    public static final int service_exception = R.string.service_exception;
    public static final int share_cheat = R.string.share_cheat;
    public static final int share_cheat_commit = R.string.share_cheat_commit;
    public static final int share_cheat_delete_success_tip = R.string.share_cheat_delete_success_tip;
    public static final int share_cheat_empty = R.string.share_cheat_empty;
    public static final int share_cheat_error = R.string.share_cheat_error;
    public static final int share_cheat_group_item_no_2 = R.string.share_cheat_group_item_no_2;
    public static final int share_cheat_no_item = R.string.share_cheat_no_item;
    public static final int share_cheat_success_tip = R.string.share_cheat_success_tip;
    public static final int tip_title = R.string.tip_title;
    public static final int unavailable_network = R.string.unavailable_network;
    public static final int unzip_progress_tip = R.string.unzip_progress_tip;
    public static final int use = R.string.use;
    public static final int using = R.string.using;
}
