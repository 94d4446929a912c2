/*
 * Static entry point that the host activity and the push code call into. onActivityCreate must
 * come first: it records the application context and, once per process, starts the single
 * SDKServer worker, whose answers go through a main-looper Handler to one shared callback. That
 * callback saves the config in preferences and the push settings in a private file. Lifecycle
 * calls are forwarded to Adjust, and push tokens are stored together with the app version that
 * received them. Push commands become server requests, and notifications are built here with a
 * channel where the API needs one, a launch intent carrying the push serial and category, and
 * images fetched synchronously.
 */
package com.veldavik.sdk;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.adjust.sdk.Adjust;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

/**
 * The SDK's entry for the game and the plugin.
 */
public class Analytics {
    /**
     * Set on every onActivityCreate. The callback and the static helpers read it, so they depend
     * on an activity having been created first.
     */
    private static Context s_appContext = null;
    /**
     * Created once and reused for the rest of the process. Later activity creations leave it as it
     * is.
     */
    private static SDKServer s_sdkServer = null;

    /**
     * Its methods are delivered through the main-looper Handler given to SDKServer, so they run on
     * the main thread, after onActivityCreate has set s_appContext.
     */
    private static final SDKServer.Callback s_sdkServerCallback = new SDKServer.Callback() {
        @Override
        public void onSDKServerGetIAMResponsed(JSONObject iams) {
            // IAMHandler holds them.
            Util.LogD("IAM received: " + iams);
        }

        @Override
        public void onSDKServerGetConfigResponsed(int config) {
            Util.LogD("Config received: " + config);
            // apply() writes to disk asynchronously, but the in-memory preferences hold the value
            // at once, so a later getInt in the same process reads it.
            getConfigPreferences(s_appContext).edit().putInt(Constants.CONFIG_ACTIVATE_KEY, config).apply();
        }

        @Override
        public void onSDKServerFailed(Exception e) {
            Util.LogE("SDK server request failed.", e);
        }

        @Override
        public void onSDKServerGetPushSetting(JSONObject sets) {
            Util.LogD("Push settings received: " + sets);
            // MODE_PRIVATE replaces the whole file with each answer, so the file holds the latest
            // settings. A failed write is only logged.
            try (FileOutputStream out = s_appContext.openFileOutput(Constants.FILE_PUSH_SETTING, Context.MODE_PRIVATE)) {
                out.write(sets.toString().getBytes("UTF-8"));
            } catch (IOException e) {
                Util.LogE("Fail to save the push settings.", e);
            }
        }

        @Override
        public void onSDKServerAppListFailed(Exception e, Map<String, String> setsjson) {
            // The unsent map is only logged here and is not kept.
            Util.LogE("Fail to send the app list.", e);
        }
    };

    public static void onActivityCreate(Activity activity) {
        s_appContext = activity.getApplicationContext();
        // Only the first creation builds the server, with start() before prepareHandler(). The URL
        // is looked up by resource name at runtime, so when sa_SDKAPI is absent setServerURL is
        // simply not called.
        if (s_sdkServer == null) {
            s_sdkServer = new SDKServer(new Handler(Looper.getMainLooper()), s_sdkServerCallback);
            s_sdkServer.start();
            s_sdkServer.prepareHandler();
            int urlId = s_appContext.getResources().getIdentifier("sa_SDKAPI", "string", s_appContext.getPackageName());
            if (urlId != 0) {
                s_sdkServer.setServerURL(s_appContext.getString(urlId));
            }
        }
    }

    public static Context getAppContext() {
        return s_appContext;
    }

    public static SDKServer getSDKServer() {
        return s_sdkServer;
    }

    public static void onNewIntent(Intent intent) {
        // A tap on a push notification asks for the in-app messages again.
        if (intent != null && intent.hasExtra(Constants.INTENT_PUSH_SERIAL) && s_sdkServer != null) {
            s_sdkServer.getIAM();
        }
    }

    public static void onResume(Activity activity) {
        // Resume and pause are both forwarded so that Adjust's session follows the activity.
        Adjust.onResume();
    }

    public static void onPause(Activity activity) {
        Adjust.onPause();
    }

