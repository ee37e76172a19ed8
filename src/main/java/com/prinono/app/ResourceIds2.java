/*
 * Gathers named int constants into static nested holder classes, one per kind named by the class,
 * so other code can write a name such as ColorRes.white instead of a raw number. Nothing runs here
 * and no state changes: every member is either a static final int with a literal value or, in
 * Styleable, a static final int array, so no call order applies. Each group's values sit in a
 * numeric band that overlaps no other group's band. In Styleable, each array is read through int
 * constants that share its name as a prefix and give positions inside it.
 */
package com.prinono.app;

/**
 * Serves only as a namespace: the nested classes are static, so a value is reached as
 * ResourceIds2.AnimRes.zoomin with no instance of this class. Some simple names recur in different
 * nested classes. For example, close is 2130837714 in DrawableRes and 2131427414 in IdRes, and
 * logo is 2130837795 and 2131427408. The class qualifier decides which one is meant, and a bare
 * close used under on-demand static imports of both classes is rejected by the compiler as
 * ambiguous.
 */
public final class ResourceIds2 {
    /**
     * Values rise with declaration order, which sorts the names alphabetically, but the band has
     * holes. msgctr_popup_window_animation is 2130968585 and push_left_in is 2130968588, so the
     * two numbers in between belong to no constant here. Adding an offset to one constant to reach
     * another can therefore land on a number with no name in this group.
     */
    public static final class AnimRes {
        /**
         * Like every int in this file, this is a compile-time constant. javac copies 2130968578
         * into each class that reads hide_from_bottom, so editing the number here changes only
         * callers that are recompiled, and reading it never loads or initializes AnimRes.
         */
        public static final int hide_from_bottom = 2130968578;
        public static final int hide_from_top = 2130968579;
        public static final int loading_ratote_anim = 2130968580;
        public static final int menu_bottombar_in = 2130968581;
        /**
         * Each in/out pair here takes adjacent numbers with the in name one below its out partner:
         * menu_bottombar_in and menu_bottombar_out are 2130968581 and 2130968582, menu_in and
         * menu_out 2130968583 and 2130968584, and push_left_in and push_left_out 2130968588 and
         * 2130968589.
         */
        public static final int menu_bottombar_out = 2130968582;
        public static final int menu_in = 2130968583;
        public static final int menu_out = 2130968584;
        public static final int msgctr_popup_window_animation = 2130968585;
        public static final int push_left_in = 2130968588;
        public static final int push_left_out = 2130968589;
        /**
         * show_from_bottom and show_from_top (2130968594, 2130968595) mirror hide_from_bottom and
         * hide_from_top (2130968578, 2130968579). In both pairs the bottom variant is one below
         * the top variant, and the two pairs lie exactly 16 apart.
         */
        public static final int show_from_bottom = 2130968594;
        public static final int show_from_top = 2130968595;
        public static final int zoomin = 2130968597;
        public static final int zoomout = 2130968598;
    }

    /**
     * This group has no holes. Its 49 constants take every number from 2131361792 to 2131361840 in
     * declaration order, which checks out as 2131361840 - 2131361792 + 1 = 49. The names are
     * ordered by character code, which puts dialogColor and dialogTxtColor before dialog_gray
     * because upper-case letters sort below the underscore.
     */
    public static final class ColorRes {
        /**
         * Both end/start pairs are numbered with end first: actionbar_background_end is 2131361792
         * against start at 2131361793, and par_background_end is 2131361828 against start at
         * 2131361829. The order comes from name sorting, where e precedes s.
         */
        public static final int actionbar_background_end = 2131361792;
        public static final int actionbar_background_start = 2131361793;
        public static final int background = 2131361794;
        public static final int background_two = 2131361795;
        public static final int bg_color = 2131361796;
        public static final int black = 2131361797;
        public static final int chat_item_time = 2131361798;
        public static final int cyzt_bg = 2131361799;
        public static final int dialogColor = 2131361800;
        public static final int dialogTxtColor = 2131361801;
        public static final int dialog_gray = 2131361802;
        public static final int dialog_line = 2131361803;
        public static final int gray = 2131361804;
        public static final int gray_text = 2131361805;
        public static final int head_title_color = 2131361806;
        public static final int head_title_news_color = 2131361807;
        public static final int jmt_refresh_line = 2131361808;
        public static final int jmt_refresh_text_colour = 2131361809;
        public static final int li_content_color = 2131361810;
        public static final int li_date_color = 2131361811;
        public static final int li_description_color = 2131361812;
        public static final int li_label_color = 2131361813;
        public static final int li_name_color = 2131361814;
        /**
         * lightBlue and lignt_blue are separate constants, 2131361815 and 2131361816, with
         * different spelling and case style. Passing one where the other is expected hands over a
         * different number.
         */
        public static final int lightBlue = 2131361815;
        public static final int lignt_blue = 2131361816;
        public static final int list_item_bg = 2131361817;
        public static final int list_split_line = 2131361818;
        /**
         * The eight lock_view_* constants form an unbroken run from 2131361819 to 2131361826 in
         * name order: correct, error, error_color_tip, inner, middle, outer, path, select.
         * lock_view_select_color is therefore lock_view_correct_color plus 7.
         */
        public static final int lock_view_correct_color = 2131361819;
        public static final int lock_view_error_color = 2131361820;
        public static final int lock_view_error_color_tip = 2131361821;
        public static final int lock_view_inner_color = 2131361822;
        public static final int lock_view_middle_color = 2131361823;
        public static final int lock_view_outer_color = 2131361824;
        public static final int lock_view_path_color = 2131361825;
        public static final int lock_view_select_color = 2131361826;
        public static final int md_grey_300 = 2131361827;
        public static final int par_background_end = 2131361828;
        public static final int par_background_start = 2131361829;
        public static final int possible_result_points = 2131361830;
        public static final int result_view = 2131361831;
        public static final int select_blue = 2131361832;
        public static final int status_color = 2131361833;
        public static final int text_color_black = 2131361834;
        public static final int text_color_dark_black = 2131361835;
        /**
         * transparency (2131361836) and transparent (2131361837) are two distinct constants whose
         * names differ only at the end. transparency is numbered first because c sorts before t.
         */
        public static final int transparency = 2131361836;
        public static final int transparent = 2131361837;
        public static final int viewfinder_frame = 2131361838;
        public static final int viewfinder_mask = 2131361839;
        public static final int white = 2131361840;
    }

