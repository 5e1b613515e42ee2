package skin.def;

public final class R {
    public static final class dimen {
        /** 首页tablayout滑动指示条的高度 */
        public static final int skin_index_tab_indicator_height = 2131296457;

        /** 首页的tab按钮的四角弧度*/
        public static final int tab_radius = 2131296462;

    }

    public static final class integer {
        public static final int skin_config_version_code = 2131427336;


        //首页banner的样式
        public static final int skin_index_banner_style = 2131427337;
            /**
             * 个人中心页顶部的样式
             */
            public static final int skin_config_uinfo_top_bg_style = 2131427335;


        /**
         * 首页的tab按钮的样式
         */
        public static final int skin_config_home_tab_style = 2131427334;


        // 首页tablayout的样式
        public static final int skin_index_tab_style = 2131427338;
    }

    public static final class drawable {
        public static final int skin_ph_subapp = 2130838165;


        public static final int skin_ph_avatar = 2130838157;
        public static final int skin_uinfo_top_bg = 2130838166;
        public static final int skin_zz_bg_oval_theme = 2130838173;

        public static final int skin_zz_chat_bg = 2130838179;
        public static final int skin_zz_bg_category_menu_group = 2130838168;

        public static final int skin_home_tab_app = 2130838133;
        public static final int skin_home_tab_app_focus = 2130838134;
        public static final int skin_home_tab_circle = 2130838135;
        public static final int skin_home_tab_circle_focus = 2130838136;
        public static final int skin_home_tab_contact = 2130838137;
        public static final int skin_home_tab_contact_focus = 2130838138;
        public static final int skin_home_tab_news = 2130838139;
        public static final int skin_home_tab_news_focus = 2130838140;
        public static final int skin_home_tab_ux = 2130838141;
        public static final int skin_home_tab_ux_focus = 2130838142;

        public static final int skin_mine_1minutes = 2130838145;
        public static final int skin_mine_about = 2130838146;
        public static final int skin_mine_account = 2130838147;
        public static final int skin_mine_clearcache = 2130838148;
        public static final int skin_mine_collection = 2130838149;
        public static final int skin_mine_exit = 2130838150;
        public static final int skin_mine_fudou = 2130838151;
        public static final int skin_mine_msg = 2130838152;
        public static final int skin_mine_service = 2130838153;
        public static final int skin_mine_tofriend = 2130838154;
        public static final int skin_mine_version = 2130838155;
        public static final int skin_mine_wallet = 2130838156;

        public static final int skin_contact_family = 2130838128;
        public static final int skin_contact_groupchat = 2130838129;
        public static final int skin_contact_newfriend = 2130838130;
        public static final int skin_contact_subscribe = 2130838131;

        public static final int skin_ph_home_school = 2130838162;
        public static final int skin_ph_home_class = 2130838158;
        public static final int skin_ph_home_friend_noti = 2130838160;
        public static final int skin_ph_home_group_noti = 2130838161;
        public static final int skin_ph_home_sys_msg = 2130838164;
        public static final int skin_ph_home_subscribe = 2130838163;
        public static final int skin_ph_home_company = 2130838159;

        public static final int skin_index_tab_msg = 2130838143;
        public static final int skin_index_tab_school = 2130838144;


        public static final int skin_zz_bg_bottom_line_primary_1px = 2130838167;
        public static final int skin_zz_bg_category_menu_item_checked_slt = 2130838171;
        public static final int skin_zz_bg_category_menu_item_checked = 2130838170;
        public static final int skin_zz_bg_category_menu_item = 2130838169;
        public static final int skin_zz_bg_oval_primary_stroke_white = 2130838172;
        public static final int skin_zz_bg_oval_translucent_stroke_white = 2130838174;
        public static final int skin_zz_bg_oval_translucent_to_primary_enabled_slt = 2130838175;
        public static final int skin_zz_bg_session_stick_top = 2130838176;
        public static final int skin_zz_bg_top_bottom_theme_border_solid_white = 2130838177;
        public static final int skin_zz_bg_top_bottom_white_border_solid_theme = 2130838178;
        public static final int skin_zz_indicator_bottom_primary_line_4dp = 2130838180;
        public static final int skin_zz_indicator_bottom_primary_line_4dp_slt = 2130838181;
        public static final int skin_zz_tab_left_theme_to_white_checked_slt = 2130838183;
        public static final int skin_zz_tab_left_theme_white_border = 2130838184;
        public static final int skin_zz_tab_left_theme = 2130838182;
        public static final int skin_zz_tab_left_white_theme_border = 2130838186;
        public static final int skin_zz_tab_left_white_to_theme_checked_slt = 2130838187;
        public static final int skin_zz_tab_left_white = 2130838185;
        public static final int skin_zz_tab_middle_theme_to_white_checked_slt = 2130838188;
        public static final int skin_zz_tab_middle_white_to_theme_checked_slt = 2130838189;
        public static final int skin_zz_tab_right_theme_to_white_checked_slt = 2130838191;
        public static final int skin_zz_tab_right_theme_white_border = 2130838192;
        public static final int skin_zz_tab_right_theme = 2130838190;
        public static final int skin_zz_tab_right_white_theme_border = 2130838194;
        public static final int skin_zz_tab_right_white_to_theme_checked_slt = 2130838195;
        public static final int skin_zz_tab_right_white = 2130838193;

    }

