package com.avoscloud.leanchatlib;

public final class R {

    public static final class anim {
        public static final int chat_anim_voice_left = 0x7f05000d;
        public static final int chat_anim_voice_right = 0x7f05000e;
    }

    public static final class attr {
        public static final int cardBackgroundColor = 0x7f010028;
        public static final int cardCornerRadius = 0x7f010029;
        public static final int cardElevation = 0x7f01002a;
        public static final int cardMaxElevation = 0x7f01002b;
        public static final int cardPreventCornerOverlap = 0x7f01002d;
        public static final int cardUseCompatPadding = 0x7f01002c;
        public static final int contentPadding = 0x7f01002e;
        public static final int contentPaddingBottom = 0x7f010032;
        public static final int contentPaddingLeft = 0x7f01002f;
        public static final int contentPaddingRight = 0x7f010030;
        public static final int contentPaddingTop = 0x7f010031;
        public static final int layoutManager = 0x7f010092;
        public static final int left = 0x7f010033;
        public static final int reverseLayout = 0x7f010094;
        public static final int spanCount = 0x7f010093;
        public static final int stackFromEnd = 0x7f010095;
    }

    public static final class color {
        public static final int cardview_dark_background = 0x7f0c001a;
        public static final int cardview_light_background = 0x7f0c001b;
        public static final int cardview_shadow_end_color = 0x7f0c001c;
        public static final int cardview_shadow_start_color = 0x7f0c001d;
        public static final int chat_LeftText = 0x7f0c001e;
        public static final int chat_base_color_text_black = 0x7f0c001f;
        public static final int chat_base_color_text_white = 0x7f0c0020;
        public static final int chat_common_blue = 0x7f0c0021;
        public static final int chat_common_guide_color = 0x7f0c0022;
        public static final int chat_common_white = 0x7f0c0023;
        public static final int chat_msg_emote_divider = 0x7f0c0024;
        public static final int chat_record_btn_red = 0x7f0c0025;
        public static final int chat_transparent = 0x7f0c0026;
        public static final int contact_num_sort_bg = 0x7f0c002a;
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 0x7f07004f;

        /**
         * Resource reference to a dimension resource
         */
        public static final int cardview_default_elevation = 0x7f070050;
        public static final int cardview_default_radius = 0x7f070051;
        public static final int chat_BottomBtnMargin = 0x7f070052;
        public static final int chat_BottomBtnSize = 0x7f070053;
        public static final int chat_BottomHeight = 0x7f070054;
        public static final int chat_ContentMaxWidth = 0x7f070055;
        public static final int chat_ImageWidth = 0x7f070056;
        public static final int chat_ItemMarginTop = 0x7f070057;
        public static final int chat_MaxNameWidth = 0x7f070058;
        public static final int chat_avatarSize = 0x7f070059;
        public static final int chat_bottom_more_height = 0x7f07005a;
        public static final int chat_horizontal_big_margin = 0x7f07005b;
        public static final int chat_horizontal_margin = 0x7f07005c;
        public static final int chat_item_base_left_marginToUsername = 0x7f07005d;
        public static final int chat_playBtnWidth = 0x7f07005e;
        public static final int chat_style_avatar_userHead = 0x7f07005f;

        /**
         * ItemTouchHelper
         */
        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f070096;
    }