    /**
     * Also without holes: 38 constants cover 2131165184 through 2131165221 (2131165221 -
     * 2131165184 + 1 = 38), in the same name order that ColorRes uses. The band lies between the
     * StringRes pair at 2131099648 and the Style band starting at 2131230720, so the order of
     * nested classes in the source does not follow numeric order.
     */
    public static final class DimenRes {
        public static final int activity_horizontal_margin = 2131165184;
        public static final int activity_vertical_margin = 2131165185;
        public static final int app_title_name = 2131165186;
        public static final int btn_margin = 2131165187;
        public static final int btn_padding_top_bottom = 2131165188;
        public static final int btn_radius = 2131165189;
        public static final int btn_text_size = 2131165190;
        /**
         * The four chat_msg_cell_* dimensions take consecutive numbers 2131165191 to 2131165194.
         * chat_msg_cell_txt_voice_min_height precedes chat_msg_cell_voice_min_width only because t
         * sorts before v.
         */
        public static final int chat_msg_cell_file_icon_height = 2131165191;
        public static final int chat_msg_cell_loc_info_width = 2131165192;
        public static final int chat_msg_cell_txt_voice_min_height = 2131165193;
        public static final int chat_msg_cell_voice_min_width = 2131165194;
        public static final int default_margin = 2131165195;
        public static final int default_padding = 2131165196;
        public static final int dialog_padding = 2131165197;
        public static final int dialog_text_size = 2131165198;
        public static final int dialog_title_size = 2131165199;
        public static final int dialog_width = 2131165200;
        public static final int first_level_title_size = 2131165201;
        public static final int head_bar_layout_height = 2131165202;
        public static final int head_title_size = 2131165203;
        public static final int host_app_text_size = 2131165204;
        public static final int item_padding = 2131165205;
        public static final int li_content_size = 2131165206;
        public static final int li_date_size = 2131165207;
        public static final int li_description_size = 2131165208;
        public static final int li_label_size = 2131165209;
        public static final int li_name_size = 2131165210;
        public static final int line_size = 2131165211;
        public static final int myself_card_background_shadow_padding = 2131165212;
        public static final int myself_card_bottom_size = 2131165213;
        public static final int myself_text_size = 2131165214;
        public static final int myself_text_top = 2131165215;
        public static final int padding10 = 2131165216;
        public static final int second_level_title_size = 2131165217;
        public static final int text_size_normal = 2131165218;
        public static final int text_size_small = 2131165219;
        public static final int user_info_field_name_min_width = 2131165220;
        public static final int wo_plus_body_list_item_text_size = 2131165221;
    }

