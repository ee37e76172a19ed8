/*
 * Holds resource ids as int constants, grouped by resource kind in nested classes, for code that
 * passes them to Android resource calls. Plain ids go to calls that load a layout, drawable,
 * string, style, colour, view or animation. StyleableAttrs pairs each attribute-id array with
 * index constants for reading the TypedArray that obtainStyledAttributes returns. Nothing here has
 * methods or changing state, so correctness rests only on each value matching the resources
 * packaged with the app.
 */
package com.prinono.app;

/**
 * 资源定义
 */
@SuppressWarnings({"UnusedDeclaration", "unused"})
public final class AppResources {

	/**
	 * 下载界面控件ID
	 */
	public static final class DownloadViewIds {
		/**
		 * Every value here is a compile-time int constant, so javac copies the number into each
		 * class that reads it. After a value changes, every caller must be recompiled or it keeps
		 * the old number. Each value must equal the id the packaged resource table gives that
		 * resource, or a lookup fails or finds some other resource.
		 */
		public static final int ivLogo = 2131558400;
		/**
		 * pbDownload and tvProcess follow ivLogo at 2131558401 and 2131558402. None of these three
		 * values appears in ViewIds, so views on the download screen must be looked up through
		 * this group.
		 */
		public static final int pbDownload = 2131558401;
		public static final int tvProcess = 2131558402;
	}

	/**
	 * 布局资源ID
	 */
	public static final class LayoutResources {
		/**
		 * These ids are for APIs that take a layout, such as inflating a view. To the compiler
		 * every id in this file is a plain int, so passing one from another group, like a drawable
		 * or a view id, still builds and fails only at run time.
		 */
		public static final int refresh_top_item = 2130903177;
		/**
		 * cube_ptr_simple_loading (2130903081) is one above cube_ptr_classic_default_header
		 * (2130903080) but is a layout of its own. Neighbouring values do not mean related
		 * content.
		 */
		public static final int cube_ptr_simple_loading = 2130903081;
		public static final int searchbar = 2130903179;
		public static final int progress_dialog = 2130903174;
		public static final int switch_view = 2130903183;
		public static final int logo_loader = 2130903154;
		public static final int update = 2130903218;
		/**
		 * file_upload_view is a layout id. The drawables file_upload_top_bg, file_upload_bottom_bg
		 * and file_upload_cancel have their own values and cannot take its place.
		 */
		public static final int file_upload_view = 2130903086;
		/**
		 * This is a layout id (2130903093). ViewIds has a field with the same name and a different
		 * value (2131427539), so a reference must name the enclosing class.
		 */
		public static final int icon_array_view = 2130903093;
		/**
		 * The default header (2130903080) and footer (2130903079) are two layouts. Swapping the
		 * names inflates the other one without any error.
		 */
		public static final int cube_ptr_classic_default_header = 2130903080;
		public static final int cube_ptr_classic_default_footer = 2130903079;
		/**
		 * loader (2130903152) and logo_loader (2130903154) are different layouts. The loader_ view
		 * ids in ViewIds are found only in a layout that declares them.
		 */
		public static final int loader = 2130903152;
		public static final int duration_toast = 2130903085;
		public static final int bg_progress_view = 2130903063;
	}

