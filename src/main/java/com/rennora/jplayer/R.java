package com.rennora.jplayer;

/**
 * Resource id constants, grouped by resource type.
 */
public final class R {
	public static final class anim {
		public static final int ac_shake = 0x7f040000;

		public static final int alpha_in = 0x7f040001;

		public static final int alpha_out = 0x7f040002;

		public static final int bitmap_displaer_anim = 0x7f040003;

		public static final int crop_cir_anim = 0x7f040004;

		public static final int cycle = 0x7f040005;

		public static final int cycle_7 = 0x7f040006;

		public static final int decelerate_quint = 0x7f040007;

		public static final int dialog_enter = 0x7f040008;

		public static final int dialog_exit = 0x7f040009;

		public static final int dim_in_out = 0x7f04000a;

		public static final int front = 0x7f04000b;

		public static final int grid_anim = 0x7f04000c;

		public static final int in_from_left = 0x7f04000d;

		public static final int in_from_right = 0x7f04000e;

		public static final int layout_wave_scale = 0x7f04000f;

		public static final int left_in = 0x7f040010;

		public static final int left_out = 0x7f040011;

		public static final int out_to_left = 0x7f040012;

		public static final int out_to_right = 0x7f040013;

		public static final int pl_slide_in_from_bottom = 0x7f040014;

		public static final int pl_slide_in_from_top = 0x7f040015;

		public static final int pl_slide_out_to_bottom = 0x7f040016;

		public static final int pl_slide_out_to_top = 0x7f040017;

		public static final int playmusic_alpha_in = 0x7f040018;

		public static final int playmusic_left_in = 0x7f040019;

		public static final int playmusic_like_anim = 0x7f04001a;

		public static final int playmusic_slide_left_in = 0x7f04001b;

		public static final int popup_enter = 0x7f04001c;

		public static final int popup_exit = 0x7f04001d;

		public static final int push_bottom_in = 0x7f04001e;

		public static final int push_bottom_in_exit = 0x7f04001f;

		public static final int push_bottom_out = 0x7f040020;

		public static final int push_down_in = 0x7f040021;

		public static final int push_down_out = 0x7f040022;

		public static final int push_right_in = 0x7f040023;

		public static final int push_right_out = 0x7f040024;

		public static final int push_up_in = 0x7f040025;

		public static final int push_up_in_half = 0x7f040026;

		public static final int push_up_out = 0x7f040027;

		public static final int push_up_out_half = 0x7f040028;

		public static final int right_in = 0x7f040029;

		public static final int right_out = 0x7f04002a;

		public static final int room_online = 0x7f04002b;

		public static final int roraterepeat = 0x7f04002c;

		public static final int rotation_autobackup = 0x7f04002d;

		public static final int scale_rotate = 0x7f04002e;

		public static final int shake = 0x7f04002f;

		public static final int shake_circle = 0x7f040030;

		public static final int shake_interpolator = 0x7f040031;

		public static final int slide_in_from_bottom = 0x7f040032;

		public static final int slide_in_from_bottom_fast = 0x7f040033;

		public static final int slide_in_from_mide_to_top = 0x7f040034;

		public static final int slide_in_from_top = 0x7f040035;

		public static final int slide_left_in = 0x7f040036;

		public static final int slide_left_out = 0x7f040037;

		public static final int slide_out_from_top_to_mid = 0x7f040038;

		public static final int slide_out_to_bottom = 0x7f040039;

		public static final int slide_out_to_bottom_fast = 0x7f04003a;

		public static final int slide_out_to_top = 0x7f04003b;

		public static final int slide_right_in = 0x7f04003c;

		public static final int slide_right_out = 0x7f04003d;

		public static final int sync_flash = 0x7f04003e;

		public static final int umeng_fb_slide_in_from_left = 0x7f04003f;

		public static final int umeng_fb_slide_in_from_right = 0x7f040040;

		public static final int umeng_fb_slide_out_from_left = 0x7f040041;

		public static final int umeng_fb_slide_out_from_right = 0x7f040042;

		public static final int wave_scale = 0x7f040043;

		public static final int welcome = 0x7f040044;

		public static final int welcome_out = 0x7f040045;
	}

	public static final class array {
		public static final int alert_upload_face_pic_item = 0x7f080017;

