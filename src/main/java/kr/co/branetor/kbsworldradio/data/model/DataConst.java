/*
 * Collects the app's shared constants: request names, base addresses, language codes, preference
 * keys, Intent extra and action strings, and integer codes for menus, events, network states and
 * weekdays. As an interface, every field is implicitly public, static and final, and all but
 * CHECK_TEST_CONFIG are compile-time constants copied into the classes that use them, so changing
 * one means recompiling those classes. Integer codes are unique only inside their own group:
 * MODE_AOD, NETWORK_3G_DISABLE and MENU_SETTING all equal 3, so a value means something only next
 * to its group.
 */
package kr.co.branetor.kbsworldradio.data.model;

import kr.co.branetor.kbsworldradio.KBSWorldRadioApp;

public interface DataConst {

	/**
	 * Server request names, kept as exact strings; GET_CHANNELLIST holds the listen-again request
	 * name.
	 */
	public static final String GET_STREAMING = "getStreaming";
	public static final String GET_CHANNELLIST = "getListenAgain";
	public static final String GET_LISTENSPECIAL = "getListenSpeciaL";
	public static final String GET_SCHEDULE = "getSchedule";
	public static final String GET_AUDIOPLAYLIST = "getAudioPlayList";
	
	/**
	 * Evaluated once, when DataConst is first initialized, by comparing
	 * KBSWorldRadioApp.appVersion with a fixed version string; a later change to appVersion does
	 * not update it.
	 */
	public static final Boolean CHECK_TEST_CONFIG = KBSWorldRadioApp.appVersion.equals("1.0.5");
	
	public static final String KBS_REQUEST_URL = "http://world.branetor.co.kr/ipod/radio/";
	public static final String KBS_URL = "http://m.world.branetor.co.kr";
	
	public static final String LOG_PATH = "kr.co.branetor.kbsworldradio";
	public static final String SAVE_DATA_FILENAME = "log_";
	
	/**
	 * One-letter language codes; LANGUAGE_ENGLISH matches the default lang_code in
	 * ChannelDetailItem.
	 */
	public static final String LANGUAGE_KOREAN = "k";
	public static final String LANGUAGE_ENGLISH = "e";
	public static final String LANGUAGE_CHINESE = "c";
	public static final String LANGUAGE_ARABIC = "a";
	public static final String LANGUAGE_RUSSIAN = "r";
	public static final String LANGUAGE_JAPANESE = "j";
	public static final String LANGUAGE_FRENCH = "f";
	public static final String LANGUAGE_GERMAN = "g";
	public static final String LANGUAGE_SPANISH = "s";
	public static final String LANGUAGE_VIETNAMESE = "v";
	public static final String LANGUAGE_INDONESIAN = "i";
	
	/**
	 * Menu positions run from 0 to 3 with no gaps.
	 */
	public static final int MENU_SCHEDULE = 0;
	public static final int MENU_LISTEN_AGAIN = 1;
	public static final int MENU_FAVORITE = 2;
	public static final int MENU_SETTING = 3;
	
	/**
	 * App event codes are grouped by tens, 11 and 12 for loading, 21 and 22 for the player, 31 to
	 * 37 for the rest, so the event codes never collide with each other.
	 */
	public static final int APP_EVENT_LOADING_SHOW = 11;
	public static final int APP_EVENT_LOADING_STOP = 12;
	
	/**
	 * Keys for stored preferences; renaming one leaves any value saved under the old key unread.
	 */
	public static final String PREF_LANGUAGE = "language";
	public static final String PREF_TEST_CONFIG_URL = "test_config_url";
	public static final String PREF_ICON_ONAIR_LISTEN_AGAIN_INFO = "iconOnairListenAgainInfo";
	public static final String PREF_ICON_ONAIR_FAVORITE_INFO = "iconOnairFavoriteInfo";
	public static final String PREF_ICON_ONAIR_CHANNEL_INFO = "iconOnairChannelInfo";
	public static final String PREF_BACKGROUND_PLAY = "backgroundplay";
	public static final String PREF_USE_3GLTE = "use3glte";
	public static final String PREF_INTRO_DATE = "introdate";
	public static final String PREF_INTRO_FILE = "introfile";
	public static final String ICON_STR_STAT_DN = "DN";
	public static final String ICON_STR_STAT_UP = "UP";
	public static final String ICON_STR_LANG_COMM = "COMM";
	public static final String ICON_STR_LANG_SPECIAL = "SPECIAL";
	
	public static final String CH_STR_NEWS = "NEWS";
	public static final String CH_STR_MUSIC = "Music";
	public static final String CH_STR_24HR = "24hr";
	public static final String CH_STR_CH01 = "CH1";
	public static final String CH_STR_CH02 = "CH2";
	public static final String CH_STR_CH03 = "CH3";
	
	public static final int MODE_CHENNEL = 2;
	public static final int MODE_AOD = 3;
	
