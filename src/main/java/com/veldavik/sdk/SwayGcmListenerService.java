/*
 * Receives push messages and routes each one by whether it carries a "command" key: messages with
 * a command are passed to Analytics as a string map, and messages without one become notifications
 * built from the bundle's fields. All handling sits in one try block, so any exception is logged
 * and not thrown out of the listener.
 */
package com.veldavik.sdk;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;

import java.util.HashMap;
import java.util.Map;

public class SwayGcmListenerService extends GcmListenerService {
    /**
     * Called when message is received.
     *
     * @param from   SenderID of the sender.
     * @param bundle Data bundle containing message data as key/value pairs.
     *               For Set of keys use bundle.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle bundle){
        try {
            String command = bundle.getString("command");
            String category = bundle.getString("category");
            String title = bundle.getString("title");
            String message = bundle.getString("message");
            String icUrl = bundle.getString("ic_url");
            String bigUrl = bundle.getString("big_url");
            String serial = bundle.getString("serial");
            String settingKey = bundle.getString("setting_key");
            String soundVibrateOption = bundle.getString("soundVibrateOption");

            Util.LogD("SwayGcmListenerService invoked! ");
            Util.LogD("From: " + from);
            Util.LogD("command: " + command);
            Util.LogD("category: " + category);
            Util.LogD("title: " + title);
            Util.LogD("Message: " + message);
            Util.LogD("ic_url: " + icUrl);
            Util.LogD("big_url: " + bigUrl);
            Util.LogD("serial: " + serial);
            Util.LogD("setting_key: " + settingKey);
            Util.LogD("soundVibrateOption: " + soundVibrateOption);

            // The two checks on command are mutually exclusive, so each message takes exactly one
            // path.
            if(command != null) {
                Analytics.onRemoteMsgReceived(convertBundleToMap(bundle));
            }
            if(command == null) {
                // Falls back to 1 when category is absent or not an integer; for example, "3"
                // yields 3, while "abc" logs the error and keeps 1.
                int categoryValue = 1;
                if (category != null) {
                    try {
                        categoryValue = Integer.parseInt(category);
                    } catch (NumberFormatException e) {
                        Util.LogE("Error at Casting Push Category.", e);
                    }
                }
                // Uses the same fallback rule: a missing or non-numeric option keeps the constant
                // default.
                int soundVibrate = Constants.PUSH_SOUNDVIRATE_OPTION;
                if (soundVibrateOption != null) {
                    try {
                        soundVibrate = Integer.parseInt(soundVibrateOption);
                    } catch (NumberFormatException e) {
                        Util.LogE("Error at Casting Push soundVirateOption.", e);
                    }
                }
                // The icon is resolved by name in the app's own package at runtime; getIdentifier
                // returns 0 if no such drawable exists.
                int iconResId = getResources().getIdentifier("ic_action_sway_notification_s", "drawable", getPackageName());

                // A non-empty icon URL selects the custom-image notification; otherwise the
                // default one is sent with a null icon URL.
                if (icUrl != null && !icUrl.isEmpty()) {
                    Analytics.sendNotificationCustomImage(settingKey, title, message, categoryValue, serial, iconResId, icUrl, bigUrl, 0, 0, soundVibrate);
                } else {
                    Analytics.sendNotificationDefault(settingKey, title, message, categoryValue, serial, iconResId, null, bigUrl, 0, 0, soundVibrate);
                }
            }
        } catch (Exception ex) {
            Util.LogE("Fail to handle the push message.", ex);
        }
    }

    /**
     * Copies every key; Bundle.getString yields null for values not stored as strings, and HashMap
     * keeps those null entries.
     */
    static Map<String, String> convertBundleToMap(Bundle bundle) {
        Map<String, String> remoteMsg = new HashMap<>();
        for (String key : bundle.keySet()) {
            remoteMsg.put(key, bundle.getString(key));
        }
        return remoteMsg;
    }
}