		public static final int alert_upload_pic_item = 0x7f080016;

		public static final int alert_weixin_share_item = 0x7f080018;

		public static final int alert_zone_more_item = 0x7f080019;

		public static final int alert_zone_more_item2 = 0x7f08001a;

		public static final int attention_item = 0x7f08000a;

		public static final int blacked_list_item = 0x7f08001d;

		public static final int chang_invite_item = 0x7f08000b;

		public static final int chang_item = 0x7f08000c;

		public static final int comment_reply_item = 0x7f080010;

		public static final int default_smiley_texts = 0x7f080000;

		public static final int delete_and_reply_item = 0x7f080009;

		public static final int delete_sms_item = 0x7f080012;

		public static final int editprofile_sex_item = 0x7f080001;

		public static final int editprofile_singler_item = 0x7f080002;

		public static final int feedback_reply_and_delete_item = 0x7f080006;

		public static final int feedback_reply_item = 0x7f080005;

		public static final int give_up_record_item = 0x7f08000e;

		public static final int hobby = 0x7f08001f;

		public static final int menu_item = 0x7f080013;

		public static final int message_click_item = 0x7f080007;

		public static final int message_click_item_1 = 0x7f080008;

		public static final int my_topic_item = 0x7f080011;

		public static final int my_zone_room_item = 0x7f080014;

		public static final int recordfinish_item = 0x7f08000d;

		public static final int reply_and_delete_item = 0x7f080004;

		public static final int reply_item = 0x7f080003;

		public static final int rerecord_item = 0x7f08000f;

		public static final int room_down_mic = 0x7f080015;

		public static final int room_talk_frequency_item = 0x7f08001b;

		public static final int room_talk_grade_item = 0x7f08001c;

		public static final int room_up_mic_type_item = 0x7f08001e;
	}

	public static final class attr {
		public static final int acptrAdapterViewBackground = 0x7f010000;

		public static final int acptrAnimationStyle = 0x7f010007;

		public static final int acptrDrawable = 0x7f010006;

		public static final int acptrDrawableBottom = 0x7f010012;

		public static final int acptrDrawableEnd = 0x7f01000f;

		public static final int acptrDrawableStart = 0x7f01000e;

		public static final int acptrDrawableTop = 0x7f010011;

		public static final int acptrHeaderBackground = 0x7f010001;

		public static final int acptrHeaderSubTextColor = 0x7f010003;

		public static final int acptrHeaderTextAppearance = 0x7f01000c;

		public static final int acptrHeaderTextColor = 0x7f010002;

		public static final int acptrListViewExtrasEnabled = 0x7f01000b;

		public static final int acptrMode = 0x7f010004;

		public static final int acptrOverScroll = 0x7f010008;

		public static final int acptrRefreshableViewBackground = 0x7f01000a;

		public static final int acptrRotateDrawableWhilePulling = 0x7f010010;

		public static final int acptrScrollingWhileRefreshingEnabled = 0x7f010009;

		public static final int acptrShowIndicator = 0x7f010005;

		public static final int acptrSubHeaderTextAppearance = 0x7f01000d;

		public static final int buttonBackgroundColorFocused = 0x7f01003a;

		public static final int buttonBackgroundColorNormal = 0x7f010038;

		public static final int buttonBackgroundColorPressed = 0x7f010039;

		public static final int buttonSeparatorColor = 0x7f010037;

		public static final int buttonTextColor = 0x7f010036;

		public static final int click_remove_id = 0x7f01002d;

		public static final int collapsed_height = 0x7f01001e;

		public static final int contentViewFrame = 0x7f01001c;

		public static final int contentViewSelectFrame = 0x7f01001b;

		public static final int count = 0x7f010015;

		public static final int dialogBackground = 0x7f010032;

		public static final int direct = 0x7f010041;

		public static final int drag_enabled = 0x7f010028;

		public static final int drag_handle_id = 0x7f01002c;

		public static final int drag_scroll_start = 0x7f01001f;

		public static final int drag_start_mode = 0x7f01002b;

		public static final int drawable = 0x7f010042;

		public static final int drawable_padding = 0x7f010046;

		public static final int drop_animation_duration = 0x7f010027;

		public static final int float_alpha = 0x7f010024;

