package com.evdelin.hongkongairport;

public final class R {
	public static final class attr {
	}

	public static final class color {
		public static final int	colorBackground			= 0x7f070000;
		public static final int	colorBackgroundAdmob	= 0x7f070002;
		public static final int	colorBackgroundDate		= 0x7f070004;
		public static final int	colorBackgroundListView	= 0x7f070003;
		public static final int	colorBackgroundTitleBar	= 0x7f070001;
		public static final int	colorText				= 0x7f070005;
		public static final int	colorTextBlack			= 0x7f070007;
		public static final int	colorTextWhite			= 0x7f070006;
	}

	public static final class dimen {
		public static final int	activity_horizontal_margin	= 0x7f050000;
		public static final int	activity_vertical_margin	= 0x7f050001;
	}

	public static final class drawable {
		public static final int	ic_about_us							= 0x7f020000;
		public static final int	ic_action_search					= 0x7f020001;
		public static final int	ic_alarm							= 0x7f020002;
		public static final int	ic_app_store						= 0x7f020003;
		public static final int	ic_arrival_cargo_eng				= 0x7f020004;
		public static final int	ic_arrival_cargo_sc					= 0x7f020005;
		public static final int	ic_arrival_cargo_tc					= 0x7f020006;
		public static final int	ic_arrival_passenger_eng			= 0x7f020007;
		public static final int	ic_arrival_passenger_sc				= 0x7f020008;
		public static final int	ic_arrival_passenger_tc				= 0x7f020009;
		public static final int	ic_button_black						= 0x7f02000a;
		public static final int	ic_button_blue						= 0x7f02000b;
		public static final int	ic_depart_cargo_eng					= 0x7f02000c;
		public static final int	ic_depart_cargo_sc					= 0x7f02000d;
		public static final int	ic_depart_cargo_tc					= 0x7f02000e;
		public static final int	ic_depart_passenger_eng				= 0x7f02000f;
		public static final int	ic_depart_passenger_sc				= 0x7f020010;
		public static final int	ic_depart_passenger_tc				= 0x7f020011;
		public static final int	ic_disclaimer						= 0x7f020012;
		public static final int	ic_hall_a							= 0x7f020013;
		public static final int	ic_hall_b							= 0x7f020014;
		public static final int	ic_language							= 0x7f020015;
		public static final int	ic_launcher							= 0x7f020016;
		public static final int	ic_lite								= 0x7f020017;
		public static final int	ic_paid								= 0x7f020018;
		public static final int	ic_search_date						= 0x7f020019;
		public static final int	ic_tab_arrival_selected				= 0x7f02001a;
		public static final int	ic_tab_arrival_unselected			= 0x7f02001b;
		public static final int	ic_tab_departure_selected			= 0x7f02001c;
		public static final int	ic_tab_departure_unselected			= 0x7f02001d;
		public static final int	ic_tab_more_selected				= 0x7f02001e;
		public static final int	ic_tab_more_unselected				= 0x7f02001f;
		public static final int	ic_terminal_1						= 0x7f020020;
		public static final int	ic_terminal_2						= 0x7f020021;
		public static final int	ic_update							= 0x7f020022;
		public static final int	image_aboutus						= 0x7f020023;
		public static final int	image_background					= 0x7f020024;
		public static final int	image_welcome						= 0x7f020025;
	}