	/**
	 * Drawable 资源
	 */
	public static final class DrawableResources {
		/**
		 * Field order in this group does not follow the values. Lookups go by field name, so an
		 * entry can be added anywhere, as long as its value matches its resource.
		 */
		public static final int about = 2130837522;
		/**
		 * Names with a leading underscore, like _mark_logo, are ordinary Java identifiers and
		 * differ from any field spelled without it, so code must use the exact field name.
		 */
		public static final int _mark_logo = 2130837508;
		public static final int current_version = 2130837719;
		public static final int opinion = 2130837820;
		public static final int app_installing = 2130837609;
		public static final int search_bar_del = 2130837879;
		public static final int city_search = 2130837713;
		public static final int chat_voice_wave3_self = 2130837711;
		public static final int ptr_rotate_arrow_up = 2130837858;
		public static final int iconfont_tongbuzhong = 2130837762;
		public static final int btn_ok_dialog_nor = 2130837645;
		public static final int pull_arrow = 2130837859;
		/**
		 * _segment_center_n (2130837511) and _segment_center_p (2130837512) are two drawables, and
		 * segment_center_selector (2130837886) is a third. The underscore-prefixed segment_
		 * entries and the plain ones share no value.
		 */
		public static final int _segment_center_n = 2130837511;
		/**
		 * The suppression covers only the field declared right after it, right_.
		 */
		@SuppressWarnings("SpellCheckingInspection")
		public static final int right_ = 2130837877;
		/**
		 * jmt_refresh_up (2130837781) and jmt_refresh_down (2130837780) are separate drawables. So
		 * are refresh_arrow_up and refresh_arrow_down (2130837876, 2130837875) and
		 * ptr_rotate_arrow_up and ptr_rotate_arrow (2130837858, 2130837857), and picking the wrong
		 * one of a pair still compiles.
		 */
		public static final int jmt_refresh_up = 2130837781;
		public static final int toggle_open = 2130837916;
		public static final int up_grade = 2130837924;
		public static final int _segment_left_n = 2130837515;
		/**
		 * progress_a through progress_l each have a _w twin one value higher, for example
		 * progress_h 2130837844 and progress_h_w 2130837845. progressbar_anim and
		 * progressbar_anim_w (2130837855, 2130837856) follow the same pattern.
		 */
		public static final int progress_h = 2130837844;
		public static final int interaction_n = 2130837766;
		public static final int jmt_index_more = 2130837773;
		/**
		 * AnimResources.loading_ratote_anim (2130968580) is an animation resource with its own id.
		 * It goes to animation-loading calls, not drawable ones.
		 */
		public static final int loading_anim = 2130837786;
		public static final int file_upload_bottom_bg = 2130837731;
		public static final int ptr_rotate_arrow = 2130837857;
		/**
		 * bezier_badge_bubble and its idp, idq, idr, ids and idt variants take the six values
		 * 2130837619 to 2130837624, one apart, in that order.
		 */
		public static final int bezier_badge_bubble = 2130837619;
		public static final int wechat_icon = 2130837928;
		public static final int progress_e = 2130837838;
		public static final int loading_bg_radius = 2130837787;
		public static final int upgrade_history = 2130837925;
		public static final int _welcome_bg = 2130837521;
		public static final int file_upload_top_bg = 2130837733;
		/**
		 * wx_pay_titile (2130837933) and wx_pay_titile1 (2130837934) are two drawables, and the
		 * names must be written exactly as declared.
		 */
		public static final int wx_pay_titile = 2130837933;
		public static final int detail = 2130837726;
		public static final int back = 2130837616;
		public static final int btn_back_sel = 2130837639;
		public static final int wx_pay_titile1 = 2130837934;
		public static final int progress_k = 2130837850;
		public static final int msp_icon = 2130837811;
		public static final int jmt_launcher = 2130837776;
		public static final int progress_dialog_success = 2130837837;
		/**
		 * dot_abled (2130837728) and dot_unabled (2130837729) are adjacent but separate. dark_dot
		 * (2130837721) and white_dot (2130837931) are two more, not next to each other.
		 */
		public static final int dot_abled = 2130837728;
		public static final int jmt_refresh_down = 2130837780;
		public static final int secure = 2130837885;
		public static final int notice = 2130837818;
		public static final int wheel_val = 2130837930;
		public static final int card_background_noshade = 2130837656;
		public static final int discovery = 2130837727;
		public static final int jiaojin_launche = 2130837768;
		public static final int test = 2130837908;
		public static final int _segment_left_p = 2130837516;
		public static final int phone = 2130837821;
		/**
		 * The chat_voice_wave ids run one apart from 2130837704 to 2130837711, alternating other
		 * and self for each number from 0 to 3. Only the field names tie them together, since
		 * their declarations are scattered through this group.
		 */
		public static final int chat_voice_wave0_other = 2130837704;
		/**
		 * The nine chat_file_download_ ids take 2130837657 (_00) to 2130837665 (_08), one apart.
		 * The eight chat_file_upload_ ids follow at 2130837666 (_00) to 2130837673 (_07). The
		 * declaration order here does not follow the suffix.
		 */
		public static final int chat_file_download_02 = 2130837659;
		public static final int progress_a_w = 2130837827;
		public static final int progress_j = 2130837848;
		public static final int car = 2130837652;
		public static final int location = 2130837788;
		public static final int jmt_index_more_p = 2130837774;
		public static final int segment_center_selector = 2130837886;
		public static final int service = 2130837892;
		public static final int app_button1_p = 2130837561;
		public static final int index_more = 2130837765;
		public static final int tab_notify_bg = 2130837905;
		public static final int bindaccount = 2130837630;
		public static final int progress_g = 2130837842;
		public static final int jmt_index_news = 2130837775;
		public static final int function_intruction = 2130837736;
		public static final int next_indicator = 2130837817;
		public static final int chat_msg_disk_bg = 2130837701;
		public static final int progress_dialog_error = 2130837836;
		public static final int _segment_left_gray_p = 2130837514;
		/**
		 * lock_screen_circle_error, _normal and _selected are three drawables at 2130837790,
		 * 2130837791 and 2130837792. The lock_view_ entries in ColorResources are colour ids, a
		 * different resource type.
		 */
		public static final int lock_screen_circle_error = 2130837790;
		public static final int chat_voice_wave0_self = 2130837705;
		public static final int _guizhou_ic_app_notice = 2130837506;
		public static final int _segment_center_p = 2130837512;
		/**
		 * me_p (2130837798) and me_n (2130837797) are separate drawables, like news_n/news_p,
		 * interaction_n/interaction_p and business_n/business_p. business_ (2130837648) without a
		 * suffix is a further, distinct entry.
		 */
		public static final int me_p = 2130837798;
		public static final int progressbar_anim = 2130837855;
		public static final int chat_file_download_05 = 2130837662;
		public static final int progress_i_w = 2130837847;
		public static final int iconfont_shanglajiantou = 2130837761;
		public static final int jmt_launcher_logo_bg = 2130837777;
		public static final int msp_demo_title = 2130837810;
		public static final int app_message_time_bg = 2130837611;
		public static final int news_p = 2130837816;
		public static final int two_dimension_code = 2130837922;
		public static final int progress_c_w = 2130837833;
		public static final int chat_msg_location_bg = 2130837702;
		public static final int switch_on_bg = 2130837902;
		public static final int policeman_girl = 2130837822;
		public static final int system_message_tip1 = 2130837904;
		public static final int bindmobile = 2130837631;
		public static final int jmt_public_checkbox_on = 2130837779;
		public static final int progress_j_w = 2130837849;
		public static final int dot_unabled = 2130837729;
		public static final int dark_dot = 2130837721;
		public static final int progress_f = 2130837840;
		public static final int business_n = 2130837649;
		public static final int default_user_photo = 2130837725;
		public static final int progress_d_w = 2130837835;
		public static final int progress_f_w = 2130837841;
		public static final int lock = 2130837789;
		public static final int _segment_center_gray_p = 2130837510;
		public static final int system_message_tip = 2130837903;
		public static final int popup_bottom_left = 2130837823;
		public static final int interaction_p = 2130837767;
		public static final int jmt_index_hot_application = 2130837772;
		public static final int setting = 2130837893;
		public static final int progress_d = 2130837834;
		public static final int bezier_badge_bubble_idq = 2130837621;
		public static final int qq_zone = 2130837862;
		public static final int actionsheet_button1 = 2130837524;
		public static final int bezier_badge_bubble_ids = 2130837623;
		public static final int chat_file_upload_06 = 2130837672;
		public static final int chat_file_download_08 = 2130837665;
		/**
		 * _app_icon (2130837505) and ic_launcher (2130837753) are different drawables.
		 * _app_desktop_bg, at 2130837504, is the lowest value in this group.
		 */
		public static final int _app_icon = 2130837505;
		public static final int progress_c = 2130837832;
		public static final int progress_l = 2130837852;
		public static final int iconjin_p = 2130837764;
		public static final int wheel_bg = 2130837929;
		public static final int app_expand_right = 2130837573;
		public static final int ic_service_default = 2130837754;
		public static final int foot_image_null = 2130837735;
		public static final int head_image_null = 2130837747;
		public static final int arrow_icon = 2130837615;
		public static final int ic_chat_status_fail = 2130837748;
		public static final int app_bg = 2130837558;
		/**
		 * chat_msg_cell_self_nor (2130837697), chat_msg_cell_self_sel (2130837698),
		 * chat_msg_cell_other_nor (2130837691) and chat_msg_cell_other_sel (2130837692) are four
		 * separate ids, so each state needs its own reference.
		 */
		public static final int chat_msg_cell_self_sel = 2130837698;
		public static final int bezier_badge_bubble_idp = 2130837620;
		/**
		 * The chat_msg_app_item_bg_ entries come in bottom, middle, single and top, each with nor
		 * and sel, on the eight values 2130837675 to 2130837682 in that order.
		 */
		public static final int chat_msg_app_item_bg_top_nor = 2130837681;
		public static final int progress_e_w = 2130837839;
		public static final int chat_msg_app_item_bg_bottom_sel = 2130837676;
		public static final int login_bg = 2130837793;
		public static final int lock_screen_circle_normal = 2130837791;
		public static final int _segment_right_p = 2130837520;
		public static final int chat_file_download_03 = 2130837660;
		public static final int chat_voice_wave2_other = 2130837708;
		public static final int refresh_arrow_down = 2130837875;
		public static final int chat_msg_default_img_bg = 2130837700;
		public static final int progressbar_anim_w = 2130837856;
		public static final int chat_file_download_01 = 2130837658;
		public static final int chat_msg_app_item_bg_single_sel = 2130837680;
		/**
		 * top_, middle_, bottom_ and single_item_click_bg_normal each have a 2 variant one value
		 * higher, for example 2130837919 and 2130837920 for top.
		 */
		public static final int top_item_click_bg_normal2 = 2130837920;
		public static final int ic_launcher = 2130837753;
		public static final int chat_msg_voice_played_status = 2130837703;
		public static final int chat_file_upload_07 = 2130837673;
		public static final int progress_i = 2130837846;
		public static final int chat_file_download_04 = 2130837661;
		public static final int bezier_badge_bubble_idr = 2130837622;
		public static final int btn_trash = 2130837647;
		public static final int popupwindow_img_bottom = 2130837824;
		public static final int head_ic_ok_p = 2130837746;
		public static final int chat_msg_cell_img = 2130837687;
		public static final int iconfont_sangedian = 2130837760;
		public static final int _segment_center_gray_n = 2130837509;
		public static final int single_item_click_bg_normal = 2130837897;
		public static final int btn_cancel_dialog_nor = 2130837642;
		public static final int chat_file_upload_00 = 2130837666;
		public static final int progress_bg2 = 2130837831;
		public static final int progress_b_w = 2130837829;
		public static final int chat_msg_app_item_bg_bottom_nor = 2130837675;
		public static final int progress_a = 2130837826;
		public static final int progress_l_w = 2130837853;
		public static final int chat_file_upload_03 = 2130837669;
		public static final int tips_bg = 2130837910;
		public static final int bezier_badge_bubble_idt = 2130837624;
		public static final int default_user = 2130837724;
		/**
		 * guide_1 (2130837738) and guide_2 (2130837739) are separate from guide_n and guide_p
		 * (2130837742, 2130837743), and no field in this group holds the two values between them.
		 */
		public static final int guide_1 = 2130837738;
		public static final int guide_2 = 2130837739;
		public static final int camera = 2130837651;
		public static final int middle_item_click_bg_normal = 2130837806;
		public static final int progress_b = 2130837828;
		public static final int chat_file_upload_04 = 2130837670;
		public static final int myself_bg = 2130837812;
		public static final int progress_g_w = 2130837843;
		public static final int chat_msg_cell_self_inversion_p = 2130837696;
		public static final int temp = 2130837907;
		public static final int popupwindow_img_up = 2130837825;
		public static final int chat_msg_cell_other_sel = 2130837692;
		public static final int refresh_arrow_up = 2130837876;
		public static final int white_dot = 2130837931;
		public static final int iconfont_wancheng = 2130837763;
		public static final int progress_bg1 = 2130837830;
		public static final int chat_voice_wave1_self = 2130837707;
		public static final int progress_k_w = 2130837851;
		/**
		 * app_detail_favorite_n (2130837568) is one above app_detail_favorite_c (2130837567),
		 * which is declared further down. The two are separate drawables.
		 */
		public static final int app_detail_favorite_n = 2130837568;
		public static final int jmt_public_checkbox = 2130837778;
		public static final int chat_voice_wave1_other = 2130837706;
		public static final int btn_cancel_dialog_sel = 2130837643;
		public static final int tab_notify_bg2 = 2130837906;
		public static final int chat_file_download_07 = 2130837664;
		public static final int head_ic_ok_n = 2130837745;
		public static final int me_n = 2130837797;
		public static final int pwd = 2130837860;
		public static final int guide_n = 2130837742;
		public static final int guide_p = 2130837743;
		public static final int file_upload_cancel = 2130837732;
		public static final int top_item_click_bg_normal = 2130837919;
		public static final int bottom_item_click_bg_normal = 2130837635;
		public static final int bottom_item_click_bg_normal2 = 2130837636;
		public static final int switch_off_bg = 2130837901;
		public static final int switch_circle = 2130837900;
		public static final int collect = 2130837715;
		/**
		 * business_ ends with an underscore, so it is a different field from business_n and
		 * business_p. Likewise card_ (2130837654) is distinct from card (2130837653).
		 */
		public static final int business_ = 2130837648;