    public static final class drawable {
        public static final int chat_add_camera_normal = 0x7f02006d;
        public static final int chat_add_camera_press = 0x7f02006e;
        public static final int chat_add_location_normal = 0x7f02006f;
        public static final int chat_add_location_press = 0x7f020070;
        public static final int chat_add_normal = 0x7f020071;
        public static final int chat_add_picture_normal = 0x7f020072;
        public static final int chat_add_picture_pressed = 0x7f020073;
        public static final int chat_add_pressed = 0x7f020074;
        public static final int chat_base_action_bar_true_bg_normal = 0x7f020075;
        public static final int chat_base_action_bar_true_bg_pressed = 0x7f020076;
        public static final int chat_base_action_bar_true_bg_selector = 0x7f020077;
        public static final int chat_bottom_add_camera_selector = 0x7f020078;
        public static final int chat_bottom_add_picture_selector = 0x7f020079;
        public static final int chat_btn_add_selector = 0x7f02007a;
        public static final int chat_btn_emo_selector = 0x7f02007b;
        public static final int chat_btn_fail_resend = 0x7f02007c;
        public static final int chat_btn_keyboard = 0x7f02007d;
        public static final int chat_btn_send_selector = 0x7f02007e;
        public static final int chat_btn_voice_normal = 0x7f02007f;
        public static final int chat_btn_voice_selector = 0x7f020080;
        public static final int chat_button_add_location_selector = 0x7f020081;
        public static final int chat_common_base_header_back_btn = 0x7f020082;
        public static final int chat_common_empty_photo = 0x7f020083;
        public static final int chat_common_image_load_fail = 0x7f020084;
        public static final int chat_default_user_avatar = 0x7f020085;
        public static final int chat_emo_normal = 0x7f020086;
        public static final int chat_emo_pressed = 0x7f020087;
        public static final int chat_fail_resend_normal = 0x7f020088;
        public static final int chat_fail_resend_press = 0x7f020089;
        public static final int chat_icon_voice0 = 0x7f02008a;
        public static final int chat_icon_voice1 = 0x7f02008b;
        public static final int chat_icon_voice2 = 0x7f02008c;
        public static final int chat_icon_voice3 = 0x7f02008d;
        public static final int chat_icon_voice4 = 0x7f02008e;
        public static final int chat_icon_voice5 = 0x7f02008f;
        public static final int chat_item_location_default = 0x7f020090;
        public static final int chat_keyboard_normal = 0x7f020091;
        public static final int chat_keyboard_press = 0x7f020092;
        public static final int chat_layout_home_bg_bottombar = 0x7f020093;
        public static final int chat_left_qp = 0x7f020094;
        public static final int chat_login_edit_normal = 0x7f020095;
        public static final int chat_menu_people = 0x7f020096;
        public static final int chat_message_send_fail = 0x7f020097;
        public static final int chat_record_button_round_background = 0x7f020098;
        public static final int chat_right_qp = 0x7f020099;
        public static final int chat_send_normal = 0x7f02009a;
        public static final int chat_send_pressed = 0x7f02009b;
        public static final int chat_setmode_keyboard_btn_normal = 0x7f02009c;
        public static final int chat_setmode_keyboard_btn_pressed = 0x7f02009d;
        public static final int chat_time_block = 0x7f02009e;
        public static final int chat_top_voice_bg = 0x7f02009f;
        public static final int chat_voice_bg = 0x7f0200a0;
        public static final int chat_voice_bg_pressed = 0x7f0200a1;
        public static final int chat_voice_left = 0x7f0200a2;
        public static final int chat_voice_left1 = 0x7f0200a3;
        public static final int chat_voice_left2 = 0x7f0200a4;
        public static final int chat_voice_left3 = 0x7f0200a5;
        public static final int chat_voice_pressed = 0x7f0200a6;
        public static final int chat_voice_right = 0x7f0200a7;
        public static final int chat_voice_right1 = 0x7f0200a8;
        public static final int chat_voice_right2 = 0x7f0200a9;
        public static final int chat_voice_right3 = 0x7f0200aa;
        public static final int chat_xlistview_arrow = 0x7f0200ab;
        public static final int emoji_angry = 0x7f0200b4;
        public static final int emoji_anguished = 0x7f0200b5;
        public static final int emoji_astonished = 0x7f0200b6;
        public static final int emoji_blush = 0x7f0200b7;
        public static final int emoji_clap = 0x7f0200b8;
        public static final int emoji_cold_sweat = 0x7f0200b9;
        public static final int emoji_confounded = 0x7f0200ba;
        public static final int emoji_confused = 0x7f0200bb;
        public static final int emoji_cry = 0x7f0200bc;
        public static final int emoji_disappointed = 0x7f0200bd;
        public static final int emoji_disappointed_relieved = 0x7f0200be;
        public static final int emoji_dizzy_face = 0x7f0200bf;
        public static final int emoji_expressionless = 0x7f0200c0;
        public static final int emoji_fearful = 0x7f0200c1;
        public static final int emoji_flushed = 0x7f0200c2;
        public static final int emoji_frowning = 0x7f0200c3;
        public static final int emoji_grimacing = 0x7f0200c4;
        public static final int emoji_grin = 0x7f0200c5;
        public static final int emoji_grinning = 0x7f0200c6;
        public static final int emoji_heart_eyes = 0x7f0200c7;
        public static final int emoji_hushed = 0x7f0200c8;
        public static final int emoji_innocent = 0x7f0200c9;
        public static final int emoji_joy = 0x7f0200ca;
        public static final int emoji_kissing = 0x7f0200cb;
        public static final int emoji_kissing_closed_eyes = 0x7f0200cc;
        public static final int emoji_kissing_face = 0x7f0200cd;
        public static final int emoji_kissing_heart = 0x7f0200ce;
        public static final int emoji_kissing_smiling_eyes = 0x7f0200cf;
        public static final int emoji_laughing = 0x7f0200d0;
        public static final int emoji_mask = 0x7f0200d1;
        public static final int emoji_neutral_face = 0x7f0200d2;
        public static final int emoji_no_mouth = 0x7f0200d3;
        public static final int emoji_open_mouth = 0x7f0200d4;
        public static final int emoji_pensive = 0x7f0200d5;
        public static final int emoji_persevere = 0x7f0200d6;
        public static final int emoji_point_left = 0x7f0200d7;
        public static final int emoji_point_right = 0x7f0200d8;
        public static final int emoji_rage = 0x7f0200d9;
        public static final int emoji_relaxed = 0x7f0200da;
        public static final int emoji_relieved = 0x7f0200db;
        public static final int emoji_satisfied = 0x7f0200dc;
        public static final int emoji_scream = 0x7f0200dd;
        public static final int emoji_sleeping = 0x7f0200de;
        public static final int emoji_sleepy = 0x7f0200df;
        public static final int emoji_smile = 0x7f0200e0;
        public static final int emoji_smiley = 0x7f0200e1;
        public static final int emoji_smirk = 0x7f0200e2;
        public static final int emoji_sob = 0x7f0200e3;
        public static final int emoji_stuck_out_tongue = 0x7f0200e4;
        public static final int emoji_stuck_out_tongue_closed_eyes = 0x7f0200e5;
        public static final int emoji_stuck_out_tongue_winking_eye = 0x7f0200e6;
        public static final int emoji_sunglasses = 0x7f0200e7;
        public static final int emoji_sweat = 0x7f0200e8;
        public static final int emoji_sweat_smile = 0x7f0200e9;
        public static final int emoji_thumbsdown = 0x7f0200ea;
        public static final int emoji_thumbsup = 0x7f0200eb;
        public static final int emoji_tired_face = 0x7f0200ec;
        public static final int emoji_triumph = 0x7f0200ed;
        public static final int emoji_unamused = 0x7f0200ee;
        public static final int emoji_weary = 0x7f0200ef;
        public static final int emoji_wink = 0x7f0200f0;
        public static final int emoji_worried = 0x7f0200f1;
        public static final int emoji_yum = 0x7f0200f2;
        public static final int icon_back = 0x7f02012e;
    }