		public static final int float_background_color = 0x7f010021;

		public static final int hint = 0x7f01004d;

		public static final int isround = 0x7f010014;

		public static final int max_drag_scroll_speed = 0x7f010020;

		public static final int messageTextColor = 0x7f010035;

		public static final int mywidth = 0x7f010013;

		public static final int point_normal_color = 0x7f010016;

		public static final int point_radius = 0x7f010017;

		public static final int point_seleted_color = 0x7f010018;

		public static final int point_size = 0x7f010019;

		public static final int pressed_drawable = 0x7f010044;

		public static final int remove_animation_duration = 0x7f010026;

		public static final int remove_enabled = 0x7f01002a;

		public static final int remove_mode = 0x7f010022;

		public static final int sdlDialogStyle = 0x7f01002f;

		public static final int sdlMessageTextStyle = 0x7f010031;

		public static final int sdlTitleTextStyle = 0x7f010030;

		public static final int selected_drawable = 0x7f010043;

		public static final int showLastAccount = 0x7f01004f;

		public static final int slide_shuffle_speed = 0x7f010025;

		public static final int sort_enabled = 0x7f010029;

		public static final int spacing = 0x7f01001a;

		public static final int text = 0x7f010047;

		public static final int textSize = 0x7f01004e;

		public static final int text_color = 0x7f010048;

		public static final int text_pressed_color = 0x7f010049;

		public static final int text_selected_color = 0x7f01004a;

		public static final int text_size = 0x7f01004c;

		public static final int text_unenabled_color = 0x7f01004b;

		public static final int titleSeparatorColor = 0x7f010034;

		public static final int titleTextColor = 0x7f010033;

		public static final int track_drag_sort = 0x7f010023;

		public static final int txt = 0x7f01003b;

		public static final int txt_color = 0x7f01003c;

		public static final int txt_pressed_color = 0x7f01003d;

		public static final int txt_selected_color = 0x7f01003e;

		public static final int txt_size = 0x7f010040;

		public static final int txt_unenabled_color = 0x7f01003f;

		public static final int type = 0x7f01001d;

		public static final int unenable_drawable = 0x7f010045;

		public static final int use_default_controller = 0x7f01002e;
	}

	public static final class bool {
		public static final int device_orientation = 0x7f090004;

		public static final int support_exif_thumb = 0x7f090003;

		public static final int support_grid_folder = 0x7f090002;

		public static final int support_list_folder = 0x7f090001;

		public static final int support_simple_folder = 0x7f090000;
	}

	public static final class color {
		public static final int ac_background = 0x7f0b0089;

		public static final int ac_dialog_button_focused = 0x7f0b0090;

		public static final int ac_dialog_button_normal = 0x7f0b008e;

		public static final int ac_dialog_button_pressed = 0x7f0b008f;

		public static final int ac_dialog_button_separator = 0x7f0b0091;

		public static final int ac_dialog_button_text = 0x7f0b008d;

		public static final int ac_dialog_message_text = 0x7f0b008a;

		public static final int ac_dialog_title_separator = 0x7f0b008c;

		public static final int ac_dialog_title_text = 0x7f0b008b;

		public static final int ac_transparent = 0x7f0b0007;

		public static final int actionbar_background_dark = 0x7f0b0099;

		public static final int actionbar_background_light = 0x7f0b0098;

		public static final int addressphone = 0x7f0b0025;

		public static final int all_bg_color_f6f2fa = 0x7f0b0067;

		public static final int app_bg = 0x7f0b00da;

		public static final int background = 0x7f0b00b7;

		public static final int black = 0x7f0b0049;

		public static final int black_ff = 0x7f0b000e;

		public static final int bottom_dialog_item_text = 0x7f0b00c7;

		public static final int bottom_menu_text = 0x7f0b00d4;

		public static final int brightBlue = 0x7f0b00c0;

		public static final int brightGreen = 0x7f0b00bf;

		public static final int brightRed = 0x7f0b00be;

		public static final int btn_select_sex_man = 0x7f0b0060;

		public static final int btn_select_sex_no_selected = 0x7f0b0062;

		public static final int btn_select_sex_woman = 0x7f0b0061;

		public static final int btn_xuchuan_bg_c180bf = 0x7f0b005e;

