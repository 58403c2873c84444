/*
 * Static holder of every layout id the code inflates, each copied once from the generated R at
 * class initialization; the private constructor forbids instances. Callers such as TranslateDialog
 * pass these ids to setContentView instead of importing the openbor R class, so renaming a layout
 * file also means renaming its field here.
 */
package com.norvinor;

import com.norvinor.openbor.R;

/**
 * Holds the layout resources the code inflates, each the constant of
 * {@code com.norvinor.openbor.R.layout} of the same name.
 */
public final class LayoutRes {
    private LayoutRes() { }

    /**
     * Fields stay in alphabetical order. A layout that code inflates needs an entry here with the
     * same name, or references to LayoutRes fail to compile.
     */
    public static final int activity_download_archive = R.layout.activity_download_archive;
    public static final int activity_entry = R.layout.activity_entry;
    public static final int activity_handle_map_edit = R.layout.activity_handle_map_edit;
    /**
     * Inflated by TranslateDialog.onCreate; this layout must contain every view id that
     * TranslateDialog looks up through ViewIds.
     */
    public static final int dialog_translate = R.layout.dialog_translate;
    public static final int fragment_operate = R.layout.fragment_operate;
    public static final int item_archive = R.layout.item_archive;
    public static final int item_cheat_child = R.layout.item_cheat_child;
    public static final int item_cheat_edit = R.layout.item_cheat_edit;
    public static final int item_cheat_group = R.layout.item_cheat_group;
    public static final int item_handle_map = R.layout.item_handle_map;
    public static final int item_operate_config = R.layout.item_operate_config;
    public static final int operate_bottom_action_btn = R.layout.operate_bottom_action_btn;
    public static final int operate_bottom_actionbar = R.layout.operate_bottom_actionbar;
    public static final int operate_fast_layout = R.layout.operate_fast_layout;
    public static final int operate_titlebar = R.layout.operate_titlebar;
    public static final int pop_add_reduce = R.layout.pop_add_reduce;
    public static final int pop_archive_list = R.layout.pop_archive_list;
    public static final int pop_cheat_list = R.layout.pop_cheat_list;
    public static final int pop_cheat_status = R.layout.pop_cheat_status;
    public static final int pop_comb_btn = R.layout.pop_comb_btn;
    public static final int pop_config_list = R.layout.pop_config_list;
    public static final int pop_edit_cheat = R.layout.pop_edit_cheat;
    public static final int pop_edit_config_name = R.layout.pop_edit_config_name;
    public static final int pop_edit_position = R.layout.pop_edit_position;
    public static final int pop_grid_alignment = R.layout.pop_grid_alignment;
    public static final int pop_input_keycode = R.layout.pop_input_keycode;
    public static final int pop_multiple_add_cheat = R.layout.pop_multiple_add_cheat;
    public static final int pop_one_key = R.layout.pop_one_key;
    public static final int view_center_position = R.layout.view_center_position;
    public static final int view_guide_1 = R.layout.view_guide_1;
    public static final int view_guide_2 = R.layout.view_guide_2;
}