    public static final class id {
        public static final int activity_base_topbar = 0x7f0d0069;
        public static final int activity_base_topbar_iv_back = 0x7f0d0303;
        public static final int activity_base_topbar_iv_right = 0x7f0d0308;
        public static final int activity_base_topbar_left = 0x7f0d0302;
        public static final int activity_base_topbar_tv_center = 0x7f0d0306;
        public static final int activity_base_topbar_tv_divider = 0x7f0d0304;
        public static final int activity_base_topbar_tv_left = 0x7f0d0305;
        public static final int activity_base_topbar_tv_right = 0x7f0d0307;
        public static final int arrow = 0x7f0d01c3;
        public static final int backBtn = 0x7f0d019c;
        public static final int bmapView = 0x7f0d01c0;
        public static final int bottomLayout = 0x7f0d01a4;
        public static final int chatBottomLeftLayout = 0x7f0d01a5;
        public static final int chat_item_left_image_view = 0x7f0d01a9;
        public static final int chat_left_iv_avatar = 0x7f0d01ab;
        public static final int chat_left_layout_content = 0x7f0d01ac;
        public static final int chat_left_layout_status = 0x7f0d01ad;
        public static final int chat_left_progressbar = 0x7f0d01ae;
        public static final int chat_left_text_tv_content = 0x7f0d01b2;
        public static final int chat_left_tv_error = 0x7f0d01b0;
        public static final int chat_left_tv_name = 0x7f0d01b1;
        public static final int chat_left_tv_status = 0x7f0d01af;
        public static final int chat_left_tv_time = 0x7f0d01aa;
        public static final int chat_layout_inputbottombar = 0x7f0d01be;
        public static final int chat_layout_lv_message = 0x7f0d01bf;
        public static final int chat_layout_refreshableview = 0x7f0d01bd;
        public static final int chat_right_iv_avatar = 0x7f0d01ba;
        public static final int chat_right_layout_content = 0x7f0d01b6;
        public static final int chat_right_layout_status = 0x7f0d01b5;
        public static final int chat_right_progressbar = 0x7f0d01b7;
        public static final int chat_right_text_tv_content = 0x7f0d01bc;
        public static final int chat_right_tv_error = 0x7f0d01b9;
        public static final int chat_right_tv_name = 0x7f0d01bb;
        public static final int chat_right_tv_status = 0x7f0d01b8;
        public static final int chat_right_tv_time = 0x7f0d01b4;
        public static final int emotionImageView = 0x7f0d01a2;
        public static final int fragment_chat = 0x7f0d006c;
        public static final int fragment_chat_inputbottombar = 0x7f0d020b;
        public static final int fragment_chat_rv_chat = 0x7f0d020c;
        public static final int fragment_chat_srl_pullrefresh = 0x7f0d020a;
        public static final int gridview = 0x7f0d01a1;
        public static final int headerLayout = 0x7f0d01c1;
        public static final int im_client_state_view = 0x7f0d019a;
        public static final int imageBtn = 0x7f0d01a0;
        public static final int imageView = 0x7f0d01a3;
        public static final int input_bar_btn_action = 0x7f0d01a6;
        public static final int input_bar_btn_camera = 0x7f0d0190;
        public static final int input_bar_btn_keyboard = 0x7f0d0197;
        public static final int input_bar_btn_location = 0x7f0d0191;
        public static final int input_bar_btn_motion = 0x7f0d01a7;
        public static final int input_bar_btn_picture = 0x7f0d018f;
        public static final int input_bar_btn_record = 0x7f0d0195;
        public static final int input_bar_btn_send_text = 0x7f0d0198;
        public static final int input_bar_btn_voice = 0x7f0d0199;
        public static final int input_bar_et_emotion = 0x7f0d0196;
        public static final int input_bar_layout_action = 0x7f0d018e;
        public static final int input_bar_layout_emotion = 0x7f0d0193;
        public static final int input_bar_layout_more = 0x7f0d0192;
        public static final int input_bar_viewpager_emotin = 0x7f0d0194;
        public static final int item_touch_helper_previous_elevation = 0x7f0d0005;
        public static final int leftContainer = 0x7f0d019b;
        public static final int locationView = 0x7f0d01b3;
        public static final int playBtn = 0x7f0d01a8;
        public static final int progressBar = 0x7f0d01c4;
        public static final int pull_to_refresh_head = 0x7f0d01c2;
        public static final int rightContainer = 0x7f0d019e;
        public static final int textBtn = 0x7f0d019f;
        public static final int textView = 0x7f0d01c6;
        public static final int tips = 0x7f0d01c5;
        public static final int titleView = 0x7f0d019d;
    }