    /**
     * The largest group. Values rise with declaration order from 2130837504 to 2130837934 but skip
     * numbers in many places; between actionsheet_button_top_p at 2130837541 and alert_bg at
     * 2130837545, for example, three numbers are unused. Names starting with an underscore come
     * first, since the underscore sorts below every lower-case letter.
     */
    public static final class DrawableRes {
        public static final int _app_desktop_bg = 2130837504;
        public static final int _app_icon = 2130837505;
        public static final int _guizhou_ic_app_notice = 2130837506;
        public static final int _mark_logo = 2130837508;
        /**
         * The twelve _segment_* constants fill the unbroken run 2130837509 to 2130837520. They are
         * grouped by position (center, left, right), then gray before plain, then n before p.
         * Within one position the plain p variant is three above the gray n one, e.g.
         * _segment_left_gray_n 2130837513 and _segment_left_p 2130837516.
         */
        public static final int _segment_center_gray_n = 2130837509;
        public static final int _segment_center_gray_p = 2130837510;
        public static final int _segment_center_n = 2130837511;
        public static final int _segment_center_p = 2130837512;
        public static final int _segment_left_gray_n = 2130837513;
        public static final int _segment_left_gray_p = 2130837514;
        public static final int _segment_left_n = 2130837515;
        public static final int _segment_left_p = 2130837516;
        public static final int _segment_right_gray_n = 2130837517;
        public static final int _segment_right_gray_p = 2130837518;
        public static final int _segment_right_n = 2130837519;
        public static final int _segment_right_p = 2130837520;
        public static final int _welcome_bg = 2130837521;
        public static final int about = 2130837522;
        public static final int actionbar_background = 2130837523;
        /**
         * Each actionsheet_button_* entry is followed by its two variants at the next two numbers,
         * e.g. actionsheet_button_center 2130837533 with _n at 2130837534 and _p at 2130837535.
         * button1 and button2 follow the same layout but with _normal and _press suffixes instead
         * of _n and _p.
         */
        public static final int actionsheet_button1 = 2130837524;
        public static final int actionsheet_button1_normal = 2130837525;
        public static final int actionsheet_button1_press = 2130837526;
        public static final int actionsheet_button2 = 2130837527;
        public static final int actionsheet_button2_normal = 2130837528;
        public static final int actionsheet_button2_press = 2130837529;
        public static final int actionsheet_button_bottom = 2130837530;
        public static final int actionsheet_button_bottom_n = 2130837531;
        public static final int actionsheet_button_bottom_p = 2130837532;
        public static final int actionsheet_button_center = 2130837533;
        public static final int actionsheet_button_center_n = 2130837534;
        public static final int actionsheet_button_center_p = 2130837535;
        public static final int actionsheet_button_single = 2130837536;
        public static final int actionsheet_button_single_n = 2130837537;
        public static final int actionsheet_button_single_p = 2130837538;
        public static final int actionsheet_button_top = 2130837539;
        public static final int actionsheet_button_top_n = 2130837540;
        public static final int actionsheet_button_top_p = 2130837541;
        /**
         * alert_left_button, alert_middle_button and alert_right_button each come as a triple of
         * base, _normal and _pressed on consecutive numbers, such as 2130837548 to 2130837550.
         * alert_bottom_button has only a _normal partner at 2130837547 and no _pressed constant in
         * this group.
         */
        public static final int alert_bg = 2130837545;
        public static final int alert_bottom_button = 2130837546;
        public static final int alert_bottom_button_normal = 2130837547;
        public static final int alert_left_button = 2130837548;
        public static final int alert_left_button_normal = 2130837549;
        public static final int alert_left_button_pressed = 2130837550;
        public static final int alert_middle_button = 2130837551;
        public static final int alert_middle_button_normal = 2130837552;
        public static final int alert_middle_button_pressed = 2130837553;
        public static final int alert_right_button = 2130837554;
        public static final int alert_right_button_normal = 2130837555;
        public static final int alert_right_button_pressed = 2130837556;
        /**
         * app_, business_, card_ and right_ end in an underscore and are distinct from the similar
         * names beside them. card is 2130837653 while card_ is 2130837654, and business_ at
         * 2130837648 sits just below business_n and business_p.
         */
        public static final int app_ = 2130837557;
        public static final int app_bg = 2130837558;
        public static final int app_button1_n = 2130837560;
        public static final int app_button1_p = 2130837561;
        public static final int app_button2 = 2130837562;
        public static final int app_detail_bottom_bg = 2130837563;
        public static final int app_detail_comment_n = 2130837565;
        public static final int app_detail_comment_p = 2130837566;
        public static final int app_detail_favorite_c = 2130837567;
        public static final int app_detail_favorite_n = 2130837568;
        public static final int app_detail_func_bg_n = 2130837570;
        public static final int app_detail_func_bg_p = 2130837571;
        public static final int app_expand_right = 2130837573;
        public static final int app_goto_market_gz = 2130837574;
        public static final int app_head_ic_market_n = 2130837576;
        public static final int app_head_ic_market_p = 2130837577;
        public static final int app_head_ic_search_n = 2130837579;
        public static final int app_head_ic_search_p = 2130837580;
        public static final int app_ic_cancel2_p = 2130837582;
        public static final int app_ic_cancel_n = 2130837583;
        public static final int app_ic_cancel_p = 2130837584;
        /**
         * app_ic_down_*, app_ic_start_* and app_ic_update_* each take four consecutive numbers in
         * the order n, n2, p, p2, so each 2 variant sits one above its plain one. For example,
         * app_ic_start_n is 2130837598 and app_ic_start_n2 is 2130837599.
         */
        public static final int app_ic_down_n = 2130837586;
        public static final int app_ic_down_n2 = 2130837587;
        public static final int app_ic_down_p = 2130837588;
        public static final int app_ic_down_p2 = 2130837589;
        public static final int app_ic_expand = 2130837590;
        public static final int app_ic_message_gray = 2130837591;
        public static final int app_ic_search = 2130837592;
        public static final int app_ic_star_gray = 2130837593;
        public static final int app_ic_star_half = 2130837594;
        public static final int app_ic_star_off = 2130837595;
        public static final int app_ic_star_on = 2130837596;
        public static final int app_ic_start_n = 2130837598;
        public static final int app_ic_start_n2 = 2130837599;
        public static final int app_ic_start_p = 2130837600;
        public static final int app_ic_start_p2 = 2130837601;
        public static final int app_ic_trash_body = 2130837602;
        public static final int app_ic_trash_head = 2130837603;
        public static final int app_ic_update_n = 2130837605;
        public static final int app_ic_update_n2 = 2130837606;
        public static final int app_ic_update_p = 2130837607;
        public static final int app_ic_update_p2 = 2130837608;
        public static final int app_installing = 2130837609;
        public static final int app_message_img_default_bg = 2130837610;
        public static final int app_message_time_bg = 2130837611;
        public static final int app_trash_bg_n = 2130837613;
        public static final int app_trash_bg_p = 2130837614;
        public static final int arrow_icon = 2130837615;
        public static final int back = 2130837616;
        public static final int bezier_badge_bubble = 2130837619;
        public static final int bezier_badge_bubble_idp = 2130837620;
        public static final int bezier_badge_bubble_idq = 2130837621;
        public static final int bezier_badge_bubble_idr = 2130837622;
        public static final int bezier_badge_bubble_ids = 2130837623;
        public static final int bezier_badge_bubble_idt = 2130837624;
        public static final int bg_transparency_to_grey = 2130837629;
        public static final int bindaccount = 2130837630;
        public static final int bindmobile = 2130837631;
        public static final int blue_btn = 2130837632;
        public static final int bottom_item_click_bg = 2130837633;
        public static final int bottom_item_click_bg2 = 2130837634;
        public static final int bottom_item_click_bg_normal = 2130837635;
        public static final int bottom_item_click_bg_normal2 = 2130837636;
        public static final int bottom_item_click_bg_press = 2130837637;
        public static final int btn_back_nor = 2130837638;
        public static final int btn_back_sel = 2130837639;
        public static final int btn_back_selector = 2130837640;
        public static final int btn_cancel_dialog = 2130837641;
        public static final int btn_cancel_dialog_nor = 2130837642;
        public static final int btn_cancel_dialog_sel = 2130837643;
        public static final int btn_ok_dialog = 2130837644;
        public static final int btn_ok_dialog_nor = 2130837645;
        public static final int btn_ok_dialog_sel = 2130837646;
        public static final int btn_trash = 2130837647;
        public static final int business_ = 2130837648;
        public static final int business_n = 2130837649;
        public static final int business_p = 2130837650;
        public static final int camera = 2130837651;
        public static final int car = 2130837652;
        public static final int card = 2130837653;
        public static final int card_ = 2130837654;
        public static final int card_background_noshade = 2130837656;
        /**
         * The nine download frames 00 to 08 take consecutive numbers 2130837657 to 2130837665.
         * Adding a frame number to chat_file_download_00 reaches _08 at +8, but +9 gives
         * 2130837666, which is chat_file_upload_00.
         */
        public static final int chat_file_download_00 = 2130837657;
        public static final int chat_file_download_01 = 2130837658;
        public static final int chat_file_download_02 = 2130837659;
        public static final int chat_file_download_03 = 2130837660;
        public static final int chat_file_download_04 = 2130837661;
        public static final int chat_file_download_05 = 2130837662;
        public static final int chat_file_download_06 = 2130837663;
        public static final int chat_file_download_07 = 2130837664;
        public static final int chat_file_download_08 = 2130837665;
        /**
         * The eight upload frames 00 to 07 run from 2130837666 to 2130837673. The next number,
         * 2130837674, is chat_ic_shared, so stepping past _07 leaves this sequence.
         */
        public static final int chat_file_upload_00 = 2130837666;
        public static final int chat_file_upload_01 = 2130837667;
        public static final int chat_file_upload_02 = 2130837668;
        public static final int chat_file_upload_03 = 2130837669;
        public static final int chat_file_upload_04 = 2130837670;
        public static final int chat_file_upload_05 = 2130837671;
        public static final int chat_file_upload_06 = 2130837672;
        public static final int chat_file_upload_07 = 2130837673;
        public static final int chat_ic_shared = 2130837674;
        /**
         * The chat_msg_app_item_bg_* constants cover bottom, middle, single and top with a nor and
         * sel pair each, in the unbroken run 2130837675 to 2130837682. Every sel value is its nor
         * partner plus one.
         */
        public static final int chat_msg_app_item_bg_bottom_nor = 2130837675;
        public static final int chat_msg_app_item_bg_bottom_sel = 2130837676;
        public static final int chat_msg_app_item_bg_middle_nor = 2130837677;
        public static final int chat_msg_app_item_bg_middle_sel = 2130837678;
        public static final int chat_msg_app_item_bg_single_nor = 2130837679;
        public static final int chat_msg_app_item_bg_single_sel = 2130837680;
        public static final int chat_msg_app_item_bg_top_nor = 2130837681;
        public static final int chat_msg_app_item_bg_top_sel = 2130837682;
        public static final int chat_msg_cell_img = 2130837687;
        /**
         * The self variants mirror the other variants six numbers higher for each suffix:
         * chat_msg_cell_other_nor is 2130837691 and chat_msg_cell_self_nor is 2130837697, and
         * inversion_n goes from 2130837689 to 2130837695.
         */
        public static final int chat_msg_cell_other_inversion_n = 2130837689;
        public static final int chat_msg_cell_other_inversion_p = 2130837690;
        public static final int chat_msg_cell_other_nor = 2130837691;
        public static final int chat_msg_cell_other_sel = 2130837692;
        public static final int chat_msg_cell_self_inversion_n = 2130837695;
        public static final int chat_msg_cell_self_inversion_p = 2130837696;
        public static final int chat_msg_cell_self_nor = 2130837697;
        public static final int chat_msg_cell_self_sel = 2130837698;
        public static final int chat_msg_default_img_bg = 2130837700;
        public static final int chat_msg_disk_bg = 2130837701;
        public static final int chat_msg_location_bg = 2130837702;
        public static final int chat_msg_voice_played_status = 2130837703;
        /**
         * The voice wave constants alternate other and self, so the other variant of wave n is at
         * 2130837704 + 2n and the self variant one above it. For n = 3 this gives 2130837710 for
         * chat_voice_wave3_other and 2130837711 for chat_voice_wave3_self.
         */
        public static final int chat_voice_wave0_other = 2130837704;
        public static final int chat_voice_wave0_self = 2130837705;
        public static final int chat_voice_wave1_other = 2130837706;
        public static final int chat_voice_wave1_self = 2130837707;
        public static final int chat_voice_wave2_other = 2130837708;
        public static final int chat_voice_wave2_self = 2130837709;
        public static final int chat_voice_wave3_other = 2130837710;
        public static final int chat_voice_wave3_self = 2130837711;
        public static final int circleprogressbar = 2130837712;
        public static final int city_search = 2130837713;
        public static final int close = 2130837714;
        public static final int collect = 2130837715;
        public static final int current_version = 2130837719;
        public static final int dark_blue_bg = 2130837720;
        public static final int dark_dot = 2130837721;
        public static final int dark_loading_bg = 2130837722;
        public static final int default_pic_loading = 2130837723;
        public static final int default_user = 2130837724;
        public static final int default_user_photo = 2130837725;
        public static final int detail = 2130837726;
        public static final int discovery = 2130837727;
        public static final int dot_abled = 2130837728;
        public static final int dot_unabled = 2130837729;
        public static final int file_upload_bottom_bg = 2130837731;
        public static final int file_upload_cancel = 2130837732;
        public static final int file_upload_top_bg = 2130837733;
        public static final int flashlight = 2130837734;
        public static final int foot_image_null = 2130837735;
        public static final int function_intruction = 2130837736;
        /**
         * guide_1 and guide_2 are consecutive at 2130837738 and 2130837739, and guide_n and
         * guide_p follow at 2130837742 and 2130837743 after two unused numbers.
         */
        public static final int guide_1 = 2130837738;
        public static final int guide_2 = 2130837739;
        public static final int guide_n = 2130837742;
        public static final int guide_p = 2130837743;
        public static final int head_ic_ok = 2130837744;
        public static final int head_ic_ok_n = 2130837745;
        public static final int head_ic_ok_p = 2130837746;
        public static final int head_image_null = 2130837747;
        public static final int ic_chat_status_fail = 2130837748;
        public static final int ic_launcher = 2130837753;
        public static final int ic_service_default = 2130837754;
        public static final int icon_add = 2130837756;
        public static final int iconfont_sangedian = 2130837760;
        public static final int iconfont_shanglajiantou = 2130837761;
        public static final int iconfont_tongbuzhong = 2130837762;
        public static final int iconfont_wancheng = 2130837763;
        public static final int iconjin_p = 2130837764;
        public static final int index_more = 2130837765;
        public static final int interaction_n = 2130837766;
        public static final int interaction_p = 2130837767;
        public static final int jiaojin_launche = 2130837768;
        public static final int jmt_index_hot_application = 2130837772;
        public static final int jmt_index_more = 2130837773;
        public static final int jmt_index_more_p = 2130837774;
        public static final int jmt_index_news = 2130837775;
        public static final int jmt_launcher = 2130837776;
        public static final int jmt_launcher_logo_bg = 2130837777;
        public static final int jmt_public_checkbox = 2130837778;
        public static final int jmt_public_checkbox_on = 2130837779;
        public static final int jmt_refresh_down = 2130837780;
        public static final int jmt_refresh_up = 2130837781;
        public static final int light_blue_bg = 2130837782;
        public static final int list_item_bg_selector = 2130837783;
        /**
         * loading_aim (2130837785) and loading_anim (2130837786) are two distinct drawables.
         * AnimRes.loading_ratote_anim is a third, unrelated constant in a different band.
         */
        public static final int loading_aim = 2130837785;
        public static final int loading_anim = 2130837786;
        public static final int loading_bg_radius = 2130837787;
        public static final int location = 2130837788;
        public static final int lock = 2130837789;
        public static final int lock_screen_circle_error = 2130837790;
        public static final int lock_screen_circle_normal = 2130837791;
        public static final int lock_screen_circle_selected = 2130837792;
        public static final int login_bg = 2130837793;
        public static final int login_btn_logo = 2130837794;
        public static final int logo = 2130837795;
        public static final int loop_view_dots_selector = 2130837796;
        /**
         * Wherever an _n/_p pair appears in this group, _p is _n plus one: me_n and me_p are
         * 2130837797 and 2130837798, news_n and news_p 2130837815 and 2130837816, and
         * interaction_n and interaction_p 2130837766 and 2130837767.
         */
        public static final int me_n = 2130837797;
        public static final int me_p = 2130837798;
        /**
         * menudialog_bottom2_selector (2130837799) comes before menudialog_bottom_selector
         * (2130837800), and top2 before top, because the digit 2 sorts below the underscore.
         */
        public static final int menudialog_bottom2_selector = 2130837799;
        public static final int menudialog_bottom_selector = 2130837800;
        public static final int menudialog_center_selector = 2130837801;
        public static final int menudialog_top2_selector = 2130837802;
        public static final int menudialog_top_selector = 2130837803;
        public static final int middle_item_click_bg = 2130837804;
        public static final int middle_item_click_bg2 = 2130837805;
        public static final int middle_item_click_bg_normal = 2130837806;
        public static final int middle_item_click_bg_normal2 = 2130837807;
        public static final int middle_item_click_bg_press = 2130837808;
        public static final int msg_app_rich_txt_border = 2130837809;
        public static final int msp_demo_title = 2130837810;
        public static final int msp_icon = 2130837811;
        public static final int myself_bg = 2130837812;
        public static final int myself_bg_color = 2130837813;
        public static final int news_n = 2130837815;
        public static final int news_p = 2130837816;
        public static final int next_indicator = 2130837817;
        public static final int notice = 2130837818;
        public static final int notification_bg3 = 2130837819;
        public static final int opinion = 2130837820;
        public static final int phone = 2130837821;
        public static final int policeman_girl = 2130837822;
        public static final int popup_bottom_left = 2130837823;
        public static final int popupwindow_img_bottom = 2130837824;
        public static final int popupwindow_img_up = 2130837825;
        /**
         * The progress_a to progress_l constants alternate plain and _w variants, but progress_bg1
         * and progress_bg2 sit between b_w and c. Stepping by two from progress_a (2130837826)
         * reaches 2130837830, which is progress_bg1 rather than progress_c at 2130837832.
         */
        public static final int progress_a = 2130837826;
        public static final int progress_a_w = 2130837827;
        public static final int progress_b = 2130837828;
        public static final int progress_b_w = 2130837829;
        public static final int progress_bg1 = 2130837830;
        public static final int progress_bg2 = 2130837831;
        public static final int progress_c = 2130837832;
        public static final int progress_c_w = 2130837833;
        public static final int progress_d = 2130837834;
        public static final int progress_d_w = 2130837835;
        public static final int progress_dialog_error = 2130837836;
        public static final int progress_dialog_success = 2130837837;
        public static final int progress_e = 2130837838;
        public static final int progress_e_w = 2130837839;
        public static final int progress_f = 2130837840;
        public static final int progress_f_w = 2130837841;
        public static final int progress_g = 2130837842;
        public static final int progress_g_w = 2130837843;
        public static final int progress_h = 2130837844;
        public static final int progress_h_w = 2130837845;
        public static final int progress_i = 2130837846;
        public static final int progress_i_w = 2130837847;
        public static final int progress_j = 2130837848;
        public static final int progress_j_w = 2130837849;
        public static final int progress_k = 2130837850;
        public static final int progress_k_w = 2130837851;
        public static final int progress_l = 2130837852;
        public static final int progress_l_w = 2130837853;
        public static final int progressbar = 2130837854;
        public static final int progressbar_anim = 2130837855;
        public static final int progressbar_anim_w = 2130837856;
        public static final int ptr_rotate_arrow = 2130837857;
        public static final int ptr_rotate_arrow_up = 2130837858;
        public static final int pull_arrow = 2130837859;
        public static final int pwd = 2130837860;
        public static final int qq = 2130837861;
        public static final int qq_zone = 2130837862;
        public static final int qr_code_content = 2130837863;
        public static final int radius_dialog = 2130837864;
        public static final int radius_dialog_black = 2130837865;
        public static final int radius_dialog_color_l = 2130837866;
        public static final int radius_dialog_color_r = 2130837867;
        public static final int radius_dialog_l_sel = 2130837868;
        public static final int radius_dialog_l_unsel = 2130837869;
        public static final int radius_dialog_r_sel = 2130837870;
        public static final int radius_dialog_r_unsel = 2130837871;
        public static final int refresh_arrow_down = 2130837875;
        public static final int refresh_arrow_up = 2130837876;
        public static final int right_ = 2130837877;
        public static final int search_bar_del = 2130837879;
        public static final int search_bar_ic = 2130837880;
        public static final int search_bar_textbox = 2130837881;
        public static final int search_bar_textbox_bg = 2130837882;
        public static final int search_icon = 2130837883;
        public static final int secure = 2130837885;
        /**
         * The six segment_*_selector constants run from 2130837886 to 2130837891. Each selector2
         * variant is one above its plain selector, e.g. segment_left_selector is 2130837888 and
         * segment_left_selector2 is 2130837889.
         */
        public static final int segment_center_selector = 2130837886;
        public static final int segment_center_selector2 = 2130837887;
        public static final int segment_left_selector = 2130837888;
        public static final int segment_left_selector2 = 2130837889;
        public static final int segment_right_selector = 2130837890;
        public static final int segment_right_selector2 = 2130837891;
        public static final int service = 2130837892;
        public static final int setting = 2130837893;
        public static final int show_left = 2130837894;
        public static final int single_item_click_bg = 2130837895;
        public static final int single_item_click_bg2 = 2130837896;
        public static final int single_item_click_bg_normal = 2130837897;
        public static final int single_item_click_bg_normal2 = 2130837898;
        public static final int single_item_click_bg_press = 2130837899;
        public static final int switch_circle = 2130837900;
        public static final int switch_off_bg = 2130837901;
        public static final int switch_on_bg = 2130837902;
        public static final int system_message_tip = 2130837903;
        public static final int system_message_tip1 = 2130837904;
        public static final int tab_notify_bg = 2130837905;
        public static final int tab_notify_bg2 = 2130837906;
        public static final int temp = 2130837907;
        public static final int test = 2130837908;
        public static final int time_line = 2130837909;
        public static final int tips_bg = 2130837910;
        public static final int toggle_btn_checked = 2130837913;
        public static final int toggle_btn_unchecked = 2130837914;
        public static final int toggle_closed = 2130837915;
        public static final int toggle_open = 2130837916;
        /**
         * The bottom, middle, single and top *_item_click_bg sets each hold five constants in the
         * same suffix order: none, 2, _normal, _normal2, _press. So _press is always the base plus
         * 4, e.g. top_item_click_bg 2130837917 and top_item_click_bg_press 2130837921.
         */
        public static final int top_item_click_bg = 2130837917;
        public static final int top_item_click_bg2 = 2130837918;
        public static final int top_item_click_bg_normal = 2130837919;
        public static final int top_item_click_bg_normal2 = 2130837920;
        public static final int top_item_click_bg_press = 2130837921;
        public static final int two_dimension_code = 2130837922;
        public static final int up_grade = 2130837924;
        public static final int upgrade_history = 2130837925;
        public static final int username = 2130837927;
        public static final int wechat_icon = 2130837928;
        public static final int wheel_bg = 2130837929;
        public static final int wheel_val = 2130837930;
        public static final int white_dot = 2130837931;
        public static final int white_phone = 2130837932;
        public static final int wx_pay_titile = 2130837933;
        public static final int wx_pay_titile1 = 2130837934;
    }

