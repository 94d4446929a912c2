/*
 * Shared string and int constants for an analytics SDK: server endpoint pieces, request and
 * response keys, event names, intent extras, preference keys, feature bits and local file names.
 * As interface fields they are implicitly public, static and final, so any class can refer to them
 * or implement the interface to use them unqualified.
 */
package com.veldavik.sdk;

public interface Constants {
    /**
     * This is a compile-time constant, so Java inlines it into every class that uses it, and
     * changing it means recompiling those classes. It also feeds CONFIG_FILENAME.
     */
    public final static String SDK_VERSION = "2.6.7";

    /**
     * Concatenated at compile time, giving "saanalytics_2.6.7"; a new SDK_VERSION yields a new
     * name.
     */
    public final static String CONFIG_FILENAME = "saanalytics_" + SDK_VERSION;

    public final static String SDK_SERVER_URL = "http://api-dev.analytics.example:9999";

    /**
     * This path piece ends with a slash, as every SDK_API_ name below does.
     */
    public final static String SDK_SERVER_API = "/api/v1/sdk/";
    public final static String SDK_API_GETCONFIG = "getConfig/";
    public final static String SDK_API_LOGCAT_LOG = "logcat_log/";
    public final static String SDK_API_ENABLEACTION = "enableAction/";
    public final static String SDK_API_DISABLEACTION = "disableAction/";
    public final static String SDK_API_GETIAM = "getIAM/";
    public final static String SDK_API_SETAPPLIST = "setAppList/";
    public final static String SDK_API_PUSHSETTING = "pushSetting/";

    /**
     * Two distinct event-name spellings, one snake case and one camel case; they are not equal
     * strings.
     */
    public final static String TRACK_WITH_SDK_VERSION_EVENTNAME2 = "app_start";

    public final static String TRACK_WITH_SDK_VERSION_EVENTNAME = "AppStart";

    /**
     * Holds the same text as SDK_REQUEST_KEY_SDK_V, but they are separate constants, so editing
     * one leaves the other unchanged.
     */
    public final static String TRACK_WITH_SDK_VERSION_KEY_SDK = "sdk_v";
    public final static String TRACK_WITH_SDK_VERSION_KEY_PLUGIN = "plugin_v";

    public final static String TRACK_ATTRIBUTION_SWAY_CAMPAIGN = "softlaunch";

    public final static String TRACK_KEY_SCREENNAME = "screenName";
    public final static String TRACK_VALUE_SCREEN = "Screen";

    public final static String SDK_RESPONSE_KEY_IAM_MSGS = "msgs";

    public final static String SDK_RESPONSE_KEY_MSG_SERIALGRP = "msg_serial_grp";

    public final static String SDK_RESPONSE_KEY_MSG_SERIAL = "msg_serial";

    public final static String SDK_RESPONSE_KEY_MESSAGE = "message";

    public final static String SDK_RESPONSE_KEY_RESCODE = "response";

    public final static String SDK_RESPONSE_KEY_MSG_CONDITION = "condition";

    public final static String SDK_RESPONSE_KEY_RESULT = "result";

    public final static String SDK_REQUEST_KEY_ADID = "adid";
    public final static String SDK_REQUEST_KEY_GAMELANG = "gamelang";
    public final static String SDK_REQUEST_KEY_GAMELANG_NONE = "none";
    public final static String SDK_REQUEST_KEY_LANG = "lang";
    public final static String SDK_REQUEST_KEY_SDK_V = "sdk_v";
    public final static String SDK_REQUEST_KEY_APP_V = "app_v";
    public final static String SDK_REQUEST_KEY_PLATFORM = "platform";
    public final static String SDK_REQUEST_VAL_ANDROID = "android";
    public final static String SDK_REQUEST_KEY_TZ = "tz";
    public final static String SDK_REQUEST_KEY_COUNTRY = "country";
    public final static String SDK_REQUEST_KEY_PKG = "pkg";

    public final static String SDK_USER_ID = "user_id";
    public final static String SDK_SUBUSER_ID = "sub_user_id";

    public final static String RESERVED_KEY_IDENTIFIER = "customer_id";

    /**
     * Same value as SDK_USER_ID, held in a separate constant.
     */
    public final static String RESERVED_KEY_USER_ID = "user_id";