		public static final int card = 2130837653;
		public static final int time_line = 2130837909;
		public static final int app_ic_search = 2130837592;
		public static final int qq = 2130837861;

		public static final int toggle_closed = 2130837915;

		public static final int icon_add = 2130837756;

		/**
		 * From here to the end of the group the entries run in ascending value, from 2130837504 up
		 * to 2130837932. Adding an entry at its value keeps a clash with a neighbour easy to spot.
		 */
		public static final int _app_desktop_bg = 2130837504;
		public static final int _segment_left_gray_n = 2130837513;
		public static final int _segment_right_gray_n = 2130837517;
		public static final int _segment_right_gray_p = 2130837518;
		public static final int _segment_right_n = 2130837519;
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
		 * app_ (2130837557) and app_bg (2130837558) are separate fields with separate drawables.
		 */
		public static final int app_ = 2130837557;
		public static final int app_button1_n = 2130837560;
		public static final int app_button2 = 2130837562;
		public static final int app_detail_bottom_bg = 2130837563;
		public static final int app_detail_comment_n = 2130837565;
		public static final int app_detail_comment_p = 2130837566;
		public static final int app_detail_favorite_c = 2130837567;
		public static final int app_detail_func_bg_n = 2130837570;
		public static final int app_detail_func_bg_p = 2130837571;
		public static final int app_goto_market_gz = 2130837574;
		public static final int app_head_ic_market_n = 2130837576;
		public static final int app_head_ic_market_p = 2130837577;
		public static final int app_head_ic_search_n = 2130837579;
		public static final int app_head_ic_search_p = 2130837580;
		/**
		 * app_ic_cancel2_p, app_ic_cancel_n and app_ic_cancel_p are three drawables at 2130837582
		 * to 2130837584, and the name containing 2 has its own id.
		 */
		public static final int app_ic_cancel2_p = 2130837582;
		public static final int app_ic_cancel_n = 2130837583;
		public static final int app_ic_cancel_p = 2130837584;
		/**
		 * app_ic_down, app_ic_start and app_ic_update each have _n, _n2, _p and _p2 entries on
		 * four consecutive values. Down takes 2130837586 to 2130837589, start 2130837598 to
		 * 2130837601 and update 2130837605 to 2130837608.
		 */
		public static final int app_ic_down_n = 2130837586;
		public static final int app_ic_down_n2 = 2130837587;
		public static final int app_ic_down_p = 2130837588;
		public static final int app_ic_down_p2 = 2130837589;
		public static final int app_ic_expand = 2130837590;
		public static final int app_ic_message_gray = 2130837591;
		/**
		 * The four app_ic_star_ ids run without a gap from 2130837593 (gray) through half and off
		 * to 2130837596 (on).
		 */
		public static final int app_ic_star_gray = 2130837593;
		public static final int app_ic_star_half = 2130837594;
		public static final int app_ic_star_off = 2130837595;
		public static final int app_ic_star_on = 2130837596;
		public static final int app_ic_start_n = 2130837598;
		public static final int app_ic_start_n2 = 2130837599;
		public static final int app_ic_start_p = 2130837600;
		public static final int app_ic_start_p2 = 2130837601;
		/**
		 * app_ic_trash_body and app_ic_trash_head (2130837602, 2130837603) are separate drawables.
		 * app_trash_bg_n and app_trash_bg_p come later, at 2130837613 and 2130837614.
		 */
		public static final int app_ic_trash_body = 2130837602;
		public static final int app_ic_trash_head = 2130837603;
		public static final int app_ic_update_n = 2130837605;
		public static final int app_ic_update_n2 = 2130837606;
		public static final int app_ic_update_p = 2130837607;
		public static final int app_ic_update_p2 = 2130837608;
		public static final int app_message_img_default_bg = 2130837610;
		public static final int app_trash_bg_n = 2130837613;
		public static final int app_trash_bg_p = 2130837614;
		/**
		 * btn_back_nor (2130837638) and btn_back_sel (2130837639) have adjacent values but are
		 * declared far apart. The same holds for btn_ok_dialog_nor and btn_ok_dialog_sel
		 * (2130837645, 2130837646).
		 */
		public static final int btn_back_nor = 2130837638;
		public static final int btn_ok_dialog_sel = 2130837646;
		public static final int business_p = 2130837650;
		public static final int card_ = 2130837654;
		public static final int chat_file_download_00 = 2130837657;
		public static final int chat_file_download_06 = 2130837663;
		public static final int chat_file_upload_01 = 2130837667;
		public static final int chat_file_upload_02 = 2130837668;
		public static final int chat_file_upload_05 = 2130837671;
		public static final int chat_ic_shared = 2130837674;
		public static final int chat_msg_app_item_bg_middle_nor = 2130837677;
		public static final int chat_msg_app_item_bg_middle_sel = 2130837678;
		public static final int chat_msg_app_item_bg_single_nor = 2130837679;
		public static final int chat_msg_app_item_bg_top_sel = 2130837682;
		public static final int chat_msg_cell_other_inversion_n = 2130837689;
		public static final int chat_msg_cell_other_inversion_p = 2130837690;
		public static final int chat_msg_cell_other_nor = 2130837691;
		public static final int chat_msg_cell_self_inversion_n = 2130837695;
		public static final int chat_msg_cell_self_nor = 2130837697;
		public static final int chat_voice_wave2_self = 2130837709;
		public static final int chat_voice_wave3_other = 2130837710;
		public static final int close = 2130837714;
		public static final int default_pic_loading = 2130837723;
		/**
		 * lock_screen_circle_selected is the third lock_screen_circle_ id. The other two are
		 * declared in the unordered part of the group above.
		 */
		public static final int lock_screen_circle_selected = 2130837792;
		public static final int login_btn_logo = 2130837794;
		public static final int middle_item_click_bg_normal2 = 2130837807;
		public static final int msg_app_rich_txt_border = 2130837809;
		public static final int news_n = 2130837815;
		public static final int progress_h_w = 2130837845;
		public static final int search_bar_ic = 2130837880;
		public static final int search_bar_textbox = 2130837881;
		public static final int search_bar_textbox_bg = 2130837882;
		public static final int search_icon = 2130837883;
		public static final int segment_left_selector = 2130837888;
		public static final int segment_right_selector = 2130837890;
		public static final int single_item_click_bg_normal2 = 2130837898;
		/**
		 * toggle_btn_checked and toggle_btn_unchecked (2130837913, 2130837914) are separate from
		 * toggle_closed and toggle_open (2130837915, 2130837916), which are declared above.
		 */
		public static final int toggle_btn_checked = 2130837913;
		public static final int toggle_btn_unchecked = 2130837914;
		public static final int username = 2130837927;
		/**
		 * white_phone (2130837932) closes the ascending run. wx_pay_titile and wx_pay_titile1
		 * (2130837933, 2130837934) are higher but sit in the unordered part above.
		 */
		public static final int white_phone = 2130837932;
	}