		public static final int buttonText = 0x7f0b0010;

		public static final int button_text = 0x7f0b0019;

		public static final int chatl = 0x7f0b0033;

		public static final int chatr = 0x7f0b0034;

		public static final int cluster_type_advance = 0x7f0b001a;

		public static final int color_141414 = 0x7f0b0084;

		public static final int color_3c3c3c = 0x7f0b006c;

		public static final int color_3f3f3f = 0x7f0b006b;

		public static final int color_676767 = 0x7f0b0066;

		public static final int color_686868 = 0x7f0b0065;

		public static final int color_696969 = 0x7f0b0064;

		public static final int color_6d6f70 = 0x7f0b007e;

		public static final int color_785d7a = 0x7f0b007d;

		public static final int color_7c7a7a = 0x7f0b0085;

		public static final int color_7d7d7d = 0x7f0b0071;

		public static final int color_827f8a = 0x7f0b0068;

		public static final int color_898989 = 0x7f0b0070;

		public static final int color_949494 = 0x7f0b0075;

		public static final int color_98779a = 0x7f0b0074;

		public static final int color_989898 = 0x7f0b0073;

		public static final int color_C22500 = 0x7f0b007c;

		public static final int color_D2D0D6 = 0x7f0b007b;

		public static final int color_D4D3D6 = 0x7f0b007a;

		public static final int color_DADADA = 0x7f0b0078;

		public static final int color_DB4ED6 = 0x7f0b0077;

		public static final int color_EDECEC = 0x7f0b006f;

		public static final int color_F4F4F4 = 0x7f0b0076;

		public static final int color_a0a0a0 = 0x7f0b0080;

		public static final int color_a5a2a7 = 0x7f0b0086;

		public static final int color_ae3a8e = 0x7f0b0088;

		public static final int color_b1b1b1 = 0x7f0b0087;

		public static final int color_be83bc = 0x7f0b007f;

		public static final int color_bebebe = 0x7f0b0081;

		public static final int color_c4c4c4 = 0x7f0b006d;

		public static final int color_c948bc = 0x7f0b0069;

		public static final int color_c9a6c6 = 0x7f0b006a;

		public static final int color_d9d9d9 = 0x7f0b0082;

		public static final int color_e140d3 = 0x7f0b0072;

		public static final int color_e141d2 = 0x7f0b0079;

		public static final int color_efefef = 0x7f0b0083;

		public static final int color_f7f7f7 = 0x7f0b006e;

		public static final int color_list_divider = 0x7f0b0093;

		public static final int coloraaa = 0x7f0b0031;

		public static final int contact_head = 0x7f0b001f;

		public static final int contact_vip_name = 0x7f0b0023;

		public static final int conversationBG0 = 0x7f0b001b;

		public static final int conversationBodyBG0 = 0x7f0b001c;

		public static final int conversationBodyBG1 = 0x7f0b001d;

		public static final int conversationname = 0x7f0b001e;

		public static final int custom_title_bg_dowm = 0x7f0b002d;

		public static final int custom_title_bg_top = 0x7f0b002c;

		public static final int darkBlue = 0x7f0b00c1;

		public static final int darkGray = 0x7f0b00bc;

		public static final int deepcolor = 0x7f0b00b3;

		public static final int dialog_button_text = 0x7f0b00c4;

		public static final int dlg_blue = 0x7f0b00c3;

		public static final int down_btn_text = 0x7f0b005f;

		public static final int drag_active_color = 0x7f0b009a;

		public static final int edithint_gray = 0x7f0b003f;

		public static final int enable_bg = 0x7f0b009b;

		public static final int favorite_tab_hightext = 0x7f0b00cb;

		public static final int favorite_tab_line = 0x7f0b00cc;

		public static final int favorite_tab_text = 0x7f0b00ca;

		public static final int file_list_default = 0x7f0b00ce;

		public static final int file_list_divider = 0x7f0b00cd;

		public static final int file_list_highlight = 0x7f0b00d1;

		public static final int file_list_pressed = 0x7f0b00cf;

		public static final int file_list_selected = 0x7f0b00d0;

		public static final int file_list_status = 0x7f0b00d3;

		public static final int filelist_transfer = 0x7f0b00d2;

		public static final int gray = 0x7f0b004a;