    public static final class layout {
        public static final int activity_chat = 0x7f04001c;
        public static final int chat_bottom_add_layout = 0x7f04004d;
        public static final int chat_bottom_more_layout = 0x7f04004e;
        public static final int chat_bottom_text_layout = 0x7f04004f;
        public static final int chat_client_state_view = 0x7f040050;
        public static final int chat_common_base_header = 0x7f040051;
        public static final int chat_common_base_header_right_btn = 0x7f040052;
        public static final int chat_common_base_header_right_image_btn = 0x7f040053;
        public static final int chat_emotion_gridview = 0x7f040054;
        public static final int chat_emotion_item = 0x7f040055;
        public static final int chat_image_brower_layout = 0x7f040056;
        public static final int chat_input_bottom_bar_layout = 0x7f040057;
        public static final int chat_item_audio = 0x7f040058;
        public static final int chat_item_image = 0x7f040059;
        public static final int chat_item_left_image_layout = 0x7f04005a;
        public static final int chat_item_left_layout = 0x7f04005b;
        public static final int chat_item_left_text_layout = 0x7f04005c;
        public static final int chat_item_location = 0x7f04005d;
        public static final int chat_item_right_layout = 0x7f04005e;
        public static final int chat_item_right_text_layout = 0x7f04005f;
        public static final int chat_layout = 0x7f040060;
        public static final int chat_location_activity = 0x7f040061;
        public static final int chat_pull_to_refresh = 0x7f040062;
        public static final int chat_record_layout = 0x7f040063;
        public static final int fragment_chat = 0x7f040080;
        public static final int layout_top_bar = 0x7f0400d7;
    }

