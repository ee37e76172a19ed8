/*
 * Holds fixed int values in four nested holder classes and has no methods. Most fields are
 * constant variables, given their value where they are declared. The rest are blank finals,
 * assigned in a static block of their nested class. Java code reads both kinds the same way, but
 * they differ at compile time. A constant is copied into the bytecode of every class that uses it.
 * A blank final is read from this class at run time, and the first such read initialises its
 * nested class.
 */
package com.prinono.app;

/**
 * Final, with only static nested classes, so it acts as a namespace. Each nested class is
 * initialised on its own, apart from the others and from this outer class.
 */
public final class AppResources2 {
    /**
     * Its single field is a blank final, so it is not a compile-time constant. It cannot be a
     * switch case label or an annotation value, and reading it runs the static block below.
     */
    public static final class Raw {
        public static final int beep;

        static {
            beep = 2131099649;
        }
    }

    /**
     * Mixes constants with two blank finals. Only the constants can be used where Java needs a
     * constant expression. Changing a constant's value means recompiling every class that reads
     * it, since the old value was copied into them.
     */
    public static final class LayoutRes {
        public static final int activity_main = 2130903047;
        public static final int bg_progress_view = 2130903063;
        public static final int bt_scan_capture_activity;
        public static final int cube_ptr_classic_default_footer = 2130903079;
        public static final int cube_ptr_classic_default_header = 2130903080;
        public static final int cube_ptr_simple_loading = 2130903081;
        public static final int duration_toast = 2130903085;
        public static final int file_upload_view = 2130903086;
        public static final int icon_array_view = 2130903093;
        public static final int loader = 2130903152;
        public static final int logo_loader = 2130903154;
        public static final int progress_dialog = 2130903174;
        public static final int qr_code_scan;
        public static final int refresh_top_item = 2130903177;
        public static final int searchbar = 2130903179;
        public static final int switch_view = 2130903183;
        public static final int update = 2130903218;

        static {
            bt_scan_capture_activity = 2130903068;
            qr_code_scan = 2130903175;
        }
    }