	/**
	 * 字符串资源ID
	 */
	public static final class StringResources {
		/**
		 * The fourteen cube_ptr_ ids take every value from 2131296256 to 2131296269 exactly once,
		 * in a declaration order that does not follow the values. For example, cube_ptr_hours_ago
		 * is the lowest at 2131296256.
		 */
		public static final int cube_ptr_pull_down = 2131296261;
		public static final int cube_ptr_load_complete = 2131296258;
		public static final int cube_ptr_hours_ago = 2131296256;
		public static final int cube_ptr_release_to_refresh = 2131296268;
		public static final int cube_ptr_seconds_ago = 2131296269;
		public static final int cube_ptr_last_update = 2131296257;
		public static final int cube_ptr_loading = 2131296259;
		/**
		 * cube_ptr_pull_down (2131296261) and cube_ptr_pull_down_to_refresh (2131296262) are
		 * different strings. So are cube_ptr_pull_up and cube_ptr_pull_up_to_load (2131296263,
		 * 2131296264).
		 */
		public static final int cube_ptr_pull_down_to_refresh = 2131296262;
		public static final int cube_ptr_pull_up = 2131296263;
		public static final int cube_ptr_refreshing = 2131296266;
		public static final int cube_ptr_release_to_load = 2131296267;
		public static final int cube_ptr_pull_up_to_load = 2131296264;
		/**
		 * cube_ptr_refresh_complete and cube_ptr_load_complete are two strings, and
		 * loader_complete (2131296429) is a third, each with its own text.
		 */
		public static final int cube_ptr_refresh_complete = 2131296265;
		public static final int cube_ptr_minutes_ago = 2131296260;
		/**
		 * _app_name (2131296270) and app_name (2131296292) are separate string resources, so one
		 * cannot stand in for the other.
		 */
		public static final int _app_name = 2131296270;
		public static final int app_name = 2131296292;
		/**
		 * The five loader_ string ids take 2131296429 to 2131296433. In value order they run
		 * complete, empty, end, loading, reload, which is not the order declared here.
		 */
		public static final int loader_empty = 2131296430;
		public static final int loader_loading = 2131296432;
		public static final int loader_end = 2131296431;
		public static final int loader_reload = 2131296433;
		public static final int loader_complete = 2131296429;
		/**
		 * soft_update_info (2131296465) and soft_update_title (2131296466) are two strings. Using
		 * one for the other still resolves and shows the wrong text.
		 */
		public static final int soft_update_info = 2131296465;
		public static final int soft_update_title = 2131296466;
	}

