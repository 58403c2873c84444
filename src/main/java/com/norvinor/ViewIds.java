package com.norvinor;

/**
 * Holds integer ids for views, one constant per name, and callers compare these against view ids.
 * Keep every value distinct: two names with the same int would make a lookup by one also match
 * views tagged with the other. The class is final and its constructor private, so it is only a
 * namespace of static fields.
 */
public final class ViewIds {
    /**
     * Fields given a literal at their declaration are compile-time constants. Java copies their
     * value into every class compiled against them, so a changed value here reaches a caller only
     * after that caller is recompiled. These fields can also appear as switch case labels.
     */
    public static final int action_bar = 2131296262;
    public static final int action_bar_activity_content = 2131296263;
    public static final int action_bar_container = 2131296264;
    public static final int action_bar_root = 2131296265;
    public static final int action_bar_spinner = 2131296266;
    public static final int action_bar_subtitle = 2131296267;
    public static final int action_bar_title = 2131296268;
    public static final int action_container = 2131296269;
    public static final int action_context_bar = 2131296270;
    public static final int action_divider = 2131296271;
    public static final int action_image = 2131296272;
    public static final int action_menu_divider = 2131296273;
    public static final int action_menu_presenter = 2131296274;
    public static final int action_mode_bar = 2131296275;
    public static final int action_mode_bar_stub = 2131296276;
    public static final int action_mode_close_button = 2131296277;
    public static final int action_text = 2131296278;
    public static final int actions = 2131296279;
    public static final int activity_chooser_view_content = 2131296280;
    public static final int add = 2131296281;
    public static final int alertTitle = 2131296282;
    public static final int async = 2131296289;
    public static final int auto = 2131296290;
    public static final int blocking = 2131296293;
    public static final int bottom = 2131296294;
    public static final int buttonPanel = 2131296329;
    public static final int center = 2131296339;
    public static final int checkbox = 2131296344;
    public static final int chronometer = 2131296345;
    public static final int container = 2131296349;
    public static final int content = 2131296350;
    public static final int contentPanel = 2131296351;
    public static final int coordinator = 2131296352;
    public static final int custom = 2131296353;
    public static final int customPanel = 2131296354;
    public static final int decor_content_parent = 2131296355;
    public static final int default_activity_button = 2131296356;
    public static final int design_bottom_sheet = 2131296357;
    public static final int design_menu_item_action_area = 2131296358;
    public static final int design_menu_item_action_area_stub = 2131296359;
    public static final int design_menu_item_text = 2131296360;
    public static final int design_navigation_view = 2131296361;
    public static final int edit_query = 2131296363;
    public static final int end = 2131296365;
    public static final int expand_activities_button = 2131296378;
    public static final int expanded_menu = 2131296379;
    public static final int fill = 2131296381;
    public static final int filled = 2131296384;
    public static final int fixed = 2131296385;
    public static final int forever = 2131296386;
    public static final int ghost_view = 2131296388;
    public static final int group_divider = 2131296389;
    public static final int home = 2131296390;
    public static final int icon = 2131296392;
    public static final int icon_group = 2131296393;
    public static final int image = 2131296395;
    public static final int info = 2131296398;
    public static final int italic = 2131296400;
    public static final int item_touch_helper_previous_elevation = 2131296401;
    public static final int iv_buy_handle = 2131296406;
    public static final int iv_setting = 2131296414;
    public static final int iv_translate = 2131296421;
    public static final int labeled = 2131296422;
    public static final int largeLabel = 2131296423;
    public static final int layout_bottom = 2131296426;
    public static final int layout_bottom_end = 2131296427;
    public static final int layout_right = 2131296446;
    public static final int layout_title = 2131296453;
    public static final int left = 2131296457;
    public static final int line1 = 2131296459;
    public static final int line3 = 2131296460;
    public static final int listMode = 2131296461;
    public static final int list_item = 2131296463;
    public static final int masked = 2131296464;
    public static final int message = 2131296465;
    public static final int mini = 2131296467;
    public static final int mtrl_child_content_container = 2131296468;
    public static final int mtrl_internal_children_alpha_tag = 2131296469;
    public static final int multiply = 2131296470;
    public static final int navigation_header_container = 2131296471;
    public static final int none = 2131296473;
    public static final int normal = 2131296474;
    public static final int notification_background = 2131296475;
    public static final int notification_main_column = 2131296476;
    public static final int notification_main_column_container = 2131296477;
    public static final int outline = 2131296478;
    public static final int parallax = 2131296479;
    public static final int parentPanel = 2131296480;
    public static final int parent_matrix = 2131296481;
    public static final int pin = 2131296482;
    public static final int progress_circular = 2131296484;
    public static final int progress_horizontal = 2131296485;
    public static final int radio = 2131296486;
    public static final int rb_all = 2131296487;
    /**
     * Declared without a value, so this is a blank final that is not a constant expression. It
     * gets its value in the static block below. It cannot be a switch case label, and every read
     * goes through the field at run time.
     */
    public static final int rb_share;
    public static final int right = 2131296512;
    public static final int right_icon = 2131296513;
    public static final int right_side = 2131296514;
    public static final int save_image_matrix = 2131296517;
    public static final int save_non_transition_alpha = 2131296518;
    public static final int save_scale_type = 2131296519;
    public static final int screen = 2131296521;
    public static final int scrollIndicatorDown = 2131296523;
    public static final int scrollIndicatorUp = 2131296524;
    public static final int scrollView = 2131296525;
    public static final int scrollable = 2131296526;
    public static final int search_badge = 2131296527;
    public static final int search_bar = 2131296528;
    public static final int search_button = 2131296529;
    public static final int search_close_btn = 2131296530;
    public static final int search_edit_frame = 2131296531;
    public static final int search_go_btn = 2131296532;
    public static final int search_mag_icon = 2131296533;
    public static final int search_plate = 2131296534;
    public static final int search_src_text = 2131296535;
    public static final int search_voice_btn = 2131296536;
    public static final int select_dialog_listview = 2131296537;
    public static final int selected = 2131296538;
    public static final int shortcut = 2131296539;
    public static final int smallLabel = 2131296543;
    public static final int snackbar_action = 2131296545;
    public static final int snackbar_text = 2131296546;
    public static final int spacer = 2131296549;
    public static final int split_action_bar = 2131296550;
    public static final int src_atop = 2131296551;
    public static final int src_in = 2131296552;
    public static final int src_over = 2131296553;
    public static final int start = 2131296554;
    public static final int stretch = 2131296555;
    public static final int submenuarrow = 2131296556;
    public static final int submit_area = 2131296557;
    public static final int tabMode = 2131296558;
    public static final int tag_transition_group = 2131296559;
    public static final int tag_unhandled_key_event_manager = 2131296560;
    public static final int tag_unhandled_key_listeners = 2131296561;
    public static final int text = 2131296562;
    public static final int text2 = 2131296563;
    public static final int textSpacerNoButtons = 2131296564;
    public static final int textSpacerNoTitle = 2131296565;
    public static final int text_input_password_toggle = 2131296567;
    public static final int textinput_counter = 2131296568;
    public static final int textinput_error = 2131296569;
    public static final int textinput_helper_text = 2131296570;
    public static final int time = 2131296571;
    public static final int title = 2131296572;
    public static final int titleDividerNoCustom = 2131296573;
    public static final int title_template = 2131296574;
    public static final int top = 2131296581;
    public static final int topPanel = 2131296582;
    public static final int touch_outside = 2131296583;
    public static final int transition_current_scene = 2131296584;
    public static final int transition_layout_save = 2131296585;
    public static final int transition_position = 2131296586;
    public static final int transition_scene_layoutid_cache = 2131296587;
    public static final int transition_transform = 2131296588;
    /**
     * Blank final like rb_share; its value is set in the static block, so callers read it at run
     * time.
     */
    public static final int tv_all;
    public static final int tv_buy_handle = 2131296592;
    public static final int tv_interval = 2131296598;
    public static final int tv_setting = 2131296603;
    /**
     * Blank final. Its value 2131296612 comes after tv_touch (2131296611) and before uniform
     * (2131296614).
     */
    public static final int tv_unknown;
    public static final int uniform = 2131296614;
    public static final int unlabeled = 2131296615;
    public static final int up = 2131296616;
    public static final int view_offset_helper = 2131296618;
    public static final int visible = 2131296619;
    public static final int wrap_content = 2131296621;
    /**
     * Every field from here down is a blank final with its value set in the static block. Each
     * must be assigned exactly once there. A field added without an assignment, or assigned twice,
     * stops the class from compiling. Because these are not constants, tests on them must use
     * if/else rather than switch.
     */
    public static final int bigTitle;
    public static final int btn_add;
    public static final int btn_alpha;
    public static final int btn_back;
    public static final int btn_burst;
    public static final int btn_cancel;
    public static final int btn_clean;
    public static final int btn_close;
    public static final int btn_comb;
    public static final int btn_confirm;
    public static final int btn_contain_layout;
    public static final int btn_copy;
    public static final int btn_cover_archive;
    public static final int btn_delete;
    public static final int btn_delete_archive;
    public static final int btn_edit;
    public static final int btn_effective_range;
    public static final int btn_get_api;
    public static final int btn_grid_alignment;
    public static final int btn_insert;
    public static final int btn_insert_item;
    public static final int btn_insert_multiple_items;
    public static final int btn_one_key;
    public static final int btn_read_archive;
    public static final int btn_reduce;
    public static final int btn_remove;
    public static final int btn_revert;
    public static final int btn_rocker;
    public static final int btn_save;
    public static final int btn_select_all;
    public static final int btn_share;
    public static final int btn_share_archive;
    public static final int btn_show;
    public static final int btn_size;
    public static final int btn_use;
    public static final int cb_advanced_mode;
    public static final int cb_enable;
    public static final int cb_multi_handle;
    public static final int cb_preview_mode;
    public static final int cb_radio_mode;
    public static final int cb_screen_buttons;
    public static final int cb_selected;
    public static final int emptyView;
    public static final int et;
    public static final int et_app_id;
    public static final int et_app_secret;
    public static final int et_code;
    public static final int et_content;
    public static final int et_desc;
    public static final int et_filter_keyword;
    public static final int et_x;
    public static final int et_y;
    public static final int fastLayout;
    public static final int imageView;
    public static final int indicator;
    public static final int input_view;
    public static final int iv;
    public static final int ivLoading;
    public static final int iv_arrow;
    public static final int iv_back;
    public static final int iv_cover;
    public static final int iv_delete;
    public static final int iv_edit;
    public static final int iv_expand_to_cutout;
    public static final int iv_hide;
    public static final int iv_orientation;
    public static final int iv_picture;
    public static final int iv_share;
    public static final int iv_show;
    public static final int iv_speed;
    public static final int iv_status;
    public static final int iv_tip;
    public static final int iv_touch;
    public static final int layoutLoading;
    public static final int layout_archive;
    public static final int layout_bottom_start;
    public static final int layout_buy_handle;
    public static final int layout_cheat;
    public static final int layout_content;
    public static final int layout_drag;
    public static final int layout_expand_to_cutout;
    public static final int layout_filter;
    public static final int layout_footer;
    public static final int layout_hide_menu;
    public static final int layout_info;
    public static final int layout_lv;
    public static final int layout_memory;
    public static final int layout_name;
    public static final int layout_orientation;
    public static final int layout_pause;
    public static final int layout_resume;
    public static final int layout_setting;
    public static final int layout_show;
    public static final int layout_snap;
    public static final int layout_speed;
    public static final int layout_status;
    public static final int layout_status_action;
    public static final int layout_touch;
    public static final int layout_translate;
    public static final int line;
    public static final int listView;
    public static final int progress_bar;
    public static final int rb_c1;
    public static final int rb_c2;
    public static final int rb_c3;
    public static final int rb_c4;
    public static final int rb_custom;
    public static final int rb_f1;
    public static final int rb_f2;
    public static final int rb_f3;
    public static final int rb_f4;
    public static final int rb_interval_long;
    public static final int rb_interval_middle;
    public static final int rb_interval_short;
    public static final int rb_language_auto;
    public static final int rb_language_de;
    public static final int rb_language_en;
    public static final int rb_language_jp;
    public static final int rb_result_layout_location;
    public static final int rb_result_layout_sum;
    public static final int rg;
    public static final int rg_interval;
    public static final int rg_language;
    public static final int rg_result_layout;
    public static final int rg_show_type;
    public static final int rootLayout;
    public static final int rv;
    public static final int sb_size;
    public static final int smallTitle;
    public static final int tv;
    public static final int tvLoadingTip;
    public static final int tv_code;
    public static final int tv_content;
    public static final int tv_expand_to_cutout;
    public static final int tv_filter_status;
    public static final int tv_name;
    public static final int tv_ok;
    public static final int tv_orientation;
    public static final int tv_position;
    public static final int tv_size;
    public static final int tv_speed;
    public static final int tv_status_no;
    public static final int tv_status_ok;
    public static final int tv_time;
    public static final int tv_tip;
    public static final int tv_title;
    public static final int tv_touch;
    public static final int tv_value;