    public static final class string {
        public static final int app_name = 0x7f06009b;
        public static final int chat_activity_loadMessagesFinish = 0x7f0600b2;
        public static final int chat_activity_select_picture = 0x7f0600b3;
        public static final int chat_audio = 0x7f0600b4;
        public static final int chat_base_list_view_listEmptyHint = 0x7f0600b5;
        public static final int chat_base_list_view_noMore = 0x7f0600b6;
        public static final int chat_bottom_camera = 0x7f0600b7;
        public static final int chat_bottom_location = 0x7f0600b8;
        public static final int chat_bottom_picture = 0x7f0600b9;
        public static final int chat_bottom_record_layout_pressToRecord = 0x7f0600ba;
        public static final int chat_cancelRecord = 0x7f0600bb;
        public static final int chat_cannotFindResult = 0x7f0600bc;
        public static final int chat_cloudCodeNotDeployTips = 0x7f0600bd;
        public static final int chat_common_avatar = 0x7f0600be;
        public static final int chat_common_cancel = 0x7f0600bf;
        public static final int chat_common_change_title = 0x7f0600c0;
        public static final int chat_common_emptyStr = 0x7f0600c1;
        public static final int chat_common_nickname = 0x7f0600c2;
        public static final int chat_common_please_input_hint = 0x7f0600c3;
        public static final int chat_common_username = 0x7f0600c4;
        public static final int chat_emotion = 0x7f0600c5;
        public static final int chat_failed = 0x7f0600c6;
        public static final int chat_image = 0x7f0600c7;
        public static final int chat_newMessage = 0x7f0600c8;
        public static final int chat_pleaseCheckNetwork = 0x7f0600c9;
        public static final int chat_position = 0x7f0600ca;
        public static final int chat_pull_to_refresh = 0x7f0600cb;
        public static final int chat_received = 0x7f0600cc;
        public static final int chat_record_button_haveRead = 0x7f0600cd;
        public static final int chat_record_button_pleaseSayMore = 0x7f0600ce;
        public static final int chat_record_button_releaseToCancel = 0x7f0600cf;
        public static final int chat_record_button_slideUpToCancel = 0x7f0600d0;
        public static final int chat_refreshing = 0x7f0600d1;
        public static final int chat_release_to_refresh = 0x7f0600d2;
        public static final int chat_sending = 0x7f0600d3;
        public static final int chat_sent = 0x7f0600d4;
        public static final int chat_sessionPausedTips = 0x7f0600d5;
        public static final int chat_utils_hardLoading = 0x7f0600d6;
        public static final int chat_utils_please_choose = 0x7f0600d7;
        public static final int chat_utils_right = 0x7f0600d8;
        public static final int chat_utils_share = 0x7f0600d9;
        public static final int chat_utils_tips = 0x7f0600da;
        public static final int message_is_null = 0x7f060184;
        public static final int unspport_message_type = 0x7f060270;
    }

    public static final class style {
        public static final int CardView = 0x7f0800ad;
        public static final int CardView_Dark = 0x7f0800ae;
        public static final int CardView_Light = 0x7f0800af;
        public static final int chat_avatar = 0x7f08014b;
        public static final int chat_item_inner_layout = 0x7f08014c;
        public static final int chat_item_inner_left_layout = 0x7f08014d;
        public static final int chat_item_inner_right_layout = 0x7f08014e;
        public static final int chat_item_layout = 0x7f08014f;
        public static final int chat_play_btn = 0x7f080150;
        public static final int chat_record_button_toast_dialog_style = 0x7f080151;
        public static final int chat_text_date_style = 0x7f080152;
        public static final int chat_text_name_style = 0x7f080153;
    }