	/**
	 * 样式资源ID
	 */
	public static final class StyleResources {
		/**
		 * PopUp and PopUp_Center, and PopDown and PopDown_Center, are separate styles with their
		 * own ids. Picking the wrong one still compiles.
		 */
		public static final int LoadingDialogStyle = 2131230724;
		/**
		 * The Pop entries take 2131230727 to 2131230730 in the order PopDown, PopDown_Center,
		 * PopUp, PopUp_Center, which differs from the declaration order.
		 */
		public static final int PopDown = 2131230727;
		public static final int PopUp_Center = 2131230730;
		public static final int PopUp = 2131230729;
		/**
		 * AppTheme (2131230721) and AppBaseTheme (2131230720) are separate styles. Any link
		 * between them is set in the resources, not here.
		 */
		public static final int AppTheme = 2131230721;
		public static final int PopDown_Center = 2131230728;
		public static final int AppBaseTheme = 2131230720;
	}

	/**
	 * 颜色资源ID
	 */
	public static final class ColorResources {
		/**
		 * These are resource ids, not ARGB colour values. They must be resolved through the
		 * resources before use as a colour. Passed straight to a method that takes a colour int,
		 * such as setTextColor, the id's bits are painted as if they were a colour.
		 */
		public static final int text_color_black = 2131361834;
		/**
		 * bg_color (2131361796), background (2131361794) and background_two (2131361795) are three
		 * colour ids that resolve independently. Changing one colour in the resources leaves the
		 * others as they are.
		 */
		public static final int bg_color = 2131361796;
		public static final int select_blue = 2131361832;
		public static final int gray_text = 2131361805;
		public static final int white = 2131361840;
		public static final int lock_view_error_color_tip = 2131361821;
		public static final int chat_item_time = 2131361798;
		public static final int li_description_color = 2131361812;
		/**
		 * black (2131361797), text_color_black (2131361834) and text_color_dark_black (2131361835)
		 * are separate ids, so each resolves to whatever its own resource defines.
		 */
		public static final int black = 2131361797;
		public static final int lock_view_inner_color = 2131361822;
		public static final int text_color_dark_black = 2131361835;
		public static final int jmt_refresh_line = 2131361808;
		public static final int lock_view_outer_color = 2131361824;
		public static final int background_two = 2131361795;
		public static final int head_title_color = 2131361806;
		public static final int background = 2131361794;
		/**
		 * The eight lock_view_ colour ids run one apart from 2131361819 (correct) to 2131361826
		 * (select), in alphabetical order of their suffixes. lock_view_error_color and
		 * lock_view_error_color_tip are two separate entries among them.
		 */
		public static final int lock_view_select_color = 2131361826;
		public static final int dialog_gray = 2131361802;
		public static final int dialog_line = 2131361803;
		public static final int li_content_color = 2131361810;
		/**
		 * lignt_blue (2131361816) and lightBlue (2131361815) are separate fields with separate
		 * values, and each name must be written exactly as declared.
		 */
		public static final int lignt_blue = 2131361816;
		public static final int head_title_news_color = 2131361807;
		public static final int jmt_refresh_text_colour = 2131361809;
		public static final int status_color = 2131361833;
		public static final int lock_view_correct_color = 2131361819;
		public static final int list_item_bg = 2131361817;
		public static final int cyzt_bg = 2131361799;
		public static final int lock_view_middle_color = 2131361823;
		public static final int li_label_color = 2131361813;
		public static final int list_split_line = 2131361818;
		public static final int li_date_color = 2131361811;
		/**
		 * The li_ colour ids run from 2131361810 to 2131361814 in the order content, date,
		 * description, label, name.
		 */
		public static final int li_name_color = 2131361814;
		public static final int transparent = 2131361837;
		/**
		 * dialogColor (2131361800), dialogTxtColor (2131361801), dialog_gray (2131361802) and
		 * dialog_line (2131361803) are four separate ids that mix camel-case and underscore names.
		 */
		public static final int dialogTxtColor = 2131361801;
		public static final int lock_view_error_color = 2131361820;
		public static final int dialogColor = 2131361800;
		public static final int lock_view_path_color = 2131361825;
		public static final int lightBlue = 2131361815;
	}