    /**
     * Unlike the groups above, declaration order here does not follow numeric order.
     * action_sheet_container is 2131427328 while action_settings, declared right after it, is
     * 2131427882, the highest number in the group. Nearness in this list therefore says nothing
     * about nearness of values.
     */
    public static final class IdRes {
        public static final int action_sheet_container = 2131427328;
        public static final int action_settings = 2131427882;
        public static final int arrow_layout = 2131427713;
        public static final int arrow_text_view = 2131427715;
        public static final int arrow_view = 2131427714;
        /**
         * The lowest numbers here, 2131427328 to 2131427348, belong to names that run in
         * alphabetical order from action_sheet_container to webview, with 2131427336 unused. For
         * example, decode, decode_failed and decode_succeeded are 2131427331 to 2131427333.
         */
        public static final int auto_focus = 2131427329;
        public static final int back_view = 2131427373;
        public static final int bgadapter_cache = 2131427330;
        public static final int bt_a = 2131427503;
        public static final int bt_b = 2131427504;
        public static final int btn_flashlight = 2131427483;
        public static final int btn_left = 2131427482;
        public static final int body = 2131427765;
        public static final int both = 2131427362;
        public static final int buttonLayout = 2131427421;
        public static final int button_layout = 2131427519;
        public static final int cancel_center = 2131427778;
        public static final int cancel_share = 2131427784;
        public static final int cancel_view = 2131427527;
        public static final int center = 2131427368;
        public static final int channel_list = 2131427782;
        /**
         * A separate unbroken run, 2131427358 to 2131427370, does not follow name order. It holds
         * check, radio, horizontal, vertical, both, loadMore, none, refresh, number, point,
         * center, left and right, so horizontal is 2131427360 and vertical 2131427361.
         */
        public static final int check = 2131427358;
        public static final int check_timeline_supported_btn = 2131427877;
        public static final int circle_view = 2131427787;
        public static final int close = 2131427414;
        public static final int complete_view = 2131427711;
        public static final int content = 2131427377;
        public static final int count = 2131427413;
        public static final int decode = 2131427331;
        public static final int decode_failed = 2131427332;
        public static final int decode_succeeded = 2131427333;
        public static final int des = 2131427584;
        public static final int describe = 2131427691;
        public static final int dialogLayout = 2131427524;
        public static final int doing_text_view = 2131427526;
        public static final int empty_view = 2131427500;
        public static final int encode_failed = 2131427334;
        public static final int encode_succeeded = 2131427335;
        public static final int end_view = 2131427712;
        public static final int fragment = 2131427759;
        public static final int foot_line = 2131427699;
        public static final int forget = 2131427719;
        public static final int forget_view = 2131427779;
        public static final int goto_fav_btn = 2131427875;
        public static final int goto_pay_btn = 2131427874;
        public static final int goto_send_btn = 2131427873;
        public static final int guide_icon_view = 2131427766;
        public static final int head_bar_layout = 2131427371;
        public static final int head_bar_title_view = 2131427372;
        public static final int head_contentLayout = 2131427703;
        public static final int horizontal = 2131427360;
        public static final int icon1_view = 2131427540;
        public static final int icon2_view = 2131427541;
        public static final int icon3_view = 2131427542;
        public static final int icon4_view = 2131427543;
        public static final int iconIM = 2131427739;
        public static final int icon_array_view = 2131427539;
        public static final int icon_view = 2131427453;
        public static final int img_content = 2131427412;
        public static final int indicator = 2131427772;
        public static final int item = 2131427578;
        public static final int launch_product_query = 2131427337;
        public static final int launch_wx_btn = 2131427876;
        public static final int left = 2131427369;
        public static final int left_btn = 2131427794;
        public static final int line = 2131427487;
        public static final int loadMore = 2131427363;
        public static final int load_anim = 2131427688;
        public static final int load_exception = 2131427702;
        /**
         * Two parallel sets of names exist with different numbers. The plain set runs from
         * loading_view 2131427708 to arrow_text_view 2131427715. The loader_ set runs from
         * loader_logo_view 2131427720 to loader_arrow_text_view 2131427729, keeping the same
         * relative order but with loader_empty_view inserted at 2131427725. A plain name never
         * equals its loader_ counterpart.
         */
        public static final int loader_arrow_layout = 2131427727;
        public static final int loader_arrow_text_view = 2131427729;
        public static final int loader_arrow_view = 2131427728;
        public static final int loader_complete_view = 2131427724;
        public static final int loader_empty_view = 2131427725;
        public static final int loader_end_view = 2131427726;
        public static final int loader_layout = 2131427700;
        public static final int loader_loading_text_view = 2131427722;
        public static final int loader_loading_view = 2131427721;
        public static final int loader_logo_view = 2131427720;
        public static final int loader_reload_view = 2131427723;
        public static final int loading_finish = 2131427701;
        public static final int loading_text_view = 2131427709;
        public static final int loading_view = 2131427708;
        public static final int lock_pwd_tip = 2131427717;
        public static final int lock_title_view = 2131427716;
        public static final int lock_view = 2131427718;
        public static final int logo = 2131427408;
        public static final int loop_view_desc = 2131427338;
        public static final int loop_view_dots = 2131427339;
        public static final int loop_view_pager = 2131427340;
        /**
         * The four lvHeader* ids take 2131427704 to 2131427707 in the order arrow, progress bar,
         * tips, last updated, which differs from the alphabetical order they are declared in.
         */
        public static final int lvHeaderArrowIv = 2131427704;
        public static final int lvHeaderLastUpdatedTv = 2131427707;
        public static final int lvHeaderProgressBar = 2131427705;
        public static final int lvHeaderTipsTv = 2131427706;
        /**
         * The menu ids step by three per item: menuL is 2131427743, and menuN, menuIMN and
         * menuTextN follow as 2131427744 + 3(N - 1) and the two numbers after it. For N = 3 that
         * gives menu3 2131427750, menuIM3 2131427751 and menuText3 2131427752.
         */
        public static final int menu1 = 2131427744;
        public static final int menu2 = 2131427747;
        public static final int menu3 = 2131427750;
        public static final int menuIM1 = 2131427745;
        public static final int menuIM2 = 2131427748;
        public static final int menuIM3 = 2131427751;
        public static final int menuL = 2131427743;
        public static final int menuText1 = 2131427746;
        public static final int menuText2 = 2131427749;
        public static final int menuText3 = 2131427752;
        public static final int message = 2131427518;
        public static final int messageTV = 2131427742;
        public static final int messageTextView = 2131427420;
        public static final int msg_center_popup_window_item_layout = 2131427790;
        public static final int msg_center_popup_window_layout = 2131427789;
        public static final int msg_center_popup_window_title = 2131427791;
        public static final int name = 2131427566;
        public static final int no = 2131427520;
        public static final int none = 2131427364;
        public static final int notification_icon = 2131427690;
        public static final int number = 2131427366;
        /**
         * on_bg_view (2131427785) is numbered below off_bg_view (2131427786), and circle_view
         * follows at 2131427787, so these three do not follow the name order they are declared in.
         */
        public static final int off_bg_view = 2131427786;
        public static final int ok = 2131427525;
        public static final int ok_view = 2131427472;
        public static final int on_bg_view = 2131427785;
        public static final int pay = 2131427633;
        public static final int point = 2131427367;
        public static final int popupwindow_layout = 2131427792;
        public static final int preview = 2131427502;
        public static final int preview_view = 2131427480;
        public static final int product_price = 2131427758;
        public static final int product_subject = 2131427757;
        public static final int progress = 2131427773;
        public static final int progress_bar_max_view = 2131427467;
        public static final int progress_bar_view = 2131427468;
        public static final int progress_text_view = 2131427469;
        /**
         * The five ptr_classic_header_rotate_view* ids occupy 2131427510 to 2131427514 in the
         * order header_text, header_title, header_last_update, the bare rotate_view, progressbar.
         */
        public static final int ptr_classic_header_rotate_view = 2131427513;
        public static final int ptr_classic_header_rotate_view_header_last_update = 2131427512;
        public static final int ptr_classic_header_rotate_view_header_text = 2131427510;
        public static final int ptr_classic_header_rotate_view_header_title = 2131427511;
        public static final int ptr_classic_header_rotate_view_progressbar = 2131427514;
        public static final int qrcode_img = 2131427407;
        public static final int quit = 2131427341;
        public static final int radio = 2131427359;
        public static final int recog_tv = 2131427770;
        public static final int refresh = 2131427365;
        public static final int refresh_hint = 2131427774;
        public static final int refresh_time = 2131427775;
        public static final int reg_btn = 2131427872;
        public static final int relative = 2131427516;
        public static final int reload_view = 2131427710;
        public static final int restart_preview = 2131427342;
        public static final int result_tv = 2131427871;
        public static final int return_scan_result = 2131427343;
        public static final int right = 2131427370;
        public static final int right_btn = 2131427795;
        public static final int rootView = 2131427753;
        public static final int scan_text = 2131427409;
        public static final int search_bar_del_view = 2131427777;
        public static final int search_bar_textbox_view = 2131427776;
        public static final int search_book_contents_failed = 2131427344;
        public static final int search_book_contents_succeeded = 2131427345;
        public static final int selected_view = 2131427346;
        public static final int share_list = 2131427783;
        public static final int share_popup_window_item_layout = 2131427781;
        public static final int share_window_layout = 2131427780;
        public static final int text1_view = 2131427768;
        public static final int text2_view = 2131427769;
        public static final int text_container_view = 2131427767;
        public static final int text_layout = 2131427771;
        public static final int timeTV = 2131427741;
        public static final int tip_tv = 2131427601;
        public static final int tips_loading_msg = 2131427689;
        /**
         * title, titleTV, titleTextView and title_tv are four separate ids, 2131427517,
         * 2131427740, 2131427418 and 2131427793. A lookup under one of these names does not return
         * the value of another.
         */
        public static final int title = 2131427517;
        /**
         * titileicon and titleiconLayout are spelled differently and hold adjacent values,
         * 2131427417 and 2131427416, with the layout one lower.
         */
        public static final int titileicon = 2131427417;
        public static final int titleLayout = 2131427415;
        public static final int titleTV = 2131427740;
        public static final int titleTextView = 2131427418;
        public static final int title_divider = 2131427523;
        public static final int title_line = 2131427419;
        public static final int title_tv = 2131427793;
        public static final int titleiconLayout = 2131427416;
        public static final int vertical = 2131427361;
        public static final int view = 2131427521;
        public static final int viewfinder_view = 2131427481;
        public static final int viewpager_inner = 2131427347;
        public static final int webview = 2131427348;
        public static final int wo_app_icon = 2131427866;
        public static final int wo_app_title = 2131427867;
        /**
         * The highest numbers, 2131427871 to 2131427882, run result_tv, reg_btn, goto_send_btn,
         * goto_pay_btn, goto_fav_btn, launch_wx_btn, check_timeline_supported_btn,
         * wx_product_subject, wx_des, wx_product_price, wx_pay and action_settings. So wx_pay at
         * 2131427881 is one below action_settings even though the two are declared at opposite
         * ends of the list.
         */
        public static final int wx_des = 2131427879;
        public static final int wx_pay = 2131427881;
        public static final int wx_product_price = 2131427880;
        public static final int wx_product_subject = 2131427878;
        public static final int yes = 2131427522;
    }

