/*
 * Holds the app's shared string and flag constants: backend base addresses and endpoint paths,
 * preference file and key names, intent extra keys, and content section IDs. Several fields are
 * not final, so any code can reassign them at runtime, and every reader sees the change for the
 * rest of the process.
 */
package com.ralrirex.iqra.utils;

public class TagName {

    /**
     * Ends with a slash, while URL_APP_START and the subscription paths start without one. Plain
     * concatenation such as BASE_SUB_URL + URL_APP_START therefore forms a whole address.
     */
    public static String BASE_SUB_URL = "http://back.app-backend.example/";
    public static String URL_APP_START="user/app_start";


    /**
     * Not final, unlike most of this class, so its value can be replaced at runtime.
     */
    public static String GLOBAL_TELCO = "stc";
    public static String URL_SUBSCRIBE_SEND_PIN="subscription/send_pin_sms";
    public static String URL_SUBSCRIBE_CONFIRM_PIN="subscription/subscribe";
    public static String SHARED_PREF_PIN="pin_shared_pref";
    public static String SMS_PIN_READ_STRING="sms_pin_string";


    /**
     * Final and false, so every check on it takes the false branch.
     */
    public final static Boolean isHajj = false;
    /**
     * Mutable process-wide flag. It starts as false again whenever the process is recreated, since
     * nothing here persists it.
     */
    public static Boolean IS_LOCATION_UPDATED = false;
    /**
     * Has no trailing slash, and the tracking and section paths below all begin with one.
     * SERVER_URL + URL_ADD_USER therefore joins with a single slash.
     */
    public static final String SERVER_URL = "http://admin.app-backend.example";
    public static final String SHARE_LINK = "https://play.google.com/store/apps/details?id=com.kh.paigham&hl=en";
    //Keys
    public static final String SP_MAIN_NAME = "location_prayers";
    public static final String KEY_CITY_NAME = "city_name";
    public static final String KEY_FAJR_ALARAM = "Fajr";
    public static final String KEY_DHUHR = "Dhuhr";
    public static final String KEY_ASR = "Asr";
    public static final String KEY_MAGHRIB = "Maghrib";
    public static final String KEY_ISHA = "Isha";
    public static final String KEY_LANGUAGE = "Language_Type";
    public static final String KEY_GEO_NAME_ID = "geo_name_id";
    public static final String KEY_IS_LOCATION_SET = "is_location_set";
    public static final String KEY_MOBILE_NUMBER = "mobile_number";
    public static final String KEY_SUB_STATUS = "sub_status";

    public static final String SP_NAMAZ_ALARAM = "namaz_alaram";
    public static final String SP_LANGUAGE = "Language";
    public static final String KEY_COUNT_RATE_US = "count_down_rate_us";
    public static final String SP_RATE_US = "sp_rate_us";
    public static final String KEY_GCM_TOKEN = "gcm_token";

    //Gcm Topic
    public static final String FCM_TOPIC = "fcm_paigham_topic_new";

    public static final String SP_USER_INFO = "user_info";
    public static final String TIMES_AGO = "times_ago";
//============================== Ramazan Alarm ===============//
    public static final String SP_RAMAZAN_ALARM = "ramazan_alarm";
    public static final String KEY_SEHAR_MINUTES_AGO = "sehar_mins_ago";
    public static final String KEY_AFTAR_MINUTES_AGO = "aftar_mins_ago";
    public static final String KEY_SEHAR_ALARM = "sehar_active";
    public static final String KEY_AFTAR_ALARM = "aftar_active";


    public static final String SP_HELP_SHOWN = "help_shown";
    public static final String KEY_IS_SHOWN = "is_shown";
    public static final String KEY_HIJRI_YEAR = "hijri_year";
    //==================== In App =========================//
    public static final String SP_FREE_VERSION = "free_version";
    public static final String KEY_FREE_VERSION = "is_free_version";
    public static final String SP_BOOKMARK = "book_mark";
    public static final String KEY_BOOKMARK_LIST = "book_mark_list";
    public static final String KEY_CONTENT_ID = "notify_content_id";


    public static final String PIN_NUMBER = "801827";
    public static final String TELCO_SUBSCRIBED = "TELCO_SUBSCRIBED";
    public static final String TELCO_PREFRENCE = "TELCO_PREFRENCE";


    //============================ Daily Alarm ===================  //
    public static final String ALARM_TYPE = "alarm_type";
    public static final String ALARM_ID = "alarm_id";

    //============================== Tracking ================================//
    public static final String INTENT_KEY_TRACKING_USER = "intent_tracking_user";
    public static final String KEY_TRACKING_ID = "tracking_id";
    public static final String URL_ADD_USER = "/userapi/store_tracking_id";
    public static final String URL_UPDATE_USER = "/userapi/update_stored_tid_name";
    public static final String URL_DELETE_USER = "/userapi/delete_stored_tid";
    public static final String URL_GET_ALL_TRACKING_USER = "/userapi/get_user_stored_tids";
    public static final String URL_UPDATE_USER_LOCATION = "/userapi/set_user_lat_long";
    public static final String URL_GET_USER_LOCATION = "/userapi/get_users_lats_longs";
    public static final String INTENT_KEY_PLACES_MODEL = "intent_places_model";

    //============================= Main Sections =================//


    public static final String MAIN_SECTION_LECTURE = "3";
    public static final String MAIN_SECTION_AZKAKR = "2";
    public static final String MAIN_SECTION_RAMZAN = "5";
    public static final String MAIN_SECTION_HAJJ = "8";
    public static final String MAIN_SECTION_DAILY_REMINDER = "9";
    public static final String MAIN_SECTION_DAILY_RECIPES = "10";
    public static final String MAIN_SECTION_DAILY_HADITH = "14";
    /**
     * Each template ends in a query parameter followed by '=', so the caller appends the ID.
     * Nothing here URL-encodes it.
     */
    public static final String MAIN_SECTION= "/userapi/get_ordered_sub_sections?main_section=";
    public static final String MAIN_SECTION_EXPLAINER_VIDEOS = "/userapi/get_section_videos?main_section=";
    public static final String SUB_SECTION= "/userapi/sub_section_related_content?sub_section_id=";
    public static final String SUB_MAIN_SECTION= "/userapi/get_ordered_sub_sections?sub_section=";
    /**
     * Unlike the templates around it, GET_SCHOLARS takes no parameter and is a complete path.
     */
    public static final String GET_SCHOLARS ="/userapi/get_scholars" ;
    public static final String GET_SCHOLARS_CONTENT ="/userapi/get_scholar_related_content?scholar=" ;
}