	/**
	 * 局部控件ID
	 */
	public static final class ViewIds {
		/**
		 * These ids are for findViewById-style lookups. A lookup returns null when the inflated
		 * layout holds no view with that id, so callers that skip the check need the matching
		 * layout.
		 */
		public static final int loading_text_view = 2131427709;
		/**
		 * ViewIds values lie between 2131427328 (action_sheet_container) and 2131427787
		 * (circle_view), and none of them equals a DownloadViewIds value.
		 */
		public static final int indicator = 2131427772;
		public static final int progress_text_view = 2131427469;
		public static final int body = 2131427765;
		public static final int complete_view = 2131427711;
		public static final int off_bg_view = 2131427786;
		/**
		 * progress_bar_max_view, progress_bar_view and progress_text_view take 2131427467 to
		 * 2131427469. progress (2131427773) is a separate view id.
		 */
		public static final int progress_bar_view = 2131427468;
		/**
		 * horizontal (2131427360) and vertical (2131427361) are view ids. They have nothing to do
		 * with FlowLayout_orientation, which is the index 2 into an attribute array.
		 */
		public static final int horizontal = 2131427360;
		public static final int loader_complete_view = 2131427724;
		public static final int text1_view = 2131427768;
		/**
		 * check, radio, horizontal, vertical, both, loadMore, none and refresh take 2131427358 to
		 * 2131427365, one apart, in that order.
		 */
		public static final int both = 2131427362;
		public static final int icon_view = 2131427453;
		public static final int loader_end_view = 2131427726;
		/**
		 * The loader_ view ids run from loader_logo_view (2131427720) to loader_arrow_text_view
		 * (2131427729). The plain loading_view, reload_view, arrow_view and their neighbours form
		 * a separate set from 2131427708 to 2131427715.
		 */
		public static final int loader_loading_text_view = 2131427722;
		public static final int none = 2131427364;
		public static final int text_layout = 2131427771;
		public static final int reload_view = 2131427710;
		public static final int guide_icon_view = 2131427766;
		public static final int loader_arrow_layout = 2131427727;
		public static final int loader_arrow_text_view = 2131427729;
		public static final int loader_arrow_view = 2131427728;
		public static final int vertical = 2131427361;
		public static final int loader_empty_view = 2131427725;
		public static final int progress = 2131427773;
		public static final int progress_bar_max_view = 2131427467;
		/**
		 * icon_array_view is followed by icon1_view to icon4_view at 2131427540 to 2131427543.
		 * icon_view (2131427453) is a separate id.
		 */
		public static final int icon_array_view = 2131427539;
		public static final int cancel_view = 2131427527;
		public static final int icon1_view = 2131427540;
		public static final int loader_reload_view = 2131427723;
		public static final int circle_view = 2131427787;
		public static final int radio = 2131427359;
		/**
		 * refresh_time (2131427775) and refresh_hint (2131427774) are view ids, distinct from
		 * refresh (2131427365) further down.
		 */
		public static final int refresh_time = 2131427775;
		public static final int loader_loading_view = 2131427721;
		public static final int arrow_layout = 2131427713;
		public static final int action_sheet_container = 2131427328;
		public static final int doing_text_view = 2131427526;
		public static final int text_container_view = 2131427767;
		public static final int on_bg_view = 2131427785;
		public static final int icon2_view = 2131427541;
		public static final int text2_view = 2131427769;
		public static final int icon3_view = 2131427542;
		public static final int icon4_view = 2131427543;
		public static final int arrow_view = 2131427714;
		public static final int loading_view = 2131427708;
		/**
		 * search_bar_textbox_view and search_bar_del_view (2131427776, 2131427777) are view ids.
		 * The drawables search_bar_textbox and search_bar_del have other values (2130837881,
		 * 2130837879).
		 */
		public static final int search_bar_textbox_view = 2131427776;
		public static final int loader_logo_view = 2131427720;
		public static final int search_bar_del_view = 2131427777;
		public static final int arrow_text_view = 2131427715;
		public static final int refresh_hint = 2131427774;
		public static final int bgadapter_cache = 2131427330;
		public static final int end_view = 2131427712;
		/**
		 * The five ptr_classic_header_rotate_view ids run one apart from 2131427510 to 2131427514.
		 * The bare ptr_classic_header_rotate_view is 2131427513, between last_update and
		 * progressbar.
		 */
		public static final int ptr_classic_header_rotate_view_header_text = 2131427510;
		public static final int ptr_classic_header_rotate_view_header_title = 2131427511;
		public static final int ptr_classic_header_rotate_view_header_last_update = 2131427512;
		public static final int ptr_classic_header_rotate_view = 2131427513;
		public static final int check = 2131427358;
		public static final int ptr_classic_header_rotate_view_progressbar = 2131427514;
		/**
		 * empty_view (2131427500) differs from loader_empty_view (2131427725), and each is found
		 * only in a layout that declares it.
		 */
		public static final int empty_view = 2131427500;
		public static final int loadMore = 2131427363;
		public static final int refresh = 2131427365;
	}