	public static final class id {
		public static final int	action_settings						= 0x7f0a0057;
		public static final int	alarmActivityButtonAlarmOn			= 0x7f0a001c;
		public static final int	alarmActivityButtonCancel			= 0x7f0a001e;
		public static final int	alarmActivityButtonConfirm			= 0x7f0a001f;
		public static final int	alarmActivityButtonTitleRight		= 0x7f0a0003;
		public static final int	alarmActivityImageAisle				= 0x7f0a0013;
		public static final int	alarmActivityImageAlarm				= 0x7f0a0005;
		public static final int	alarmActivityImageHall				= 0x7f0a000b;
		public static final int	alarmActivityImageTerminal			= 0x7f0a0011;
		public static final int	alarmActivityLayoutAlarmOn			= 0x7f0a001a;
		public static final int	alarmActivityLayoutButton			= 0x7f0a001d;
		public static final int	alarmActivityLayoutDate				= 0x7f0a0004;
		public static final int	alarmActivityLayoutDepartDetail		= 0x7f0a0010;
		public static final int	alarmActivityLayoutFlight			= 0x7f0a000f;
		public static final int	alarmActivityLayoutPlace			= 0x7f0a000c;
		public static final int	alarmActivityLayoutStatus			= 0x7f0a0017;
		public static final int	alarmActivityLayoutTime				= 0x7f0a0007;
		public static final int	alarmActivityTextDate				= 0x7f0a0006;
		public static final int	alarmActivityTextGate				= 0x7f0a0016;
		public static final int	alarmActivityTextPlace				= 0x7f0a000e;
		public static final int	alarmActivityTextStatus				= 0x7f0a0019;
		public static final int	alarmActivityTextTime				= 0x7f0a0009;
		public static final int	alarmActivityTextTitle				= 0x7f0a0002;
		public static final int	alarmActivityTextTitleAisle			= 0x7f0a0014;
		public static final int	alarmActivityTextTitleAlarmOn		= 0x7f0a001b;
		public static final int	alarmActivityTextTitleGate			= 0x7f0a0015;
		public static final int	alarmActivityTextTitleHall			= 0x7f0a000a;
		public static final int	alarmActivityTextTitlePlace			= 0x7f0a000d;
		public static final int	alarmActivityTextTitleStatus		= 0x7f0a0018;
		public static final int	alarmActivityTextTitleTerminal		= 0x7f0a0012;
		public static final int	alarmActivityTextTitleTime			= 0x7f0a0008;
		public static final int	alarmActivitybuttonTitleLeft		= 0x7f0a0001;
		public static final int	alarmActivitylayoutTitleBar			= 0x7f0a0000;
		public static final int	buttonBuy							= 0x7f0a003d;
		public static final int	buttonBuyIOS						= 0x7f0a0040;
		public static final int	buttonOpinion						= 0x7f0a003e;
		public static final int	buttonTitleLeftAboutUs				= 0x7f0a0036;
		public static final int	buttonTitleLeftAutoUpdate			= 0x7f0a0043;
		public static final int	buttonTitleLeftDisclaimer			= 0x7f0a0048;
		public static final int	buttonTitleLeftLanguage				= 0x7f0a004d;
		public static final int	buttonTitleRightAboutus				= 0x7f0a0038;
		public static final int	buttonTitleRightAutoUpdate			= 0x7f0a0045;
		public static final int	buttonTitleRightDisclaimer			= 0x7f0a004a;
		public static final int	buttonTitleRightLanguage			= 0x7f0a004f;
		public static final int	flightInfoButtonSearchDate			= 0x7f0a0026;
		public static final int	flightInfoButtonUpdate				= 0x7f0a0027;
		public static final int	flightInfoLayoutDate				= 0x7f0a002a;
		public static final int	flightInfoLblDate					= 0x7f0a002b;
		public static final int	flightInfoLblLastUpdate				= 0x7f0a002d;
		public static final int	flightInfoLblSearch					= 0x7f0a0028;
		public static final int	flightInfoListView					= 0x7f0a002c;
		public static final int	flightInfoTextSearch				= 0x7f0a0029;
		public static final int	flightInfobuttonTitleLeft			= 0x7f0a0021;
		public static final int	flightInfobuttonTitleRight			= 0x7f0a0023;
		public static final int	flightInfolayoutAdmob				= 0x7f0a0025;
		public static final int	flightInfolayoutContext				= 0x7f0a0024;
		public static final int	flightInfolayoutTitleBar			= 0x7f0a0020;
		public static final int	flightInfotextTitle					= 0x7f0a0022;
		public static final int	layoutBuyIOS						= 0x7f0a003f;
		public static final int	layoutHeaderAboutUs					= 0x7f0a0039;
		public static final int	layoutTitleBarAboutUs				= 0x7f0a0035;
		public static final int	layoutTitleBarAutoUpdate			= 0x7f0a0042;
		public static final int	layoutTitleBarDisclaimer			= 0x7f0a0047;
		public static final int	layoutTitleBarLanguage				= 0x7f0a004c;
		public static final int	listAutoUpdate						= 0x7f0a0046;
		public static final int	listLanguage						= 0x7f0a0050;
		public static final int	mainActivitybuttonCargo				= 0x7f0a0034;
		public static final int	mainActivitybuttonPassenger			= 0x7f0a0033;
		public static final int	mainActivitybuttonTitleLeft			= 0x7f0a002f;
		public static final int	mainActivitybuttonTitleRight		= 0x7f0a0031;
		public static final int	mainActivitylayoutContext			= 0x7f0a0032;
		public static final int	mainActivitylayoutTitleBar			= 0x7f0a002e;
		public static final int	mainActivitytextTitle				= 0x7f0a0030;
		public static final int	menuAboutUs							= 0x7f0a0056;
		public static final int	menuAutoUpdate						= 0x7f0a0054;
		public static final int	menuDisclaimer						= 0x7f0a0055;
		public static final int	menuLanguage						= 0x7f0a0053;
		public static final int	notificationImage					= 0x7f0a0051;
		public static final int	notificationText					= 0x7f0a0052;
		public static final int	textDisclaimer						= 0x7f0a004b;
		public static final int	textIOS								= 0x7f0a0041;
		public static final int	textIdentifier						= 0x7f0a003c;
		public static final int	textName							= 0x7f0a003a;
		public static final int	textTitleAboutus					= 0x7f0a0037;
		public static final int	textTitleAutoUpdate					= 0x7f0a0044;
		public static final int	textTitleDisclaimer					= 0x7f0a0049;
		public static final int	textTitleLanguage					= 0x7f0a004e;
		public static final int	textVersion							= 0x7f0a003b;
	}