    /**
     * Fields are ordered by name, not by value. Nothing in this class checks that two fields hold
     * different values, so a repeated number would still compile.
     */
    public static final class Id {
        public static final int action_settings = 2131427882;
        public static final int action_sheet_container = 2131427328;
        public static final int arrow_layout = 2131427713;
        public static final int arrow_text_view = 2131427715;
        public static final int arrow_view = 2131427714;
        /**
         * One of twelve blank finals in Id. The static block at the end of the class sets all
         * twelve, and like every blank final here they cannot be used as constant expressions.
         */
        public static final int auto_focus;
        public static final int bgadapter_cache = 2131427330;
        public static final int body = 2131427765;
        public static final int both = 2131427362;
        public static final int btn_flashlight;
        public static final int btn_left;
        public static final int cancel_view = 2131427527;
        public static final int check = 2131427358;
        public static final int circle_view = 2131427787;
        public static final int complete_view = 2131427711;
        public static final int decode;
        public static final int decode_failed;
        public static final int decode_succeeded;
        public static final int doing_text_view = 2131427526;
        public static final int empty_view = 2131427500;
        public static final int encode_failed = 2131427334;
        public static final int encode_succeeded = 2131427335;
        public static final int end_view = 2131427712;
        public static final int guide_icon_view = 2131427766;
        public static final int horizontal = 2131427360;
        public static final int icon1_view = 2131427540;
        public static final int icon2_view = 2131427541;
        public static final int icon3_view = 2131427542;
        public static final int icon4_view = 2131427543;
        public static final int icon_array_view = 2131427539;
        public static final int icon_view = 2131427453;
        public static final int indicator = 2131427772;
        public static final int launch_product_query;
        public static final int loadMore = 2131427363;
        public static final int loader_arrow_layout = 2131427727;
        public static final int loader_arrow_text_view = 2131427729;
        public static final int loader_arrow_view = 2131427728;
        public static final int loader_complete_view = 2131427724;
        public static final int loader_empty_view = 2131427725;
        public static final int loader_end_view = 2131427726;
        public static final int loader_loading_text_view = 2131427722;
        public static final int loader_loading_view = 2131427721;
        public static final int loader_logo_view = 2131427720;
        public static final int loader_reload_view = 2131427723;
        public static final int loading_text_view = 2131427709;
        public static final int loading_view = 2131427708;
        public static final int logo = 2131427408;
        public static final int none = 2131427364;
        public static final int off_bg_view = 2131427786;
        public static final int on_bg_view = 2131427785;
        public static final int preview_view;
        public static final int progress = 2131427773;
        public static final int progress_bar_max_view = 2131427467;
        public static final int progress_bar_view = 2131427468;
        public static final int progress_text_view = 2131427469;
        public static final int ptr_classic_header_rotate_view = 2131427513;
        public static final int ptr_classic_header_rotate_view_header_last_update = 2131427512;
        public static final int ptr_classic_header_rotate_view_header_text = 2131427510;
        public static final int ptr_classic_header_rotate_view_header_title = 2131427511;
        public static final int ptr_classic_header_rotate_view_progressbar = 2131427514;
        public static final int qrcode_img = 2131427407;
        public static final int quit;
        public static final int radio = 2131427359;
        public static final int refresh = 2131427365;
        public static final int refresh_hint = 2131427774;
        public static final int refresh_time = 2131427775;
        public static final int reload_view = 2131427710;
        public static final int restart_preview;
        public static final int return_scan_result;
        public static final int scan_text = 2131427409;
        public static final int search_bar_del_view = 2131427777;
        public static final int search_bar_textbox_view = 2131427776;
        public static final int search_book_contents_failed = 2131427344;
        public static final int search_book_contents_succeeded = 2131427345;
        public static final int selected_view = 2131427346;
        public static final int text1_view = 2131427768;
        public static final int text2_view = 2131427769;
        public static final int text_container_view = 2131427767;
        public static final int text_layout = 2131427771;
        public static final int vertical = 2131427361;
        public static final int viewfinder_view;

        static {
            auto_focus = 2131427329;
            btn_flashlight = 2131427483;
            btn_left = 2131427482;
            decode = 2131427331;
            decode_failed = 2131427332;
            decode_succeeded = 2131427333;
            launch_product_query = 2131427337;
            preview_view = 2131427480;
            quit = 2131427341;
            restart_preview = 2131427342;
            return_scan_result = 2131427343;
            viewfinder_view = 2131427481;
        }
    }

    /**
     * Uses the same split as the other holders: constants set inline, plus four blank finals set
     * in the static block below.
     */
    public static final class Color {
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
        public static final int lightBlue = 2131361815;
        public static final int lignt_blue = 2131361816;
        public static final int list_item_bg = 2131361817;
        public static final int list_split_line = 2131361818;
        public static final int lock_view_correct_color = 2131361819;
        public static final int lock_view_error_color = 2131361820;
        public static final int lock_view_error_color_tip = 2131361821;
        public static final int lock_view_inner_color = 2131361822;
        public static final int lock_view_middle_color = 2131361823;
        public static final int lock_view_outer_color = 2131361824;
        public static final int lock_view_path_color = 2131361825;
        public static final int lock_view_select_color = 2131361826;
        public static final int par_background_end = 2131361828;
        public static final int par_background_start = 2131361829;
        public static final int possible_result_points;
        public static final int result_view;
        public static final int select_blue = 2131361832;
        public static final int status_color = 2131361833;
        public static final int text_color_black = 2131361834;
        public static final int text_color_dark_black = 2131361835;
        public static final int transparent = 2131361837;
        public static final int viewfinder_frame;
        public static final int viewfinder_mask;
        public static final int white = 2131361840;

        static {
            possible_result_points = 2131361830;
            result_view = 2131361831;
            viewfinder_frame = 2131361838;
            viewfinder_mask = 2131361839;
        }
    }
}