	/**
	 * 布局文件中 styleable 的类型引用
	 */
	public static final class StyleableAttrs {
		/**
		 * Each int[] lists the attribute ids to pass to obtainStyledAttributes. The int constants
		 * after it are positions in that array, and the returned TypedArray uses the same
		 * positions. For example, CheckedRelativeLayout_checkmode = 1 reads the value for
		 * 2130771971, the second entry. The values in each array run in ascending order, the order
		 * obtainStyledAttributes expects. An array field is not a compile-time constant, so
		 * callers read it at run time rather than copying it in.
		 */
		public static final int[] CheckedRelativeLayout = new int[]{2130771970, 2130771971};
		/**
		 * Reading index 0 from a TypedArray built with CheckedRelativeLayout gives the value for
		 * attribute 2130771970.
		 */
		public static final int CheckedRelativeLayout_checked = 0;
		public static final int CheckedRelativeLayout_checkmode = 1;

		/**
		 * final fixes only the array reference, not its elements. A write such as
		 * DatetimePicker[0] = x would change what every later obtainStyledAttributes call with
		 * this array asks for.
		 */
		public static final int[] DatetimePicker = new int[]{2130771972, 2130771973};
		/**
		 * format is 1 and value is 0 because each index follows the attribute's place in the array
		 * above, not the order the constants are declared in. The value 2130771972 belongs to
		 * value and 2130771973 to format.
		 */
		public static final int DatetimePicker_format = 1;
		public static final int DatetimePicker_value = 0;

		/**
		 * The array has four entries, so the valid indices run from 0 to 3. Adding an attribute
		 * means extending the array in ascending order and renumbering any index whose position
		 * moves.
		 */
		public static final int[] FlowLayout = new int[]{2130771974, 2130771975, 2130771976, 2130771977};
		/**
		 * With the FlowLayout array, index 0 reads attribute 2130771974 and index 3 reads
		 * 2130771977.
		 */
		public static final int FlowLayout_horizontalSpacing = 0;
		public static final int FlowLayout_verticalSpacing = 1;
		public static final int FlowLayout_orientation = 2;
		public static final int FlowLayout_debugDraw = 3;