    public final static String TRACK_KEY_ENCODE_CUSTOMEVENT = "_encode";

    public final static String TRACK_KEY_ENCODE_IDENTIFIER = "_encode_ids";

    public final static String TRACK_KEY_EVENT = "event";

    public final static String TRACK_KEY_TIMEDEVENT_INTERVAL = "intervalSec";

    public final static String TRACK_KEY_PUSH_REGIST = "reg_id";

    public final static String TRACK_KEY_PUSH_SERIAL = "serial";

    public final static String TRACK_KEY_POSTBACK = "postBack";

    //Intent
    public final static String INTENT_PUSH_SERIAL = "sway_push_serial";
    public final static String INTENT_PUSH_CATEGORY = "push_category";
    public final static String INTENT_PUSH_NOTIFICATION_OBJ = "push_noti_obj";

    //pref key
    public final static String PUSH_PREF_KEY_SENDPUSHREGIST = "sendpushregist";

    //ids
    public final static String PROPERTY_REG_ID = "sway_reg_id";
    public final static String PROPERTY_REG_APP_VERSION = "sway_reg_appversion";

    //pushpref
    public final static String PUSH_SETTING_SLEEP_SUFFIX = "_sleep";

    //IAM Params
    public final static String IAM_THREAD_NAME = "IAMHandler";
    /**
     * Thread.MIN_PRIORITY is 1, the lowest Java thread priority.
     */
    public final static int IAM_THREAD_PRIORITY = Thread.MIN_PRIORITY;

    public final static String CONFIG_ACTIVATE_KEY = "activate";
    /**
     * Each ACTIVATE_BIT value is a distinct power of two, so several can share one int through
     * bitwise OR and be tested with AND. For example, 1 | 4 | 64 = 69 has the ADJUST, IAM and
     * CHECKIAM_LOG bits set, and 69 & 8 == 0 shows the FACEBOOK bit clear.
     */
    public final static int ACTIVATE_BIT_FOR_ADJUST = 1;
    public final static int ACTIVATE_BIT_FOR_LOCALYTICS = 2;
    public final static int ACTIVATE_BIT_FOR_IAM = 4;
    public final static int ACTIVATE_BIT_FOR_FACEBOOK = 8;
    public final static int ACTIVATE_BIT_FOR_APPLIST = 16;
    public final static int ACTIVATE_BIT_FOR_PUSHREGIST = 32;
    public final static int ACTIVATE_BIT_FOR_CHECKIAM_LOG = 64;
    public final static int ACTIVATE_BIT_FOR_NATIVELOG_LOG = 128;

    public final static int PUSH_DEFAULT_ID = 1;
    public final static int PUSH_SOUNDVIRATE_OPTION = 0;
    public static final String TRACK_DISABLE = "sdk_disabled";
    public static final String TRACK_ENABLE = "sdk_enabled";
    public static final String TRACK_EVENT_PUSH_REGIST = "push_regist";
    public static final String TRACK_EVENT_APPLIST = "app_list";
    public static final String TRACK_KEY_APPLIST = "apps_android";
    public static final String TRACK_KEY_REVENUE = "revenue";
    public static final String TRACK_EVENT_PUSH_ACT = "push_click";
    public static final String TRACK_EVENT_POSTBACK_DUPLICATED = "postback_dup";

    //파일 이름 관련
    public static final String FILE_APPS_LIST = ".apps_list";
    /**
     * These file names begin with a dot, which marks hidden files on Unix-like file systems such
     * as Android's.
     */
    public static final String FILE_APPS = ".apps";
    public static final String FILE_IDENTIFIERS = ".identifiers";
    public static final String FILE_TIMED_EVENT_NAMES = ".timedEventNames";
    /**
     * Unlike the other file names, this one ends with an underscore, marking it as a prefix that
     * more text follows.
     */
    public static final String FILE_TIMED_EVENT_PREFIX = ".timedEvent_";
    public static final String FILE_EVENTFILTER = ".eventFilter";
    public static final String FILE_PUSH_SCHEDULE = ".pushSchedule";
    public static final String FILE_PUSH_SETTING = ".pushSettings";
}
