/*
 * Collects string and int constants used as preference keys, message names, request and result
 * codes, and JSON field names. Every field of an interface is implicitly public static final, with
 * or without the modifiers written here.
 */
package com.milelix.videoplayer.utilities;

public interface MyStrings {
	public static String ACTION_YOUTUBE_PLAYER = "com.newtv";
	public static String SHARE_PREF = "mysharepreftv";
	public static String TOOLTIPS_HOME = "tooltipshome";
	public static String TOOLTIPS_NEXT_CHANNEL = "tooltipsnextchannel";
	public static String TOOLTIPS_POPUP = "tooltipspopup";
	public static String TOOLTIPS_FULL_SCREEN = "tooltipsfullscreen";
	public static String FIRST_TIME = "firsttime";
	public static String MESSAGE_SERVICE_STARTED = "messageservicestarted";
	public static String MESSAGE_SERVICE_DESTROYED = "serviceservicedestroyed";
	public static String MESSAGE_LIST = "messagelist";
	public static String MESSAGE_FINISHED = "messagefinished";
	public static String MESSAGE_PREPATED = "message_media_player_prepared";
	public static String CHANNEL_JSON = "channeljson";
	public static String CACHE_FOLDER = ".newtvchannelurl";
	public static String DEFAULT_COUNTRY = "defaultcountry";
	public static String IMEI = "imei";
	public static String MESSAGE_FROM_SERVICE = "messagefromservice";
	public static String RATE_STATUS = "ratestatus";
	public static String SHARE_STATUS = "sharestatus";
	public static String INDEX = "index";
	public static String PLAY_NEXT = "playnext";
	public static String MESSAGE_SERVER_ERROR = "servererror";
	public static String CURRENT_INDEX = "currentindex";
	public static String MESSAGE_COMPLETION = "messageconpletion";
	public static String MESSAGE_NEWCHANNEL = "newchannel";
	public static String HASH = "hash";
	public static String IS_POPUP = "ispopup";
	public static String MOBILECORE_TIMEOUT = "mobilecore_timeout";
	public static String MOBILECORE_HASH = "mobilecore_hash";
	public static String MOBILECORE_IS_ACTIVE = "mobilecoreisactive";
	public static String MESSAGE_OPENED_POPUP = "messageopenedpopup";
	public static String CUSTOM_AD_IS_ACTIVE = "customadisactive";
	public static String CUSTOM_AD_TIMEOUT = "customadtimout";
	public static String CUSTOM_AD_CURRENT_TIMOUT = "customadcurrenttimeout";
	public static String CUSTOM_AD_APP_URL = "customadappurl";
	public static String CUSTOM_AD_APP_ID = "customadappid";
	public static String CUSTOM_AD_IMAGE_URL = "customadimageurl";
	public static String CUSTOM_AD_BG_IMAGE_URL = "customadbgimageurl";
	public static String MESSAGE_BUFFERING_START = "bufferingstart";
	public static String MESSAGE_BUFFERING_END = "bufferingend";
	
	//Admon
	public static String ADMON_IS_ACTIVE = "admonisactive";
	String ADMON_HASH = "admon_hash";
	String ADMON_TIMEOUT = "admon_timeout";
	String ADMON_IS_ACTIVE_BANNER = "admonisactive_banner";
	String ADMON_HASH_BANNER = "admon_hash_banner";
	String ADMON_TIMEOUT_BANNER = "admon_timeout_banner";
	String ADMON_TIMEOUT_CURRENT_BANNER = "admon_timeout_current_banner";
	/**
	 * Parser stores the medium banner's JSON countdown under this key, and Ads reads it as the
	 * banner countdown in milliseconds, defaulting to 3000.
	 */
	String ADMON_COUNT_DOWN_BANNER = "admon_count_down_banner";
	
	String ADMON_HASH_IN = "admon_hash_in";
	String ADMON_TIMEOUT_IN = "admon_timeout_in";
	String ADMON_IS_ACTIVE_IN = "admonisactive_in";
	
	
	/**
	 * These are the values for Ads.AdViewInterstital.adShowed: Ads sets SHOWING when the medium
	 * banner loads and CLOSED when it is closed.
	 */
	int ADMOB_AD_NOT_SHOWN = 0;
	int ADMOB_AD_SHOWING = 1;
	int ADMOB_AD_CLOSED = 2;
	
	public static String JSON_BG_IMAGE_URL = "bg_imageurl";
	public static String JSON_APP_ID = "appid";
	public static String JSON_APP_URL = "appurl";
	public static String JSON_IMAGE_URL = "image_url";
	public static int PLAYER_ACTIVITY_REQUEST_CODE = 313;
	public static int PLAYER_ACTIVITY_RESULT_OK = 1;
	public static int PLAYER_ACTIVITY_RESULT_FAIL = 2;
	public static String STRING_PATHS = "paths";
	public static String IS_SHUFFLE = "isshuffle";
	public static String IS_REPEAT = "isrepeat";
	
	//Json
	public static String JSON_ID = "id";
	public static String JSON_COUNTRY_ID = "country_id";
	public static String JSON_COUNTRY_NAME = "country_name";
	public static String JSON_CHANNEL_ARRAY = "channels";
	public static String JSON_NAME = "name";
	public static String JSON_URL = "url";
	/**
	 * Parser reads this field as each ad's unit id.
	 */
	public static String JSON_HASH = "hash";
	/**
	 * Parser reads this as an int and treats only 1 as enabled.
	 */
	public static String JSON_IS_ACTIVE = "isactive";
	/**
	 * Parser reads this as the ad's frequency, and Ads shows a counted ad when its call counter is
	 * a multiple of this value.
	 */
	public static String JSON_TIMEOUT = "timeout";
	/**
	 * Parser uses this value as the medium banner countdown and as the starting call counter for
	 * the interstitial and player banner entries.
	 */
	public static String JSON_COUNT_DOWN = "countdown";
	/**
	 * This is the top-level array Parser requires, and its entries are read by position, 0 to 4,
	 * not by name.
	 */
	public static String JSON_ADS_ARRAY = "ads";
}