		public static final int gray_333333 = 0x7f0b0037;

		public static final int gray_3c3c3c = 0x7f0b0035;

		public static final int gray_444444 = 0x7f0b0038;

		public static final int gray_646464 = 0x7f0b003c;

		public static final int gray_666666 = 0x7f0b0039;

		public static final int gray_777777 = 0x7f0b003a;

		public static final int gray_999999 = 0x7f0b003b;

		public static final int gray_ff3c3c3c = 0x7f0b0036;

		public static final int head_radiobtn_normal = 0x7f0b005b;

		public static final int high_light = 0x7f0b004b;

		public static final int hover_color = 0x7f0b00dd;

		public static final int input_prompt = 0x7f0b0013;

		public static final int left_blue = 0x7f0b0001;

		public static final int left_green = 0x7f0b0004;

		public static final int left_red = 0x7f0b0000;

		public static final int left_yellow = 0x7f0b0002;

		public static final int left_zi = 0x7f0b0003;

		public static final int lightGray = 0x7f0b00bd;

		public static final int line_color = 0x7f0b00d6;

		public static final int list_divider = 0x7f0b0006;

		public static final int list_item_background = 0x7f0b0095;

		public static final int list_item_background_selected = 0x7f0b0096;

		public static final int list_kuang = 0x7f0b004c;

		public static final int list_selector_pressed = 0x7f0b00d5;

		public static final int list_text_color_black = 0x7f0b0094;

		public static final int list_weibo_song_item_background = 0x7f0b0097;

		public static final int login_background = 0x7f0b0042;

		public static final int login_bg = 0x7f0b0015;

		public static final int login_hint = 0x7f0b0045;

		public static final int login_note = 0x7f0b0044;

		public static final int login_passworderror_layoub_background = 0x7f0b0043;

		public static final int login_title_bg_down = 0x7f0b0041;

		public static final int login_title_bg_top = 0x7f0b0040;

		public static final int maintab_select = 0x7f0b0058;

		public static final int menu_no = 0x7f0b0017;

		public static final int moodphrase = 0x7f0b0024;

		public static final int msgrecordfriend = 0x7f0b002b;

		public static final int msgrecordname = 0x7f0b002a;

		public static final int naming = 0x7f0b00b5;

		public static final int new_dialog_edittext_highlight = 0x7f0b00c8;

		public static final int newsflash = 0x7f0b0016;

		public static final int offWhite = 0x7f0b00bb;

		public static final int orange = 0x7f0b00b2;

		public static final int orange_yellow = 0x7f0b00b8;

		public static final int photo_selected = 0x7f0b0063;

		public static final int playlist_singer = 0x7f0b005a;

		public static final int progress_bg = 0x7f0b00d7;

		public static final int pull_black = 0x7f0b00e1;

		public static final int pull_gray = 0x7f0b00e0;

		public static final int red = 0x7f0b00b6;

		public static final int red_ff = 0x7f0b000f;

		public static final int remote_connect_text = 0x7f0b00b9;

		public static final int remote_disconnect_text = 0x7f0b00ba;

		public static final int room_message_list_divider = 0x7f0b0092;

		public static final int sdl_bright_foreground_disabled_holo_dark = 0x7f0b00af;

		public static final int sdl_bright_foreground_disabled_holo_light = 0x7f0b00b0;

		public static final int sdl_bright_foreground_holo_dark = 0x7f0b00ad;

		public static final int sdl_bright_foreground_holo_light = 0x7f0b00ae;

		public static final int sdl_button_focused_dark = 0x7f0b00a3;

		public static final int sdl_button_focused_light = 0x7f0b00ab;

		public static final int sdl_button_normal_dark = 0x7f0b00a1;

		public static final int sdl_button_normal_light = 0x7f0b00a9;

		public static final int sdl_button_pressed_dark = 0x7f0b00a2;

		public static final int sdl_button_pressed_light = 0x7f0b00aa;

		public static final int sdl_button_separator_dark = 0x7f0b00a4;

		public static final int sdl_button_separator_light = 0x7f0b00ac;

		public static final int sdl_button_text_dark = 0x7f0b00a0;

		public static final int sdl_button_text_light = 0x7f0b00a8;

		public static final int sdl_message_text_dark = 0x7f0b009d;