    /**
     * Values rise with declaration order but with large holes; icon_array_view at 2130903093 is
     * followed by layout_loading at 2130903145. Several names repeat IdRes names with other
     * numbers: icon_array_view is 2131427539 there, and wx_pay is 2131427881 there against
     * 2130903235 here.
     */
    public static final class LayoutRes {
        public static final int activity_main = 2130903047;
        public static final int advertisement_popupwindow_layout = 2130903050;
        public static final int alertview = 2130903051;
        public static final int bg_progress_view = 2130903063;
        public static final int bt_scan_capture_activity = 2130903068;
        public static final int camera = 2130903072;
        /**
         * The three cube_ptr_* layouts are consecutive at 2130903079 to 2130903081, with the
         * simple loading layout last because s sorts after c.
         */
        public static final int cube_ptr_classic_default_footer = 2130903079;
        public static final int cube_ptr_classic_default_header = 2130903080;
        public static final int cube_ptr_simple_loading = 2130903081;
        public static final int dialog_custom = 2130903083;
        public static final int dialog_radio = 2130903084;
        public static final int duration_toast = 2130903085;
        public static final int file_upload_view = 2130903086;
        public static final int icon_array_view = 2130903093;
        public static final int layout_loading = 2130903145;
        public static final int layout_notification_resident = 2130903146;
        public static final int list_foot_empty = 2130903148;
        /**
         * listview_footer, listview_footer_bak and listview_header are consecutive at 2130903149
         * to 2130903151. The _bak entry is a distinct value, not an alias of listview_footer.
         */
        public static final int listview_footer = 2130903149;
        public static final int listview_footer_bak = 2130903150;
        public static final int listview_header = 2130903151;
        public static final int loader = 2130903152;
        public static final int lock_verify_activity = 2130903153;
        public static final int logo_loader = 2130903154;
        public static final int notification = 2130903165;
        public static final int notification_bg = 2130903166;
        public static final int pay_external = 2130903169;
        public static final int pay_main = 2130903170;
        public static final int progress_dialog = 2130903174;
        public static final int qr_code_scan = 2130903175;
        public static final int recog = 2130903176;
        public static final int refresh_top_item = 2130903177;
        public static final int searchbar = 2130903179;
        public static final int set_lock_activity = 2130903180;
        public static final int share_item = 2130903181;
        public static final int share_popup_window = 2130903182;
        public static final int switch_view = 2130903183;
        public static final int ui_msgctr_popup_window = 2130903185;
        public static final int ui_popupwindow_layout = 2130903186;
        public static final int update = 2130903218;
        public static final int wo_plus_body_list_item = 2130903229;
        public static final int wx_entry = 2130903234;
        public static final int wx_pay = 2130903235;
        /**
         * wx_pay_result (2130903236) and wxpay_result (2130903237) differ only by an underscore
         * but are different constants.
         */
        public static final int wx_pay_result = 2130903236;
        public static final int wxpay_result = 2130903237;
    }

