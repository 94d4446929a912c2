package com.veldavik.sdk;

import android.util.Log;

/**
 * Logging for the SDK; the default tag is the one PermissionManager logs with.
 */
public class Util {
    protected final static String TAG = "AnalyticsNative";

    public static void LogD(String msg) {
        LogD(msg, TAG);
    }

    public static void LogD(String msg, String tag) {
        Log.d(tag, msg);
    }

    public static void LogE(String msg, Exception e) {
        LogE(msg, e, TAG);
    }

    public static void LogE(String msg, Exception e, String tag) {
        Log.e(tag, msg, e);
    }
}