	public static final class layout {
		public static final int	activity_main						= 0x7f030000;
		public static final int	alarm_activity						= 0x7f030001;
		public static final int	flight_info_activity				= 0x7f030002;
		public static final int	main_activity						= 0x7f030003;
		public static final int	more_about_us_activity				= 0x7f030004;
		public static final int	more_auto_update_activity			= 0x7f030005;
		public static final int	more_disclaimer_activity			= 0x7f030006;
		public static final int	more_language_activity				= 0x7f030007;
		public static final int	notification						= 0x7f030008;
		public static final int	splash_activity						= 0x7f030009;
	}

	public static final class menu {
		public static final int	activity_main						= 0x7f090000;
		public static final int	departure_group_tab					= 0x7f090001;
		public static final int	departure_passenger					= 0x7f090002;
		public static final int	system_alarm_on						= 0x7f090003;
		public static final int	system_language						= 0x7f090004;
		public static final int	system_update						= 0x7f090005;
	}

	public static final class raw {
		public static final int	sound747							= 0x7f040000;
	}

	public static final class string {
		public static final int	action_settings						= 0x7f06000a;
		public static final int	app_name							= 0x7f060000;
		public static final int	date								= 0x7f060004;
		public static final int	hello_world							= 0x7f060001;
		public static final int	lastUpdate							= 0x7f060007;
		public static final int	menu_settings						= 0x7f060002;
		public static final int	search								= 0x7f060006;
		public static final int	title_activity_departure_group_tab	= 0x7f06000b;
		public static final int	title_activity_departure_passenger	= 0x7f060009;
		public static final int	title_activity_main					= 0x7f060003;
		public static final int	title_activity_splash				= 0x7f060008;
		public static final int	update								= 0x7f060005;
	}

	public static final class style {
		public static final int	AppTheme							= 0x7f080000;
		public static final int	Theme_Splash						= 0x7f080001;
	}
}