    public static String get_AndroidId() {
        return Settings.Secure.getString(s_appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String get_PlayAdId() {
        try {
            // The client call blocks and throws when made on the main thread or without Play
            // services. Any exception yields an empty string rather than null.
            return AdvertisingIdClient.getAdvertisingIdInfo(s_appContext).getId();
        } catch (Exception e) {
            Util.LogE("Fail to get the advertising id.", e);
            return "";
        }
    }

    public static String getAdid() {
        return Adjust.getAdid();
    }

    /**
     * The config flag, the push token and the token's app version all share this one private
     * preferences file.
     */
    private static SharedPreferences getConfigPreferences(Context context) {
        return context.getSharedPreferences(Constants.CONFIG_FILENAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the stored push token, or "" when there is none or it was stored by another app
     * version.
     */
    public static String getRegistrationId(Context context) {
        SharedPreferences prefs = getConfigPreferences(context);
        String registrationId = prefs.getString(Constants.PROPERTY_REG_ID, "");
        // Integer.MIN_VALUE marks a missing version. For example, stored version 0 against a
        // nonzero current version returns "" even though a token string is stored.
        if (prefs.getInt(Constants.PROPERTY_REG_APP_VERSION, Integer.MIN_VALUE) != SwayGcmRegistration.getAppVersion(context)) {
            return "";
        }
        return registrationId;
    }

    public static void onFCMTokenReceived(String token) {
        // The token and the current app version are written in one edit, so getRegistrationId
        // accepts this token until the app version changes.
        getConfigPreferences(s_appContext).edit()
                .putString(Constants.PROPERTY_REG_ID, token)
                .putInt(Constants.PROPERTY_REG_APP_VERSION, SwayGcmRegistration.getAppVersion(s_appContext))
                .apply();
    }

    /**
     * The "command" of a push names the SDK server request to make now.
     */
    public static void onRemoteMsgReceived(Map<String, String> remoteMsg) {
        String command = remoteMsg.get("command");
        // Commands match case-sensitively. An unknown command is only logged and makes no request.
        switch (command) {
            case "getConfig":
                s_sdkServer.getConfig();
                break;
            case "getIAM":
                s_sdkServer.getIAM();
                break;
            case "pushSetting":
                s_sdkServer.getServerPushSetting();
                break;
            default:
                Util.LogD("Unknown push command: " + command);
        }
    }

    public static void sendNotificationDefault(String settingKey, String title, String message, int category, String serial,
                                               int iconResId, String icUrl, String bigUrl, int notificationId, int color, int soundVibrate) {
        // Passing null for icUrl means this variant never fetches a large icon; only bigUrl can
        // add an image.
        sendNotification(settingKey, title, message, category, serial, iconResId, null, bigUrl, notificationId, color, soundVibrate);
    }

    public static void sendNotificationCustomImage(String settingKey, String title, String message, int category, String serial,
                                                   int iconResId, String icUrl, String bigUrl, int notificationId, int color, int soundVibrate) {
        sendNotification(settingKey, title, message, category, serial, iconResId, icUrl, bigUrl, notificationId, color, soundVibrate);
    }

    private static void sendNotification(String settingKey, String title, String message, int category, String serial,
                                         int iconResId, String icUrl, String bigUrl, int notificationId, int color, int soundVibrate) {
        NotificationManager manager = (NotificationManager) s_appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // A null or empty settingKey falls back to the channel "default". The key also serves as
        // the channel's visible name.
        String channelId = (settingKey == null || settingKey.isEmpty()) ? "default" : settingKey;
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // From API 26 a notification needs a channel. Creating one again with an existing id
            // keeps its first importance, so this runs for every notification.
            manager.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(s_appContext, channelId);
        } else {
            builder = new Notification.Builder(s_appContext);
        }

        // A tap relaunches the app's launch activity with the serial and category. onNewIntent
        // then sees the serial and asks for the in-app messages again.
        Intent intent = s_appContext.getPackageManager().getLaunchIntentForPackage(s_appContext.getPackageName());
        intent.putExtra(Constants.INTENT_PUSH_SERIAL, serial);
        intent.putExtra(Constants.INTENT_PUSH_CATEGORY, category);
        // Zero means no id was given. The same id serves as the PendingIntent request code and the
        // notify id, so a later push with that id replaces the shown notification, and
        // FLAG_UPDATE_CURRENT swaps in its extras.
        int id = (notificationId == 0) ? Constants.PUSH_DEFAULT_ID : notificationId;
        // soundVibrate is passed as the Notification.DEFAULT_* bit mask, and auto-cancel removes
        // the notification when it is tapped.
        builder.setSmallIcon(iconResId)
                .setContentTitle(title)
                .setContentText(message)
                .setDefaults(soundVibrate)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(s_appContext, id, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Zero leaves the system's default color.
        if (color != 0) {
            builder.setColor(color);
        }
        // The fetch runs synchronously on the caller's thread. A failed fetch passes null, which
        // leaves no large icon.
        if (icUrl != null) {
            builder.setLargeIcon(fetchBitmap(icUrl));
        }
        // The big-picture style is added only when the image loads. For example, a 404 for bigUrl
        // throws inside fetchBitmap, returns null, and the notification is posted without the
        // picture.
        Bitmap picture = (bigUrl == null) ? null : fetchBitmap(bigUrl);
        if (picture != null) {
            builder.setStyle(new Notification.BigPictureStyle().bigPicture(picture));
        }
        manager.notify(id, builder.build());
    }

    /**
     * @return the image at url, or null when it can't be fetched.
     */
    private static Bitmap fetchBitmap(String url) {
        // For http URLs an error status such as 404 surfaces as an IOException from openStream.
        // Data that is not an image makes decodeStream return null without throwing.
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Util.LogE("Fail to fetch the image " + url, e);
            return null;
        }
    }
}