    /**
     * Private so nothing can create an instance.
     */
    private ViewIds() {
    }

    static {
        // Runs once, when the class is first initialised, and before any of these blank finals can
        // be read. The values follow the same name order as the inline constants and fill the gaps
        // between them. For example, btn_add through btn_use take 2131296295 to 2131296328. That
        // is the run between bottom (2131296294) and buttonPanel (2131296329), 34 names for 34
        // values.
        bigTitle = 2131296292;
        btn_add = 2131296295;
        btn_alpha = 2131296296;
        btn_back = 2131296297;
        btn_burst = 2131296298;
        btn_cancel = 2131296299;
        btn_clean = 2131296300;
        btn_close = 2131296301;
        btn_comb = 2131296302;
        btn_confirm = 2131296303;
        btn_contain_layout = 2131296304;
        btn_copy = 2131296305;
        btn_cover_archive = 2131296306;
        btn_delete = 2131296307;
        btn_delete_archive = 2131296308;
        btn_edit = 2131296309;
        btn_effective_range = 2131296310;
        btn_get_api = 2131296311;
        btn_grid_alignment = 2131296312;
        btn_insert = 2131296313;
        btn_insert_item = 2131296314;
        btn_insert_multiple_items = 2131296315;
        btn_one_key = 2131296316;
        btn_read_archive = 2131296317;
        btn_reduce = 2131296318;
        btn_remove = 2131296319;
        btn_revert = 2131296320;
        btn_rocker = 2131296321;
        btn_save = 2131296322;
        btn_select_all = 2131296323;
        btn_share = 2131296324;
        btn_share_archive = 2131296325;
        btn_show = 2131296326;
        btn_size = 2131296327;
        btn_use = 2131296328;
        // The cb_ run starts at 2131296330, one past buttonPanel (2131296329). 2131296332 is
        // skipped between cb_enable and cb_multi_handle, and no field here uses that value.
        cb_advanced_mode = 2131296330;
        cb_enable = 2131296331;
        cb_multi_handle = 2131296333;
        cb_preview_mode = 2131296334;
        cb_radio_mode = 2131296335;
        cb_screen_buttons = 2131296336;
        cb_selected = 2131296337;
        emptyView = 2131296364;
        et = 2131296368;
        et_app_id = 2131296369;
        et_app_secret = 2131296370;
        et_code = 2131296371;
        et_content = 2131296372;
        et_desc = 2131296373;
        et_filter_keyword = 2131296374;
        et_x = 2131296375;
        et_y = 2131296376;
        fastLayout = 2131296380;
        imageView = 2131296396;
        indicator = 2131296397;
        input_view = 2131296399;
        // iv_buy_handle (2131296406) is an inline constant that sits between iv_back (2131296405)
        // and iv_cover (2131296407). That is why this run skips that value.
        iv = 2131296402;
        ivLoading = 2131296403;
        iv_arrow = 2131296404;
        iv_back = 2131296405;
        iv_cover = 2131296407;
        iv_delete = 2131296408;
        iv_edit = 2131296409;
        iv_expand_to_cutout = 2131296410;
        iv_hide = 2131296411;
        iv_orientation = 2131296412;
        iv_picture = 2131296413;
        iv_share = 2131296415;
        iv_show = 2131296416;
        iv_speed = 2131296417;
        iv_status = 2131296418;
        iv_tip = 2131296419;
        iv_touch = 2131296420;
        layoutLoading = 2131296424;
        layout_archive = 2131296425;
        // layout_bottom (2131296426) and layout_bottom_end (2131296427) are inline constants, so
        // layout_bottom_start takes the next free value, 2131296428.
        layout_bottom_start = 2131296428;
        layout_buy_handle = 2131296429;
        layout_cheat = 2131296430;
        layout_content = 2131296431;
        layout_drag = 2131296432;
        layout_expand_to_cutout = 2131296434;
        layout_filter = 2131296435;
        layout_footer = 2131296436;
        layout_hide_menu = 2131296438;
        layout_info = 2131296439;
        layout_lv = 2131296440;
        layout_memory = 2131296441;
        layout_name = 2131296442;
        layout_orientation = 2131296443;
        layout_pause = 2131296444;
        layout_resume = 2131296445;
        layout_setting = 2131296447;
        layout_show = 2131296448;
        layout_snap = 2131296449;
        layout_speed = 2131296450;
        layout_status = 2131296451;
        layout_status_action = 2131296452;
        // layout_title (2131296453) is inline and sits between layout_status_action (2131296452)
        // and layout_touch (2131296454).
        layout_touch = 2131296454;
        layout_translate = 2131296455;
        line = 2131296458;
        listView = 2131296462;
        progress_bar = 2131296483;
        // rb_all is inline at 2131296487, so the rb_ run assigned here starts one higher at
        // 2131296488.
        rb_c1 = 2131296488;
        rb_c2 = 2131296489;
        rb_c3 = 2131296490;
        rb_c4 = 2131296491;
        rb_custom = 2131296492;
        rb_f1 = 2131296493;
        rb_f2 = 2131296494;
        rb_f3 = 2131296495;
        rb_f4 = 2131296496;
        rb_interval_long = 2131296497;
        rb_interval_middle = 2131296498;
        rb_interval_short = 2131296499;
        rb_language_auto = 2131296500;
        rb_language_de = 2131296501;
        rb_language_en = 2131296502;
        rb_language_jp = 2131296503;
        rb_result_layout_location = 2131296504;
        rb_result_layout_sum = 2131296505;
        // rb_share is declared among the inline constants but assigned here. Its value 2131296506
        // puts it between rb_result_layout_sum (2131296505) and rg (2131296507), not next to its
        // declaration.
        rb_share = 2131296506;
        rg = 2131296507;
        rg_interval = 2131296508;
        rg_language = 2131296509;
        rg_result_layout = 2131296510;
        rg_show_type = 2131296511;
        rootLayout = 2131296515;
        rv = 2131296516;
        sb_size = 2131296520;
        smallTitle = 2131296544;
        tv = 2131296589;
        tvLoadingTip = 2131296590;
        // tv_all takes 2131296591, between tvLoadingTip (2131296590) and the inline tv_buy_handle
        // (2131296592).
        tv_all = 2131296591;
        tv_code = 2131296593;
        tv_content = 2131296594;
        tv_expand_to_cutout = 2131296596;
        tv_filter_status = 2131296597;
        tv_name = 2131296599;
        tv_ok = 2131296600;
        tv_orientation = 2131296601;
        tv_position = 2131296602;
        // tv_setting (2131296603) is an inline constant, so tv_size follows at 2131296604 after
        // tv_position (2131296602).
        tv_size = 2131296604;
        tv_speed = 2131296605;
        tv_status_no = 2131296606;
        tv_status_ok = 2131296607;
        tv_time = 2131296608;
        tv_tip = 2131296609;
        tv_title = 2131296610;
        tv_touch = 2131296611;
        // tv_unknown (2131296612) and tv_value (2131296613) run right up to uniform (2131296614),
        // which is an inline constant. A value added in this range would collide with an existing
        // one.
        tv_unknown = 2131296612;
        tv_value = 2131296613;
    }
}
