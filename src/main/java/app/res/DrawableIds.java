/*
 * Holds int ids for drawable resources as public static final fields, named by prefix and read
 * directly by other code; there are no methods and no state beyond these fields. Most fields have
 * initializers and are compile-time constants that the Java compiler copies into each class that
 * reads them. Four are blank finals set in the static initializer at the end, so callers read
 * those four from this class at run time, and the first such read triggers the class's
 * initialization.
 */
package app.res;

/**
 * Final, so it cannot be subclassed, and it declares no constructor, methods or instance fields,
 * so callers only ever read its static fields. Fields are listed in name order and each value is
 * larger than the one before it, counting the four set in the static block at their listed
 * positions, so no two fields share an id. Keeping that order when adding entries makes a clashing
 * or out-of-place value easy to spot beside its neighbours.
 */
public final class DrawableIds {
    /**
     * A constant expression initializer makes this and every other initialized field a
     * compile-time constant. The compiler copies the number into each class that reads it, so a
     * class compiled against an older value keeps that old number until it is recompiled. Such
     * fields can also serve as switch case labels, which the four blank finals further down
     * cannot.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
    public static final int abc_action_bar_item_background_material = 2131230728;
    public static final int abc_btn_borderless_material = 2131230729;
    public static final int abc_btn_check_material = 2131230730;
    /**
     * Values mostly rise by one, but some numbers are skipped. abc_btn_check_material above is
     * 2131230730 and this field is 2131230732, so 2131230731 belongs to no field here; likewise
     * 2131230737 is skipped before abc_btn_radio_to_on_mtrl_000. Code must not assume that adding
     * one to an id yields the field listed next.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;
    public static final int abc_btn_colored_material = 2131230734;
    public static final int abc_btn_default_mtrl_shape = 2131230735;
    public static final int abc_btn_radio_material = 2131230736;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
    /**
     * These two are adjacent values, 2131230740 and 2131230741, even though the numbers in their
     * names are far apart. An id cannot be derived from the digits in a name, so look it up by
     * field.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;
    public static final int abc_cab_background_internal_bg = 2131230742;
    public static final int abc_cab_background_top_material = 2131230743;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230744;
    public static final int abc_control_background_material = 2131230745;
    public static final int abc_dialog_material_background = 2131230746;
    public static final int abc_edit_text_material = 2131230747;
    public static final int abc_ic_ab_back_material = 2131230748;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;
    public static final int abc_ic_clear_material = 2131230750;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;
    public static final int abc_ic_go_search_api_material = 2131230752;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;
    public static final int abc_ic_menu_overflow_material = 2131230755;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;
    public static final int abc_ic_search_api_material = 2131230759;
    /**
     * The six star fields run from 2131230760 to 2131230765 with no gap: three full-star sizes,
     * then the three half-star sizes in the same 16, 36, 48 order. Full size k and its half
     * counterpart therefore differ by exactly 3, for example 2131230761 and 2131230764.
     */
    public static final int abc_ic_star_black_16dp = 2131230760;
    public static final int abc_ic_star_black_36dp = 2131230761;
    public static final int abc_ic_star_black_48dp = 2131230762;
    public static final int abc_ic_star_half_black_16dp = 2131230763;
    public static final int abc_ic_star_half_black_36dp = 2131230764;
    public static final int abc_ic_star_half_black_48dp = 2131230765;
    public static final int abc_ic_voice_search_api_material = 2131230766;
    public static final int abc_item_background_holo_dark = 2131230767;
    public static final int abc_item_background_holo_light = 2131230768;
    public static final int abc_list_divider_material = 2131230769;
    public static final int abc_list_divider_mtrl_alpha = 2131230770;
    public static final int abc_list_focused_holo = 2131230771;
    public static final int abc_list_longpressed_holo = 2131230772;
    public static final int abc_list_pressed_holo_dark = 2131230773;
    public static final int abc_list_pressed_holo_light = 2131230774;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230775;
    public static final int abc_list_selector_background_transition_holo_light = 2131230776;
    public static final int abc_list_selector_disabled_holo_dark = 2131230777;
    public static final int abc_list_selector_disabled_holo_light = 2131230778;
    public static final int abc_list_selector_holo_dark = 2131230779;
    public static final int abc_list_selector_holo_light = 2131230780;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230781;
    public static final int abc_popup_background_mtrl_mult = 2131230782;
    public static final int abc_ratingbar_indicator_material = 2131230783;
    public static final int abc_ratingbar_material = 2131230784;
    public static final int abc_ratingbar_small_material = 2131230785;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230786;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230787;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230788;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230789;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230790;
    public static final int abc_seekbar_thumb_material = 2131230791;
    public static final int abc_seekbar_tick_mark_material = 2131230792;
    public static final int abc_seekbar_track_material = 2131230793;
    public static final int abc_spinner_mtrl_am_alpha = 2131230794;
    public static final int abc_spinner_textfield_background_material = 2131230795;
    public static final int abc_switch_thumb_material = 2131230796;
    public static final int abc_switch_track_mtrl_alpha = 2131230797;
    public static final int abc_tab_indicator_material = 2131230798;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230799;
    public static final int abc_text_cursor_material = 2131230800;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230801;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230802;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230803;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230804;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230805;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230806;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230807;
    public static final int abc_textfield_default_mtrl_alpha = 2131230808;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230809;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230810;
    public static final int abc_textfield_search_material = 2131230811;
    /**
     * Last abc_ field. Every abc_ value lies between 2131230727 and 2131230812, below every value
     * with another prefix.
     */
    public static final int abc_vector_test = 2131230812;
    /**
     * The values jump from 2131230812 to 2131231136 here. The ic_ fields span 2131231136 to
     * 2131231368 and have small gaps inside, for example 2131231141 then 2131231148 between the
     * checked checkbox and the dark dialog close icon.
     */
    public static final int ic_audiotrack_dark = 2131231136;
    public static final int ic_audiotrack_light = 2131231137;
    public static final int ic_checked_checkbox = 2131231141;
    public static final int ic_dialog_close_dark = 2131231148;
    public static final int ic_dialog_close_light = 2131231149;
    /**
     * The sixteen collapse frames 00 to 15 hold consecutive values, so frame n is 2131231158 + n;
     * frame 07 gives 2131231158 + 7 = 2131231165, matching its field.
     */
    public static final int ic_group_collapse_00 = 2131231158;
    public static final int ic_group_collapse_01 = 2131231159;
    public static final int ic_group_collapse_02 = 2131231160;
    public static final int ic_group_collapse_03 = 2131231161;
    public static final int ic_group_collapse_04 = 2131231162;
    public static final int ic_group_collapse_05 = 2131231163;
    public static final int ic_group_collapse_06 = 2131231164;
    public static final int ic_group_collapse_07 = 2131231165;
    public static final int ic_group_collapse_08 = 2131231166;
    public static final int ic_group_collapse_09 = 2131231167;
    public static final int ic_group_collapse_10 = 2131231168;
    public static final int ic_group_collapse_11 = 2131231169;
    public static final int ic_group_collapse_12 = 2131231170;
    public static final int ic_group_collapse_13 = 2131231171;
    public static final int ic_group_collapse_14 = 2131231172;
    public static final int ic_group_collapse_15 = 2131231173;
    /**
     * The expand run begins one past collapse frame 15, so expand frame n is 2131231174 + n, which
     * is also the collapse base plus 16 + n. Frame 15 gives 2131231189, and the next field jumps
     * to 2131231199.
     */
    public static final int ic_group_expand_00 = 2131231174;
    public static final int ic_group_expand_01 = 2131231175;
    public static final int ic_group_expand_02 = 2131231176;
    public static final int ic_group_expand_03 = 2131231177;
    public static final int ic_group_expand_04 = 2131231178;
    public static final int ic_group_expand_05 = 2131231179;
    public static final int ic_group_expand_06 = 2131231180;
    public static final int ic_group_expand_07 = 2131231181;
    public static final int ic_group_expand_08 = 2131231182;
    public static final int ic_group_expand_09 = 2131231183;
    public static final int ic_group_expand_10 = 2131231184;
    public static final int ic_group_expand_11 = 2131231185;
    public static final int ic_group_expand_12 = 2131231186;
    public static final int ic_group_expand_13 = 2131231187;
    public static final int ic_group_expand_14 = 2131231188;
    public static final int ic_group_expand_15 = 2131231189;
    /**
     * Each media icon has a dark field with the matching light field exactly one above it, for
     * example pause at 2131231199 and 2131231200. The pairs follow in name order: pause, play,
     * stop.
     */
    public static final int ic_media_pause_dark = 2131231199;
    public static final int ic_media_pause_light = 2131231200;
    public static final int ic_media_play_dark = 2131231201;
    public static final int ic_media_play_light = 2131231202;
    public static final int ic_media_stop_dark = 2131231203;
    public static final int ic_media_stop_light = 2131231204;
    /**
     * The connected frames 00 to 30 interleave dark and light, so frame n dark is 2131231206 + 2n
     * and its light field adds 1. Frame 05 dark gives 2131231206 + 10 = 2131231216, and frame 30
     * light gives 2131231206 + 60 + 1 = 2131231267, the last connected value.
     */
    public static final int ic_mr_button_connected_00_dark = 2131231206;
    public static final int ic_mr_button_connected_00_light = 2131231207;
    public static final int ic_mr_button_connected_01_dark = 2131231208;
    public static final int ic_mr_button_connected_01_light = 2131231209;
    public static final int ic_mr_button_connected_02_dark = 2131231210;
    public static final int ic_mr_button_connected_02_light = 2131231211;
    public static final int ic_mr_button_connected_03_dark = 2131231212;
    public static final int ic_mr_button_connected_03_light = 2131231213;
    public static final int ic_mr_button_connected_04_dark = 2131231214;
    public static final int ic_mr_button_connected_04_light = 2131231215;
    public static final int ic_mr_button_connected_05_dark = 2131231216;
    public static final int ic_mr_button_connected_05_light = 2131231217;
    public static final int ic_mr_button_connected_06_dark = 2131231218;
    public static final int ic_mr_button_connected_06_light = 2131231219;
    public static final int ic_mr_button_connected_07_dark = 2131231220;
    public static final int ic_mr_button_connected_07_light = 2131231221;
    public static final int ic_mr_button_connected_08_dark = 2131231222;
    public static final int ic_mr_button_connected_08_light = 2131231223;
    public static final int ic_mr_button_connected_09_dark = 2131231224;
    public static final int ic_mr_button_connected_09_light = 2131231225;
    public static final int ic_mr_button_connected_10_dark = 2131231226;
    public static final int ic_mr_button_connected_10_light = 2131231227;
    public static final int ic_mr_button_connected_11_dark = 2131231228;
    public static final int ic_mr_button_connected_11_light = 2131231229;
    public static final int ic_mr_button_connected_12_dark = 2131231230;
    public static final int ic_mr_button_connected_12_light = 2131231231;
    public static final int ic_mr_button_connected_13_dark = 2131231232;
    public static final int ic_mr_button_connected_13_light = 2131231233;
    public static final int ic_mr_button_connected_14_dark = 2131231234;
    public static final int ic_mr_button_connected_14_light = 2131231235;
    public static final int ic_mr_button_connected_15_dark = 2131231236;
    public static final int ic_mr_button_connected_15_light = 2131231237;
    public static final int ic_mr_button_connected_16_dark = 2131231238;
    public static final int ic_mr_button_connected_16_light = 2131231239;
    public static final int ic_mr_button_connected_17_dark = 2131231240;
    public static final int ic_mr_button_connected_17_light = 2131231241;
    public static final int ic_mr_button_connected_18_dark = 2131231242;
    public static final int ic_mr_button_connected_18_light = 2131231243;
    public static final int ic_mr_button_connected_19_dark = 2131231244;
    public static final int ic_mr_button_connected_19_light = 2131231245;
    public static final int ic_mr_button_connected_20_dark = 2131231246;
    public static final int ic_mr_button_connected_20_light = 2131231247;
    public static final int ic_mr_button_connected_21_dark = 2131231248;
    public static final int ic_mr_button_connected_21_light = 2131231249;
    public static final int ic_mr_button_connected_22_dark = 2131231250;
    public static final int ic_mr_button_connected_22_light = 2131231251;
    public static final int ic_mr_button_connected_23_dark = 2131231252;
    public static final int ic_mr_button_connected_23_light = 2131231253;
    public static final int ic_mr_button_connected_24_dark = 2131231254;
    public static final int ic_mr_button_connected_24_light = 2131231255;
    public static final int ic_mr_button_connected_25_dark = 2131231256;
    public static final int ic_mr_button_connected_25_light = 2131231257;
    public static final int ic_mr_button_connected_26_dark = 2131231258;
    public static final int ic_mr_button_connected_26_light = 2131231259;
    public static final int ic_mr_button_connected_27_dark = 2131231260;
    public static final int ic_mr_button_connected_27_light = 2131231261;
    public static final int ic_mr_button_connected_28_dark = 2131231262;
    public static final int ic_mr_button_connected_28_light = 2131231263;
    public static final int ic_mr_button_connected_29_dark = 2131231264;
    public static final int ic_mr_button_connected_29_light = 2131231265;
    public static final int ic_mr_button_connected_30_dark = 2131231266;
    public static final int ic_mr_button_connected_30_light = 2131231267;
    /**
     * The connecting run starts directly after connected frame 30 light, at 2131231268, with the
     * same layout: frame n dark is 2131231268 + 2n and light adds 1. Frame 12 light gives
     * 2131231268 + 24 + 1 = 2131231293, and frame 30 light ends the run at 2131231329.
     */
    public static final int ic_mr_button_connecting_00_dark = 2131231268;
    public static final int ic_mr_button_connecting_00_light = 2131231269;
    public static final int ic_mr_button_connecting_01_dark = 2131231270;
    public static final int ic_mr_button_connecting_01_light = 2131231271;
    public static final int ic_mr_button_connecting_02_dark = 2131231272;
    public static final int ic_mr_button_connecting_02_light = 2131231273;
    public static final int ic_mr_button_connecting_03_dark = 2131231274;
    public static final int ic_mr_button_connecting_03_light = 2131231275;
    public static final int ic_mr_button_connecting_04_dark = 2131231276;
    public static final int ic_mr_button_connecting_04_light = 2131231277;
    public static final int ic_mr_button_connecting_05_dark = 2131231278;
    public static final int ic_mr_button_connecting_05_light = 2131231279;
    public static final int ic_mr_button_connecting_06_dark = 2131231280;
    public static final int ic_mr_button_connecting_06_light = 2131231281;
    public static final int ic_mr_button_connecting_07_dark = 2131231282;
    public static final int ic_mr_button_connecting_07_light = 2131231283;
    public static final int ic_mr_button_connecting_08_dark = 2131231284;
    public static final int ic_mr_button_connecting_08_light = 2131231285;
    public static final int ic_mr_button_connecting_09_dark = 2131231286;
    public static final int ic_mr_button_connecting_09_light = 2131231287;
    public static final int ic_mr_button_connecting_10_dark = 2131231288;
    public static final int ic_mr_button_connecting_10_light = 2131231289;
    public static final int ic_mr_button_connecting_11_dark = 2131231290;
    public static final int ic_mr_button_connecting_11_light = 2131231291;
    public static final int ic_mr_button_connecting_12_dark = 2131231292;
    public static final int ic_mr_button_connecting_12_light = 2131231293;
    public static final int ic_mr_button_connecting_13_dark = 2131231294;
    public static final int ic_mr_button_connecting_13_light = 2131231295;
    public static final int ic_mr_button_connecting_14_dark = 2131231296;
    public static final int ic_mr_button_connecting_14_light = 2131231297;
    public static final int ic_mr_button_connecting_15_dark = 2131231298;
    public static final int ic_mr_button_connecting_15_light = 2131231299;
    public static final int ic_mr_button_connecting_16_dark = 2131231300;
    public static final int ic_mr_button_connecting_16_light = 2131231301;
    public static final int ic_mr_button_connecting_17_dark = 2131231302;
    public static final int ic_mr_button_connecting_17_light = 2131231303;
    public static final int ic_mr_button_connecting_18_dark = 2131231304;
    public static final int ic_mr_button_connecting_18_light = 2131231305;
    public static final int ic_mr_button_connecting_19_dark = 2131231306;
    public static final int ic_mr_button_connecting_19_light = 2131231307;
    public static final int ic_mr_button_connecting_20_dark = 2131231308;
    public static final int ic_mr_button_connecting_20_light = 2131231309;
    public static final int ic_mr_button_connecting_21_dark = 2131231310;
    public static final int ic_mr_button_connecting_21_light = 2131231311;
    public static final int ic_mr_button_connecting_22_dark = 2131231312;
    public static final int ic_mr_button_connecting_22_light = 2131231313;
    public static final int ic_mr_button_connecting_23_dark = 2131231314;
    public static final int ic_mr_button_connecting_23_light = 2131231315;
    public static final int ic_mr_button_connecting_24_dark = 2131231316;
    public static final int ic_mr_button_connecting_24_light = 2131231317;
    public static final int ic_mr_button_connecting_25_dark = 2131231318;
    public static final int ic_mr_button_connecting_25_light = 2131231319;
    public static final int ic_mr_button_connecting_26_dark = 2131231320;
    public static final int ic_mr_button_connecting_26_light = 2131231321;
    public static final int ic_mr_button_connecting_27_dark = 2131231322;
    public static final int ic_mr_button_connecting_27_light = 2131231323;
    public static final int ic_mr_button_connecting_28_dark = 2131231324;
    public static final int ic_mr_button_connecting_28_light = 2131231325;
    public static final int ic_mr_button_connecting_29_dark = 2131231326;
    public static final int ic_mr_button_connecting_29_light = 2131231327;
    public static final int ic_mr_button_connecting_30_dark = 2131231328;
    public static final int ic_mr_button_connecting_30_light = 2131231329;
    /**
     * The static button states pick up straight after the connecting frames, with disabled and
     * disconnected as dark/light pairs at 2131231330 to 2131231333 and grey alone at 2131231334.
     */
    public static final int ic_mr_button_disabled_dark = 2131231330;
    public static final int ic_mr_button_disabled_light = 2131231331;
    public static final int ic_mr_button_disconnected_dark = 2131231332;
    public static final int ic_mr_button_disconnected_light = 2131231333;
    public static final int ic_mr_button_grey = 2131231334;
    /**
     * The unchecked checkbox is far from ic_checked_checkbox at 2131231141 because values follow
     * name order, and other names fall between the two alphabetically.
     */
    public static final int ic_unchecked_checkbox = 2131231359;
    /**
     * The volume fields are alphabetical, so speaker_group_dark and speaker_group_light sit
     * between speaker_dark and speaker_light. The dark/light pairing is therefore not a simple
     * plus one for the speaker icons: speaker_dark is 2131231362 and speaker_light is 2131231365.
     */
    public static final int ic_vol_mute = 2131231361;
    public static final int ic_vol_type_speaker_dark = 2131231362;
    public static final int ic_vol_type_speaker_group_dark = 2131231363;
    public static final int ic_vol_type_speaker_group_light = 2131231364;
    public static final int ic_vol_type_speaker_light = 2131231365;
    public static final int ic_vol_type_tv_dark = 2131231366;
    public static final int ic_vol_type_tv_light = 2131231367;
    public static final int ic_vol_unmute = 2131231368;
    /**
     * The mr_ fields run from 2131231623 to 2131231650 with no gap once the four values set in the
     * static block are counted at their listed positions.
     */
    public static final int mr_button_connected_dark = 2131231623;
    public static final int mr_button_connected_light = 2131231624;
    public static final int mr_button_connecting_dark = 2131231625;
    public static final int mr_button_connecting_light = 2131231626;
    public static final int mr_button_dark = 2131231627;
    public static final int mr_button_dark_static = 2131231628;
    public static final int mr_button_light = 2131231629;
    public static final int mr_button_light_static = 2131231630;
    /**
     * This is a blank final with no initializer, so it is not a compile-time constant. Callers
     * read it from this class at run time instead of copying it, which means a change here reaches
     * them without recompiling, but it cannot be a switch case label. Java requires it to be
     * assigned exactly once before class initialization finishes, which the static block does.
     */
    public static final int mr_cast_checkbox;
    public static final int mr_cast_group_seekbar_track = 2131231632;
    /**
     * Another blank final. Its static-block value 2131231633 fills the hole between
     * mr_cast_group_seekbar_track at 2131231632 and mr_cast_route_seekbar_track at 2131231634,
     * keeping the run unbroken.
     */
    public static final int mr_cast_mute_button;
    public static final int mr_cast_route_seekbar_track = 2131231634;
    public static final int mr_cast_stop = 2131231635;
    public static final int mr_cast_thumb = 2131231636;
    public static final int mr_dialog_close_dark = 2131231637;
    public static final int mr_dialog_close_light = 2131231638;
    public static final int mr_dialog_material_background_dark = 2131231639;
    public static final int mr_dialog_material_background_light = 2131231640;
    /**
     * Both group fields are blank finals. They receive 2131231641 and 2131231642 in the static
     * block, between the light dialog background at 2131231640 and mr_media_pause_dark at
     * 2131231643.
     */
    public static final int mr_group_collapse;
    public static final int mr_group_expand;
    public static final int mr_media_pause_dark = 2131231643;
    public static final int mr_media_pause_light = 2131231644;
    public static final int mr_media_play_dark = 2131231645;
    public static final int mr_media_play_light = 2131231646;
    public static final int mr_media_stop_dark = 2131231647;
    public static final int mr_media_stop_light = 2131231648;
    /**
     * The audiotrack pair closes the mr_ range at 2131231649 and 2131231650, dark first, like the
     * other dark/light pairs in this block.
     */
    public static final int mr_vol_type_audiotrack_dark = 2131231649;
    public static final int mr_vol_type_audiotrack_light = 2131231650;
    /**
     * The twelve notification fields, including notify_panel_notification_icon_bg, hold the
     * consecutive values 2131231667 to 2131231678, so each one is one above the field before it.
     */
    public static final int notification_action_background = 2131231667;
    public static final int notification_bg = 2131231668;
    public static final int notification_bg_low = 2131231669;
    public static final int notification_bg_low_normal = 2131231670;
    public static final int notification_bg_low_pressed = 2131231671;
    public static final int notification_bg_normal = 2131231672;
    public static final int notification_bg_normal_pressed = 2131231673;
    public static final int notification_icon_background = 2131231674;
    public static final int notification_template_icon_bg = 2131231675;
    public static final int notification_template_icon_low_bg = 2131231676;
    public static final int notification_tile_bg = 2131231677;
    public static final int notify_panel_notification_icon_bg = 2131231678;
    /**
     * Last fields, a dark/light pair after a large jump from 2131231678. They are the highest
     * values in the class, so a new name sorting after tooltip_ needs a value above 2131231887 to
     * keep the ascending order.
     */
    public static final int tooltip_frame_dark = 2131231886;
    public static final int tooltip_frame_light = 2131231887;

    static {
        // Runs once, when the JVM initializes this class, for example on the first read of one of
        // these four fields; reading a compile-time constant does not trigger it, because that
        // value is already copied into the caller. Each blank final must be assigned exactly once
        // here, so deleting or repeating a line is a compile error.
        mr_cast_checkbox = 2131231631;
        mr_cast_mute_button = 2131231633;
        mr_group_collapse = 2131231641;
        mr_group_expand = 2131231642;
    }
}
