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

	/**
	 * 常用常量定义,主要是资源图片引用
	 */
	public static final class drawable {
        public static final int btn_song_item_v3 = 0x7f0200b7;
        public static final int btn_style_alert_dialog_button = 0x7f0200b8;
        public static final int btn_style_alert_dialog_button_normal = 0x7f0200b9;
        public static final int btn_style_alert_dialog_button_pressed = 0x7f0200ba;
        public static final int btn_style_alert_popupwindow_button = 0x7f0200bb;
        public static final int btn_style_popupwindow_background = 0x7f0200bc;
        public static final int btn_switch_bottom = 0x7f0200bd;
        public static final int btn_switch_frame = 0x7f0200be;
        public static final int btn_switch_mask = 0x7f0200bf;
        public static final int btn_switch_pressed = 0x7f0200c0;
        public static final int btn_switch_unpressed = 0x7f0200c1;
        public static final int btn_tonging_add = 0x7f0200c2;
        public static final int btn_tonging_reduce = 0x7f0200c3;
        public static final int btn_weibo_attention = 0x7f0200c4;
        public static final int btn_weibo_chat = 0x7f0200c5;
        public static final int button_disable = 0x7f0200c6;
        public static final int ca_icon_file = 0x7f0200c7;
        public static final int ca_icon_img = 0x7f0200c8;
        public static final int ca_icon_music = 0x7f0200c9;
        public static final int ca_icon_video = 0x7f0200ca;
        public static final int category_bar_empty = 0x7f0200cb;
        public static final int category_bar_mask = 0x7f0200cc;
        public static final int connect = 0x7f0200cd;
        public static final int default_invite = 0x7f0200ce;
        public static final int default_my = 0x7f0200cf;
        public static final int default_no_net_tip = 0x7f0200d0;
        public static final int default_no_result_tip = 0x7f0200d1;
        public static final int default_ovaled = 0x7f0200d2;
        public static final int default_ovaled_corner = 0x7f0200d3;
        public static final int default_ptr_drawable = 0x7f0200d4;
        public static final int default_ptr_flip = 0x7f0200d5;
        public static final int default_ptr_rotate = 0x7f0200d6;
        public static final int delog_line = 0x7f0200d7;
        public static final int dialog_back = 0x7f0200d8;
        public static final int dialog_bg = 0x7f0200d9;
        public static final int dialog_btn_left = 0x7f0200da;
        public static final int dialog_btn_right = 0x7f0200db;
        public static final int dialog_button_select_btn = 0x7f0200dc;
        public static final int dialog_input = 0x7f0200dd;
        public static final int dialog_item_selector = 0x7f0200de;
        public static final int dialog_left = 0x7f0200df;
        public static final int dialog_left_press = 0x7f0200e0;
        public static final int dialog_right = 0x7f0200e1;
        public static final int dialog_right_press = 0x7f0200e2;
        public static final int dialog_zone_cancel_black = 0x7f0200e3;
        public static final int dialog_zone_flow_icon = 0x7f0200e4;
        public static final int dialog_zone_flowby_icon = 0x7f0200e5;
        public static final int dialog_zone_photo_icon = 0x7f0200e6;
        public static final int dialog_zone_unflow_icon = 0x7f0200e7;
        public static final int disconnect = 0x7f0200e8;
        public static final int dropdown = 0x7f0200e9;
        public static final int dropdown_bg = 0x7f0200ea;
        public static final int dropdown_ic_arrow_glow = 0x7f0200eb;
        public static final int dropdown_ic_arrow_normal = 0x7f0200ec;
        public static final int dropdown_icon_folder = 0x7f0200ed;
        public static final int dropdown_icon_root = 0x7f0200ee;
        public static final int dropdown_item_bg = 0x7f0200ef;
        public static final int dropdown_normal = 0x7f0200f0;
        public static final int dropdown_pressed = 0x7f0200f1;
        public static final int edit_text_login = 0x7f0200f2;
        public static final int edit_text_no_stroke = 0x7f0200f3;
        public static final int editprofile_et_birthday_arrow = 0x7f0200f4;
        public static final int edittext_bg = 0x7f0200f5;
        public static final int emo_im_angel = 0x7f0200f6;
        public static final int emo_im_cool = 0x7f0200f7;
        public static final int emo_im_crying = 0x7f0200f8;
        public static final int emo_im_embarrassed = 0x7f0200f9;
        public static final int emo_im_foot_in_mouth = 0x7f0200fa;
        public static final int emo_im_happy = 0x7f0200fb;
        public static final int emo_im_heart = 0x7f0200fc;
        public static final int emo_im_kissing = 0x7f0200fd;
        public static final int emo_im_laughing = 0x7f0200fe;
        public static final int emo_im_lips_are_sealed = 0x7f0200ff;
        public static final int emo_im_mad = 0x7f020100;
        public static final int emo_im_money_mouth = 0x7f020101;
        public static final int emo_im_pokerface = 0x7f020102;
        public static final int emo_im_sad = 0x7f020103;
        public static final int emo_im_smirk = 0x7f020104;
        public static final int emo_im_surprised = 0x7f020105;
        public static final int emo_im_tongue_sticking_out = 0x7f020106;
        public static final int emo_im_undecided = 0x7f020107;
        public static final int emo_im_winking = 0x7f020108;
        public static final int emo_im_wtf = 0x7f020109;
        public static final int emo_im_yelling = 0x7f02010a;
        public static final int emoji_btn = 0x7f02010b;
        public static final int emoji_e001 = 0x7f02010c;
        public static final int btn_play_back_pressed = 0x7f02009b;
        public static final int btn_play_back_unable = 0x7f02009c;
        public static final int btn_play_forward_normal = 0x7f02009d;
        public static final int btn_play_forward_pressed = 0x7f02009e;
        public static final int btn_play_forward_unable = 0x7f02009f;
        public static final int btn_play_normal = 0x7f0200a0;
        public static final int btn_play_pressed = 0x7f0200a1;
        public static final int btn_play_unable = 0x7f0200a2;
        public static final int btn_record_setting = 0x7f0200a3;
        public static final int btn_record_start = 0x7f0200a4;
        public static final int btn_room_mute = 0x7f0200a5;
        public static final int btn_room_video_close = 0x7f0200a6;
        public static final int btn_room_video_open = 0x7f0200a7;
        public static final int btn_screen_fit = 0x7f0200a8;
        public static final int btn_screen_fit_on = 0x7f0200a9;
        public static final int btn_screen_size = 0x7f0200aa;
        public static final int btn_screen_size_on = 0x7f0200ab;
        public static final int btn_select_account_exit = 0x7f0200ac;
        public static final int btn_select_account_register = 0x7f0200ad;
        public static final int btn_select_creatroom_setting = 0x7f0200ae;
        public static final int btn_select_radio_bg = 0x7f0200af;
        public static final int btn_select_sex_man = 0x7f0200b0;
        public static final int btn_select_sex_woman = 0x7f0200b1;
        public static final int btn_select_video_status = 0x7f0200b2;
        public static final int btn_selected_music_type_normal = 0x7f0200b3;
        public static final int btn_selector_head_bg = 0x7f0200b4;
        public static final int btn_share_cancel_nomal = 0x7f0200b5;
        public static final int btn_share_cancel_press = 0x7f0200b6;
        public static final int emoji_e002 = 0x7f02010d;
        public static final int emoji_e003 = 0x7f02010e;
        public static final int emoji_e004 = 0x7f02010f;
        public static final int emoji_e005 = 0x7f020110;
        public static final int emoji_e006 = 0x7f020111;
        public static final int emoji_e007 = 0x7f020112;
        public static final int emoji_e008 = 0x7f020113;
        public static final int emoji_e009 = 0x7f020114;
        public static final int emoji_e00a = 0x7f020115;
        public static final int emoji_e00b = 0x7f020116;
        public static final int emoji_e00c = 0x7f020117;
        public static final int emoji_e00d = 0x7f020118;
        public static final int emoji_e00e = 0x7f020119;
        public static final int emoji_e00f = 0x7f02011a;
        public static final int emoji_e010 = 0x7f02011b;
        public static final int emoji_e011 = 0x7f02011c;
        public static final int emoji_e012 = 0x7f02011d;
        public static final int emoji_e013 = 0x7f02011e;
        public static final int emoji_e014 = 0x7f02011f;
        public static final int emoji_e015 = 0x7f020120;
        public static final int emoji_e016 = 0x7f020121;
        public static final int emoji_e017 = 0x7f020122;
        public static final int emoji_e018 = 0x7f020123;
        public static final int emoji_e019 = 0x7f020124;
        public static final int emoji_e01a = 0x7f020125;
        public static final int emoji_e01b = 0x7f020126;
        public static final int emoji_e01c = 0x7f020127;
        public static final int emoji_e01d = 0x7f020128;
        public static final int emoji_e01e = 0x7f020129;
        public static final int emoji_e01f = 0x7f02012a;
        public static final int emoji_e020 = 0x7f02012b;
        public static final int emoji_e021 = 0x7f02012c;
        public static final int emoji_e022 = 0x7f02012d;
        public static final int emoji_e023 = 0x7f02012e;
        public static final int emoji_e024 = 0x7f02012f;
        public static final int emoji_e025 = 0x7f020130;
        public static final int emoji_e026 = 0x7f020131;
        public static final int emoji_e027 = 0x7f020132;
        public static final int emoji_e028 = 0x7f020133;
        public static final int emoji_e029 = 0x7f020134;
        public static final int emoji_e02a = 0x7f020135;
        public static final int emoji_e02b = 0x7f020136;
        public static final int emoji_e02c = 0x7f020137;
        public static final int emoji_e02d = 0x7f020138;
        public static final int emoji_e02e = 0x7f020139;
        public static final int emoji_e02f = 0x7f02013a;
        public static final int emoji_e030 = 0x7f02013b;
        public static final int emoji_e031 = 0x7f02013c;
        public static final int emoji_e032 = 0x7f02013d;
        public static final int emoji_e033 = 0x7f02013e;
        public static final int emoji_e034 = 0x7f02013f;
        public static final int emoji_e035 = 0x7f020140;
        public static final int emoji_e036 = 0x7f020141;
        public static final int emoji_e037 = 0x7f020142;
        public static final int emoji_e038 = 0x7f020143;
        public static final int emoji_e039 = 0x7f020144;
        public static final int emoji_e03a = 0x7f020145;
        public static final int emoji_e03b = 0x7f020146;
        public static final int emoji_e03c = 0x7f020147;
        public static final int emoji_e03d = 0x7f020148;
        public static final int emoji_e03e = 0x7f020149;
        public static final int emoji_e03f = 0x7f02014a;
        public static final int emoji_e040 = 0x7f02014b;
        public static final int emoji_e041 = 0x7f02014c;
        public static final int emoji_e042 = 0x7f02014d;
        public static final int emoji_e043 = 0x7f02014e;
        public static final int emoji_e044 = 0x7f02014f;
        public static final int emoji_e045 = 0x7f020150;
        public static final int emoji_e046 = 0x7f020151;
        public static final int emoji_e047 = 0x7f020152;
        public static final int emoji_e048 = 0x7f020153;
        public static final int emoji_e049 = 0x7f020154;
        public static final int emoji_e04a = 0x7f020155;
        public static final int emoji_e04b = 0x7f020156;
        public static final int emoji_e04c = 0x7f020157;
        public static final int emoji_e04d = 0x7f020158;
        public static final int emoji_e04e = 0x7f020159;
        public static final int emoji_e04f = 0x7f02015a;
        public static final int emoji_e050 = 0x7f02015b;
        public static final int emoji_e051 = 0x7f02015c;
        public static final int emoji_e052 = 0x7f02015d;
        public static final int emoji_e053 = 0x7f02015e;
        public static final int emoji_e054 = 0x7f02015f;
        public static final int emoji_e055 = 0x7f020160;
        public static final int emoji_e056 = 0x7f020161;
        public static final int emoji_e057 = 0x7f020162;
        public static final int emoji_e058 = 0x7f020163;
        public static final int emoji_e059 = 0x7f020164;
        public static final int emoji_e05a = 0x7f020165;
        public static final int emoji_e101 = 0x7f020166;
        public static final int emoji_e102 = 0x7f020167;
        public static final int emoji_e103 = 0x7f020168;
        public static final int emoji_e104 = 0x7f020169;
        public static final int emoji_e105 = 0x7f02016a;
        public static final int emoji_e106 = 0x7f02016b;
        public static final int emoji_e107 = 0x7f02016c;
        public static final int emoji_e108 = 0x7f02016d;
        public static final int emoji_e109 = 0x7f02016e;
        public static final int emoji_e10a = 0x7f02016f;
        public static final int emoji_e10b = 0x7f020170;
        public static final int emoji_e10c = 0x7f020171;
        public static final int emoji_e10d = 0x7f020172;
        public static final int emoji_e10e = 0x7f020173;
        public static final int emoji_e10f = 0x7f020174;
        public static final int emoji_e110 = 0x7f020175;
        public static final int emoji_e111 = 0x7f020176;
        public static final int emoji_e112 = 0x7f020177;
        public static final int emoji_e113 = 0x7f020178;
        public static final int emoji_e114 = 0x7f020179;
        public static final int emoji_e115 = 0x7f02017a;
        public static final int emoji_e116 = 0x7f02017b;
        public static final int emoji_e117 = 0x7f02017c;
        public static final int emoji_e118 = 0x7f02017d;
        public static final int emoji_e119 = 0x7f02017e;
        public static final int emoji_e11a = 0x7f02017f;
        public static final int emoji_e11b = 0x7f020180;
        public static final int emoji_e11c = 0x7f020181;
        public static final int emoji_e11d = 0x7f020182;
        public static final int emoji_e11e = 0x7f020183;
        public static final int emoji_e11f = 0x7f020184;
        public static final int emoji_e120 = 0x7f020185;
        public static final int emoji_e121 = 0x7f020186;
        public static final int emoji_e122 = 0x7f020187;
        public static final int emoji_e123 = 0x7f020188;
        public static final int emoji_e124 = 0x7f020189;
        public static final int emoji_e125 = 0x7f02018a;
        public static final int emoji_e126 = 0x7f02018b;
        public static final int emoji_e127 = 0x7f02018c;
        public static final int emoji_e128 = 0x7f02018d;
        public static final int emoji_e129 = 0x7f02018e;
        public static final int emoji_e12a = 0x7f02018f;
        public static final int emoji_e12b = 0x7f020190;
        public static final int emoji_e12c = 0x7f020191;
        public static final int emoji_e12d = 0x7f020192;
        public static final int emoji_e12e = 0x7f020193;
        public static final int emoji_e12f = 0x7f020194;
        public static final int emoji_e130 = 0x7f020195;
        public static final int emoji_e131 = 0x7f020196;
        public static final int emoji_e132 = 0x7f020197;
        public static final int emoji_e133 = 0x7f020198;
        public static final int emoji_e134 = 0x7f020199;
        public static final int emoji_e135 = 0x7f02019a;
        public static final int emoji_e136 = 0x7f02019b;
        public static final int emoji_e137 = 0x7f02019c;
        public static final int emoji_e138 = 0x7f02019d;
        public static final int emoji_e139 = 0x7f02019e;
        public static final int emoji_e13a = 0x7f02019f;
        public static final int emoji_e13b = 0x7f0201a0;
        public static final int emoji_e13c = 0x7f0201a1;
        public static final int emoji_e13d = 0x7f0201a2;
        public static final int emoji_e13e = 0x7f0201a3;
        public static final int emoji_e13f = 0x7f0201a4;
        public static final int emoji_e140 = 0x7f0201a5;
        public static final int emoji_e141 = 0x7f0201a6;
        public static final int emoji_e142 = 0x7f0201a7;
        public static final int emoji_e143 = 0x7f0201a8;
        public static final int emoji_e144 = 0x7f0201a9;
        public static final int emoji_e145 = 0x7f0201aa;
        public static final int emoji_e146 = 0x7f0201ab;
        public static final int emoji_e147 = 0x7f0201ac;
        public static final int emoji_e148 = 0x7f0201ad;
        public static final int emoji_e149 = 0x7f0201ae;
        public static final int emoji_e14a = 0x7f0201af;
        public static final int emoji_e14b = 0x7f0201b0;
        public static final int emoji_e14c = 0x7f0201b1;
        public static final int emoji_e14d = 0x7f0201b2;
        public static final int emoji_e14e = 0x7f0201b3;
        public static final int emoji_e14f = 0x7f0201b4;
        public static final int emoji_e150 = 0x7f0201b5;
        public static final int emoji_e151 = 0x7f0201b6;
        public static final int emoji_e152 = 0x7f0201b7;
        public static final int emoji_e153 = 0x7f0201b8;
        public static final int emoji_e154 = 0x7f0201b9;
        public static final int emoji_e155 = 0x7f0201ba;
        public static final int emoji_e156 = 0x7f0201bb;
        public static final int emoji_e157 = 0x7f0201bc;
        public static final int emoji_e158 = 0x7f0201bd;
        public static final int emoji_e159 = 0x7f0201be;
        public static final int emoji_e15a = 0x7f0201bf;
        public static final int emoji_e201 = 0x7f0201c0;
        public static final int emoji_e202 = 0x7f0201c1;
        public static final int emoji_e203 = 0x7f0201c2;
        public static final int emoji_e204 = 0x7f0201c3;
        public static final int emoji_e205 = 0x7f0201c4;
        public static final int emoji_e206 = 0x7f0201c5;
        public static final int emoji_e207 = 0x7f0201c6;
        public static final int emoji_e208 = 0x7f0201c7;
        public static final int emoji_e209 = 0x7f0201c8;
        public static final int emoji_e20a = 0x7f0201c9;
        public static final int emoji_e20b = 0x7f0201ca;
        public static final int emoji_e20c = 0x7f0201cb;
        public static final int emoji_e20d = 0x7f0201cc;
        public static final int emoji_e20e = 0x7f0201cd;
        public static final int emoji_e20f = 0x7f0201ce;
        public static final int emoji_e210 = 0x7f0201cf;
        public static final int emoji_e211 = 0x7f0201d0;
        public static final int emoji_e212 = 0x7f0201d1;
        public static final int emoji_e213 = 0x7f0201d2;
        public static final int emoji_e214 = 0x7f0201d3;
        public static final int emoji_e215 = 0x7f0201d4;
        public static final int emoji_e216 = 0x7f0201d5;
        public static final int emoji_e217 = 0x7f0201d6;
        public static final int emoji_e218 = 0x7f0201d7;
        public static final int emoji_e219 = 0x7f0201d8;
        public static final int emoji_e21a = 0x7f0201d9;
        public static final int emoji_e21b = 0x7f0201da;
        public static final int emoji_e21c = 0x7f0201db;
        public static final int emoji_e21d = 0x7f0201dc;
        public static final int emoji_e21e = 0x7f0201dd;
        public static final int emoji_e21f = 0x7f0201de;
        public static final int emoji_e220 = 0x7f0201df;
        public static final int emoji_e221 = 0x7f0201e0;
        public static final int emoji_e222 = 0x7f0201e1;
        public static final int emoji_e223 = 0x7f0201e2;
        public static final int emoji_e224 = 0x7f0201e3;
        public static final int emoji_e225 = 0x7f0201e4;
        public static final int emoji_e226 = 0x7f0201e5;
        public static final int emoji_e227 = 0x7f0201e6;
        public static final int emoji_e228 = 0x7f0201e7;
        public static final int emoji_e229 = 0x7f0201e8;
        public static final int emoji_e22a = 0x7f0201e9;
        public static final int emoji_e22b = 0x7f0201ea;
        public static final int emoji_e22c = 0x7f0201eb;
        public static final int emoji_e22d = 0x7f0201ec;
        public static final int emoji_e22e = 0x7f0201ed;
        public static final int emoji_e22f = 0x7f0201ee;
        public static final int emoji_e230 = 0x7f0201ef;
        public static final int emoji_e231 = 0x7f0201f0;
        public static final int emoji_e232 = 0x7f0201f1;
        public static final int emoji_e233 = 0x7f0201f2;
        public static final int emoji_e234 = 0x7f0201f3;
        public static final int emoji_e235 = 0x7f0201f4;
        public static final int emoji_e236 = 0x7f0201f5;
        public static final int emoji_e237 = 0x7f0201f6;
        public static final int emoji_e238 = 0x7f0201f7;
        public static final int emoji_e239 = 0x7f0201f8;
        public static final int emoji_e23a = 0x7f0201f9;
        public static final int emoji_e23b = 0x7f0201fa;
        public static final int emoji_e23c = 0x7f0201fb;
        public static final int emoji_e23d = 0x7f0201fc;
        public static final int emoji_e23e = 0x7f0201fd;
        public static final int emoji_e23f = 0x7f0201fe;
        public static final int emoji_e240 = 0x7f0201ff;
        public static final int emoji_e241 = 0x7f020200;
        public static final int emoji_e242 = 0x7f020201;
        public static final int emoji_e243 = 0x7f020202;
        public static final int emoji_e244 = 0x7f020203;
        public static final int emoji_e245 = 0x7f020204;
        public static final int emoji_e246 = 0x7f020205;
        public static final int emoji_e247 = 0x7f020206;
        public static final int emoji_e248 = 0x7f020207;
        public static final int emoji_e249 = 0x7f020208;
        public static final int emoji_e24a = 0x7f020209;
        public static final int emoji_e24b = 0x7f02020a;
        public static final int emoji_e24c = 0x7f02020b;
        public static final int emoji_e24d = 0x7f02020c;
        public static final int emoji_e24e = 0x7f02020d;
        public static final int emoji_e24f = 0x7f02020e;
        public static final int emoji_e250 = 0x7f02020f;
        public static final int emoji_e251 = 0x7f020210;
        public static final int emoji_e252 = 0x7f020211;
        public static final int emoji_e253 = 0x7f020212;
        public static final int emoji_e301 = 0x7f020213;
        public static final int emoji_e302 = 0x7f020214;
        public static final int emoji_e303 = 0x7f020215;
        public static final int emoji_e304 = 0x7f020216;
        public static final int emoji_e305 = 0x7f020217;
        public static final int emoji_e306 = 0x7f020218;
        public static final int emoji_e307 = 0x7f020219;
        public static final int emoji_e308 = 0x7f02021a;
        public static final int emoji_e309 = 0x7f02021b;
        public static final int emoji_e30a = 0x7f02021c;
        public static final int emoji_e30b = 0x7f02021d;
        public static final int emoji_e30c = 0x7f02021e;
        public static final int emoji_e30d = 0x7f02021f;
        public static final int emoji_e30e = 0x7f020220;
        public static final int emoji_e30f = 0x7f020221;
        public static final int emoji_e310 = 0x7f020222;
        public static final int emoji_e311 = 0x7f020223;
        public static final int emoji_e312 = 0x7f020224;
        public static final int emoji_e313 = 0x7f020225;
        public static final int emoji_e314 = 0x7f020226;
        public static final int emoji_e315 = 0x7f020227;
        public static final int emoji_e316 = 0x7f020228;
        public static final int emoji_e317 = 0x7f020229;
        public static final int emoji_e318 = 0x7f02022a;
        public static final int emoji_e319 = 0x7f02022b;
        public static final int emoji_e31a = 0x7f02022c;
        public static final int emoji_e31b = 0x7f02022d;
        public static final int emoji_e31c = 0x7f02022e;
        public static final int emoji_e31d = 0x7f02022f;
        public static final int emoji_e31e = 0x7f020230;
        public static final int emoji_e31f = 0x7f020231;
        public static final int emoji_e320 = 0x7f020232;
        public static final int emoji_e321 = 0x7f020233;
        public static final int emoji_e322 = 0x7f020234;
        public static final int emoji_e323 = 0x7f020235;
        public static final int emoji_e324 = 0x7f020236;
        public static final int emoji_e325 = 0x7f020237;
        public static final int emoji_e326 = 0x7f020238;
        public static final int emoji_e327 = 0x7f020239;
        public static final int emoji_e328 = 0x7f02023a;
        public static final int emoji_e329 = 0x7f02023b;
        public static final int emoji_e32a = 0x7f02023c;
        public static final int emoji_e32b = 0x7f02023d;
        public static final int emoji_e32c = 0x7f02023e;
		public static final int sd_not_available                       = 0x7f0203e4;
		public static final int sdl_background_dark                    = 0x7f0203e5;
		public static final int sdl_background_light                   = 0x7f0203e6;
		public static final int search_icon                            = 0x7f0203e7;
		public static final int secondary_title_background             = 0x7f0203e8;
		public static final int seek_thumb                             = 0x7f0203e9;
		public static final int seekbar_style                          = 0x7f0203ea;
		public static final int seekbar_style_audio                    = 0x7f0203eb;
		public static final int seekbar_style_tonging_delay            = 0x7f0203ec;
		public static final int semi_black                             = 0x7f0204d6;
		public static final int setting_about                          = 0x7f0203ed;
		public static final int setting_account_manager                = 0x7f0203ee;
		public static final int setting_clearcache                     = 0x7f0203ef;
		public static final int setting_deal_with_icon                 = 0x7f0203f0;
		public static final int setting_grade                          = 0x7f0203f1;
		public static final int setting_logout                         = 0x7f0203f2;
		public static final int setting_privacy_icon                   = 0x7f0203f3;
		public static final int setting_qq_icon                        = 0x7f0203f4;
		public static final int setting_qq_weibo_icon                  = 0x7f0203f5;
		public static final int setting_sina_icon                      = 0x7f0203f6;
		public static final int setting_suggest                        = 0x7f0203f7;
		public static final int setting_vedio_icon                     = 0x7f0203f8;
		public static final int share_app_icon                         = 0x7f0203f9;
		public static final int share_qq                               = 0x7f0203fa;
		public static final int share_qq_weibo                         = 0x7f0203fb;
		public static final int share_qzone                            = 0x7f0203fc;
		public static final int share_sina                             = 0x7f0203fd;
		public static final int share_to_qq                            = 0x7f0203fe;
		public static final int share_to_qq_normal                     = 0x7f0203ff;
		public static final int share_wechat                           = 0x7f020400;
		public static final int share_wechat_moments                   = 0x7f020401;
		public static final int show_head_toast_bg                     = 0x7f020402;
		public static final int sina_share_btn                         = 0x7f020403;
		public static final int sina_share_icon_normal                 = 0x7f020404;
		public static final int sina_share_icon_selected               = 0x7f020405;
		public static final int sms_item_other_style                   = 0x7f020406;
		public static final int sms_item_self_style                    = 0x7f020407;
		public static final int sms_rergister_icon                     = 0x7f020408;
		public static final int solid_black                            = 0x7f0204d5;
		public static final int solid_blue                             = 0x7f0204d1;
		public static final int solid_green                            = 0x7f0204d2;
		public static final int solid_red                              = 0x7f0204d0;
		public static final int solid_white                            = 0x7f0204d4;
		public static final int solid_yellow                           = 0x7f0204d3;
		public static final int song_item_btn_v3_normal                = 0x7f020409;
		public static final int song_item_btn_v3_press                 = 0x7f02040a;
		public static final int song_type_duchang                      = 0x7f02040b;
		public static final int song_type_hechang                      = 0x7f02040c;
		public static final int song_type_invite                       = 0x7f02040d;
		public static final int song_type_video                        = 0x7f02040e;
		public static final int songplayer_guid                        = 0x7f02040f;
		public static final int splash                                 = 0x7f020410;
		public static final int square_indicator_normal                = 0x7f020411;
		public static final int square_indicator_selected              = 0x7f020412;
		public static final int stat_sys_install_complete              = 0x7f020413;
		public static final int tab_find_img                           = 0x7f020414;
		public static final int tab_find_normal                        = 0x7f020415;
		public static final int tab_find_selected                      = 0x7f020416;
		public static final int tab_live_img                           = 0x7f020417;
		public static final int tab_live_normal                        = 0x7f020418;
		public static final int tab_live_selected                      = 0x7f020419;
		public static final int tab_main_img                           = 0x7f02041a;
		public static final int tab_main_normal                        = 0x7f02041b;
		public static final int tab_main_selected                      = 0x7f02041c;
		public static final int tab_message_img                        = 0x7f02041d;
		public static final int tab_message_normal                     = 0x7f02041e;
		public static final int tab_message_selected                   = 0x7f02041f;
		public static final int tab_more_img                           = 0x7f020420;
		public static final int tab_more_normal                        = 0x7f020421;
		public static final int tab_more_selected                      = 0x7f020422;
		public static final int tab_movie_img                          = 0x7f020423;
		public static final int tab_movie_normal                       = 0x7f020424;
		public static final int tab_movie_selected                     = 0x7f020425;
		public static final int tab_my_zone_img                        = 0x7f020426;
		public static final int tab_my_zone_normal                     = 0x7f020427;
		public static final int tab_my_zone_selected                   = 0x7f020428;
		public static final int tab_select_textcolor                   = 0x7f020429;
		public static final int tab_singing_img                        = 0x7f02042a;
		public static final int tab_singing_normal                     = 0x7f02042b;
		public static final int tab_singing_selected                   = 0x7f02042c;
		public static final int test_shape_back                        = 0x7f02042d;
		public static final int title_line                             = 0x7f02042e;
		public static final int title_tab_bg                           = 0x7f02042f;
		public static final int title_tab_normal                       = 0x7f020430;
		public static final int title_tab_selected                     = 0x7f020431;
		public static final int titlelayout_bg                         = 0x7f020432;
		public static final int toaster                                = 0x7f020433;
		public static final int tonging_btn_add_normal                 = 0x7f020434;
		public static final int tonging_btn_add_press                  = 0x7f020435;
		public static final int tonging_btn_reduce_normal              = 0x7f020436;
		public static final int tonging_btn_reduce_press               = 0x7f020437;
		public static final int tonging_delay_progress                 = 0x7f020438;
		public static final int tonging_progress                       = 0x7f020439;
		public static final int toning_btn_bg                          = 0x7f02043a;
		public static final int toning_seekbar_bg                      = 0x7f02043b;
		public static final int toning_seekbar_progress                = 0x7f02043c;
		public static final int toning_seekbar_tip                     = 0x7f02043d;
		public static final int top_1                                  = 0x7f02043e;
		public static final int top_2                                  = 0x7f02043f;
		public static final int top_3                                  = 0x7f020440;
		public static final int top_back                               = 0x7f020441;
		public static final int ttf                                    = 0x7f020442;
		public static final int umeng_common_gradient_green            = 0x7f020443;
		public static final int umeng_common_gradient_orange           = 0x7f020444;
		public static final int umeng_common_gradient_red              = 0x7f020445;
		public static final int umeng_fb_arrow_right                   = 0x7f020446;
		public static final int umeng_fb_back_normal                   = 0x7f020447;
		public static final int umeng_fb_back_selected                 = 0x7f020448;
		public static final int umeng_fb_back_selector                 = 0x7f020449;
		public static final int umeng_fb_bar_bg                        = 0x7f02044a;
		public static final int umeng_fb_btn_bg_selector               = 0x7f02044b;
		public static final int umeng_fb_conversation_bg               = 0x7f02044c;
		public static final int umeng_fb_gradient_green                = 0x7f02044d;
		public static final int umeng_fb_gradient_orange               = 0x7f02044e;
		public static final int umeng_fb_gray_frame                    = 0x7f02044f;
		public static final int umeng_fb_list_item                     = 0x7f020450;
		public static final int umeng_fb_list_item_pressed             = 0x7f020451;
		public static final int umeng_fb_list_item_selector            = 0x7f020452;
		public static final int umeng_fb_logo                          = 0x7f020453;
		public static final int umeng_fb_point_new                     = 0x7f020454;
		public static final int umeng_fb_point_normal                  = 0x7f020455;
		public static final int umeng_fb_reply_left_bg                 = 0x7f020456;
		public static final int umeng_fb_reply_right_bg                = 0x7f020457;
		public static final int umeng_fb_see_list_normal               = 0x7f020458;
		public static final int umeng_fb_see_list_pressed              = 0x7f020459;
		public static final int umeng_fb_see_list_selector             = 0x7f02045a;
		public static final int umeng_fb_statusbar_icon                = 0x7f02045b;
		public static final int umeng_fb_submit_selector               = 0x7f02045c;
		public static final int umeng_fb_tick_normal                   = 0x7f02045d;
		public static final int umeng_fb_tick_selected                 = 0x7f02045e;
		public static final int umeng_fb_tick_selector                 = 0x7f02045f;
		public static final int umeng_fb_top_banner                    = 0x7f020460;
		public static final int umeng_fb_user_bubble                   = 0x7f020461;
		public static final int umeng_fb_write_normal                  = 0x7f020462;
		public static final int umeng_fb_write_pressed                 = 0x7f020463;
		public static final int umeng_fb_write_selector                = 0x7f020464;
		public static final int umeng_update_btn_check_off_focused_holo_light = 0x7f020465;
		public static final int umeng_update_btn_check_off_holo_light  = 0x7f020466;
		public static final int umeng_update_btn_check_off_pressed_holo_light = 0x7f020467;
		public static final int umeng_update_btn_check_on_focused_holo_light = 0x7f020468;
		public static final int umeng_update_btn_check_on_holo_light   = 0x7f020469;
		public static final int umeng_update_btn_check_on_pressed_holo_light = 0x7f02046a;
		public static final int umeng_update_button_cancel_bg_focused  = 0x7f02046b;
		public static final int umeng_update_button_cancel_bg_normal   = 0x7f02046c;
		public static final int umeng_update_button_cancel_bg_selector = 0x7f02046d;
		public static final int umeng_update_button_cancel_bg_tap      = 0x7f02046e;
		public static final int umeng_update_button_check_selector     = 0x7f02046f;
		public static final int umeng_update_button_close_bg_selector  = 0x7f020470;
		public static final int umeng_update_button_ok_bg_focused      = 0x7f020471;
		public static final int umeng_update_button_ok_bg_normal       = 0x7f020472;
		public static final int umeng_update_button_ok_bg_selector     = 0x7f020473;
		public static final int umeng_update_button_ok_bg_tap          = 0x7f020474;
		public static final int umeng_update_close_bg_normal           = 0x7f020475;
		public static final int umeng_update_close_bg_tap              = 0x7f020476;
		public static final int umeng_update_dialog_bg                 = 0x7f020477;
		public static final int umeng_update_title_bg                  = 0x7f020478;
		public static final int umeng_update_wifi_disable              = 0x7f020479;
		public static final int up_level                               = 0x7f02047a;
		public static final int up_level_pressed                       = 0x7f02047b;
		public static final int video_back                             = 0x7f02047c;
		public static final int video_brightness_bg                    = 0x7f02047d;
		public static final int video_icon01                           = 0x7f02047e;
		public static final int video_icon01_on                        = 0x7f02047f;
		public static final int video_icon02                           = 0x7f020480;
		public static final int video_icon02_on                        = 0x7f020481;
		public static final int video_icon03                           = 0x7f020482;
		public static final int video_icon03_on                        = 0x7f020483;
		public static final int video_icon07                           = 0x7f020484;
		public static final int video_num_bg                           = 0x7f020485;
		public static final int video_num_front                        = 0x7f020486;
		public static final int video_volumn_bg                        = 0x7f020487;
		public static final int vod_searchsong_bg                      = 0x7f020488;
		public static final int vp_border                              = 0x7f020489;
		public static final int vp_btn_backward                        = 0x7f02048a;
		public static final int vp_btn_forward                         = 0x7f02048b;
		public static final int vp_btn_lock                            = 0x7f02048c;
		public static final int vp_btn_menu                            = 0x7f02048d;
		public static final int vp_btn_pause                           = 0x7f02048e;
		public static final int vp_btn_play                            = 0x7f02048f;
		public static final int vp_btn_screen_fit                      = 0x7f020490;
		public static final int vp_btn_screen_size                     = 0x7f020491;
		public static final int vp_btn_snapshot                        = 0x7f020492;
		public static final int vp_btn_unlock                          = 0x7f020493;
		public static final int vp_icon_tab1                           = 0x7f020494;
		public static final int vp_icon_tab2                           = 0x7f020495;
		public static final int vp_icon_tab3                           = 0x7f020496;
		public static final int vp_player_anmi                         = 0x7f020497;
		public static final int vp_progressbar_battery                 = 0x7f020498;
		public static final int vp_seekbar_style                       = 0x7f020499;
		public static final int vplayer_lock                           = 0x7f02049a;
		public static final int vplayer_lock_on                        = 0x7f02049b;
		public static final int vplayer_snapshot                       = 0x7f02049c;
		public static final int vplayer_snapshot_on                    = 0x7f02049d;
		public static final int vplayer_unlock                         = 0x7f02049e;
		public static final int vplayer_unlock_on                      = 0x7f02049f;
		public static final int web_btn_close                          = 0x7f0204a0;
		public static final int web_btn_icon                           = 0x7f0204a1;
		public static final int weibo_delete                           = 0x7f0204a2;
		public static final int weibo_music_comment                    = 0x7f0204a3;
		public static final int weibo_music_like                       = 0x7f0204a4;
		public static final int weibo_music_listen                     = 0x7f0204a5;
		public static final int weibo_reply_comment                    = 0x7f0204a6;
		public static final int weixin_share_btn                       = 0x7f0204a7;
		public static final int weixin_share_icon_normal               = 0x7f0204a8;
		public static final int weixin_share_icon_selected             = 0x7f0204a9;
		public static final int welcome_dot                            = 0x7f0204aa;
		public static final int welcome_dot_active                     = 0x7f0204ab;
		public static final int welcome_dot_normal                     = 0x7f0204ac;
		public static final int welcome_log                            = 0x7f0204ad;
		public static final int wifi_state0                            = 0x7f0204ae;
		public static final int wifi_state4                            = 0x7f0204af;
		public static final int woman_options_normal                   = 0x7f0204b0;
		public static final int woman_options_press                    = 0x7f0204b1;
		public static final int woman_options_text                     = 0x7f0204b2;
		public static final int yellow                                 = 0x7f0204cf;
		public static final int zone_aibi_icon                         = 0x7f0204b3;
		public static final int zone_bg_top                            = 0x7f0204b4;
		public static final int zone_blue_btn                          = 0x7f0204b5;
		public static final int zone_cd_album                          = 0x7f0204b6;
		public static final int zone_dengji_icon                       = 0x7f0204b7;
		public static final int zone_dividing_line                     = 0x7f0204b8;
		public static final int zone_face_line                         = 0x7f0204b9;
		public static final int zone_gift_notify                       = 0x7f0204ba;
		public static final int zone_green_btn                         = 0x7f0204bb;
		public static final int zone_head_bg                           = 0x7f0204bc;
		public static final int zone_hechang_icon                      = 0x7f0204bd;
		public static final int zone_image_boy                         = 0x7f0204be;
		public static final int zone_image_girl                        = 0x7f0204bf;
		public static final int zone_indicator_normal                  = 0x7f0204c0;
		public static final int zone_indicator_selected                = 0x7f0204c1;
		public static final int zone_jiazu_icon                        = 0x7f0204c2;
		public static final int zone_listen_like_bg                    = 0x7f0204c3;
		public static final int zone_more_btn                          = 0x7f0204c4;
		public static final int zone_music_work                        = 0x7f0204c5;
		public static final int zone_mywork_title_line                 = 0x7f0204c6;
		public static final int zone_right_icon                        = 0x7f0204c7;
		public static final int zone_setting_btn                       = 0x7f0204c8;
		public static final int zone_yellow_btn                        = 0x7f0204c9;
		public static final int zone_yellow_btn_attention              = 0x7f0204ca;
		public static final int zone_zhibo_icon                        = 0x7f0204cb;
	}

	/**
	 * View部件 资源id定义
	 */
	public static final class id {
		public static final int LinearLayout4                 = 0x7f0701cc;
		public static final int PlaylistTracksListView        = 0x7f07037d;
		public static final int ScrollLayout                  = 0x7f07043b;
		public static final int account_phone_change_btn      = 0x7f070210;
		public static final int account_phone_tie_btn         = 0x7f07020e;
		public static final int account_phone_tie_line        = 0x7f07020d;
		public static final int account_phone_tie_tip_text    = 0x7f07020f;
		public static final int account_phone_tie_title       = 0x7f07020c;
		public static final int add_qq_account_text           = 0x7f070207;
		public static final int add_qqweibo_account_text      = 0x7f07020b;
		public static final int add_sina_account_text         = 0x7f070209;
		public static final int adv_asg                       = 0x7f070216;
		public static final int adv_nav_point_fi              = 0x7f070217;
		public static final int advs_gallery                  = 0x7f07039b;
		public static final int advs_pos_fi                   = 0x7f07039c;
		public static final int alert_attention_content       = 0x7f07010d;
		public static final int alert_dialog_menu_list_layout_cancel = 0x7f07018f;
		public static final int alphaView                     = 0x7f070200;
		public static final int audio_process_music           = 0x7f070392;
		public static final int audio_process_rensheng        = 0x7f070391;
		public static final int auth_icon_big                 = 0x7f070162;
		public static final int auth_layout                   = 0x7f070161;
		public static final int back_button                   = 0x7f07029e;
		public static final int banzou_img_user               = 0x7f070255;
		public static final int banzou_layout_user            = 0x7f070254;
		public static final int banzou_tv_count_fans          = 0x7f070258;
		public static final int banzou_tv_count_song          = 0x7f070257;
		public static final int banzou_tv_user                = 0x7f070256;
		public static final int bg_divider                    = 0x7f070383;
		public static final int both                          = 0x7f070002;
		public static final int bottom_empty_view             = 0x7f0701e1;
		public static final int bottom_layout                 = 0x7f07008e;
		public static final int bottom_view                   = 0x7f0703e2;
		public static final int bt                            = 0x7f07034c;
		public static final int btnCancel                     = 0x7f0701a7;
		public static final int btnOK                         = 0x7f0701a8;
		public static final int btn_1                         = 0x7f0701d5;
		public static final int btn_2                         = 0x7f0701d7;
		public static final int btn_account_exit              = 0x7f070211;
		public static final int btn_audio_mode                = 0x7f0701ab;
		public static final int btn_camera_switch             = 0x7f0700f4;
		public static final int btn_comment                   = 0x7f070382;
		public static final int btn_consume_list              = 0x7f0700ba;
		public static final int btn_down_mic                  = 0x7f070113;
		public static final int btn_emotion                   = 0x7f070144;
		public static final int btn_find_friends              = 0x7f0700ee;
		public static final int btn_forward                   = 0x7f070273;
		public static final int btn_forward_at                = 0x7f070232;
		public static final int btn_getsong                   = 0x7f070112;
		public static final int btn_hot                       = 0x7f07025c;
		public static final int btn_i_want_singing            = 0x7f0700dd;
		public static final int btn_like                      = 0x7f0700db;
		public static final int btn_listening                 = 0x7f07025d;
		public static final int btn_orders_list               = 0x7f0700b9;
		public static final int btn_playlist_delete           = 0x7f07037e;
		public static final int btn_playlist_download         = 0x7f0700e1;
		public static final int btn_playlist_online           = 0x7f0700e0;
		public static final int btn_record_setting            = 0x7f070111;
		public static final int btn_remote_music              = 0x7f070290;
		public static final int btn_room_gift                 = 0x7f07012d;
		public static final int btn_room_group_chat           = 0x7f07012b;
		public static final int btn_room_private_chat         = 0x7f07012c;
		public static final int btn_tonging_add               = 0x7f070390;
		public static final int btn_tonging_delay_layout      = 0x7f07038a;
		public static final int btn_tonging_delay_seekbar     = 0x7f07038f;
		public static final int btn_tonging_reduce            = 0x7f07038e;
		public static final int button1                       = 0x7f070358;
		public static final int buttonPanel                   = 0x7f0701a6;
		public static final int button_layout                 = 0x7f070381;
		public static final int button_moving_cancel          = 0x7f0701f5;
		public static final int button_moving_confirm         = 0x7f0701f4;
		public static final int button_operation_cancel       = 0x7f0701fe;
		public static final int button_operation_copy         = 0x7f0701fb;
		public static final int button_operation_delete       = 0x7f0701fa;
		public static final int button_operation_move         = 0x7f0701fc;
		public static final int button_operation_send         = 0x7f0701fd;
		public static final int button_pick_cancel            = 0x7f0701f8;
		public static final int button_pick_confirm           = 0x7f0701f7;
		public static final int category_img_main             = 0x7f0702db;
		public static final int charge_btn_100                = 0x7f070198;
		public static final int charge_btn_200                = 0x7f070199;
		public static final int charge_btn_300                = 0x7f07019a;
		public static final int check                         = 0x7f070343;
		public static final int checkbox                      = 0x7f07014a;
		public static final int checkbox_attention            = 0x7f07010c;
		public static final int checkbox_attention_linearLayout = 0x7f07010b;
		public static final int clickRemove                   = 0x7f070005;
		public static final int comment_auth                  = 0x7f07026b;
		public static final int comment_img_userphoto         = 0x7f070266;
		public static final int comment_level                 = 0x7f07026a;
		public static final int comment_reply                 = 0x7f07026e;
		public static final int comment_sex                   = 0x7f070269;
		public static final int comment_text                  = 0x7f0701a0;
		public static final int comment_time_layout           = 0x7f070267;
		public static final int comment_tv_content            = 0x7f07026c;
		public static final int comment_tv_name               = 0x7f070268;
		public static final int comment_tv_time               = 0x7f07026d;
		public static final int comment_user_face             = 0x7f07019e;
		public static final int comment_user_name             = 0x7f07019f;
		public static final int comment_user_zone_enter       = 0x7f07019d;
		public static final int consume_gold                  = 0x7f0702a8;
		public static final int consume_subject               = 0x7f0702a9;
		public static final int consume_time                  = 0x7f0702aa;
		public static final int container                     = 0x7f0700e4;
		public static final int content                       = 0x7f07008d;
		public static final int content_list                  = 0x7f07018e;
		public static final int controlPanel                  = 0x7f07041b;
		public static final int cover_view_id                 = 0x7f070020;
		public static final int crash_amount                  = 0x7f07019b;
		public static final int crash_text                    = 0x7f07019c;
		public static final int currenttime                   = 0x7f07041c;
		public static final int custom                        = 0x7f0701a5;
		public static final int detail                        = 0x7f070346;
		public static final int dialog_button_panel           = 0x7f0701b0;
		public static final int dialog_button_separator       = 0x7f0701b1;
		public static final int dialog_cancel_button          = 0x7f07035d;
		public static final int dialog_confim_button          = 0x7f07035c;
		public static final int dialog_edittext               = 0x7f0701a9;
		public static final int dialog_horizontal_separator   = 0x7f0701af;
		public static final int dialog_input                  = 0x7f0702a6;
		public static final int dialog_layout                 = 0x7f070189;
		public static final int dialog_message_layout         = 0x7f07035a;
		public static final int dialog_message_textview       = 0x7f07035b;
		public static final int dialog_progress               = 0x7f0700c4;
		public static final int dialog_progress_linearLayout  = 0x7f0701ca;
		public static final int dialog_root                   = 0x7f0701a1;
		public static final int dialog_title_textview         = 0x7f070359;
		public static final int dialog_up_title               = 0x7f0701aa;
		public static final int dirs_label                    = 0x7f070295;
		public static final int drag_handle                   = 0x7f07037f;
		public static final int dropdown_navigation           = 0x7f0701f0;
		public static final int dropdown_navigation_list      = 0x7f0701f1;
		public static final int dynamic_fragment_listview     = 0x7f070277;
		public static final int dynamic_tv_login              = 0x7f070272;
		public static final int edit_farmily_name_layout      = 0x7f070029;
		public static final int edit_room_allow_a_little_mic_layout = 0x7f07003c;
		public static final int edit_room_allow_all_mic       = 0x7f07003e;
		public static final int edit_room_allow_all_mic_layout = 0x7f07003d;
		public static final int edit_room_allow_myfriends_mic = 0x7f070040;
		public static final int edit_room_allow_myfriends_mic_layout = 0x7f07003f;
		public static final int edit_room_contact_info        = 0x7f070038;
		public static final int edit_room_contact_info_layout = 0x7f070037;
		public static final int edit_room_id                  = 0x7f070030;
		public static final int edit_room_id_layout           = 0x7f07002f;
		public static final int edit_room_image               = 0x7f070032;
		public static final int edit_room_image_layout        = 0x7f070031;
		public static final int edit_room_image_tip           = 0x7f070033;
		public static final int edit_room_mode                = 0x7f07003b;
		public static final int edit_room_mode_layout         = 0x7f07003a;
		public static final int edit_room_name                = 0x7f07002e;
		public static final int edit_room_name_layout         = 0x7f07002c;
		public static final int edit_room_name_tip            = 0x7f07002d;
		public static final int edit_room_no_allow_mic        = 0x7f070042;
		public static final int edit_room_no_allow_mic_layout = 0x7f070041;
		public static final int edit_room_notice              = 0x7f070036;
		public static final int edit_room_notice_layout       = 0x7f070034;
		public static final int edit_room_notice_tip          = 0x7f070035;
		public static final int edit_room_passward            = 0x7f07004b;
		public static final int edit_room_passward_check      = 0x7f07004a;
		public static final int edit_room_passward_layout     = 0x7f070049;
		public static final int edit_room_save_button         = 0x7f07004e;
		public static final int edit_room_send_flower_frequency = 0x7f070044;
		public static final int edit_room_send_flower_frequency_layout = 0x7f070043;
		public static final int edit_room_talk_frequency = 0x7f070046;
		public static final int edit_room_talk_frequency_layout = 0x7f070045;
		public static final int edit_room_talk_grade = 0x7f070048;
		public static final int edit_room_talk_grade_layout = 0x7f070047;
		public static final int edit_room_vedio_play_layout = 0x7f07004c;
		public static final int edit_room_vedio_play_mode = 0x7f07004d;
		public static final int editprofile_area_layout = 0x7f07006f;
		public static final int editprofile_birthday_layout = 0x7f070073;
		public static final int editprofile_et_sayings = 0x7f07006c;
		public static final int editprofile_face_layout = 0x7f070066;
		public static final int editprofile_img_user = 0x7f070067;
		public static final int editprofile_nike_name_layout = 0x7f070068;
		public static final int editprofile_nike_name_tv = 0x7f070069;
		public static final int editprofile_saysing_layout = 0x7f07006a;
		public static final int editprofile_saysing_title = 0x7f07006b;
		public static final int editprofile_sex_layout = 0x7f07006d;
		public static final int editprofile_sex_text = 0x7f07006e;
		public static final int editprofile_singler_layout = 0x7f070071;
		public static final int editprofile_singler_tv = 0x7f070072;
		public static final int editprofile_tv_area = 0x7f070070;
		public static final int editprofile_tv_birthday = 0x7f070075;
		public static final int editprofile_tv_constellation = 0x7f070074;
		public static final int edittext_reg_account = 0x7f070107;
		public static final int edittext_reg_email = 0x7f070227;		
		public static final int edittext_reg_nike = 0x7f070108;
		public static final int edittext_reg_password = 0x7f070109;
		public static final int edittext_reg_repassword = 0x7f07010a;
		public static final int emoji_btn = 0x7f0701da;
		public static final int emoji_btn_1 = 0x7f0701dc;
		public static final int emoji_btn_2 = 0x7f0701dd;
		public static final int emoji_btn_3 = 0x7f0701de;
		public static final int emoji_btn_4 = 0x7f0701df;
		public static final int emoji_btn_5 = 0x7f0701e0;
		public static final int emoji_recently_btn = 0x7f0701db;
		public static final int emotion_grid_layout = 0x7f070145;
		public static final int empty_content = 0x7f0701e2;
		public static final int empty_view = 0x7f0701ef;
		public static final int entry_myzone_title = 0x7f070095;
		public static final int face_page_user_auth = 0x7f070134;
		public static final int face_page_user_level = 0x7f070052;
		public static final int face_page_user_level_has_auth = 0x7f0701cb;
		public static final int face_page_user_level_name = 0x7f070054;
		public static final int face_page_user_level_text = 0x7f070053;
		public static final int face_page_user_no_rank = 0x7f070136;
		public static final int face_page_user_rank = 0x7f070135;
		public static final int face_page_user_score = 0x7f070137;
		public static final int face_pager_birth = 0x7f070056;
		public static final int face_pager_city = 0x7f070058;
		public static final int face_pager_constellation = 0x7f070057;
		public static final int face_pager_gift_num = 0x7f0701c1;
		public static final int face_pager_gift_num_title = 0x7f0701c0;
		public static final int face_pager_gift_price = 0x7f0701c3;
		public static final int face_pager_gift_price_title = 0x7f0701c2;
		public static final int face_pager_head_image = 0x7f07004f;
		public static final int face_pager_layout = 0x7f0701bd;
		public static final int face_pager_nickname = 0x7f070050;
		public static final int face_pager_sex = 0x7f070051;
		public static final int face_pager_share_btn = 0x7f0701c6;
		public static final int face_pager_sign = 0x7f070059;
		public static final int face_pager_single = 0x7f070055;
		public static final int face_pager_song_name = 0x7f0701bf;
		public static final int face_pager_song_title = 0x7f0701be;
		public static final int face_pager_total_sore = 0x7f0701c5;
		public static final int face_pager_total_sore_title = 0x7f0701c4;
		public static final int face_pager_true_btn = 0x7f0701c7;
		public static final int farmily_creat_icon = 0x7f0702bc;
		public static final int farmily_creat_text = 0x7f0702bd;
		public static final int farmily_name = 0x7f07002b;
		public static final int farmily_name_tip = 0x7f07002a;
		public static final int favorite_layout = 0x7f070087;
		public static final int fifth_title = 0x7f07029c;
		public static final int fileListView = 0x7f0701ff;
		public static final int fileRefreshView = 0x7f070275;
		public static final int file_browse_frame = 0x7f0701ed;
		public static final int file_checkbox = 0x7f0701ec;
		public static final int file_checkbox_area = 0x7f0701eb;
		public static final int file_count = 0x7f0701e8;
		public static final int file_dropdown_area = 0x7f070411;
		public static final int file_dropdwon = 0x7f070412;
		public static final int file_image = 0x7f0701e5;
		public static final int file_image_frame = 0x7f0701e4;
		public static final int file_info_layout = 0x7f0701e6;
		public static final int file_name = 0x7f0701e7;
		public static final int file_path_list = 0x7f0701ee;
		public static final int file_size = 0x7f0701ea;
		public static final int files_label = 0x7f070297;
		public static final int find_enter_farmily = 0x7f070096;
		public static final int find_enter_farmily_icon = 0x7f070097;
		public static final int find_enter_ranking = 0x7f070098;
		public static final int find_enter_ranking_icon = 0x7f070099;
		public static final int find_entry_myzone = 0x7f070093;
		public static final int find_entry_myzone_icon = 0x7f070094;
		public static final int find_farmilys = 0x7f07009e;
		public static final int find_farmilys_icon = 0x7f07009f;
		public static final int find_invite = 0x7f0700a0;
		public static final int find_invite_icon = 0x7f0700a1;
		public static final int find_people = 0x7f07009a;
		public static final int find_people_icon = 0x7f07009b;
		public static final int find_room = 0x7f07009c;
		public static final int find_room_icon = 0x7f07009d;
		public static final int firends_listview = 0x7f070203;
		public static final int first_title = 0x7f070294;
		public static final int fl_inner = 0x7f070028;
		public static final int flingLeft = 0x7f070007;
		public static final int flingRight = 0x7f070006;
		public static final int flip = 0x7f070004;
		public static final int flow_indicator = 0x7f070169;
		public static final int follow_btn = 0x7f0700cc;
		public static final int footer_line = 0x7f07008c;
		public static final int forwarded_weibo_content = 0x7f07033d;
		public static final int forwarded_weibo_img_auth = 0x7f07033b;
		public static final int forwarded_weibo_img_gender = 0x7f070339;
		public static final int forwarded_weibo_img_grade = 0x7f07033a;
		public static final int forwarded_weibo_layout = 0x7f070335;
		public static final int forwarded_weibo_user_head = 0x7f070337;
		public static final int forwarded_weibo_user_layout = 0x7f070336;
		public static final int forwarded_weibo_user_name = 0x7f070338;
		public static final int forwarded_weibo_view_layout = 0x7f07033c;
		public static final int fourth_title = 0x7f07029a;
		public static final int frameLayout = 0x7f070218;
		public static final int framecontainer = 0x7f070413;
		public static final int free_space = 0x7f07029d;
		public static final int gestureImageView = 0x7f07021a;
		public static final int giftGrid = 0x7f07022e;
		public static final int gift_ad_notice = 0x7f07022d;
		public static final int gift_charge = 0x7f07022b;
		public static final int gift_charge_layout = 0x7f07022a;
		public static final int gift_from_user_name = 0x7f07042f;
		public static final int gift_icon = 0x7f07042e;
		public static final int gift_item_image = 0x7f0702c4;
		public static final int gift_item_image_left = 0x7f0702bf;
		public static final int gift_item_image_right = 0x7f0702c0;
		public static final int gift_item_layout = 0x7f0702be;
		public static final int gift_item_name = 0x7f0702c2;
		public static final int gift_item_text = 0x7f0702c3;
		public static final int gift_item_value = 0x7f0702c6;
		public static final int gift_type_icon = 0x7f0702c5;
		public static final int gift_user_gold_num = 0x7f07022c;
		public static final int gridview = 0x7f07000d;
		public static final int guangchang_frag = 0x7f07005a;
		public static final int guangchang_head_banner_layout = 0x7f07027e;
		public static final int guangchang_head_layout = 0x7f070281;
		public static final int guangchang_item_image = 0x7f07027c;
		public static final int guangchang_item_text = 0x7f07027d;
		public static final int guangchang_page_grid = 0x7f070280;
		public static final int guangchang_top = 0x7f07027f;
		public static final int guid_img = 0x7f07039d;
		public static final int head_001 = 0x7f070223;
		public static final int head_arrows = 0x7f07028a;
		public static final int head_back = 0x7f07024e;
		public static final int head_banner_image = 0x7f0702a7;
		public static final int head_imgBtn_back = 0x7f070019;
		public static final int head_imgBtn_sing = 0x7f07001b;
		public static final int head_item_title = 0x7f0701e3;
		public static final int head_layout = 0x7f0700c0;
		public static final int head_layout_back = 0x7f070018;
		public static final int head_layout_weibo = 0x7f0700a2;
		public static final int head_rb_0 = 0x7f0700bd;
		public static final int head_rb_1 = 0x7f0700be;
		public static final int head_rb_2 = 0x7f070130;
		public static final int head_rb_group = 0x7f0700bc;
		public static final int head_rb_group_linearlayout = 0x7f0700b8;
		public static final int head_refresh = 0x7f070287;
		public static final int head_right = 0x7f070288;
		public static final int head_right_btn1 = 0x7f07039f;
		public static final int head_right_margin = 0x7f07039e;
		public static final int head_right_message = 0x7f070289;
		public static final int head_room_btn = 0x7f070286;
		public static final int head_room_people_num = 0x7f0703a5;
		public static final int head_title = 0x7f0701c9;
		public static final int head_title2 = 0x7f0703a1;
		public static final int head_title_linearLayout = 0x7f07024f;
		public static final int head_title_text = 0x7f0703a0;
		public static final int head_tv_title = 0x7f07001a;
		public static final int head_weibo_btn_left = 0x7f070283;
		public static final int head_weibo_btn_middle = 0x7f070284;
		public static final int head_weibo_btn_right = 0x7f070285;
		public static final int head_weibo_rb_group = 0x7f070282;
		public static final int headbanner_top_layout = 0x7f07039a;
		public static final int header = 0x7f07005c;
		public static final int header_item_layout = 0x7f07028b;
		public static final int header_layout = 0x7f070077;
		public static final int help_btn = 0x7f0700a9;
		public static final int hidecontainer = 0x7f070414;
		public static final int hot_adv_banzou_img = 0x7f070212;
		public static final int hot_adv_banzou_img_tag = 0x7f070213;
		public static final int hot_adv_banzou_tv_followcount = 0x7f070215;
		public static final int hot_adv_banzou_tv_username = 0x7f070214;
		public static final int hot_frag = 0x7f07005b;
		public static final int hot_item_01 = 0x7f0702c8;
		public static final int hot_item_02 = 0x7f0702cf;
		public static final int hot_item_auth_btn_01 = 0x7f0702cd;
		public static final int hot_item_auth_btn_02 = 0x7f0702d4;
		public static final int hot_item_grade_btn_01 = 0x7f0702cc;
		public static final int hot_item_grade_btn_02 = 0x7f0702d3;
		public static final int hot_item_image_01 = 0x7f0702c9;
		public static final int hot_item_image_02 = 0x7f0702d0;
		public static final int hot_item_layout_top = 0x7f0702c7;
		public static final int hot_item_num_01 = 0x7f0702ca;
		public static final int hot_item_num_02 = 0x7f0702d1;
		public static final int hot_item_sex_btn_01 = 0x7f0702d6;
		public static final int hot_item_sex_btn_02 = 0x7f0702d8;
		public static final int hot_item_text_01 = 0x7f0702cb;
		public static final int hot_item_text_02 = 0x7f0702d2;
		public static final int hot_item_type_01 = 0x7f0702ce;
		public static final int hot_item_type_02 = 0x7f0702d5;
		public static final int iVImage = 0x7f07037a;
		public static final int icon = 0x7f070340;
		public static final int icon_crash = 0x7f070194;
		public static final int icon_qq = 0x7f070206;
		public static final int icon_qqweibo = 0x7f07020a;
		public static final int icon_sina = 0x7f070208;
		public static final int icon_video = 0x7f0702b7;
		public static final int imageView = 0x7f070219;
		public static final int image_guide = 0x7f07043c;
		public static final int image_guide_end = 0x7f07043d;
		public static final int imagedetail_pager = 0x7f07005d;
		public static final int imageview01 = 0x7f070376;
		public static final int imageview02 = 0x7f070377;
		public static final int imageview03 = 0x7f070378;
		public static final int imageview04 = 0x7f070379;
		public static final int imageview_emotion = 0x7f07027b;
		public static final int img_vp_backward = 0x7f070421;
		public static final int img_vp_fill_sreeen = 0x7f070424;
		public static final int img_vp_forward = 0x7f070423;
		public static final int img_vp_lock = 0x7f070416;
		public static final int img_vp_play = 0x7f070422;
		public static final int img_vp_snapshot = 0x7f070420;
		public static final int indexsearch_img_user = 0x7f070220;
		public static final int indexsearch_layout_user = 0x7f07021e;
		public static final int indexsearch_line = 0x7f07021d;
		public static final int indexsearch_tv_count_song = 0x7f070222;
		public static final int indexsearch_tv_keyword = 0x7f07021c;
		public static final int indexsearch_tv_user = 0x7f070221;
		public static final int info_icon = 0x7f070291;
		public static final int information_canread = 0x7f0702a3;
		public static final int information_canwrite = 0x7f0702a4;
		public static final int information_ishidden = 0x7f0702a5;
		public static final int information_location = 0x7f0702a0;
		public static final int information_modified = 0x7f0702a2;
		public static final int information_size = 0x7f0702a1;
		public static final int instruction = 0x7f0703b8;
		public static final int instruction_pre = 0x7f0703b7;
		public static final int ip_address = 0x7f0703b9;
		public static final int itemLayout = 0x7f07033e;
		public static final int item_layout = 0x7f0702ab;
		public static final int item_layout1 = 0x7f0702b4;
		public static final int item_layout2 = 0x7f0702bb;
		public static final int item_left_back = 0x7f0702ac;
		public static final int iv_bottom_line = 0x7f07008b;
		public static final int layout0 = 0x7f0703d6;
		public static final int layout1 = 0x7f0703d8;
		public static final int layout2 = 0x7f0703da;
		public static final int layout3 = 0x7f0703dc;
		public static final int layout_get_sms_code = 0x7f070146;
		public static final int layout_head = 0x7f0700b2;
		public static final int layout_help = 0x7f0700a8;
		public static final int layout_login_edit = 0x7f0700a4;
		public static final int layout_re_get_sms_code = 0x7f07014c;
		public static final int layout_settting_password = 0x7f070152;
		public static final int layout_third_title = 0x7f0700ac;
		public static final int leastupdatelog = 0x7f070410;
		public static final int left = 0x7f070434;
		public static final int leftLayout = 0x7f07033f;
		public static final int left_web_zone = 0x7f070371;
		public static final int left_zone = 0x7f0703e6;
		public static final int line = 0x7f07013d;
		public static final int linearlayout_dialog_bottomlayout = 0x7f07018d;
		public static final int list_item_text = 0x7f0702da;
		public static final int listview_indexword = 0x7f070225;
		public static final int listview_item_footer = 0x7f070204;
		public static final int listview_main = 0x7f070224;
		public static final int listview_search_result_singer = 0x7f070279;
		public static final int llEmotion = 0x7f0701d8;
		public static final int local_button_left_icon = 0x7f070263;
		public static final int local_song_button = 0x7f070262;
		public static final int login_et_name = 0x7f0700a5;
		public static final int login_et_password = 0x7f0700a6;
		public static final int login_layout_aichang = 0x7f0700a7;
		public static final int login_layout_head = 0x7f070092;
		public static final int login_layout_qq = 0x7f0700b0;
		public static final int login_layout_qq_weibo = 0x7f0700b1;
		public static final int login_layout_register = 0x7f0700ab;
		public static final int login_layout_sina = 0x7f0700af;
		public static final int login_layout_third = 0x7f0700ae;
		public static final int login_third_title = 0x7f0700ad;
		public static final int lyric_for_net_layout = 0x7f0700f1;
		public static final int lyric_for_net_scroll = 0x7f070349;
		public static final int lyric_net_textview = 0x7f07034a;
		public static final int lyrics_pageview = 0x7f07037b;
		public static final int main_nav_close = 0x7f07034e;
		public static final int main_nav_settings = 0x7f07034f;
		public static final int main_navigation_layout = 0x7f07034d;
		public static final int menu_item_icon = 0x7f070352;
		public static final int menu_item_notify_count = 0x7f070351;
		public static final int message = 0x7f0701d6;
		public static final int message_content = 0x7f070357;
		public static final int mic_count_down = 0x7f0701ad;
		public static final int mic_give_up = 0x7f0701ac;
		public static final int mic_process_btn = 0x7f0702ad;
		public static final int mic_process_btn_image = 0x7f0702af;
		public static final int modified_time = 0x7f0701e9;
		public static final int moving_operation_bar = 0x7f0701f3;
		public static final int multiselect_icon = 0x7f0703e0;
		public static final int name_label = 0x7f070292;
		public static final int name_layout = 0x7f07015c;
		public static final int no_result_layout = 0x7f0700ec;
		public static final int no_result_text_tip = 0x7f0700ed;
		public static final int notify_count_left = 0x7f07012e;
		public static final int notify_count_middle = 0x7f0700bb;
		public static final int notify_count_right = 0x7f07012f;
		public static final int notify_icon = 0x7f0703a7;
		public static final int notify_song_name = 0x7f0703a8;
		public static final int notify_user_name = 0x7f0703a9;
		public static final int onDown = 0x7f07000a;
		public static final int onLongPress = 0x7f07000c;
		public static final int onMove = 0x7f07000b;
		public static final int operation_bar = 0x7f0701f9;
		public static final int operation_bg = 0x7f070429;
		public static final int operation_full = 0x7f07042a;
		public static final int operation_percent = 0x7f07042b;
		public static final int operation_volume_brightness = 0x7f070428;
		public static final int order_status = 0x7f0702e3;
		public static final int order_subject = 0x7f0702e2;
		public static final int order_time = 0x7f0702e4;
		public static final int order_total_fee = 0x7f0702e1;
		public static final int orders_public_header = 0x7f0700b7;
		public static final int other_setting_layout = 0x7f070039;
		public static final int page_grid = 0x7f0702e0;
		public static final int pager = 0x7f0700a3;
		public static final int password_edit = 0x7f0700b4;
		public static final int password_edit_again = 0x7f0700b5;
		public static final int password_old_edit = 0x7f0700b3;
		public static final int path_label = 0x7f070293;
		public static final int pay_price = 0x7f0702e5;
		public static final int phone_battery = 0x7f070419;
		public static final int phone_edit = 0x7f070147;
		public static final int phone_time = 0x7f07041a;
		public static final int photo_list_layout = 0x7f070375;
		public static final int pick_operation_bar = 0x7f0701f6;
		public static final int pinyinsearch_layout_left = 0x7f07021f;
		public static final int play_url = 0x7f0701d3;
		public static final int play_url_tip = 0x7f0701d4;
		public static final int player_all_fans_gift_btn = 0x7f0700d9;
		public static final int player_fans_auth = 0x7f0702eb;
		public static final int player_fans_face = 0x7f0702e6;
		public static final int player_fans_gender = 0x7f0702e9;
		public static final int player_fans_gift_value = 0x7f0702ec;
		public static final int player_fans_level = 0x7f0702ea;
		public static final int player_fans_list_layout = 0x7f0700d8;
		public static final int player_fans_name = 0x7f0702e8;
		public static final int player_gift_img = 0x7f0702e7;
		public static final int player_image_play = 0x7f0700c3;
		public static final int player_loading = 0x7f070425;
		public static final int player_loading_image = 0x7f070426;
		public static final int player_loading_info = 0x7f070427;
		public static final int player_more_btn_layout = 0x7f0700da;
		public static final int player_play = 0x7f0700c7;
		public static final int player_progress_container = 0x7f07042c;
		public static final int player_progress_info = 0x7f07042d;
		public static final int player_seekbar_time = 0x7f0700c9;
		public static final int player_tv_currenttime = 0x7f0700c6;
		public static final int player_tv_time_to_spare = 0x7f0700c5;
		public static final int player_user_auth = 0x7f0700d0;
		public static final int player_user_level = 0x7f0700cf;
		public static final int player_user_level_text = 0x7f0700d1;
		public static final int player_user_nickname = 0x7f0700cd;
		public static final int player_user_nickname_invite = 0x7f0700d4;
		public static final int player_user_photo = 0x7f0700cb;
		public static final int player_user_photo_invite = 0x7f0700d3;
		public static final int player_user_sex = 0x7f0700ce;
		public static final int player_video_play = 0x7f0700c2;
		public static final int player_weibo_signature = 0x7f0700d5;
		public static final int playlist_bottom_btn = 0x7f0700df;
		public static final int playlist_clean_up_btn = 0x7f0700e2;
		public static final int playlist_complete_btn = 0x7f0700e3;
		public static final int playlist_middle_anim = 0x7f07037c;
		public static final int playlist_public_header = 0x7f0700de;
		public static final int playmusic_content = 0x7f0700bf;
		public static final int playmusic_imgbtn_pauseorplay = 0x7f070082;
		public static final int playmusic_layout = 0x7f070380;
		public static final int playmusic_lyricsview_lyric = 0x7f0700c8;
		public static final int playmusic_mid_content = 0x7f0700c1;
		public static final int playmusic_send_message = 0x7f070159;
		public static final int playmusic_weibo_forward = 0x7f0700dc;
		public static final int playmusic_weibo_head_layout_2 = 0x7f070091;
		public static final int playmusic_weibo_reply = 0x7f07008f;
		public static final int popup_layout = 0x7f070190;
		public static final int popup_notify_count = 0x7f070192;
		public static final int popup_text = 0x7f070191;
		public static final int post_num = 0x7f070356;
		public static final int posttime = 0x7f070354;
		public static final int price_list_layout = 0x7f0701c8;
		public static final int progress = 0x7f070348;
		public static final int progressBar = 0x7f07021b;
		public static final int progressBar_battery = 0x7f070418;
		public static final int progressbar = 0x7f07041d;
		public static final int progressbar_notify_preload = 0x7f070399;
		public static final int public_btn_head = 0x7f07001f;
		public static final int public_head = 0x7f07001c;
		public static final int public_header = 0x7f0700eb;
		public static final int public_header_layout = 0x7f070090;
		public static final int public_img_head = 0x7f07001e;
		public static final int public_items_gridview = 0x7f070274;
		public static final int public_items_listview = 0x7f070062;
		public static final int public_layout_head = 0x7f07001d;
		public static final int public_tv_camera = 0x7f070011;
		public static final int public_tv_cancel = 0x7f070012;
		public static final int public_tv_localalbum = 0x7f070010;
		public static final int pull_include_public = 0x7f070013;
		public static final int pull_layout_both = 0x7f070017;
		public static final int pull_layout_public = 0x7f070014;
		public static final int pull_layout_scrollview = 0x7f070015;
		public static final int pull_layout_webview = 0x7f070016;
		public static final int pull_scrollview = 0x7f070265;
		public static final int pull_to_refresh_image = 0x7f070027;
		public static final int pull_to_refresh_progress = 0x7f070026;
		public static final int pull_to_refresh_sub_text = 0x7f070025;
		public static final int pull_to_refresh_text = 0x7f070024;
		public static final int pullDownFromTop = 0x7f070000;
		public static final int pullUpFromBottom = 0x7f070001;
		public static final int re_get_sms_code_btn = 0x7f07014e;
		public static final int recommend_web = 0x7f070374;
		public static final int record_bg_face = 0x7f070079;
		public static final int record_bg_face_btn = 0x7f07007a;
		public static final int record_blink = 0x7f0700f5;
        public static final int record_headset_notice = 2131165413;
        public static final int record_count_down = 2131165414;
        public static final int record_btn_rerecord = 2131165415;
        public static final int record_btn_finish = 2131165416;
        public static final int record_btn_pause = 2131165417;
        public static final int record_btn_more = 2131165418;
        public static final int record_buttom_relativelayout = 2131165426;
        public static final int record_start = 2131165427;
        public static final int record_video = 2131165424;
        public static final int record_screenshot = 2131165423;
        public static final int record_layout_head = 2131165312;
        public static final int record_time_left_text = 2131165310;
        public static final int record_time_escaped_text = 2131165311;
        public static final int recordmusic_lyricsview_lyric = 2131165308;
        public static final int record_btn_upload = 2131165315;
        public static final int record_progressbar = 2131165316;
        public static final int record_progressbar_linearlayout = 2131165317;
        public static final int record_review_song_control = 2131165309;
        public static final int record_btn_save = 2131165313;
        public static final int record_blink_text = 2131165430;
        public static final int show_net_lyric = 2131165446;
        public static final int record_btn_mute = 2131166088;
        public static final int record_filter1 = 2131165433;
        public static final int record_filter2 = 2131165435;
        public static final int record_filter3 = 2131165437;
        public static final int record_filter1_layout = 2131165432;
        public static final int record_filter2_layout = 2131165434;
        public static final int record_filter3_layout = 2131165436;
        public static final int record_filter4 = 2131165439;
        public static final int record_filter5 = 2131165441;
        public static final int record_filter6 = 2131165443;
        public static final int record_filter4_layout = 2131165438;
        public static final int record_filter5_layout = 2131165440;
        public static final int record_filter6_layout = 2131165442;
        public static final int record_filter7 = 2131165445;
        public static final int record_filter7_layout = 2131165444;
        public static final int record_horizontal_scrollview = 2131165431;
        public static final int record_main_layout = 2131165302;
        public static final int record_player_layout = 2131165304;
        public static final int record_video_play = 2131165307;
        public static final int start_stop_button_text = 2131166139;
        public static final int start_stop_button = 2131166138;

        public static final int tonging_btn_finish = 2131166089;
        public static final int setting_defalt_toning_btn = 2131166087;
        public static final int toning_top_btn = 2131166086;
        public static final int top_textview = 2131166084;
        public static final int toning_rb_group = 2131166099;
        public static final int toning_linearlayout = 2131166085;
        public static final int type_music_hall = 2131166100;
        public static final int type_small_hall = 2131166101;
        public static final int type_big_room = 2131166102;
        public static final int type_small_house = 2131166103;
        public static final int type_recording_original_sound = 2131166104;
        public static final int tonging_delay_time_tip_left = 2131166091;
        public static final int tonging_delay_time_tip = 2131166092;
        public static final int tonging_delay_time_tip_right = 2131166093;

        public static final int select1 = 2131166271;
        public static final int select2 = 2131166272;
        public static final int select3 = 2131166273;
        public static final int select4 = 2131166274;

        public static final int req_mic = 2131165779;
        public static final int rotate = 2131165187;
        public static final int slideRight = 2131165192;
        public static final int slideLeft = 2131165193;
        public static final int webview = 2131165198;
        public static final int scrollview = 2131165199;

        public static final int relativelayout_dialog_view = 2131165576;
        public static final int relativelayout_dialog_titlelayout = 2131165578;
        public static final int relativelayout_dialog_infolayout = 2131165579;
        public static final int relativelayout_dialog_infoview = 2131165580;
        public static final int relativelayout_search_body = 2131165809;

        public static final int right_web_zone = 2131166185;
        public static final int right_zone = 2131166187;

        public static final int sdl__positive_button = 2131165217;
        public static final int sdl__neutral_button = 2131165218;
        public static final int sdl__negative_button = 2131165219;
        public static final int sdcard = 2131166128;
        public static final int titleLayout = 2131165320;
        public static final int tab_container = 2131165321;
        public static final int tab_bottom_line = 2131165322;
        public static final int user_info = 2131165386;
        public static final int user_info_invite = 2131165394;
        public static final int songstudio_frag = 2131165280;
        public static final int room_time_left_text = 2131165460;
        public static final int room_vedio_layout = 2131165455;
        public static final int room_video_layout = 2131165456;
        public static final int room_video_show_layout = 2131165454;
        public static final int room_gift_view = 2131165461;
        public static final int room_gift_view_gift_icon = 2131165462;
        public static final int room_gift_view_gift_text_1 = 2131165463;
        public static final int room_gift_view_gift_text_2 = 2131165464;
        public static final int room_gift_view_gift_text = 2131165465;
        public static final int room_no_user_onmic = 2131165470;
        public static final int room_user_info = 2131165469;

        public static final int room_video_button = 2131165467;
        public static final int room_rank_button = 2131165468;
        public static final int room_user_info_relativelayout = 2131165466;
        public static final int room_img_usericon = 2131165471;
        public static final int room_user_nickname = 2131165473;
        public static final int room_user_sex = 2131165474;
        public static final int room_user_level = 2131165475;
        public static final int room_user_auth = 2131165476;
        public static final int room_song_time = 2131165477;
        public static final int room_live_loading = 2131165478;
        public static final int room_video_live_loading = 2131165479;
        public static final int room_message_layout = 2131165481;
        public static final int room_bottom_btn = 2131165482;
        public static final int room_rank_layout = 2131165490;
        public static final int room_message = 2131165489;

        public static final int sendmessage_edittext_edit = 2131165500;
        public static final int sendmessage_btn = 2131165502;

        public static final int setting_layout_loginorlogout = 2131165587;
        public static final int setting_tv_loginorlogout = 2131165748;
        public static final int user_info_layout = 2131165589;
        public static final int user_name = 2131165590;
        public static final int user_balance = 2131165591;
        public static final int title = 2131165602;
        public static final int title_line = 2131165603;
        public static final int webapp_wrapper = 2131165604;
        public static final int sdl__button_panel = 2131165614;
        public static final int sdl__customPanel = 2131165618;
        public static final int sdl__custom = 2131165619;
        public static final int sdl__datepicker = 2131165620;
        public static final int sdl__listview = 2131165621;
        public static final int sdl__contentPanel = 2131165622;
        public static final int sdl__message = 2131165623;
        public static final int sdl__progressPanel = 2131165624;
        public static final int sdl__progress = 2131165625;
        public static final int sdl__title = 2131165626;
        public static final int sdl__titleDivider = 2131165627;
        public static final int sdl__content = 2131165628;

        public static final int url_layout = 2131165650;
        public static final int viewpage = 2131165657;

        public static final int sd_not_available_page = 2131165682;

        public static final int scanInfoView = 2131165697;
        public static final int view_title_layout = 2131165701;

        public static final int search_user_edit = 2131165698;

        public static final int share_webview = 2131165734;
        public static final int room_sendmessage_layout = 2131165736;
        public static final int room_inputmessage_layout = 2131165737;
        public static final int room_message_gif = 2131165743;
        public static final int room_message_input = 2131165744;
        public static final int room_message_send_btn = 2131165745;
        public static final int setting_layout_account_manager = 2131165749;
        public static final int setting_layout_use_deal_with = 2131165754;
        public static final int setting_deal_with_icon = 2131165755;
        public static final int setting_layout_clearcache = 2131165759;
        public static final int setting_tv_clearcache = 2131165761;
        public static final int setting_img_clearcache = 2131165760;
        public static final int setting_layout_grade = 2131165762;
        public static final int setting_tv_grade = 2131165764;
        public static final int setting_img_grade = 2131165763;
        public static final int setting_layout_privacy = 2131165765;
        public static final int setting_tv_privacy = 2131165767;
        public static final int setting_img_privacy = 2131165766;
        public static final int setting_layout_recomend = 2131165771;
        public static final int setting_tv_recommend = 2131165773;
        public static final int setting_img_recommend = 2131165772;
        public static final int room_mic_req_layout = 2131165778;
        public static final int sms_layout = 2131165786;
        public static final int vod_search_layout = 2131165790;
        public static final int search_edit_text = 2131165791;
        public static final int search_btn = 2131165792;
        public static final int vod_search_layout_below = 2131165793;
        public static final int search_result_layout = 2131165796;

        public static final int search_close_btn = 2131166118;

        public static final int search_input = 2131165816;

        public static final int room_message_page_item_layout = 2131165814;

        public static final int setting_vedio_play_no = 2131165527;
        public static final int setting_vedio_play_no_icon = 2131165528;

        public static final int relativelayout_emotion_chenabo_item = 2131165818;
        public static final int top_layout = 2131165837;
        public static final int song_info_layout = 2131165838;
        public static final int song_name = 2131165839;
        public static final int second_title = 2131165846;
        public static final int third_title = 2131165848;
        public static final int time_stamp = 2131165849;
        public static final int total_size = 2131165851;

        public static final int setting_vedio_play_always_icon = 2131165526;
        public static final int setting_layout_vedio = 2131165752;
        public static final int song_item_layout = 2131166154;
        public static final int song_item_infor_layout = 2131165889;
        public static final int useritem_img_usericon = 2131165870;
        public static final int useritem_img_gender = 2131165873;
        public static final int useritem_img_level = 2131165874;
        public static final int useritem_img_auth = 2131165875;
        public static final int room_img_usericon_layout = 2131165877;
        public static final int room_is_need_password = 2131165878;
        public static final int room_tv_room_name_title = 2131165962;
        public static final int room_tv_room_name = 2131165963;
        public static final int room_tv_user_num_layout = 2131165964;
        public static final int room_tv_user_num = 2131165881;
        public static final int room_tv_user_notice = 2131165882;
        public static final int right_layout = 2131165916;

        public static final int useritem_img_title = 2131165918;
        public static final int room_tv_send_message = 2131165919;
        public static final int setting_img_suggest = 2131165769;
        public static final int setting_img_account_manager = 2131165750;

        public static final int weibo_content_message_layout = 2131165937;
        public static final int weibo_forward_reply_layout = 2131165936;
        public static final int weibo_add_time = 2131166002;
        public static final int weibo_forward_message = 2131165938;
        public static final int weibo_content = 2131166003;
        public static final int weibo_first_delete_layout = 2131165939;
        public static final int weibo_first_comment_layout = 2131165941;
        public static final int weibo_first_comment_text = 2131165942;
        public static final int weibo_first_content_layout = 2131165943;
        public static final int weibo_first_poster = 2131165944;
        public static final int weibo_first_listen_num = 2131165952;
        public static final int weibo_first_like_num = 2131165953;
        public static final int weibo_first_forward_num = 2131165954;
        public static final int weibo_first_comment_num = 2131165955;
        public static final int weibo_first_message = 2131165956;
        public static final int weibo_first_message_layout = 2131165994;
        public static final int weibo_first_message_show = 2131165995;
        public static final int weibo_first_item_user_1_image = 2131165989;
        public static final int weibo_first_item_user_1_textview = 2131165991;
        public static final int weibo_first_item_user_2_image = 2131165990;
        public static final int weibo_first_item_user_2_textview = 2131165992;
        public static final int weibo_forward_user_head = 2131165957;
        public static final int weibo_forward_user_name = 2131165958;
        public static final int weibo_forward_add_time = 2131165934;
        public static final int weibo_had_reply = 2131165977;

        public static final int useritem_tv_lbs = 2131165979;
        public static final int useritem_tv_signature = 2131165917;

        public static final int tuijian_img_main = 2131165987;
        public static final int tuijian_title = 2131165988;
        public static final int useritem_tv_listenercount = 2131165983;
        public static final int useritem_tv_songscount = 2131165982;
        public static final int useritem_tv_likecount = 2131165984;
        public static final int useritem_attention_btn = 2131165986;
        public static final int useritem_tv_aichang_nick = 2131165985;
        public static final int useritem_tv_user_distance = 2131165980;
        public static final int useritem_tv_user_address = 2131165981;

        public static final int room_message_testid = 2131165966;
        public static final int room_message_nickname = 2131165967;
        public static final int room_message_nickname_mid = 2131165968;
        public static final int room_message_nickname_right = 2131165969;
        public static final int room_message_nickname_end = 2131165970;
        public static final int room_message_img_level = 2131165971;
        public static final int room_message_img_auth = 2131165972;
        public static final int room_message_message = 2131165973;
        public static final int room_tv_id = 2131165975;
        public static final int room_item_right = 2131165965;
        public static final int room_user_sysadmin = 2131165976;

        public static final int room_img_auth = 2131165961;

        public static final int room_img_grade = 2131165960;
        public static final int room_img_gender = 2131165959;

        public static final int roomrank_headview_layout = 2131165491;
        public static final int roomrank_topnum_layout = 2131165496;

        public static final int tv_no_login = 2131165318;

        public static final int tab0 = 2131166167;
        public static final int tab1 = 2131166169;
        public static final int tab2 = 2131166171;
        public static final int tab3 = 2131166173;

        public static final int tab = 2131166174;
        public static final int vp_logo = 2131166164;

        public static final int singer_face = 2131166130;
        public static final int setting_vedio_play_only_wifi = 2131165523;
        public static final int setting_vedio_play_only_icon = 2131165524;
        public static final int setting_vedio_play_always = 2131165525;

        public static final int square_fragment = 2131165281;

        public static final int register_deal_with_btn = 2131165515;
        public static final int register_longin_btn = 2131165521;
        public static final int register_password_re_setting_btn = 2131165520;
        public static final int register_tip = 2131165519;
        public static final int report_bottom_btn = 2131166280;
        public static final int report_cancel_btn = 2131166282;
        public static final int report_edittext = 2131166279;
        public static final int report_send_btn = 2131166281;
        public static final int resetting_password_btn = 2131165354;
        public static final int rightLayout = 2131166018;
        public static final int right_play_url = 2131166189;
        public static final int room_getmic_btn = 2131166124;
        public static final int room_gift_btn = 2131166123;
        public static final int room_more_btn = 2131166114;
        public static final int room_more_btn_tip = 2131166115;
        public static final int room_notify_count = 2131166116;
        public static final int room_precious_anim_layout = 2131165480;
        public static final int room_sendmessage_btn = 2131166122;
        public static final int room_sendmessage_head_layout = 2131166132;
        public static final int room_share_btn = 2131166126;
        public static final int room_song_name = 2131165472;
        public static final int room_user_name = 2131165880;
        public static final int room_viewers_btn = 2131166125;
        public static final int roomrank_topnum_text = 2131165497;
        public static final int root = 2131166165;
        public static final int row_image = 2131166175;
        public static final int sdcard_watcher = 2131166127;
        public static final int sdcard_watcher_warning = 2131166129;
        public static final int seletor = 2131166270;
        public static final int send_message_loading = 2131165787;
        public static final int sendmessage_edittext_scrollview = 2131165498;
        public static final int sendmessage_frag = 2131165279;
        public static final int sendmessage_pic = 2131165499;
        public static final int sendmessage_tv_qq = 2131165504;
        public static final int sendmessage_tv_qqweibo = 2131165505;
        public static final int sendmessage_tv_sina = 2131165503;
        public static final int sendmessage_tv_weixin = 2131165506;
        public static final int sendmessage_words_tips = 2131165507;
        public static final int setting_img_about = 2131165757;
        public static final int setting_img_loginorlogout = 2131165747;
        public static final int setting_layout_about = 2131165756;
        public static final int setting_layout_suggest = 2131165768;
        public static final int setting_layout_title = 2131165285;
        public static final int setting_tv_about = 2131165758;
        public static final int setting_tv_account_manager = 2131165751;
        public static final int setting_tv_suggest = 2131165770;
        public static final int setting_vedio_icon = 2131165753;
        public static final int show_password = 2131165366;
        public static final int simple_web_bottom_control_layout = 2131166143;
        public static final int simple_web_loading = 2131166142;
        public static final int simple_web_top_control_layout = 2131166140;
        public static final int simple_webview = 2131166144;
        public static final int singer_name = 2131166131;
        public static final int singerdetail_listview = 2131165785;
        public static final int sms_TextView01 = 2131166148;
        public static final int sms_TextView02 = 2131166151;
        public static final int sms_UserHead01 = 2131166147;
        public static final int sms_UserHead02 = 2131166150;
        public static final int sms_code_edit = 2131165517;
        public static final int sms_fail = 2131166153;
        public static final int sms_item_other_layout = 2131166146;
        public static final int sms_item_self_layout = 2131166149;
        public static final int sms_send_time = 2131166145;
        public static final int sms_sending = 2131166152;
        public static final int song_down_progressbar = 2131166157;
        public static final int song_item_add_time = 2131166162;
        public static final int song_item_btn = 2131166158;
        public static final int song_item_btn_layout = 2131166156;
        public static final int song_item_image = 2131166155;
        public static final int song_item_name = 2131166160;
        public static final int song_item_no_lyric = 2131166161;
        public static final int song_item_singer = 2131166163;
        public static final int song_item_time = 2131166276;
        public static final int song_item_type = 2131166159;
        public static final int song_item_type_icon = 2131166275;
        public static final int statusText = 2131166023;
        public static final int statusView = 2131166017;
        public static final int tabText = 2131166032;
        public static final int tableRow2 = 2131166239;
        public static final int test_play_button = 2131166180;
        public static final int test_play_uri = 2131166179;
        public static final int text = 2131166181;
        public static final int textItem = 2131165836;
        public static final int title_img = 2131166183;
        public static final int title_left_txt = 2131166184;
        public static final int title_right_img = 2131166188;
        public static final int title_right_play_url_img = 2131166190;
        public static final int title_right_web_img = 2131166186;
        public static final int topPanel = 2131166229;
        public static final int top_control_layout = 2131166141;
        public static final int top_list_image = 2131166192;
        public static final int top_list_left_image = 2131166191;
        public static final int top_list_name = 2131166193;
        public static final int top_view = 2131166177;
        public static final int totaltime = 2131166238;
        public static final int transfer = 2131166020;
        public static final int tv = 2131166027;
        public static final int txt = 2131166021;
        public static final int umeng_common_icon_view = 2131166194;
        public static final int umeng_common_notification = 2131166198;
        public static final int umeng_common_notification_controller = 2131166195;
        public static final int umeng_common_progress_bar = 2131166201;
        public static final int umeng_common_progress_text = 2131166200;
        public static final int umeng_common_rich_notification_cancel = 2131166197;
        public static final int umeng_common_rich_notification_continue = 2131166196;
        public static final int umeng_common_title = 2131166199;
        public static final int umeng_fb_back = 2131166203;
        public static final int umeng_fb_contact_header = 2131166202;
        public static final int umeng_fb_contact_info = 2131166205;
        public static final int umeng_fb_contact_update_at = 2131166206;
        public static final int umeng_fb_conversation_contact_entry = 2131166208;
        public static final int umeng_fb_conversation_header = 2131166207;
        public static final int umeng_fb_conversation_list_wrapper = 2131166209;
        public static final int umeng_fb_conversation_umeng_logo = 2131166214;
        public static final int umeng_fb_list_reply_header = 2131166215;
        public static final int umeng_fb_reply_content = 2131166213;
        public static final int umeng_fb_reply_content_wrapper = 2131166211;
        public static final int umeng_fb_reply_date = 2131166216;
        public static final int umeng_fb_reply_list = 2131166210;
        public static final int umeng_fb_save = 2131166204;
        public static final int umeng_fb_send = 2131166212;
        public static final int umeng_update_content = 2131166219;
        public static final int umeng_update_id_cancel = 2131166222;
        public static final int umeng_update_id_check = 2131166220;
        public static final int umeng_update_id_close = 2131166218;
        public static final int umeng_update_id_ignore = 2131166223;
        public static final int umeng_update_id_ok = 2131166221;
        public static final int umeng_update_wifi_indicator = 2131166217;
        public static final int userheadImage = 2131166035;
        public static final int useritem_add_or_del_btn = 2131165978;
        public static final int useritem_score = 2131165974;
        public static final int useritem_tv_username = 2131165872;
        public static final int username = 2131166037;
        public static final int validcode_edit = 2131165512;
        public static final int validcode_img = 2131165513;
        public static final int videoTitle = 2131166231;
        public static final int vod_footer_headtitle = 2131166256;
        public static final int vod_gridview_top_tuijian = 2131166258;
        public static final int vod_gridview_tuijian = 2131166257;
        public static final int vod_item_head_layout = 2131166259;
        public static final int vod_item_head_more = 2131166262;
        public static final int vod_item_head_title = 2131166261;
        public static final int vod_singer_class_name = 2131166263;
        public static final int webTitleLayout = 2131166064;
        public static final int web_title_img = 2131166066;
        public static final int web_title_txt = 2131166067;
        public static final int weibo_combined_user_head = 2131166052;
        public static final int weibo_content_layout = 2131165935;
        public static final int weibo_content_text = 2131166046;
        public static final int weibo_first_add_time = 2131165949;
        public static final int weibo_first_delete = 2131166048;
        public static final int weibo_first_song_name = 2131165950;
        public static final int weibo_first_user_head_layout = 2131165951;
	}

	public static final class string {
		public static final int account_error_toast=0x7f0d007e;
		public static final int account_manager=0x7f0d007b;
		public static final int account_no_bound=0x7f0d0079;
		public static final int account_password_change=0x7f0d026f;
		public static final int account_phone_change=0x7f0d026e;
		public static final int account_phone_tie_text=0x7f0d0270;
		public static final int account_phone_tie_tip_text=0x7f0d0271;
		public static final int add_vice=0x7f0d0109;
		public static final int added_favorite=0x7f0d02dc;
		public static final int agree=0x7f0d022b;
		public static final int aichang_nick=0x7f0d0148;
		public static final int album=0x7f0d016e;
		public static final int alert=0x7f0d0023;
		public static final int alert_attention_qqweibo_content=0x7f0d00f9;
		public static final int alert_attention_sina_content=0x7f0d00f8;
		public static final int alert_authorization_btn=0x7f0d00f3;
		public static final int alert_authorization_qq_title=0x7f0d00ee;
		public static final int alert_authorization_qq_title2=0x7f0d00ef;
		public static final int alert_authorization_qq_weibo_title=0x7f0d00f1;
		public static final int alert_authorization_sina_title=0x7f0d00f0;
		public static final int alert_authorization_title=0x7f0d00f2;
		public static final int alert_logout=0x7f0d00ed;
		public static final int alert_logout_title=0x7f0d00ec;
		public static final int alert_longin=0x7f0d00f5;
		public static final int alert_longin_msg=0x7f0d00f6;
		public static final int alert_longin_title=0x7f0d00f4;
		public static final int alert_record_end=0x7f0d00e8;
		public static final int alert_remove_pic_title=0x7f0d012d;
		public static final int alert_remove_song=0x7f0d0104;
		public static final int alert_ubind=0x7f0d00eb;
		public static final int alert_ubind_title=0x7f0d00ea;
		public static final int alert_upload_face_pic=0x7f0d00ff;
		public static final int alert_upload_home_pic=0x7f0d0100;
		public static final int alert_upload_pic=0x7f0d00fe;
		public static final int all_works=0x7f0d0147;
		public static final int allow_mic=0x7f0d0107;
		public static final int app_name=0x7f0d0019;
		public static final int app_name_houtai=0x7f0d001a;
		public static final int app_recommend=0x7f0d02a3;
		public static final int appstore_dialog_message_update=0x7f0d0015;
		public static final int appstore_dialog_message_update_patch=0x7f0d0016;
		public static final int appstore_dialog_title_found_new_version=0x7f0d0014;
		public static final int appstore_notification_message_apk_download_fail=0x7f0d000d;
		public static final int appstore_notification_message_apk_download_ok=0x7f0d000b;
		public static final int appstore_notification_message_apk_downloading=0x7f0d0010;
		public static final int appstore_notification_message_found_new_version_patch=0x7f0d0009;
		public static final int appstore_notification_message_found_new_version_speed=0x7f0d0008;
		public static final int appstore_notification_tickertext_apk_downloading=0x7f0d000e;
		public static final int appstore_notification_title_apk_download_fail=0x7f0d000c;
		public static final int appstore_notification_title_apk_download_ok=0x7f0d000a;
		public static final int appstore_notification_title_apk_downloading=0x7f0d000f;
		public static final int appstore_notification_title_found_new_version=0x7f0d0007;
		public static final int appstore_title=0x7f0d0006;
		public static final int appstore_update=0x7f0d0013;
		public static final int appstore_update_patch=0x7f0d0012;
		public static final int appstore_update_speed=0x7f0d0011;
		public static final int auth_info=0x7f0d0208;
		public static final int back=0x7f0d02a2;
		public static final int begin_down=0x7f0d0135;
		public static final int begin_upload=0x7f0d0139;
		public static final int blacked=0x7f0d010d;
		public static final int blacked_cancel=0x7f0d010e;
		public static final int btn_more_text=0x7f0d014e;
		public static final int btn_mute_text=0x7f0d01ab;
		public static final int btn_rerecord_text=0x7f0d014d;
		public static final int btn_restore_text=0x7f0d0153;
		public static final int cancel=0x7f0d0025;
		public static final int category_all=0x7f0d02c1;
		public static final int category_apk=0x7f0d02c8;
		public static final int category_document=0x7f0d02c6;
		public static final int category_favorite=0x7f0d02ca;
		public static final int category_music=0x7f0d02c2;
		public static final int category_other=0x7f0d02c9;
		public static final int category_picture=0x7f0d02c4;
		public static final int category_theme=0x7f0d02c5;
		public static final int category_video=0x7f0d02c3;
		public static final int category_zip=0x7f0d02c7;
		public static final int change_convert_img=0x7f0d00d7;
		public static final int change_convert_img2=0x7f0d00d8;
		public static final int change_net_status_tip=0x7f0d024a;
		public static final int clean_up_empty=0x7f0d00fd;
		public static final int click_share_to=0x7f0d014c;
		public static final int clicklogin=0x7f0d0043;
		public static final int comment=0x7f0d016a;
		public static final int comment_type_both=0x7f0d00be;
		public static final int comment_type_forward=0x7f0d00bd;
		public static final int comment_type_reply=0x7f0d00bc;
		public static final int confirm=0x7f0d02a4;
		public static final int confirm_btn_start_text=0x7f0d015c;
		public static final int confirm_info_birthday_hint=0x7f0d0164;
		public static final int confirm_info_error_tip=0x7f0d015e;
		public static final int confirm_info_error_tip2=0x7f0d015f;
		public static final int confirm_info_more_tip=0x7f0d0160;
		public static final int confirm_info_name_tip=0x7f0d015d;
		public static final int confirm_info_nick_tip=0x7f0d0165;
		public static final int confirm_know=0x7f0d02d8;
		public static final int copyIsOK=0x7f0d0022;
		public static final int copyWeiBo=0x7f0d0024;
		public static final int crash_aichang=0x7f0d01ed;
		public static final int crash_dialog_description=0x7f0d0293;
		public static final int crash_dialog_subject=0x7f0d0292;
		public static final int crash_email_recepient=0x7f0d0294;
		public static final int crash_email_title=0x7f0d0295;
		public static final int crash_submitted=0x7f0d0296;
		public static final int default_register=0x7f0d0045;
		public static final int default_signature_me=0x7f0d004e;
		public static final int default_signature_ta=0x7f0d004f;
		public static final int default_weibo_delete=0x7f0d016f;
		public static final int defaultcount=0x7f0d0044;
		public static final int defaultplaytime=0x7f0d003a;
		public static final int del_allow_mic=0x7f0d0108;
		public static final int del_vice=0x7f0d010a;
		public static final int delete=0x7f0d0205;
		public static final int delete_ok_ma=0x7f0d0105;
		public static final int delete_weibo_fail=0x7f0d0102;
		public static final int delete_weibo_ok=0x7f0d0101;
		public static final int delete_weiboing=0x7f0d0103;
		public static final int dialog_cancel_black_title=0x7f0d0274;
		public static final int dialog_close=0x7f0d0017;
		public static final int dialog_select_type=0x7f0d02ec;
		public static final int dialog_type_audio=0x7f0d02ee;
		public static final int dialog_type_image=0x7f0d02f0;
		public static final int dialog_type_text=0x7f0d02ed;
		public static final int dialog_type_video=0x7f0d02ef;
		public static final int dialog_zone_cancel_attention_title=0x7f0d0245;
		public static final int dianchang=0x7f0d0114;
		public static final int diange=0x7f0d0029;
		public static final int dongtai=0x7f0d005d;
		public static final int downing=0x7f0d0137;
		public static final int download=0x7f0d0138;
		public static final int download_entry_dui=0x7f0d0115;
		public static final int downloadfailed=0x7f0d0119;
		public static final int downloading=0x7f0d00e1;
		public static final int duchang=0x7f0d0112;
		public static final int editprofile_area=0x7f0d00b9;
		public static final int editprofile_birthday=0x7f0d00aa;
		public static final int editprofile_face=0x7f0d00b8;
		public static final int editprofile_nickname=0x7f0d00a8;
		public static final int editprofile_npassword=0x7f0d00ac;
		public static final int editprofile_opassword=0x7f0d00ab;
		public static final int editprofile_setting_title=0x7f0d00ba;
		public static final int editprofile_sex=0x7f0d00a9;
		public static final int editprofile_signature=0x7f0d00ad;
		public static final int editprofile_signature_hint=0x7f0d00ae;
		public static final int editprofile_start=0x7f0d00bb;
		public static final int editprofile_user=0x7f0d00af;
		public static final int empty_sms=0x7f0d0168;
		public static final int enable_sd_card=0x7f0d02e0;
		public static final int error_info_cant_send_folder=0x7f0d02db;
		public static final int exit=0x7f0d00a7;
		public static final int exit_tip_text=0x7f0d0237;
		public static final int fail_edituser=0x7f0d00b1;
		public static final int fail_to_create_folder=0x7f0d02de;
		public static final int fail_to_rename=0x7f0d02df;
		public static final int fail_upload_home_pic=0x7f0d00b4;
		public static final int fail_upload_pic=0x7f0d00b3;
		public static final int farmily=0x7f0d0215;
		public static final int farmily_add_text=0x7f0d0223;
		public static final int farmily_apply_for=0x7f0d021c;
		public static final int farmily_apply_for_ing=0x7f0d0220;
		public static final int farmily_apply_for_success=0x7f0d0226;
		public static final int farmily_creat=0x7f0d0221;
		public static final int farmily_creat_btn=0x7f0d0217;
		public static final int farmily_creat_condition=0x7f0d0222;
		public static final int farmily_creat_item=0x7f0d0238;
		public static final int farmily_creat_tip=0x7f0d0234;
		public static final int farmily_delete=0x7f0d022e;
		public static final int farmily_delete_item=0x7f0d0239;
		public static final int farmily_delete_tip=0x7f0d022f;
		public static final int farmily_delete_tip_2=0x7f0d0230;
		public static final int farmily_donot_know=0x7f0d021e;
		public static final int farmily_edit_contact_info=0x7f0d0211;
		public static final int farmily_edit_contact_info_hint=0x7f0d0212;
		public static final int farmily_edit_id=0x7f0d020f;
		public static final int farmily_edit_name=0x7f0d020e;
		public static final int farmily_edit_notice=0x7f0d0210;
		public static final int farmily_exit=0x7f0d021d;
		public static final int farmily_exit_success=0x7f0d0227;
		public static final int farmily_exit_tip=0x7f0d0233;
		public static final int farmily_head_item_title1=0x7f0d0213;
		public static final int farmily_head_item_title2=0x7f0d0214;
		public static final int farmily_in_room=0x7f0d0229;
		public static final int farmily_info=0x7f0d0219;
		public static final int farmily_inother_know=0x7f0d021f;
		public static final int farmily_kick_out=0x7f0d0228;
		public static final int farmily_manager=0x7f0d0218;
		public static final int farmily_member=0x7f0d021a;
		public static final int farmily_member_apply_for=0x7f0d021b;
		public static final int farmily_name_empty_toast=0x7f0d0235;
		public static final int farmily_name_errer_toast=0x7f0d0236;
		public static final int farmily_no_add_text=0x7f0d0224;
		public static final int farmily_out_room=0x7f0d022a;
		public static final int farmily_people_num=0x7f0d0231;
		public static final int farmily_rank=0x7f0d0216;
		public static final int favorite=0x7f0d016c;
		public static final int favorite_photo=0x7f0d02f1;
		public static final int favorite_ringtone=0x7f0d02f4;
		public static final int favorite_screen_cap=0x7f0d02f3;
		public static final int favorite_sdcard=0x7f0d02f2;
		public static final int favorites_cancel=0x7f0d010f;
		public static final int favorites_succeed=0x7f0d0110;
		public static final int favorites_title=0x7f0d012f;
		public static final int file_info_canread=0x7f0d02d2;
		public static final int file_info_canwrite=0x7f0d02d3;
		public static final int file_info_ishidden=0x7f0d02d4;
		public static final int file_info_location=0x7f0d02cf;
		public static final int file_info_modified=0x7f0d02d1;
		public static final int file_info_size=0x7f0d02d0;
		public static final int file_size=0x7f0d02eb;
		public static final int find_farmilys=0x7f0d0143;
		public static final int find_friends=0x7f0d0141;
		public static final int find_invite=0x7f0d0144;
		public static final int find_rooms=0x7f0d0142;
		public static final int findfile=0x7f0d0281;
		public static final int findupdate=0x7f0d00e2;
		public static final int folder=0x7f0d029f;
		public static final int forget_password_btn_text=0x7f0d0085;
		public static final int forget_password_hint_text=0x7f0d0086;
		public static final int forward=0x7f0d016b;
		public static final int free_gift_no_show=0x7f0d023a;
		public static final int free_gift_show=0x7f0d023b;
		public static final int game_title=0x7f0d02f9;
		public static final int get_song_info_error=0x7f0d0116;
		public static final int gift_exp_begin=0x7f0d01e5;
		public static final int gift_exp_end=0x7f0d01e6;
		public static final int gift_num=0x7f0d01f6;
		public static final int gift_tail=0x7f0d01e4;
		public static final int gift_total_price=0x7f0d01f7;
		public static final int go_pay=0x7f0d019d;
		public static final int gold_num_100=0x7f0d01a0;
		public static final int gold_num_200=0x7f0d01a1;
		public static final int gold_num_300=0x7f0d01a2;
		public static final int guangchang=0x7f0d005b;
		public static final int has_added=0x7f0d0204;
		public static final int has_agree=0x7f0d022c;
		public static final int has_delete=0x7f0d0170;
		public static final int has_download=0x7f0d014a;
		public static final int has_refuse=0x7f0d022d;
		public static final int have_upload=0x7f0d0124;
		public static final int head_findbanzou=0x7f0d0122;
		public static final int head_findmysong=0x7f0d0123;
		public static final int head_findsong=0x7f0d0121;
		public static final int head_hot_new=0x7f0d011c;
		public static final int head_hot_singer=0x7f0d011b;
		public static final int head_hot_song=0x7f0d011a;
		public static final int head_tab_friend=0x7f0d01ee;
		public static final int head_tab_room=0x7f0d01ef;
		public static final int head_tab_song=0x7f0d01f0;
		public static final int head_weibo_atme=0x7f0d011e;
		public static final int head_weibo_comment=0x7f0d011f;
		public static final int head_weibo_friend=0x7f0d011d;
		public static final int head_weibo_message=0x7f0d0120;
		public static final int hechang=0x7f0d0113;
		public static final int hello=0x7f0d0018;
		public static final int help_no_login=0x7f0d026a;
		public static final int high_score=0x7f0d01fd;
		public static final int hot=0x7f0d0026;
		public static final int hot_btn_back_text=0x7f0d0140;
		public static final int hot_btn_more_text=0x7f0d013f;
		public static final int hot_hechang=0x7f0d0171;
		public static final int hot_invate=0x7f0d0172;
		public static final int hot_singer=0x7f0d013d;
		public static final int hot_songs=0x7f0d013c;
		public static final int hot_topic=0x7f0d0279;
		public static final int hot_tuijian=0x7f0d0278;
		public static final int imgdesctiption=0x7f0d003d;
		public static final int immlogin=0x7f0d0042;
		public static final int input_signiture_hint_text=0x7f0d015b;
		public static final int inputaccount=0x7f0d003e;
		public static final int inputpassword=0x7f0d003f;
		public static final int install_failed=0x7f0d02da;
		public static final int install_successful=0x7f0d02d9;
		public static final int instruction=0x7f0d02e8;
		public static final int instruction_pre=0x7f0d02e7;
		public static final int invite_text=0x7f0d0173;
		public static final int kick_out=0x7f0d0106;
		public static final int knowed=0x7f0d0248;
		public static final int listview_footer_default=0x7f0d001f;
		public static final int listview_footer_loading=0x7f0d0020;
		public static final int listview_no_more=0x7f0d001e;
		public static final int local_song=0x7f0d020a;
		public static final int local_song_empty=0x7f0d020c;
		public static final int local_song_title=0x7f0d020b;
		public static final int login_AccounthintToast=0x7f0d007c;
		public static final int login_PasswordthintToast=0x7f0d0080;
		public static final int login_PasswordthintToast_ForRepass=0x7f0d0081;
		public static final int login_btn_text=0x7f0d008a;
		public static final int login_by_aichang=0x7f0d0157;
		public static final int login_by_qq=0x7f0d0156;
		public static final int login_by_qq_weibo=0x7f0d0155;
		public static final int login_by_sina=0x7f0d0154;
		public static final int login_or=0x7f0d0158;
		public static final int login_out=0x7f0d0159;
		public static final int login_qq_btn_text=0x7f0d0087;
		public static final int login_qq_weibo_btn_text=0x7f0d0088;
		public static final int login_sina_btn_text=0x7f0d0089;
		public static final int login_third_title_text=0x7f0d0269;
		public static final int login_tips=0x7f0d015a;
		public static final int look_user_info=0x7f0d0225;
		public static final int main_nav_menu=0x7f0d0253;
		public static final int main_nav_message=0x7f0d0254;
		public static final int main_page=0x7f0d005e;
		public static final int market_cancel=0x7f0d0302;
		public static final int market_dialog_description=0x7f0d0300;
		public static final int market_dialog_subject=0x7f0d02ff;
		public static final int market_ok=0x7f0d0301;
		public static final int menu_item_search=0x7f0d02a5;
		public static final int menu_item_sort=0x7f0d02a7;
		public static final int menu_item_sort_date=0x7f0d02aa;
		public static final int menu_item_sort_name=0x7f0d02a8;
		public static final int menu_item_sort_size=0x7f0d02a9;
		public static final int menu_item_sort_type=0x7f0d02ab;
		public static final int message=0x7f0d0027;
		public static final int message_atme=0x7f0d0251;
		public static final int message_comment=0x7f0d0250;
		public static final int message_hint=0x7f0d0128;
		public static final int message_resend_title=0x7f0d0252;
		public static final int message_send_btn_text=0x7f0d012a;
		public static final int message_send_error=0x7f0d012b;
		public static final int message_sending=0x7f0d0129;
		public static final int more_tuijian=0x7f0d0277;
		public static final int multi_select_title=0x7f0d02f5;
		public static final int my_circle=0x7f0d0146;
		public static final int net_3g_status_tip=0x7f0d024b;
		public static final int net_3g_status_tip_and_setting=0x7f0d0249;
		public static final int neterror=0x7f0d003b;
		public static final int new_folder_name=0x7f0d02ce;
		public static final int new_songs=0x7f0d013e;
		public static final int next=0x7f0d012c;
		public static final int nickname_empty_toast=0x7f0d007d;
		public static final int nickname_error_toast=0x7f0d007f;
		public static final int no=0x7f0d0133;
		public static final int no_file=0x7f0d02bd;
		public static final int no_headset_notice=0x7f0d0127;
		public static final int no_high_score=0x7f0d01ff;
		public static final int no_lyric=0x7f0d003c;
		public static final int no_room_rank=0x7f0d0200;
		public static final int no_song_for_singer=0x7f0d0126;
		public static final int no_update=0x7f0d02f7;
		public static final int no_video_file=0x7f0d02f8;
		public static final int no_wifi=0x7f0d02e9;
		public static final int not_allow_private_for_show=0x7f0d0206;
		public static final int not_allow_private_for_video=0x7f0d024d;
		public static final int not_network=0x7f0d001b;
		public static final int not_suport_type=0x7f0d0207;
		public static final int notallowmic=0x7f0d01f2;
		public static final int notif_server_starting=0x7f0d02e3;
		public static final int notif_title=0x7f0d02e4;
		public static final int ok=0x7f0d01fa;
		public static final int operation_cancel=0x7f0d02b6;
		public static final int operation_cancel_selectall=0x7f0d02b9;
		public static final int operation_copy=0x7f0d02ae;
		public static final int operation_copy_path=0x7f0d02af;
		public static final int operation_create_folder=0x7f0d02a6;
		public static final int operation_create_folder_message=0x7f0d02cc;
		public static final int operation_delete=0x7f0d02b4;
		public static final int operation_delete_confirm_message=0x7f0d02cd;
		public static final int operation_deleting=0x7f0d02d5;
		public static final int operation_favorite=0x7f0d02ac;
		public static final int operation_feedback=0x7f0d02bc;
		public static final int operation_hide_sys=0x7f0d02bb;
		public static final int operation_info=0x7f0d02b5;
		public static final int operation_move=0x7f0d02b1;
		public static final int operation_moving=0x7f0d02d7;
		public static final int operation_paste=0x7f0d02b0;
		public static final int operation_pasting=0x7f0d02d6;
		public static final int operation_refresh=0x7f0d02b7;
		public static final int operation_rename=0x7f0d02b3;
		public static final int operation_rename_message=0x7f0d02cb;
		public static final int operation_selectall=0x7f0d02b8;
		public static final int operation_send=0x7f0d02b2;
		public static final int operation_show_sys=0x7f0d02ba;
		public static final int operation_unfavorite=0x7f0d02ad;
		public static final int operation_update=0x7f0d02f6;
		public static final int paihang=0x7f0d005c;
		public static final int paihangbang=0x7f0d0280;
		public static final int password_edit_again_hint=0x7f0d0260;
		public static final int password_edit_hint=0x7f0d025f;
		public static final int password_error_tip=0x7f0d0268;
		public static final int password_new_edit_again_hint=0x7f0d0265;
		public static final int password_new_edit_hint=0x7f0d0264;
		public static final int password_new_title=0x7f0d0262;
		public static final int password_no_allow_tip=0x7f0d0272;
		public static final int password_old_edit_hint=0x7f0d0263;
		public static final int password_old_title=0x7f0d0261;
		public static final int password_re_setting_btn_text=0x7f0d026b;
		public static final int password_setting_title=0x7f0d0266;
		public static final int password_show_tip=0x7f0d0273;
		public static final int pause_down=0x7f0d0136;
		public static final int pause_upload=0x7f0d013a;
		public static final int pay=0x7f0d019e;
		public static final int pay_check_sign_failed=0x7f0d01bc;
		public static final int pay_confirm_install=0x7f0d01bb;
		public static final int pay_confirm_install_hint=0x7f0d01ba;
		public static final int pay_consume_list=0x7f0d01be;
		public static final int pay_orders_list=0x7f0d01bd;
		public static final int pay_orders_title=0x7f0d01bf;
		public static final int pay_price_list_title=0x7f0d01c0;
		public static final int pay_statu_exception=0x7f0d01c7;
		public static final int pay_statu_fail=0x7f0d01c4;
		public static final int pay_statu_no_pay=0x7f0d01c5;
		public static final int pay_statu_paying=0x7f0d01c6;
		public static final int pay_statu_succuss=0x7f0d01c8;
		public static final int pay_type_alipay=0x7f0d01c1;
		public static final int pay_type_alipay_web=0x7f0d01c2;
		public static final int pay_type_phone_card=0x7f0d01c3;
		public static final int phone_edit_hint=0x7f0d0257;
		public static final int photo_bind_title=0x7f0d025e;
		public static final int photo_code_edit_hint=0x7f0d0258;
		public static final int photo_code_exchage_text=0x7f0d0259;
		public static final int photo_deal_btn_left_text=0x7f0d025b;
		public static final int photo_deal_btn_text=0x7f0d025a;
		public static final int photo_delete=0x7f0d0276;
		public static final int photo_find_password_title=0x7f0d025d;
		public static final int photo_register_title=0x7f0d025c;
		public static final int photo_save_to_phone=0x7f0d0275;
		public static final int play_photo_decode_error=0x7f0d00cf;
		public static final int play_photo_no_pictures=0x7f0d00ce;
		public static final int play_photo_preparing=0x7f0d00cd;
		public static final int play_url_btn=0x7f0d02fe;
		public static final int play_url_edit_tip=0x7f0d02fc;
		public static final int play_url_tip=0x7f0d02fd;
		public static final int play_url_title=0x7f0d02fb;
		public static final int playback=0x7f0d00da;
		public static final int player_all_fans_gift_btn=0x7f0d0194;
		public static final int player_fans_title=0x7f0d0193;
		public static final int player_gift_list=0x7f0d0191;
		public static final int player_gift_recent=0x7f0d0192;
		public static final int player_no_fans_gift_btn=0x7f0d0195;
		public static final int playlist_download=0x7f0d0131;
		public static final int playlist_online=0x7f0d0130;
		public static final int playlist_title=0x7f0d012e;
		public static final int playmusic_download=0x7f0d00c2;
        public static final int playmusic_hechang=0x7f0d00c0;
		public static final int playmusic_hechang_num1=0x7f0d00c4;
		public static final int playmusic_hechang_num2=0x7f0d00c5;
		public static final int playmusic_hechang_num_end_string=0x7f0d00c7;
		public static final int playmusic_hechang_num_string=0x7f0d00c6;
		public static final int playmusic_sing=0x7f0d00c3;
		public static final int playmusic_wanthechang=0x7f0d00c1;
		public static final int playmusic_wantsing=0x7f0d00bf;
		public static final int please_select=0x7f0d00f7;
		public static final int privary=0x7f0d0134;
		public static final int process_datang=0x7f0d00dc;
		public static final int process_dating=0x7f0d00dd;
		public static final int process_woshi=0x7f0d00df;
		public static final int process_xiaoting=0x7f0d00de;
		public static final int process_yuansheng=0x7f0d00e0;
		public static final int public_back=0x7f0d009e;
		public static final int public_camera=0x7f0d0097;
		public static final int public_error_anonymity=0x7f0d0095;
		public static final int public_error_io=0x7f0d0098;
		public static final int public_error_oom=0x7f0d0099;
		public static final int public_error_unkonw=0x7f0d009a;
		public static final int public_exit=0x7f0d009f;
		public static final int public_hint_max=0x7f0d00a0;
		public static final int public_local_img=0x7f0d0096;
		public static final int public_man=0x7f0d009b;
		public static final int public_send=0x7f0d00a1;
		public static final int public_sendcomment=0x7f0d00a5;
		public static final int public_share=0x7f0d00a6;
		public static final int public_sina=0x7f0d00a2;
		public static final int public_tencent=0x7f0d00a3;
		public static final int public_text_maxnum=0x7f0d00a4;
		public static final int public_unknow=0x7f0d009d;
		public static final int public_woman=0x7f0d009c;
		public static final int pull_to_refresh_from_bottom_pull_label=0x7f0d0003;
		public static final int pull_to_refresh_from_bottom_refreshing_label=0x7f0d0005;
		public static final int pull_to_refresh_from_bottom_release_label=0x7f0d0004;
		public static final int pull_to_refresh_pull_label=0x7f0d0000;
		public static final int pull_to_refresh_refreshing_label=0x7f0d0002;
		public static final int pull_to_refresh_release_label=0x7f0d0001;
		public static final int rank=0x7f0d01f4;
		public static final int recent_upload_title=0x7f0d029c;
		public static final int recommend_friend_room=0x7f0d01f3;
		public static final int record_exception_error_init=0x7f0d00d3;
		public static final int record_exception_exit_alert_info=0x7f0d00d2;
		public static final int record_exit_alert_info=0x7f0d00d1;
		public static final int record_load_pic_text=0x7f0d00cb;
		public static final int record_music_type1=0x7f0d014f;
		public static final int record_music_type2=0x7f0d0150;
		public static final int record_music_type3=0x7f0d0152;
		public static final int record_music_type4=0x7f0d0151;
		public static final int record_not_allow_alert_info=0x7f0d00d4;
		public static final int record_playing=0x7f0d00c9;
		public static final int record_recording=0x7f0d00c8;
		public static final int record_save_alert_info=0x7f0d00d6;
		public static final int record_save_alert_title=0x7f0d00d5;
		public static final int record_stoped=0x7f0d00ca;
		public static final int recording_send_error=0x7f0d01ec;
		public static final int redo_download=0x7f0d002b;
		public static final int redownload=0x7f0d002a;
		public static final int refresh=0x7f0d0169;
		public static final int register_btn_hint=0x7f0d0082;
		public static final int register_btn_text=0x7f0d0083;
		public static final int register_info_single=0x7f0d0094;
		public static final int register_public_email=0x7f0d008b;
		public static final int register_public_hint=0x7f0d0090;
		public static final int register_public_hint_change=0x7f0d0091;
		public static final int register_public_hint_nickname=0x7f0d0093;
		public static final int register_public_hint_username=0x7f0d0092;
		public static final int register_public_nickname=0x7f0d008e;
		public static final int register_public_password=0x7f0d008d;
		public static final int register_public_repassword=0x7f0d008f;
		public static final int register_public_username=0x7f0d008c;
		public static final int register_tip_text=0x7f0d027a;
		public static final int relogin=0x7f0d00e3;
		public static final int remote=0x7f0d02a1;
		public static final int removed_favorite=0x7f0d02dd;
		public static final int reply=0x7f0d00e7;
		public static final int reply_reply=0x7f0d0178;
		public static final int report=0x7f0d01db;
		public static final int rerecord=0x7f0d00db;
		public static final int rerecord_alert_info=0x7f0d00d0;
		public static final int rerecord_item=0x7f0d00e9;
		public static final int reset_password_btn_text=0x7f0d0084;
		public static final int reupload=0x7f0d002c;
		public static final int room_allow_a_little_mic=0x7f0d0180;
		public static final int room_allow_all_mic=0x7f0d017f;
		public static final int room_allow_mode=0x7f0d0181;
		public static final int room_allow_myfriends_mic=0x7f0d0183;
		public static final int room_allow_no_all_mic=0x7f0d0184;
		public static final int room_charge=0x7f0d01aa;
		public static final int room_chat_to_he=0x7f0d01ca;
		public static final int room_chat_to_she=0x7f0d01c9;
		public static final int room_down_mic=0x7f0d01ae;
		public static final int room_down_mic_dialog_tip=0x7f0d01ac;
		public static final int room_edit=0x7f0d01d9;
		public static final int room_edit_dialog_tip=0x7f0d01b0;
		public static final int room_getmic=0x7f0d018b;
		public static final int room_getmic_list=0x7f0d01a9;
		public static final int room_getsong=0x7f0d01af;
		public static final int room_gift=0x7f0d018a;
		public static final int room_gift_consumer_list=0x7f0d018f;
		public static final int room_gift_list=0x7f0d0190;
		public static final int room_gift_recent=0x7f0d018e;
		public static final int room_id=0x7f0d0179;
		public static final int room_info=0x7f0d01da;
		public static final int room_kick_out=0x7f0d01b9;
		public static final int room_leave_dialog_tip=0x7f0d01cb;
		public static final int room_livehall=0x7f0d019b;
		public static final int room_me=0x7f0d01e2;
		public static final int room_message_nickname_end=0x7f0d01df;
		public static final int room_message_nickname_end_sec=0x7f0d01e0;
		public static final int room_message_nickname_mid=0x7f0d01de;
		public static final int room_message_to_all=0x7f0d01e1;
		public static final int room_mics_title=0x7f0d01a4;
		public static final int room_modify_pic=0x7f0d0188;
		public static final int room_more=0x7f0d018d;
		public static final int room_mylive=0x7f0d019c;
		public static final int room_name=0x7f0d017a;
		public static final int room_name_hint=0x7f0d017d;
		public static final int room_no_online_tip=0x7f0d01cc;
		public static final int room_no_user_onmic=0x7f0d01eb;
		public static final int room_notice=0x7f0d017c;
		public static final int room_passward=0x7f0d0185;
		public static final int room_passward_hint=0x7f0d0186;
		public static final int room_pic=0x7f0d017b;
		public static final int room_private_chat=0x7f0d01b5;
		public static final int room_public_chat=0x7f0d01b6;
		public static final int room_rank_50=0x7f0d0201;
		public static final int room_save_setting=0x7f0d0187;
		public static final int room_send_flower_frequency=0x7f0d023f;
		public static final int room_send_flower_frequency_title=0x7f0d0243;
		public static final int room_send_gift=0x7f0d01a7;
		public static final int room_sendmessage=0x7f0d0189;
		public static final int room_share=0x7f0d01d8;
		public static final int room_shield=0x7f0d01b7;
		public static final int room_shield_cancel=0x7f0d01b8;
		public static final int room_sys_message_nick=0x7f0d01e3;
		public static final int room_talk_frequency=0x7f0d023e;
		public static final int room_talk_frequency_no_limit=0x7f0d0244;
		public static final int room_talk_frequency_title=0x7f0d0241;
		public static final int room_talk_grade=0x7f0d0240;
		public static final int room_talk_grade_title=0x7f0d0242;
		public static final int room_up_mic_cancel=0x7f0d01b3;
		public static final int room_up_mic_count_down=0x7f0d01b4;
		public static final int room_up_mic_tip=0x7f0d01b1;
		public static final int room_user_muted=0x7f0d01ea;
		public static final int room_users_title=0x7f0d01a5;
		public static final int room_vedio_play_mode=0x7f0d0182;
		public static final int room_video_apply_for=0x7f0d01dc;
		public static final int room_video_not_support=0x7f0d01dd;
		public static final int room_viewers=0x7f0d018c;
		public static final int room_viewers_list=0x7f0d01a8;
		public static final int room_welcome_hint=0x7f0d017e;
		public static final int room_white_list_title=0x7f0d01a6;
		public static final int roomshow_up_mic_tip=0x7f0d01b2;
		public static final int save=0x7f0d00d9;
		public static final int screenshot_to_share=0x7f0d01f9;
		public static final int sd_folder=0x7f0d02c0;
		public static final int sdcard_not_ready_and_check_state=0x7f0d0291;
		public static final int sdcard_record_unmounted_dialog_tip=0x7f0d0247;
		public static final int sdcard_required=0x7f0d0071;
		public static final int sdcard_unmounted_dialog_tip=0x7f0d0246;
		public static final int search=0x7f0d00e5;
		public static final int search_empty=0x7f0d00e6;
		public static final int search_farmily_hint=0x7f0d0039;
		public static final int search_hint=0x7f0d0037;
		public static final int search_people=0x7f0d00e4;
		public static final int search_people_hint=0x7f0d016d;
		public static final int search_room_hint=0x7f0d0038;
		public static final int search_title=0x7f0d02ea;
		public static final int send=0x7f0d0177;
		public static final int send_reply=0x7f0d0176;
		public static final int send_song=0x7f0d0174;
		public static final int send_song_cancel=0x7f0d0202;
		public static final int send_song_faile=0x7f0d0203;
		public static final int setting=0x7f0d0034;
		public static final int setting_about_html_path=0x7f0d0073;
		public static final int setting_account_add=0x7f0d0145;
		public static final int setting_checkRegister=0x7f0d006f;
		public static final int setting_default_about=0x7f0d0069;
		public static final int setting_default_clearcache=0x7f0d0068;
		public static final int setting_default_grade=0x7f0d006a;
		public static final int setting_default_loginorlogout=0x7f0d0066;
		public static final int setting_default_privacy=0x7f0d006c;
		public static final int setting_default_recommend=0x7f0d0072;
		public static final int setting_default_register=0x7f0d0067;
		public static final int setting_default_suggest=0x7f0d006b;
		public static final int setting_help=0x7f0d0075;
		public static final int setting_login=0x7f0d006d;
		public static final int setting_logout=0x7f0d006e;
		public static final int setting_tourist=0x7f0d0070;
		public static final int setting_vedio=0x7f0d0074;
		public static final int setting_vedio_play_always=0x7f0d0077;
		public static final int setting_vedio_play_no=0x7f0d0078;
		public static final int setting_vedio_play_only_wifi=0x7f0d0076;
		public static final int setting_version=0x7f0d0290;
		public static final int share=0x7f0d01d3;
		public static final int share_fail=0x7f0d01fe;
		public static final int share_qq=0x7f0d01cf;
		public static final int share_qq_weibo=0x7f0d01d2;
		public static final int share_qzone=0x7f0d01d0;
		public static final int share_rank_qq=0x7f0d01fc;
		public static final int share_rank_sina=0x7f0d01fb;
		public static final int share_sina=0x7f0d01d1;
		public static final int share_wechat=0x7f0d01cd;
		public static final int share_wechat_moments=0x7f0d01ce;
		public static final int shielding=0x7f0d010b;
		public static final int shielding_cancel=0x7f0d010c;
		public static final int shou=0x7f0d0036;
		public static final int show_net_lyric=0x7f0d0232;
		public static final int sinaweibo=0x7f0d0041;
		public static final int sing_song_name=0x7f0d01f5;
		public static final int singing=0x7f0d0028;
		public static final int sixnineshow=0x7f0d0303;
		public static final int sms_code_edit_hint=0x7f0d0255;
		public static final int sms_code_edit_title=0x7f0d0256;
		public static final int sms_code_re_get_text=0x7f0d0267;
		public static final int sms_login_btn_text=0x7f0d026c;
		public static final int song_delete_for_error=0x7f0d0117;
		public static final int song_delete_for_error_local=0x7f0d0118;
		public static final int song_forward=0x7f0d0175;
		public static final int song_upload_default=0x7f0d0161;
		public static final int song_upload_hechang_default=0x7f0d0163;
		public static final int song_upload_invite_default=0x7f0d0162;
		public static final int songstudio=0x7f0d0035;
		public static final int songstudio_share_img_btn=0x7f0d00fb;
		public static final int songstudio_share_song_btn=0x7f0d00fa;
		public static final int sound_effect=0x7f0d00cc;
		public static final int square_current_look=0x7f0d001d;
		public static final int square_current_play=0x7f0d001c;
		public static final int start_server=0x7f0d02e1;
		public static final int stop=0x7f0d0030;
		public static final int stop_server=0x7f0d02e2;
		public static final int storage_warning=0x7f0d02e5;
		public static final int str_button_play_file=0x7f0d0284;
		public static final int str_button_play_url=0x7f0d0283;
		public static final int str_can_paly=0x7f0d0285;
		public static final int success=0x7f0d0021;
		public static final int success_editinfo=0x7f0d00b7;
		public static final int success_editpassword=0x7f0d00b6;
		public static final int success_edituser=0x7f0d00b0;
		public static final int success_upload_home_pic=0x7f0d00b5;
		public static final int success_upload_pic=0x7f0d00b2;
		public static final int symbol_and=0x7f0d005f;
		public static final int tab_forward_dynamic=0x7f0d019a;
		public static final int tab_remote=0x7f0d02bf;
		public static final int tab_room_dynamic=0x7f0d0199;
		public static final int tab_room_users=0x7f0d0196;
		public static final int tab_room_users_friends=0x7f0d0197;
		public static final int tab_sd=0x7f0d02be;
		public static final int tab_song_dynamic=0x7f0d0198;
		public static final int tencent=0x7f0d0040;
		public static final int tenxun_qq=0x7f0d026d;
		public static final int the_same_time_review=0x7f0d014b;
		public static final int toast_first_no_video_tip=0x7f0d024e;
		public static final int toast_not_inmic=0x7f0d024f;
		public static final int tonging=0x7f0d0209;
		public static final int top_list=0x7f0d0166;
		public static final int total_sore=0x7f0d01f8;
		public static final int umeng_common_action_cancel=0x7f0d0308;
		public static final int umeng_common_action_continue=0x7f0d0307;
		public static final int umeng_common_action_info_exist=0x7f0d0304;
		public static final int umeng_common_action_pause=0x7f0d0306;
		public static final int umeng_common_download_failed=0x7f0d030e;
		public static final int umeng_common_download_finish=0x7f0d030f;
		public static final int umeng_common_download_notification_prefix=0x7f0d0309;
		public static final int umeng_common_icon=0x7f0d0312;
		public static final int umeng_common_info_interrupt=0x7f0d0305;
		public static final int umeng_common_network_break_alert=0x7f0d030d;
		public static final int umeng_common_patch_finish=0x7f0d0310;
		public static final int umeng_common_pause_notification_prefix=0x7f0d030a;
		public static final int umeng_common_silent_download_finish=0x7f0d0311;
		public static final int umeng_common_start_download_notification=0x7f0d030b;
		public static final int umeng_common_start_patch_notification=0x7f0d030c;
		public static final int umeng_example_fb_home_btn_simple=0x7f0d02fa;
		public static final int umeng_fb_back=0x7f0d0315;
		public static final int umeng_fb_contact_info=0x7f0d0318;
		public static final int umeng_fb_contact_info_hint=0x7f0d0313;
		public static final int umeng_fb_contact_title=0x7f0d0317;
		public static final int umeng_fb_contact_update_at=0x7f0d0314;
		public static final int umeng_fb_notification_content_formatter_multiple_msg=0x7f0d0320;
		public static final int umeng_fb_notification_content_formatter_single_msg=0x7f0d031f;
		public static final int umeng_fb_notification_ticker_text=0x7f0d031e;
		public static final int umeng_fb_powered_by=0x7f0d031d;
		public static final int umeng_fb_reply_content_default=0x7f0d031b;
		public static final int umeng_fb_reply_content_hint=0x7f0d0319;
		public static final int umeng_fb_reply_date_default=0x7f0d031c;
		public static final int umeng_fb_send=0x7f0d031a;
		public static final int umeng_fb_title=0x7f0d0316;
		public static final int unknown_err=0x7f0d029b;
		public static final int upgrade_check_title=0x7f0d0288;
		public static final int upgrade_downloaded=0x7f0d028b;
		public static final int upgrade_downloading=0x7f0d028f;
		public static final int upgrade_downloading_title=0x7f0d028e;
		public static final int upgrade_err_file_check=0x7f0d028d;
		public static final int upgrade_err_sd=0x7f0d028c;
		public static final int upgrade_later=0x7f0d0286;
		public static final int upgrade_no_network=0x7f0d0289;
		public static final int upgrade_no_update_found=0x7f0d028a;
		public static final int upgrade_right_now=0x7f0d0287;
		public static final int upload=0x7f0d002e;
		public static final int upload_no_login_tip=0x7f0d01a3;
		public static final int upload_ok=0x7f0d002f;
		public static final int uploading=0x7f0d013b;
		public static final int uploading_song=0x7f0d0125;
		public static final int url_label=0x7f0d0282;
		public static final int urlplay=0x7f0d02a0;
		public static final int user_balance_tip=0x7f0d019f;
		public static final int user_local_song_error=0x7f0d020d;
		public static final int vedio_no_support_tip=0x7f0d024c;
		public static final int verfication_code_exit_tip=0x7f0d01e9;
		public static final int verfication_code_refresh=0x7f0d01e8;
		public static final int verfication_code_tip=0x7f0d01e7;
		public static final int video=0x7f0d029e;
		public static final int voice_gift_no_show=0x7f0d023c;
		public static final int voice_gift_show=0x7f0d023d;
		public static final int waitting_operation=0x7f0d029d;
		public static final int wanchang=0x7f0d00fc;
		public static final int weibo_cancel_favorites=0x7f0d01ad;
		public static final int wifi_cancel=0x7f0d029a;
		public static final int wifi_dialog_description=0x7f0d0298;
		public static final int wifi_dialog_subject=0x7f0d0297;
		public static final int wifi_ok=0x7f0d0299;
		public static final int wifi_state=0x7f0d02e6;
		public static final int write_sms=0x7f0d0167;
		public static final int xinshang=0x7f0d002d;
		public static final int yes=0x7f0d0132;
		public static final int zone=0x7f0d0031;
		public static final int zone_addAttention=0x7f0d0049;
		public static final int zone_album=0x7f0d004c;
		public static final int zone_anonymous=0x7f0d004d;
		public static final int zone_attention=0x7f0d0046;
		public static final int zone_attention_for_each=0x7f0d0064;
		public static final int zone_confirmAttention=0x7f0d004a;
		public static final int zone_default_count=0x7f0d0048;
		public static final int zone_editself=0x7f0d004b;
		public static final int zone_fans=0x7f0d0055;
		public static final int zone_favorite=0x7f0d0057;
		public static final int zone_follows=0x7f0d005a;
		public static final int zone_has_attention=0x7f0d0047;
		public static final int zone_head_my_gold=0x7f0d0060;
		public static final int zone_hechang=0x7f0d0059;
		public static final int zone_her=0x7f0d0033;
		public static final int zone_herecords=0x7f0d0051;
		public static final int zone_info_level=0x7f0d01f1;
		public static final int zone_loading_pic=0x7f0d0054;
		public static final int zone_my=0x7f0d0032;
		public static final int zone_my_grade=0x7f0d0062;
		public static final int zone_my_room=0x7f0d0061;
		public static final int zone_myrecords=0x7f0d0050;
		public static final int zone_no_join_farmily=0x7f0d0065;
		public static final int zone_pics=0x7f0d0056;
		public static final int zone_room=0x7f0d01d4;
		public static final int zone_room_my=0x7f0d01d5;
		public static final int zone_room_noopen=0x7f0d01d6;
		public static final int zone_room_noopen_my=0x7f0d01d7;
		public static final int zone_setting=0x7f0d0053;
		public static final int zone_sherecords=0x7f0d0052;
		public static final int zone_unblack=0x7f0d0063;
		public static final int zone_works=0x7f0d0058;
	}

	public static final class style {
        public static final int ActionButton=0x7f0e00ea;
        public static final int AppBaseTheme=0x7f0e00c7;
        public static final int AppTheme=0x7f0e00c3;
        public static final int BottomButton=0x7f0e00ed;
        public static final int BottomButtonBar=0x7f0e00f0;
        public static final int BottomButton_Left=0x7f0e00ee;
        public static final int BottomButton_Right=0x7f0e00ef;
        public static final int ButtonTransparent=0x7f0e0020;
        public static final int CategoryButtonCountTextStyle=0x7f0e00e3;
        public static final int CategoryButtonIconStyle=0x7f0e00e1;
        public static final int CategoryButtonStyle=0x7f0e00e0;
        public static final int CategoryButtonTextStyle=0x7f0e00e2;
        public static final int CategoryLegendStyle=0x7f0e00e8;
        public static final int CellMenu_DataSheet=0x7f0e00c6;
        public static final int DataSheetAnimation=0x7f0e008b;
        public static final int DeepStyle=0x7f0e00d8;
        public static final int DialogGuidForPlayer=0x7f0e001b;
        public static final int DialogMainNavStyle=0x7f0e001a;
        public static final int DialogStyleDark=0x7f0e0003;
        public static final int DialogStyleLight=0x7f0e0004;
        public static final int DialogStyleLight_Custom=0x7f0e0016;
        public static final int DialogTransparent=0x7f0e0019;
        public static final int DialogWindowTitle=0x7f0e00bd;
        public static final int DialogWindowTitle_DeviceDefault=0x7f0e00be;
        public static final int DialogWindow_ButtonBar_AlertDialog=0x7f0e00c0;
        public static final int Dialog_Fullscreen=0x7f0e00da;
        public static final int FileViewOperationButtonStytle=0x7f0e00de;
        public static final int FileViewOperationMoveButtonStytle=0x7f0e00df;
        public static final int FileViewToolbarButtonStytle=0x7f0e00dd;
        public static final int FullHeightDialog=0x7f0e001d;
        public static final int GreenStyle=0x7f0e00db;
        public static final int HomeButtonStytle=0x7f0e00dc;
        public static final int InformationDialog=0x7f0e00e9;
        public static final int InformationItemContentStyle=0x7f0e00e5;
        public static final int InformationItemStyle=0x7f0e00e6;
        public static final int InformationItemTitleStyle=0x7f0e00e4;
        public static final int InformationTextStyle=0x7f0e00e7;
        public static final int ListDialog=0x7f0e00f2;
        public static final int ListItem=0x7f0e00b8;
        public static final int ListItemText=0x7f0e00b9;
        public static final int MMTheme_DataSheet=0x7f0e00c4;
        public static final int MMTheme_PullDownPopupAnimation=0x7f0e00c5;
        public static final int MenuDialog=0x7f0e00f1;
        public static final int MyDialog=0x7f0e001e;
        public static final int MyTheme=0x7f0e0015;
        public static final int OrangeStyle=0x7f0e00d9;
        public static final int ProgressBar_bg=0x7f0e00d6;
        public static final int PullDownPopupAnimation=0x7f0e008c;
        public static final int QihooCheckUpdateDialog=0x7f0e0000;
        public static final int SDL=0x7f0e0001;
        public static final int SDL_Button=0x7f0e000e;
        public static final int SDL_ButtonSeparator=0x7f0e000c;
        public static final int SDL_DatePicker=0x7f0e000f;
        public static final int SDL_Dialog=0x7f0e0002;
        public static final int SDL_Group=0x7f0e0005;
        public static final int SDL_Group_ButtonPanel=0x7f0e0006;
        public static final int SDL_Group_Content=0x7f0e0007;
        public static final int SDL_Group_Horizontal=0x7f0e0008;
        public static final int SDL_Group_Horizontal_ButtonPanel=0x7f0e0009;
        public static final int SDL_Group_Wrap=0x7f0e000a;
        public static final int SDL_HorizontalSeparator=0x7f0e000b;
        public static final int SDL_ListView=0x7f0e0010;
        public static final int SDL_TextView=0x7f0e0011;
        public static final int SDL_TextView_Message=0x7f0e0012;
        public static final int SDL_TextView_Title=0x7f0e0013;
        public static final int SDL_Progress=0x7f0e0014;
        public static final int SDL_TitleSeparator=0x7f0e000d;
        public static final int ShadowStyle=0x7f0e00d7;
        public static final int TabPageIndicator=0x7f0e008a;
        public static final int TextAppearance=0x7f0e00eb;
        public static final int TextAppearance_ActionButton=0x7f0e00ec;
        public static final int Theme_DeviceDefault_Dialog=0x7f0e00bf;
        public static final int Theme_DeviceDefault_Dialog_Alert=0x7f0e00c1;
        public static final int Theme_Start=0x7f0e001c;
        public static final int Transparent=0x7f0e0018;
        public static final int activityAnimation=0x7f0e0017;
        public static final int animFromBottom=0x7f0e00f3;
        public static final int animFromTop=0x7f0e00f4;
        public static final int cannel_button_text=0x7f0e00b6;
        public static final int charge_btn_text=0x7f0e00a1;
        public static final int confirm_text_14sp_66666=0x7f0e008f;
        public static final int dialog=0x7f0e00c8;
        public static final int dialog_Infotext=0x7f0e001f;
        public static final int dialog_title_line=0x7f0e00cf;
        public static final int dialog_title_text=0x7f0e00ce;
        public static final int dlg_btn_text_black=0x7f0e00d0;
        public static final int fill_fill=0x7f0e0022;
        public static final int fill_wrap=0x7f0e0023;
        public static final int fillall=0x7f0e00cc;
        public static final int fillx=0x7f0e00ca;
        public static final int filly=0x7f0e00cb;
        public static final int find_layout_item_title=0x7f0e0096;
        public static final int head_right_text=0x7f0e00ba;
        public static final int list_item_content_sty=0x7f0e00d5;
        public static final int list_item_title_sty=0x7f0e00d4;
        public static final int listview=0x7f0e00d3;
        public static final int local_button_text=0x7f0e00b7;
        public static final int login_and_loginout_btn_text_18sp=0x7f0e0092;
        public static final int login_btn_text=0x7f0e0090;
        public static final int login_hint_text_18sp=0x7f0e008e;
        public static final int lyric_for_net=0x7f0e0091;
        public static final int main_tab_style=0x7f0e0089;
        public static final int menuUploadDialog=0x7f0e00cd;
        public static final int msg_small_user_authicon=0x7f0e00b2;
        public static final int msg_small_user_level=0x7f0e00b1;
        public static final int msg_small_user_sex=0x7f0e00b0;
        public static final int no_result_tip_text=0x7f0e0088;
        public static final int playlist_singer_text=0x7f0e008d;
        public static final int popupAnimation=0x7f0e0021;
        public static final int register_edit_info_18sp=0x7f0e0093;
        public static final int register_edittext=0x7f0e0087;
        public static final int register_layout_style=0x7f0e0086;
        public static final int room_message_message=0x7f0e009f;
        public static final int room_message_nickname=0x7f0e009d;
        public static final int room_message_nickname_mid=0x7f0e009e;
        public static final int room_time=0x7f0e00a0;
        public static final int root_layout=0x7f0e00d2;
        public static final int second_tab_text=0x7f0e00b3;
        public static final int send_normal_text=0x7f0e00bc;
        public static final int send_text=0x7f0e00bb;
        public static final int setting_account_item_text_16sp=0x7f0e0098;
        public static final int setting_item_text_18sp=0x7f0e0094;
        public static final int small_user_authicon=0x7f0e00ac;
        public static final int small_user_level=0x7f0e00aa;
        public static final int small_user_sex=0x7f0e00ab;
        public static final int text_black_12dip=0x7f0e0066;
        public static final int text_black_14dip=0x7f0e006a;
        public static final int text_black_16dip=0x7f0e0064;
        public static final int text_black_20dip=0x7f0e0063;
        public static final int text_black_grey_14dip=0x7f0e006b;
        public static final int text_black_grey_16dip=0x7f0e006c;
        public static final int text_black_grey_20dip=0x7f0e006d;
        public static final int text_black_yellow_10dip=0x7f0e007b;
        public static final int text_black_yellow_12dip=0x7f0e007c;
        public static final int text_black_yellow_14dip=0x7f0e007a;
        public static final int text_black_yellow_16dip=0x7f0e0079;
        public static final int text_black_yellow_20dip=0x7f0e006e;
        public static final int text_blue_12dip=0x7f0e0072;
        public static final int text_blue_16dip=0x7f0e0071;
        public static final int text_blue_18dip=0x7f0e0070;
        public static final int text_blue_20dip=0x7f0e006f;
        public static final int text_deal_10sp=0x7f0e00a9;
        public static final int text_deal_12sp=0x7f0e00a8;
        public static final int text_deal_14sp=0x7f0e00a6;
        public static final int text_deal_15sp=0x7f0e00a7;
        public static final int text_deal_16sp=0x7f0e00a3;
        public static final int text_deal_17sp=0x7f0e00a4;
        public static final int text_dialog_zone_btn=0x7f0e00a2;
        public static final int text_editroom_edittext=0x7f0e009c;
        public static final int text_editroom_prompt_15sp_black=0x7f0e0099;
        public static final int text_editroom_prompt_15sp_color_6d6f70=0x7f0e009b;
        public static final int text_editroom_prompt_15sp_color_bebebe=0x7f0e009a;
        public static final int text_fill_wrap=0x7f0e0085;
        public static final int text_filter=0x7f0e003f;
        public static final int text_green_12dip=0x7f0e0076;
        public static final int text_green_14dip=0x7f0e0077;
        public static final int text_green_16dip=0x7f0e0078;
        public static final int text_green_black_12dip=0x7f0e0075;
        public static final int text_green_black_16dip=0x7f0e0073;
        public static final int text_green_black_20dip=0x7f0e0074;
        public static final int text_grey_12dip=0x7f0e0056;
        public static final int text_grey_14dip=0x7f0e0057;
        public static final int text_grey_16dip=0x7f0e0058;
        public static final int text_grey_20dip=0x7f0e0059;
        public static final int text_grey_8dip=0x7f0e0028;
        public static final int text_guanchang_item=0x7f0e0067;
        public static final int text_had_reply=0x7f0e00a5;
        public static final int text_hot_item=0x7f0e0051;
        public static final int text_hot_item_btn_18sp=0x7f0e0054;
        public static final int text_hot_item_btn_more_12sp=0x7f0e0055;
        public static final int text_hot_item_no_back=0x7f0e0053;
        public static final int text_hot_room_item=0x7f0e0052;
        public static final int text_message_unread_style=0x7f0e002f;
        public static final int text_nav_title_18sp=0x7f0e0065;
        public static final int text_phone_edit=0x7f0e00c2;
        public static final int text_player_time=0x7f0e005e;
        public static final int text_player_weibo_content=0x7f0e0030;
        public static final int text_player_weibo_first_username=0x7f0e002e;
        public static final int text_player_weibo_other_sing=0x7f0e0050;
        public static final int text_record_time=0x7f0e0060;
        public static final int text_share_tip_20px_46=0x7f0e0083;
        public static final int text_signer_class_name=0x7f0e004e;
        public static final int text_signer_class_num=0x7f0e004f;
        public static final int text_sms_edit_text=0x7f0e0037;
        public static final int text_sms_show_text=0x7f0e0036;
        public static final int text_sms_time_text=0x7f0e0038;
        public static final int text_songinfo_big=0x7f0e0068;
        public static final int text_songinfo_small=0x7f0e0069;
        public static final int text_songinfo_song_btn=0x7f0e0048;
        public static final int text_songitem_song_btn=0x7f0e0046;
        public static final int text_songitem_song_btn_normal=0x7f0e0047;
        public static final int text_songitem_song_sings=0x7f0e0045;
        public static final int text_songitem_songname=0x7f0e0043;
        public static final int text_songitem_songsinger=0x7f0e0044;
        public static final int text_weibo_addtime=0x7f0e0049;
        public static final int text_weibo_button=0x7f0e0035;
        public static final int text_weibo_content=0x7f0e004b;
        public static final int text_weibo_first_message=0x7f0e002c;
        public static final int text_weibo_first_song_name=0x7f0e0032;
        public static final int text_weibo_first_song_num=0x7f0e0033;
        public static final int text_weibo_first_time=0x7f0e0031;
        public static final int text_weibo_first_username=0x7f0e002d;
        public static final int text_weibo_forward_message=0x7f0e002b;
        public static final int text_weibo_forward_time=0x7f0e002a;
        public static final int text_weibo_forward_username=0x7f0e0029;
        public static final int text_weibo_player_time=0x7f0e005f;
        public static final int text_weibo_replyto_combined_users=0x7f0e004d;
        public static final int text_weibo_song_name=0x7f0e004c;
        public static final int text_weibo_song_num=0x7f0e0034;
        public static final int text_weibo_username=0x7f0e004a;
        public static final int text_white_12dip=0x7f0e005c;
        public static final int text_white_14dip=0x7f0e005d;
        public static final int text_white_16dip=0x7f0e0061;
        public static final int text_white_18dip=0x7f0e0062;
        public static final int text_white_18sp=0x7f0e005b;
        public static final int text_white_20dip=0x7f0e005a;
        public static final int text_white_hot_10dip=0x7f0e0081;
        public static final int text_white_hot_12dip=0x7f0e0082;
        public static final int text_white_hot_14dip=0x7f0e007d;
        public static final int text_white_hot_16dip=0x7f0e007e;
        public static final int text_white_hot_20dip=0x7f0e007f;
        public static final int text_white_hot_8dip=0x7f0e0080;
        public static final int text_zone_11sp=0x7f0e003c;
        public static final int text_zone_12sp_4f=0x7f0e0040;
        public static final int text_zone_14sp=0x7f0e003b;
        public static final int text_zone_22px=0x7f0e003a;
        public static final int text_zone_nickname=0x7f0e0039;
        public static final int text_zone_sign=0x7f0e0041;
        public static final int text_zone_singleline=0x7f0e0042;
        public static final int textview_dialog_pk_result_text=0x7f0e00b5;
        public static final int textview_dialog_pk_result_title=0x7f0e00b4;
        public static final int title_button=0x7f0e00d1;
        public static final int title_layout=0x7f0e0084;
        public static final int title_text=0x7f0e0027;
        public static final int weibo_small_user_authicon=0x7f0e00af;
        public static final int weibo_small_user_level=0x7f0e00ad;
        public static final int weibo_small_user_sex=0x7f0e00ae;
        public static final int white14px=0x7f0e0026;
        public static final int wrap=0x7f0e00c9;
        public static final int wrap_fill=0x7f0e0024;
        public static final int wrap_wrap=0x7f0e0025;
        public static final int zone_btn_num=0x7f0e003d;
        public static final int zone_btn_num_title=0x7f0e003e;
        public static final int zone_layout_item_text=0x7f0e0097;
        public static final int zone_layout_item_title=0x7f0e0095;
	}

	public static final class styleable {
        public static final int[] ACPullToRefresh={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
            0x7f010010, 0x7f010011, 0x7f010012
        };
        public static final int ACPullToRefresh_acptrAdapterViewBackground=0;
        public static final int ACPullToRefresh_acptrAnimationStyle=7;
        public static final int ACPullToRefresh_acptrDrawable=6;
        public static final int ACPullToRefresh_acptrDrawableBottom=18;
        public static final int ACPullToRefresh_acptrDrawableEnd=15;
        public static final int ACPullToRefresh_acptrDrawableStart=14;
        public static final int ACPullToRefresh_acptrDrawableTop=17;
        public static final int ACPullToRefresh_acptrHeaderBackground=1;
        public static final int ACPullToRefresh_acptrHeaderSubTextColor=3;
        public static final int ACPullToRefresh_acptrHeaderTextAppearance=12;
        public static final int ACPullToRefresh_acptrHeaderTextColor=2;
        public static final int ACPullToRefresh_acptrListViewExtrasEnabled=11;
        public static final int ACPullToRefresh_acptrMode=4;
        public static final int ACPullToRefresh_acptrOverScroll=8;
        public static final int ACPullToRefresh_acptrRefreshableViewBackground=10;
        public static final int ACPullToRefresh_acptrRotateDrawableWhilePulling=16;
        public static final int ACPullToRefresh_acptrScrollingWhileRefreshingEnabled=9;
        public static final int ACPullToRefresh_acptrShowIndicator=5;
        public static final int ACPullToRefresh_acptrSubHeaderTextAppearance=13;
        public static final int[] AppTheme={
            0x7f01001b, 0x7f01001c
        };
        public static final int AppTheme_contentViewFrame=1;
        public static final int AppTheme_contentViewSelectFrame=0;
        public static final int[] CustomAttribute={
            0x7f01001d
        };
        public static final int CustomAttribute_type=0;
        public static final int[] DialogStyle={
            0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035,
            0x7f010036, 0x7f010037, 0x7f010038, 0x7f010039,
            0x7f01003a
        };
        public static final int DialogStyle_buttonBackgroundColorFocused=8;
        public static final int DialogStyle_buttonBackgroundColorNormal=6;
        public static final int DialogStyle_buttonBackgroundColorPressed=7;
        public static final int DialogStyle_buttonSeparatorColor=5;
        public static final int DialogStyle_buttonTextColor=4;
        public static final int DialogStyle_dialogBackground=0;
        public static final int DialogStyle_messageTextColor=3;
        public static final int DialogStyle_titleSeparatorColor=2;
        public static final int DialogStyle_titleTextColor=1;
        public static final int[] DragSortListView={
            0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021,
            0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025,
            0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029,
            0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d,
            0x7f01002e
        };
        public static final int DragSortListView_click_remove_id=15;
        public static final int DragSortListView_collapsed_height=0;
        public static final int DragSortListView_drag_enabled=10;
        public static final int DragSortListView_drag_handle_id=14;
        public static final int DragSortListView_drag_scroll_start=1;
        public static final int DragSortListView_drag_start_mode=13;
        public static final int DragSortListView_drop_animation_duration=9;
        public static final int DragSortListView_float_alpha=6;
        public static final int DragSortListView_float_background_color=3;
        public static final int DragSortListView_max_drag_scroll_speed=2;
        public static final int DragSortListView_remove_animation_duration=8;
        public static final int DragSortListView_remove_enabled=12;
        public static final int DragSortListView_remove_mode=4;
        public static final int DragSortListView_slide_shuffle_speed=7;
        public static final int DragSortListView_sort_enabled=11;
        public static final int DragSortListView_track_drag_sort=5;
        public static final int DragSortListView_use_default_controller=16;
        public static final int[] FlowIndicator={
            0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018,
            0x7f010019, 0x7f01001a
        };
        public static final int FlowIndicator_count=0;
        public static final int FlowIndicator_point_normal_color=1;
        public static final int FlowIndicator_point_radius=2;
        public static final int FlowIndicator_point_seleted_color=3;
        public static final int FlowIndicator_point_size=4;
        public static final int FlowIndicator_spacing=5;
        public static final int[] SendEmailEditText={
            0x7f01004d, 0x7f01004e, 0x7f01004f
        };
        public static final int SendEmailEditText_hint=0;
        public static final int SendEmailEditText_showLastAccount=2;
        public static final int SendEmailEditText_textSize=1;
        public static final int[] StyledDialogs={
            0x7f01002f, 0x7f010030, 0x7f010031
        };
        public static final int StyledDialogs_sdlDialogStyle=0;
        public static final int StyledDialogs_sdlMessageTextStyle=2;
        public static final int StyledDialogs_sdlTitleTextStyle=1;
        public static final int[] TextMainTab={
            0x7f010047, 0x7f010048, 0x7f010049, 0x7f01004a,
            0x7f01004b, 0x7f01004c
        };
        public static final int TextMainTab_text=0;
        public static final int TextMainTab_text_color=1;
        public static final int TextMainTab_text_pressed_color=2;
        public static final int TextMainTab_text_selected_color=3;
        public static final int TextMainTab_text_size=5;
        public static final int TextMainTab_text_unenabled_color=4;
        public static final int[] TextWithDrawable={
            0x7f01003b, 0x7f01003c, 0x7f01003d, 0x7f01003e,
            0x7f01003f, 0x7f010040, 0x7f010041, 0x7f010042,
            0x7f010043, 0x7f010044, 0x7f010045, 0x7f010046
        };
        public static final int TextWithDrawable_direct=6;
        public static final int TextWithDrawable_drawable=7;
        public static final int TextWithDrawable_drawable_padding=11;
        public static final int TextWithDrawable_pressed_drawable=9;
        public static final int TextWithDrawable_selected_drawable=8;
        public static final int TextWithDrawable_txt=0;
        public static final int TextWithDrawable_txt_color=1;
        public static final int TextWithDrawable_txt_pressed_color=2;
        public static final int TextWithDrawable_txt_selected_color=3;
        public static final int TextWithDrawable_txt_size=5;
        public static final int TextWithDrawable_txt_unenabled_color=4;
        public static final int TextWithDrawable_unenable_drawable=10;
        public static final int[] rcorner={
            0x7f010013, 0x7f010014
        };
        public static final int rcorner_isround=1;
        public static final int rcorner_mywidth=0;
	}

	public static final class xml {
        public static final int searchable=0x7f050000;
	}
}
