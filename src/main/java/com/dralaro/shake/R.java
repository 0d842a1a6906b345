package com.dralaro.shake;

public final class R {
    public static final class attr {
        public static final int behindOffset=0x7f01000c;
        public static final int behindScrollScale=0x7f01000e;
        public static final int behindWidth=0x7f01000d;
        public static final int border_color=0x7f010003;
        public static final int border_width=0x7f010002;
        public static final int cradle_ball_color=0x7f010004;
        public static final int fadeDegree=0x7f010014;
        public static final int fadeEnabled=0x7f010013;
        public static final int loading_color=0x7f010006;
        public static final int loading_speed=0x7f010008;
        public static final int loading_width=0x7f010005;
        public static final int metaButtonBarButtonStyle=0x7f010001;
        public static final int metaButtonBarStyle=0x7f010000;
        public static final int mode=0x7f010009;
        public static final int selectorDrawable=0x7f010016;
        public static final int selectorEnabled=0x7f010015;
        public static final int shadowDrawable=0x7f010011;
        public static final int shadowWidth=0x7f010012;
        public static final int shadow_position=0x7f010007;
        public static final int touchModeAbove=0x7f01000f;
        public static final int touchModeBehind=0x7f010010;
        public static final int viewAbove=0x7f01000a;
        public static final int viewBehind=0x7f01000b;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
        public static final int shadow_width=0x7f050002;
        public static final int slidingmenu_offset=0x7f050003;
    }
    public static final class drawable {
        public static final int battery_00=0x7f020000;
        public static final int battery_100=0x7f020001;
        public static final int battery_20=0x7f020002;
        public static final int battery_40=0x7f020003;
        public static final int battery_60=0x7f020004;
        public static final int battery_80=0x7f020005;
        public static final int button=0x7f020006;
        public static final int edittext=0x7f020007;
        public static final int linearlayout_radius=0x7f020008;
        public static final int logo=0x7f020009;
        public static final int rssi_1=0x7f02000a;
        public static final int rssi_2=0x7f02000b;
        public static final int rssi_3=0x7f02000c;
        public static final int rssi_4=0x7f02000d;
        public static final int rssi_5=0x7f02000e;
        public static final int shadow=0x7f02000f;
        public static final int shape_round=0x7f020010;
        public static final int user=0x7f020011;
    }
    public static final class id {
        public static final int LayoutUserName=0x7f060058;
        public static final int action_settings=0x7f060077;
        public static final int ball_five=0x7f060075;
        public static final int ball_four=0x7f060074;
        public static final int ball_one=0x7f060071;
        public static final int ball_three=0x7f060073;
        public static final int ball_two=0x7f060072;
        public static final int btnBack=0x7f060007;
        public static final int btnColumn=0x7f060012;
        public static final int btnConnect=0x7f06004d;
        public static final int btnDetail=0x7f060070;
        public static final int btnLogout=0x7f060061;
        public static final int btnOptions=0x7f06004c;
        public static final int btnSave=0x7f06004b;
        public static final int btnStart=0x7f06004e;
        public static final int btnTable=0x7f060015;
        public static final int btnWave=0x7f060018;
        public static final int chart=0x7f060011;
        public static final int chart1=0x7f060033;
        public static final int chart2=0x7f060034;
        public static final int fragment_logo=0x7f060059;
        public static final int fullscreen=0x7f060003;
        public static final int fullscreen_content=0x7f060037;
        public static final int imageView=0x7f06000a;
        public static final int imageView2=0x7f060052;
        public static final int imageView3=0x7f060055;
        public static final int imageView4=0x7f060013;
        public static final int imageView5=0x7f060016;
        public static final int imageView6=0x7f060019;
        public static final int imgLogout=0x7f060062;
        public static final int labContent=0x7f060066;
        public static final int labCreateTime=0x7f060069;
        public static final int labID=0x7f060067;
        public static final int labName=0x7f060068;
        public static final int layoutDelaytime=0x7f060041;
        public static final int layoutDelete=0x7f060035;
        public static final int layoutHighPassFilter=0x7f06003e;
        public static final int layoutHistory=0x7f06004f;
        public static final int layoutInputData=0x7f060051;
        public static final int layoutSetting=0x7f060054;
        public static final int left=0x7f060001;
        public static final int linearLayout=0x7f060006;
        public static final int margin=0x7f060004;
        public static final int none=0x7f060005;
        public static final int newton_cradle_loading=0x7f060038;
        public static final int progressBar=0x7f060065;
        public static final int right=0x7f060002;
        public static final int scrollView=0x7f060009;
        public static final int selected_view=0x7f060000;
        public static final int slidingmenumain=0x7f060076;
        public static final int spAxial=0x7f060044;
        public static final int spHighPassFilter=0x7f060040;
        public static final int spMagnitude=0x7f06003d;
        public static final int spRate=0x7f060046;
        public static final int spType=0x7f06004a;
        public static final int textView=0x7f060050;
        public static final int textView10=0x7f060045;
        public static final int textView11=0x7f060047;
        public static final int textView12=0x7f060014;
        public static final int textView13=0x7f060017;
        public static final int textView14=0x7f06001a;
        public static final int textView15=0x7f06001b;
        public static final int textView16=0x7f060036;
        public static final int textView18=0x7f06001e;
        public static final int textView2=0x7f060053;
        public static final int textView21=0x7f060021;
        public static final int textView24=0x7f06000d;
        public static final int textView25=0x7f06000c;
        public static final int textView27=0x7f060026;
        public static final int textView3=0x7f060056;
        public static final int textView30=0x7f060029;
        public static final int textView33=0x7f06002c;
        public static final int textView35=0x7f06002f;
        public static final int textView4=0x7f06006e;
        public static final int textView5=0x7f06006c;
        public static final int textView6=0x7f06003a;
        public static final int textView7=0x7f06003c;
        public static final int textView8=0x7f06003f;
        public static final int textView9=0x7f060043;
        public static final int txt1Multiplier=0x7f06002a;
        public static final int txt1Multiplier2=0x7f06002b;
        public static final int txt2Multiplier=0x7f06002d;
        public static final int txt2Multiplier2=0x7f06002e;
        public static final int txt3Multiplier=0x7f060030;
        public static final int txt3Multiplier2=0x7f060031;
        public static final int txtAbout=0x7f060060;
        public static final int txtActivityTitle=0x7f060008;
        public static final int txtAppName=0x7f06005a;
        public static final int txtClear=0x7f06005e;
        public static final int txtDelaytime=0x7f060042;
        public static final int txtDeviceName=0x7f06003b;
        public static final int txtEmpty=0x7f060057;
        public static final int txtHistory=0x7f06005d;
        public static final int txtID=0x7f06006a;
        public static final int txtKurtosis=0x7f060027;
        public static final int txtKurtosis2=0x7f060028;
        public static final int txtLength=0x7f060048;
        public static final int txtMacAddress=0x7f06006d;
        public static final int txtMargin=0x7f060024;
        public static final int txtMargin2=0x7f060025;
        public static final int txtMessage=0x7f060063;
        public static final int txtMode=0x7f06006f;
        public static final int txtName=0x7f06006b;
        public static final int txtPeak=0x7f06001f;
        public static final int txtPeak2=0x7f060020;
        public static final int txtPeakpeak=0x7f06001c;
        public static final int txtPeakpeak2=0x7f06001d;
        public static final int txtProgressBar=0x7f060064;
        public static final int txtRMS=0x7f060032;
        public static final int txtRPM=0x7f060049;
        public static final int txtRootMeanSquare=0x7f060022;
        public static final int txtRootMeanSquare2=0x7f060023;
        public static final int txtScanDevice=0x7f06005b;
        public static final int txtSearch=0x7f060039;
        public static final int txtSetting=0x7f06005c;
        public static final int txtUpload=0x7f06005f;
        public static final int txtVersion=0x7f06000b;
        public static final int txtX=0x7f06000e;
        public static final int txtY=0x7f06000f;
        public static final int txtZ=0x7f060010;
    }
    public static final class layout {
        public static final int activity_about=0x7f040000;
        public static final int activity_chart_column=0x7f040001;
        public static final int activity_chart_table=0x7f040002;
        public static final int activity_chart_wave=0x7f040003;
        public static final int activity_clean=0x7f040004;
        public static final int activity_fft=0x7f040005;
        public static final int activity_history=0x7f040006;
        public static final int activity_main=0x7f040007;
        public static final int activity_scan_device=0x7f040008;
        public static final int activity_setting=0x7f040009;
        public static final int activity_start=0x7f04000a;
        public static final int activity_start2=0x7f04000b;
        public static final int activity_start_leftmenu=0x7f04000c;
        public static final int activity_system=0x7f04000d;
        public static final int activity_upload_cloud=0x7f04000e;
        public static final int control_chart_tip=0x7f04000f;
        public static final int control_report_list=0x7f040010;
        public static final int control_scan_device_list=0x7f040011;
        public static final int controls_newton_cradle_loading=0x7f040012;
        public static final int controls_slidingmenu=0x7f040013;
    }
    public static final class mipmap {
        public static final int back=0x7f030000;
        public static final int bootscreen=0x7f030001;
        public static final int connect=0x7f030002;
        public static final int disconnect=0x7f030003;
        public static final int folder=0x7f030004;
        public static final int forward=0x7f030005;
        public static final int gear=0x7f030006;
        public static final int history=0x7f030007;
        public static final int ic_launcher=0x7f030008;
        public static final int list_down=0x7f030009;
        public static final int logout=0x7f03000a;
        public static final int menu=0x7f03000b;
        public static final int next=0x7f03000c;
        public static final int refresh=0x7f03000d;
        public static final int rotate=0x7f03000e;
        public static final int setting=0x7f03000f;
        public static final int stats_bars=0x7f030010;
        public static final int stats_lines=0x7f030011;
        public static final int stats_pie=0x7f030012;
        public static final int stats_table=0x7f030013;
    }
    public static final class menu {
        public static final int menu_about=0x7f090000;
        public static final int menu_chart_column=0x7f090001;
        public static final int menu_chart_table=0x7f090002;
        public static final int menu_chart_wave=0x7f090003;
        public static final int menu_clean=0x7f090004;
        public static final int menu_fft=0x7f090005;
        public static final int menu_history=0x7f090006;
        public static final int menu_main=0x7f090007;
        public static final int menu_scan_device=0x7f090008;
        public static final int menu_setting=0x7f090009;
        public static final int menu_start=0x7f09000a;
        public static final int menu_start2=0x7f09000b;
        public static final int menu_system=0x7f09000c;
        public static final int menu_upload_cloud=0x7f09000d;
    }
    public static final class string {
        public static final int action_settings=0x7f070000;
        public static final int app_name=0x7f070001;
        public static final int hello_world=0x7f070002;
        public static final int title_activity_about=0x7f070003;
        public static final int title_activity_chart_column=0x7f070004;
        public static final int title_activity_chart_table=0x7f070005;
        public static final int title_activity_chart_wave=0x7f070006;
        public static final int title_activity_clean=0x7f070007;
        public static final int title_activity_collect=0x7f070008;
        public static final int title_activity_fft=0x7f070009;
        public static final int title_activity_history=0x7f07000a;
        public static final int title_activity_scan_device=0x7f07000b;
        public static final int title_activity_setting=0x7f07000c;
        public static final int title_activity_start=0x7f07000d;
        public static final int title_activity_start2=0x7f07000e;
        public static final int title_activity_system=0x7f07000f;
        public static final int title_activity_upload_cloud=0x7f070010;
    }
    public static final class style {
        public static final int AppTheme=0x7f080000;
    }
    public static final class styleable {
        public static final int[] ButtonBarContainerTheme={
            0x7f010000, 0x7f010001
        };
        public static final int ButtonBarContainerTheme_metaButtonBarButtonStyle=1;
        public static final int ButtonBarContainerTheme_metaButtonBarStyle=0;
        public static final int[] CircularImage={
            0x7f010002, 0x7f010003
        };
        public static final int CircularImage_border_color=1;
        public static final int CircularImage_border_width=0;
        public static final int[] CradleBall={
            0x7f010004
        };
        public static final int CradleBall_cradle_ball_color=0;
        public static final int[] RotateLoading={
            0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008
        };
        public static final int RotateLoading_loading_color=1;
        public static final int RotateLoading_loading_speed=3;
        public static final int RotateLoading_loading_width=0;
        public static final int RotateLoading_shadow_position=2;
        public static final int[] SlidingMenu={
            0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c,
            0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010,
            0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014,
            0x7f010015, 0x7f010016
        };
        public static final int SlidingMenu_behindOffset=3;
        public static final int SlidingMenu_behindScrollScale=5;
        public static final int SlidingMenu_behindWidth=4;
        public static final int SlidingMenu_fadeDegree=11;
        public static final int SlidingMenu_fadeEnabled=10;
        public static final int SlidingMenu_mode=0;
        public static final int SlidingMenu_selectorDrawable=13;
        public static final int SlidingMenu_selectorEnabled=12;
        public static final int SlidingMenu_shadowDrawable=8;
        public static final int SlidingMenu_shadowWidth=9;
        public static final int SlidingMenu_touchModeAbove=6;
        public static final int SlidingMenu_touchModeBehind=7;
        public static final int SlidingMenu_viewAbove=1;
        public static final int SlidingMenu_viewBehind=2;
    }
}
