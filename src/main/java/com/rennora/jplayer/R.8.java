package com.rennora.jplayer;

public final class R {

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