    /**
     * The three constants fall in two bands. app_config and beep are adjacent at 2131099648 and
     * 2131099649, while app_name at 2131296292 lies between the Style band, which ends at
     * 2131230757, and the ColorRes band, which starts at 2131361792. Any check that assumes one
     * band per group must allow both here.
     */
    public static final class StringRes {
        public static final int app_config = 2131099648;
        public static final int beep = 2131099649;
        public static final int app_name = 2131296292;
    }

    /**
     * Values rise with declaration order from 2131230720 to 2131230757 with holes, for example
     * 2131230723 between DialogTheme and LoadingDialogStyle. Names are in character-code order, so
     * capitalised names such as PopUp_Center come before alertView.
     */
    public static final class Style {
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
        public static final int DialogTheme = 2131230722;
        public static final int LoadingDialogStyle = 2131230724;
        public static final int MenuAnimation = 2131230725;
        public static final int MenuDialogStyle = 2131230726;
        /**
         * PopDown, PopDown_Center, PopUp and PopUp_Center are consecutive at 2131230727 to
         * 2131230730. Each _Center variant is one above its base.
         */
        public static final int PopDown = 2131230727;
        public static final int PopDown_Center = 2131230728;
        public static final int PopUp = 2131230729;
        public static final int PopUp_Center = 2131230730;
        public static final int alertView = 2131230731;
        public static final int anim_menu_bottombar = 2131230732;
        public static final int divider_horizontal = 2131230735;
        public static final int first_level_title_style = 2131230736;
        public static final int second_level_title_style = 2131230755;
        public static final int top_title_layout_style = 2131230756;
        public static final int top_title_textview_style = 2131230757;
    }