		public static final int sdl_message_text_light = 0x7f0b00a5;

		public static final int sdl_primary_text_holo_dark = 0x7f0b00e4;

		public static final int sdl_primary_text_holo_light = 0x7f0b00e5;

		public static final int sdl_title_separator_dark = 0x7f0b009f;

		public static final int sdl_title_separator_light = 0x7f0b00a7;

		public static final int sdl_title_text_dark = 0x7f0b009e;

		public static final int sdl_title_text_light = 0x7f0b00a6;

		public static final int search_bg_dowm = 0x7f0b002f;

		public static final int search_bg_top = 0x7f0b002e;

		public static final int selected = 0x7f0b009c;

		public static final int sessionbodyellow = 0x7f0b0029;

		public static final int sessionbodyme = 0x7f0b0028;

		public static final int sessionname = 0x7f0b0027;

		public static final int setting_363636 = 0x7f0b005d;

		public static final int setting_959595 = 0x7f0b005c;

		public static final int shadowcolor = 0x7f0b00b4;

		public static final int skyblue = 0x7f0b0030;

		public static final int sms_disable = 0x7f0b003d;

		public static final int sysname = 0x7f0b0032;

		public static final int tab_2_item_pressed = 0x7f0b00df;

		public static final int tab_item_pressed = 0x7f0b00de;

		public static final int tab_noFocus = 0x7f0b0012;

		public static final int tab_select_tv = 0x7f0b0059;

		public static final int tabtextfocus_false = 0x7f0b0022;

		public static final int tabtextfocus_true = 0x7f0b0021;

		public static final int textBack = 0x7f0b0011;

		public static final int text_color_primary = 0x7f0b00db;

		public static final int text_color_secondary = 0x7f0b00dc;

		public static final int trans_progress_end = 0x7f0b00d9;

		public static final int trans_progress_start = 0x7f0b00d8;

		public static final int trans_title_back = 0x7f0b00c9;

		public static final int translucent = 0x7f0b0008;

		public static final int translucent_black = 0x7f0b000a;

		public static final int translucent_black_50 = 0x7f0b000c;

		public static final int translucent_purple = 0x7f0b003e;

		public static final int translucent_white = 0x7f0b0009;

		public static final int translucent_white_60 = 0x7f0b000b;

		public static final int transparent = 0x7f0b00c2;

		public static final int tv_select_btn = 0x7f0b00e6;

		public static final int tv_select_head_radiobtn = 0x7f0b00e7;

		public static final int tv_select_login = 0x7f0b00e8;

		public static final int tv_select_main_tab = 0x7f0b00e9;

		public static final int tv_select_tab = 0x7f0b00ea;

		public static final int umeng_fb_color_btn_normal = 0x7f0b00e3;

		public static final int umeng_fb_color_btn_pressed = 0x7f0b00e2;

		public static final int uni_bind_service_color = 0x7f0b0053;

		public static final int uni_connect_bg_color = 0x7f0b0052;

		public static final int uni_detail_btn_font_color = 0x7f0b0054;

		public static final int uni_feed_detail_title = 0x7f0b004e;

		public static final int uni_feed_font_color = 0x7f0b004f;

		public static final int uni_feed_source_font_color = 0x7f0b0051;

		public static final int uni_feed_transmit_color = 0x7f0b0050;

		public static final int uni_font_disable_color = 0x7f0b0056;

		public static final int uni_publishbox_bd_color = 0x7f0b0055;

		public static final int uni_tab_yellow_color = 0x7f0b0057;

		public static final int uni_top_toolbar = 0x7f0b004d;

		public static final int upload2cloud_black = 0x7f0b00c6;

		public static final int upload_dialog_bg = 0x7f0b00c5;

		public static final int userblue = 0x7f0b0020;

		public static final int weibo_first_background = 0x7f0b0014;

		public static final int white = 0x7f0b0046;

		public static final int white_ff = 0x7f0b000d;

		public static final int white_gray = 0x7f0b0018;

		public static final int white_translucent = 0x7f0b0048;

		public static final int white_translucent_95 = 0x7f0b0047;

		public static final int wifilogin = 0x7f0b0026;

		public static final int yellow = 0x7f0b00b1;

		public static final int yellow_search = 0x7f0b0005;
	}
}