		/**
		 * This is a separate array from FlowLayout, for attributes read from a child's layout
		 * parameters. Its indices 0 to 2 point into this array only and must not be used with the
		 * FlowLayout array.
		 */
		public static final int[] FlowLayout_LayoutParams = new int[]{2130771978, 2130771979, 2130771980};
		/**
		 * layout_newLine at index 0 reads 2130771978 from this array, while
		 * FlowLayout_horizontalSpacing is also 0 but reads 2130771974 from FlowLayout. The index
		 * alone does not say which array it belongs to.
		 */
		public static final int FlowLayout_LayoutParams_layout_newLine = 0;
		/**
		 * layout_horizontalSpacing and layout_verticalSpacing (indices 1 and 2, attributes
		 * 2130771979 and 2130771980) are different attributes from FlowLayout's horizontalSpacing
		 * and verticalSpacing (2130771974 and 2130771975).
		 */
		public static final int FlowLayout_LayoutParams_layout_horizontalSpacing = 1;
		public static final int FlowLayout_LayoutParams_layout_verticalSpacing = 2;

		/**
		 * This array has a single entry, so 0 is the only valid index. Any other index is out of
		 * range for the TypedArray built from it.
		 */
		public static final int[] PtrClassicHeader = new int[]{2130771997};
		/**
		 * The single attribute 2130771997 is one below the first PtrFrameLayout entry, but the two
		 * arrays are read separately, each with its own indices.
		 */
		public static final int PtrClassicHeader_ptr_rotate_ani_time = 0;

		/**
		 * The array has sixteen entries, so the indices run from 0 to 15. ptr_mode = 15 is the
		 * last one, and a new attribute needs the array extended first.
		 */
		public static final int[] PtrFrameLayout = new int[]{2130771998, 2130771999, 2130772000, 2130772001,
				2130772002, 2130772003, 2130772004, 2130772005, 2130772006, 2130772007, 2130772008, 2130772009,
				2130772010, 2130772011, 2130772012, 2130772013};
		public static final int PtrFrameLayout_ptr_header = 0;
		public static final int PtrFrameLayout_ptr_content = 1;
		public static final int PtrFrameLayout_ptr_footer = 2;
		public static final int PtrFrameLayout_ptr_resistance = 3;
		public static final int PtrFrameLayout_ptr_resistance_header = 4;
		public static final int PtrFrameLayout_ptr_resistance_footer = 5;
		/**
		 * The sixteen values are consecutive, so index n reads 2130771998 + n. For example, index
		 * 6 reads 2130772004 and index 7 reads 2130772005.
		 */
		public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh = 6;
		public static final int PtrFrameLayout_ptr_duration_to_back_refresh = 7;
		public static final int PtrFrameLayout_ptr_duration_to_back_header = 8;
		public static final int PtrFrameLayout_ptr_duration_to_back_footer = 9;
		public static final int PtrFrameLayout_ptr_duration_to_close_either = 10;
		public static final int PtrFrameLayout_ptr_duration_to_close_header = 11;
		public static final int PtrFrameLayout_ptr_duration_to_close_footer = 12;
		public static final int PtrFrameLayout_ptr_pull_to_fresh = 13;
		public static final int PtrFrameLayout_ptr_keep_header_when_refresh = 14;
		public static final int PtrFrameLayout_ptr_mode = 15;

		/**
		 * This array has a single entry, so SearchBar_hint can only be 0.
		 */
		public static final int[] SearchBar = new int[]{2130772023};
		public static final int SearchBar_hint = 0;

		/**
		 * The array has eight entries, matched by indices 0 to 7, with rightBg = 7 the last. The
		 * three background attributes (5 to 7) are separate, so each one must be read with its own
		 * index.
		 */
		public static final int[] SegmentView = new int[]{2130772024, 2130772025, 2130772026, 2130772027,
				2130772028, 2130772029, 2130772030, 2130772031};
		/**
		 * SegmentView's attribute ids run from 2130772024 to 2130772031, so textColorP = 4 reads
		 * 2130772028.
		 */
		public static final int SegmentView_content = 0;
		public static final int SegmentView_index = 1;
		public static final int SegmentView_textSize = 2;
		/**
		 * textColorN (3) and textColorP (4) are two attributes, so each colour is read with its
		 * own index.
		 */
		public static final int SegmentView_textColorN = 3;
		public static final int SegmentView_textColorP = 4;
		public static final int SegmentView_leftBg = 5;
		public static final int SegmentView_centerBg = 6;
		public static final int SegmentView_rightBg = 7;

		/**
		 * The array has three entries, with indices 0 to 2 in the same order as the attribute ids.
		 */
		public static final int[] SwitchButton = new int[]{2130772032, 2130772033, 2130772034};
		/**
		 * isChecked = 2 reads 2130772034, the last entry, and checkedString = 0 reads 2130772032.
		 */
		public static final int SwitchButton_checkedString = 0;
		public static final int SwitchButton_uncheckedString = 1;
		public static final int SwitchButton_isChecked = 2;
	}

	/**
	 * 动画资源ID
	 */
	public static final class AnimResources {
		/**
		 * These ids are for APIs that load an animation resource. Show and hide entries for the
		 * same edge are separate resources with different ids.
		 */
		public static final int show_from_top = 2130968595;
		/**
		 * show_from_bottom (2130968594) and show_from_top (2130968595) are adjacent, as are
		 * hide_from_bottom (2130968578) and hide_from_top (2130968579). A show id and its matching
		 * hide id are not next to each other.
		 */
		public static final int show_from_bottom = 2130968594;
		public static final int hide_from_top = 2130968579;
		public static final int hide_from_bottom = 2130968578;
		/**
		 * loading_ratote_anim (2130968580) is one above hide_from_top, and the name must be
		 * written exactly as declared.
		 */
		public static final int loading_ratote_anim = 2130968580;
	}

}