    public static final class color {
        public static final int black_text = 2131558419;
        public static final int divider_gray = 2131558479;
        public static final int gray_light = 2131558490;
        public static final int gray_text = 2131558493;

        //导航栏列表项的icon和文字的颜色。
        public static final int skin_color_nav_icon = 2131558565;
        public static final int skin_color_nav_text = 2131558566;

        //  skin_color_primary:  主色调。
        public static final int skin_color_primary = 2131558567;

        // skin_color_primary_light：  主色调的浅色调。
        public static final int skin_color_primary_light = 2131558571;

        //主色调的偏亮的色值
        public static final int skin_color_primary_bright = 2131558568;

        //主色调的偏暗的色值
        public static final int skin_color_primary_dark = 2131558569;

        //  首页Banner条的背景色
        public static final int skin_index_banner_background = 2131558580;

        //首页的tab按钮的文本颜色
        public static final int skin_home_tab_text = 2131558575;

        // skin_color_primary_text：  主色调的文本色。
        public static final int skin_color_primary_text = 2131558572;

        //首页tablayout的背景色
        public static final int skin_index_tab_background = 2131558581;

        //首页tablayout选中项的背景色
        public static final int skin_index_tab_background_selected = 2131558582;

        //  首页tablayout的滑动指示条的背景色
        public static final int skin_index_tab_indicator_color = 2131558583;

        //主色调的淡色调
        public static final int skin_color_primary_diluted = 2131558570;

        //首页tablayout的文本颜色
        public static final int skin_index_tab_text_color = 2131558584;

        //  个人中心页顶部背景的渐变色： 从..  到..
        public static final int skin_uinfo_top_bg_start_color = 2131558587;

        public static final int skin_uinfo_top_bg_end_color = 2131558586;

        //首页的tab按钮的tint
        public static final int skin_home_tab_tint_focus = 2131558578;
        public static final int skin_home_tab_tint = 2131558577;

        //消息气泡用到的渐变色： 从..  到..
        public static final int skin_chat_msg_bg_start_color = 2131558564;
        public static final int skin_chat_msg_bg_end_color = 2131558563;

        //  首页tablayout的标题文字选中状态的颜色。
        public static final int skin_index_tab_text_color_selected = 2131558585;

        public static final int skin_primary_bright_to_light_pressed = 2131558638;
        public static final int skin_primary_dark_to_bright_pressed = 2131558639;

        //首页的tab按钮选中时的文本颜色
        public static final int skin_home_tab_text_focus = 2131558576;

        //按钮亮色到暗色按下时的颜色
        public static final int skin_primary_light_to_dark_pressed = 2131558640;

        //主色到偏亮色，按下时的颜色
        public static final int skin_primary_to_bright_pressed = 2131558642;

        //主色到浅色，按下时的颜色
        public static final int skin_primary_to_light_pressed = 2131558643;

        //开关按钮选中状态的颜色
        public static final int skin_color_switch_button_checked = 2131558574;

        public static final int skin_color_primary_text_bright = 2131558573;

        /**
         * icon的tint。
         */
        public static final int skin_icon_tint = 2131558579;

        //导航栏icon按下态的颜色值
        public static final int skin_nav_icon_pressed_slt = 2131558637;

        //白色到主题色（选中）
        public static final int skin_white_to_theme_checked = 2131558645;

        //主题色到白色（选中）
        public static final int skin_theme_to_white_checked = 2131558644;

        //黑色文本到主色（选中）
        public static final int skin_black_text_to_primary_checked = 2131558633;

        //   浅灰到主色（可用）
        public static final int skin_gray_light_to_primary_enabled = 2131558634;

        //灰色到主色文本（可用）
        public static final int skin_gray_to_primary_text_enabled = 2131558636;

        //主色文本到白色（按下）
        public static final int skin_primary_text_to_white_pressed = 2131558641;
        //灰色到主色偏亮色（按下）
        public static final int skin_gray_to_primary_bright_pressed = 2131558635;


    }

    public static final class string {
        public static final int home_tab_1 = 2131165299;
        public static final int home_tab_2 = 2131165300;
        public static final int home_tab_3 = 2131165301;
        public static final int home_tab_4 = 2131165302;
        public static final int home_tab_5 = 2131165303;
        public static final int skin_config_font_file_name = 2131165364;
        public static final int skin_config_iconset = 2131165365;
    }
}