    /**
     * Each int array is paired with int constants named ArrayName_attribute, whose values are
     * positions in that array. Every such set, checked array by array, covers 0 to length - 1
     * exactly once. The constants are declared alphabetically, not in position order. Together the
     * arrays hold the 67 numbers 2130771968 to 2130772034 without repeats or skips, in declaration
     * order. The index ints are inlined into callers, but the arrays are read from here at run
     * time, once Styleable is initialized.
     */
    public static final class Styleable {
        /**
         * Two entries. BodyView_body_layoutId = 1 selects 2130771969 and BodyView_body_view_margin
         * = 0 selects 2130771968, so the margin entry comes first in the array even though it is
         * declared second.
         */
        public static final int[] BodyView = {2130771968, 2130771969};
        public static final int BodyView_body_layoutId = 1;
        public static final int BodyView_body_view_margin = 0;
        /**
         * CheckedRelativeLayout_checked = 0 selects 2130771970 and CheckedRelativeLayout_checkmode
         * = 1 selects 2130771971.
         */
        public static final int[] CheckedRelativeLayout = {2130771970, 2130771971};
        public static final int CheckedRelativeLayout_checked = 0;
        public static final int CheckedRelativeLayout_checkmode = 1;
        /**
         * DatetimePicker_value = 0 selects 2130771972 and DatetimePicker_format = 1 selects
         * 2130771973, so the value entry comes first in the array.
         */
        public static final int[] DatetimePicker = {2130771972, 2130771973};
        public static final int DatetimePicker_format = 1;
        public static final int DatetimePicker_value = 0;
        /**
         * Four entries, indexed by horizontalSpacing 0, verticalSpacing 1, orientation 2 and
         * debugDraw 3. FlowLayout_orientation = 2 selects 2130771976.
         */
        public static final int[] FlowLayout = {2130771974, 2130771975, 2130771976, 2130771977};
        /**
         * A separate three-entry array whose name merely begins with FlowLayout_. Its index
         * constants carry the longer FlowLayout_LayoutParams_ prefix.
         * FlowLayout_LayoutParams_layout_verticalSpacing = 2 selects 2130771980 here, whereas
         * FlowLayout_verticalSpacing = 1 belongs to the four-entry array and selects 2130771975
         * there.
         */
        public static final int[] FlowLayout_LayoutParams = {2130771978, 2130771979, 2130771980};
        public static final int FlowLayout_LayoutParams_layout_horizontalSpacing = 1;
        public static final int FlowLayout_LayoutParams_layout_newLine = 0;
        public static final int FlowLayout_LayoutParams_layout_verticalSpacing = 2;
        /**
         * debugDraw is declared before the spacing constants yet holds the last position, 3,
         * selecting 2130771977. Position must come from the constant, never from its place in this
         * list.
         */
        public static final int FlowLayout_debugDraw = 3;
        public static final int FlowLayout_horizontalSpacing = 0;
        public static final int FlowLayout_orientation = 2;
        public static final int FlowLayout_verticalSpacing = 1;
        /**
         * A single entry, so HorizontalImageGrid_childPadding = 0 is the only valid index and
         * selects 2130771981.
         */
        public static final int[] HorizontalImageGrid = {2130771981};
        public static final int HorizontalImageGrid_childPadding = 0;
        /**
         * Five entries from 2130771982 to 2130771986. loop_interval = 0 is first and loop_layoutId
         * = 4 is last. Adding an attribute means choosing positions so that each index from 0 to
         * length - 1 is still used once.
         */
        public static final int[] LoopView = {2130771982, 2130771983, 2130771984, 2130771985, 2130771986};
        public static final int LoopView_loop_autoLoop = 1;
        public static final int LoopView_loop_dotMargin = 2;
        public static final int LoopView_loop_dotSelector = 3;
        public static final int LoopView_loop_interval = 0;
        public static final int LoopView_loop_layoutId = 4;
        /**
         * Ten entries from 2130771987 to 2130771996. ProgressWheel_matProg_barWidth = 8 selects
         * 2130771995, and matProg_linearProgress = 9 is the last valid index.
         */
        public static final int[] ProgressWheel = {2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995, 2130771996};
        public static final int ProgressWheel_matProg_barColor = 1;
        public static final int ProgressWheel_matProg_barSpinCycleTime = 5;
        public static final int ProgressWheel_matProg_barWidth = 8;
        public static final int ProgressWheel_matProg_circleRadius = 6;
        public static final int ProgressWheel_matProg_fillRadius = 7;
        public static final int ProgressWheel_matProg_linearProgress = 9;
        public static final int ProgressWheel_matProg_progressIndeterminate = 0;
        public static final int ProgressWheel_matProg_rimColor = 2;
        public static final int ProgressWheel_matProg_rimWidth = 3;
        public static final int ProgressWheel_matProg_spinSpeed = 4;
        /**
         * A single entry; PtrClassicHeader_ptr_rotate_ani_time = 0 selects 2130771997.
         */
        public static final int[] PtrClassicHeader = {2130771997};
        public static final int PtrClassicHeader_ptr_rotate_ani_time = 0;
        /**
         * Sixteen entries from 2130771998 to 2130772013, the longest array here. The index
         * constants use every value from 0 to 15 once, for example ptr_header 0, ptr_content 1 and
         * ptr_footer 2.
         */
        public static final int[] PtrFrameLayout = {2130771998, 2130771999, 2130772000, 2130772001, 2130772002, 2130772003, 2130772004, 2130772005, 2130772006, 2130772007, 2130772008, 2130772009, 2130772010, 2130772011, 2130772012, 2130772013};
        public static final int PtrFrameLayout_ptr_content = 1;
        public static final int PtrFrameLayout_ptr_duration_to_back_footer = 9;
        public static final int PtrFrameLayout_ptr_duration_to_back_header = 8;
        public static final int PtrFrameLayout_ptr_duration_to_back_refresh = 7;
        public static final int PtrFrameLayout_ptr_duration_to_close_either = 10;
        public static final int PtrFrameLayout_ptr_duration_to_close_footer = 12;
        public static final int PtrFrameLayout_ptr_duration_to_close_header = 11;
        public static final int PtrFrameLayout_ptr_footer = 2;
        public static final int PtrFrameLayout_ptr_header = 0;
        public static final int PtrFrameLayout_ptr_keep_header_when_refresh = 14;
        /**
         * ptr_mode = 15 is the last valid index and selects 2130772013. Any index of 16 or above
         * would throw ArrayIndexOutOfBoundsException on this array.
         */
        public static final int PtrFrameLayout_ptr_mode = 15;
        public static final int PtrFrameLayout_ptr_pull_to_fresh = 13;
        public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh = 6;
        public static final int PtrFrameLayout_ptr_resistance = 3;
        public static final int PtrFrameLayout_ptr_resistance_footer = 5;
        public static final int PtrFrameLayout_ptr_resistance_header = 4;
        /**
         * Nine entries from 2130772014 to 2130772022. rollviewpager_hint_alpha = 8 selects the
         * last one, and hint_mode = 0 selects 2130772014.
         */
        public static final int[] RollViewPager = {2130772014, 2130772015, 2130772016, 2130772017, 2130772018, 2130772019, 2130772020, 2130772021, 2130772022};
        public static final int RollViewPager_rollviewpager_hint_alpha = 8;
        public static final int RollViewPager_rollviewpager_hint_color = 7;
        public static final int RollViewPager_rollviewpager_hint_gravity = 1;
        public static final int RollViewPager_rollviewpager_hint_mode = 0;
        public static final int RollViewPager_rollviewpager_hint_paddingBottom = 5;
        /**
         * The padding indexes run right 2, left 3, top 4, bottom 5. hint_paddingLeft therefore
         * selects 2130772017 and hint_paddingRight 2130772016, not the left-top-right-bottom order
         * the names might suggest.
         */
        public static final int RollViewPager_rollviewpager_hint_paddingLeft = 3;
        public static final int RollViewPager_rollviewpager_hint_paddingRight = 2;
        public static final int RollViewPager_rollviewpager_hint_paddingTop = 4;
        public static final int RollViewPager_rollviewpager_play_delay = 6;
        /**
         * A single entry; SearchBar_hint = 0 selects 2130772023.
         */
        public static final int[] SearchBar = {2130772023};
        public static final int SearchBar_hint = 0;
        /**
         * Eight entries from 2130772024 to 2130772031. SegmentView_content = 0 selects the first
         * and SegmentView_rightBg = 7 the last. leftBg, centerBg and rightBg sit at 5, 6 and 7.
         */
        public static final int[] SegmentView = {2130772024, 2130772025, 2130772026, 2130772027, 2130772028, 2130772029, 2130772030, 2130772031};
        public static final int SegmentView_centerBg = 6;
        public static final int SegmentView_content = 0;
        public static final int SegmentView_index = 1;
        public static final int SegmentView_leftBg = 5;
        public static final int SegmentView_rightBg = 7;
        public static final int SegmentView_textColorN = 3;
        public static final int SegmentView_textColorP = 4;
        public static final int SegmentView_textSize = 2;
        /**
         * Three entries. checkedString 0, uncheckedString 1 and isChecked 2 select 2130772032,
         * 2130772033 and 2130772034, the last number used by any array in Styleable.
         */
        public static final int[] SwitchButton = {2130772032, 2130772033, 2130772034};
        public static final int SwitchButton_checkedString = 0;
        public static final int SwitchButton_isChecked = 2;
        public static final int SwitchButton_uncheckedString = 1;
    }
}