    public static final class styleable {
        public static final int[] CardView = {0x7f010028, 0x7f010029,
                0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e,
                0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032};

        /**
         * <p>This symbol is the offset where the {@link android.support.v7.cardview.R.attr#cardBackgroundColor}
         * attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_cardBackgroundColor = 0;
        /**
         * <p>This symbol is the offset where the {@link android.support.v7.cardview.R.attr#cardCornerRadius}
         * attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_cardCornerRadius = 1;
        /**
         * <p>This symbol is the offset where the {@link android.support.v7.cardview.R.attr#cardElevation}
         * attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_cardElevation = 2;
        /**
         * <p>This symbol is the offset where the {@link android.support.v7.cardview.R.attr#cardMaxElevation}
         * attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_cardMaxElevation = 3;
        /**
         * <p>This symbol is the offset where the {@link android.support.v7.cardview.R.attr#cardPreventCornerOverlap}
         * attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_cardPreventCornerOverlap = 5;
        /**
         * <p>This symbol is the offset where the {@link android.support.v7.cardview.R.attr#cardUseCompatPadding}
         * attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_cardUseCompatPadding = 4;
        /**
         * <p>This symbol is the offset where the {@link android.support.v7.cardview.R.attr#contentPadding}
         * attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_contentPadding = 6;
        /**
         * <p>This symbol is the offset where the {@link android.support.v7.cardview.R.attr#contentPaddingBottom}
         * attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_contentPaddingBottom = 10;
        /**
         * <p>This symbol is the offset where the
         * {@link android.support.v7.cardview.R.styleable#CardView_contentPaddingLeft}
         * attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_contentPaddingLeft = 7;
        /**
         * <p>This symbol is the offset where the
         * {@link android.support.v7.cardview.R.styleable#CardView_contentPaddingRight}
         * attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_contentPaddingRight = 8;
        /**
         * <p>This symbol is the offset where the
         * {@link android.support.v7.cardview.R.styleable#CardView_contentPaddingTop}
         * attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_contentPaddingTop = 9;
        public static final int[] ChatPlayBtn;
        /**
         * <p>This symbol is the offset where the {@link com.avoscloud.leanchatlib.R.attr#left}
         * attribute's value can be found in the {@link #ChatPlayBtn} array.
         *
         * @attr name com.avoscloud.leanchatlib:left
         */
        public static final int ChatPlayBtn_left = 0;
        public static final int[] RecyclerView;
        /**
         * <p>This symbol is the offset where the
         * {@link android.R.attr#orientation}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         * @attr name android:orientation
         */
        public static final int RecyclerView_android_orientation = 0;
        /**
         * <p>This symbol is the offset where the {@link android.support.v7.recyclerview.R.attr#layoutManager}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         * @attr name android.support.v7.recyclerview:layoutManager
         */
        public static final int RecyclerView_layoutManager = 1;
        /**
         * <p>This symbol is the offset where the {@link android.support.v7.recyclerview.R.attr#reverseLayout}
         * attribute's value can be found in the {@link #RecyclerView} array.
         */
        public static final int RecyclerView_reverseLayout = 3;
        /**
         * <p>This symbol is the offset where the {@link android.support.v7.recyclerview.R.attr#spanCount}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         * @attr name android.support.v7.recyclerview:spanCount
         */
        public static final int RecyclerView_spanCount = 2;
        /**
         * <p>This symbol is the offset where the {@link android.support.v7.recyclerview.R.attr#stackFromEnd}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         * @attr name android.support.v7.recyclerview:stackFromEnd
         */
        public static final int RecyclerView_stackFromEnd = 4;

        static {
            ChatPlayBtn = new int[]{R.attr.left};
            RecyclerView = new int[]{android.R.attr.orientation, R.attr.layoutManager, R.attr.spanCount, R.attr.reverseLayout, R.attr.stackFromEnd};
        }
    }

}