	/**
	 * Extra and action names follow the Android convention of a package prefix, which keeps them
	 * apart from names that other apps use.
	 */
	public static final String EXTRA_PLAYER_MODE = "kr.co.branetor.kbsworldradio.EXTRA_MODE";
	public static final String EXTRA_PLAYER_TITLE = "kr.co.branetor.kbsworldradio.EXTRA_TITLE";
	public static final String EXTRA_PLAYER_DATE = "kr.co.branetor.kbsworldradio.EXTRA_DATE";
	public static final String EXTRA_PLAYER_STATUS = "kr.co.branetor.kbsworldradio.EXTRA_STATUS";
	public static final String EXTRA_PLAYER_ACTION = "kr.co.branetor.kbsworldradio.EXTRA_ACTION";
	public static final String EXTRA_PLAYER_NETWORK = "kr.co.branetor.kbsworldradio.EXTRA_PLAYER_NETWORK";
	
	public static final String PLAYER_ACTION_PLAY = "kr.co.branetor.kbsworldradio.PLAYER_ACTION_PLAY";
	public static final String PLAYER_ACTION_PAUSE = "kr.co.branetor.kbsworldradio.PLAYER_ACTION_PAUSE";
	public static final String PLAYER_LOADING_SHOW = "kr.co.branetor.kbsworldradio.PLAYER_LOADING_SHOW";
	public static final String PLAYER_LOADING_STOP = "kr.co.branetor.kbsworldradio.PLAYER_LOADING_STOP";
	public static final String PLAYER_NETEORK_CHANGE = "kr.co.branetor.kbsworldradio.PLAYER_NETEORK_CHANGE";
	public static final String PLAYER_NETEORK_CHECK = "kr.co.branetor.kbsworldradio.PLAYER_NETEORK_CHECK";
	public static final String PLAYER_ERROR = "kr.co.branetor.kbsworldradio.PLAYER_ERROR";
	public static final String PLAYER_TRY_LIVE = "kr.co.branetor.kbsworldradio.PLAYER_TRY_LIVE";
	
	public static final int APP_EVENT_PLAYER_STOP = 21;
	public static final int APP_EVENT_PLAYER_LIVE_STOP = 22;
	
	public static final int APP_EVENT_MOVE_SETTING = 31;
	public static final int APP_EVENT_MOVE_DOWNLOAD = 32;
	public static final int APP_EVENT_REQUEST_PLAY_INFO = 33;
	public static final int APP_EVENT_RELOAD_PODCAST_LIST = 34;
	public static final int APP_EVENT_NOTIFY_NETWORK_CHAGNE = 35;
	public static final int APP_EVENT_NOTIFY_NETWORK_CHECK = 36;
	public static final int APP_EVENT_PLAYER_ERROR = 37;
	
	/**
	 * NETWORK_WIFI_CONNECT is 0 while TYPE_WIFI below is 1, so a value from one set cannot stand
	 * in for the other.
	 */
	public static final int NETWORK_3G_ABLE_NOT_AGREE = 1;
	public static final int NETWORK_3G_ABLE_AGREE = 2;
	public static final int NETWORK_3G_DISABLE = 3;
	public static final int NETWORK_DISABLE = 4;
	public static final int NETWORK_WIFI_CONNECT = 0;
	
	public static final String KBS_PC_URL = "http://world.branetor.co.kr";
	public static final String LOGO_URL = "https://world.branetor.co.kr/images/app/kwr_onair_and.png";
	
	public static final int ARABIC_LAYOUT = 1;
	public static final int ARABIC_NONE_LAYOUT = 2;
	
	/**
	 * Weekdays count from Sunday as 0 to Saturday as 6, while java.util.Calendar's DAY_OF_WEEK
	 * runs from 1 for Sunday to 7 for Saturday, so a Calendar value needs 1 subtracted to match,
	 * for example Wednesday 4 becomes DATE_WED 3.
	 */
	public static final int DATE_SUN = 0;
	public static final int DATE_MON = 1;
	public static final int DATE_TUE = 2;
	public static final int DATE_WED = 3;
	public static final int DATE_THU = 4;
	public static final int DATE_FRI = 5;
	public static final int DATE_SAT = 6;
	
	public static final String NOTIFICATION_PLAY = "kr.co.branetor.kbsworldradio.PLAY";
	public static final String NOTIFICATION_PAUSE = "kr.co.branetor.kbsworldradio.PAUSE";
	public static final String NOTIFICATION_FORWARD = "kr.co.branetor.kbsworldradio.FORWARD";
	public static final String NOTIFICATION_NEXT = "kr.co.branetor.kbsworldradio.NEXT";
	public static final String NOTIFICATION_CLOSE = "kr.co.branetor.kbsworldradio.CLOSE";
	/**
	 * Fixed notification ID; posting again with the same ID through NotificationManager replaces
	 * the shown notification instead of adding a second one.
	 */
	public static final int NOTIFICATION_ID = 200;
	
	/**
	 * Same string as DownloadManager.ACTION_NOTIFICATION_CLICKED, the broadcast sent when a
	 * download notification is tapped.
	 */
	public static final String ACTION_NOTIFICATION_CLICKED = "android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED";
	
	public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;
    public static final int TYPE_NOT_CONNECTED = 0;
}
