/*
 * Registers the device for push messages. registPush stores the application context and sender ID
 * in static fields and checks Google Play services on the given context. Only when Analytics
 * reports an empty registration ID does it start registerInBackground. That task reads the static
 * fields on a worker thread, asks InstanceID for a token and passes it to
 * Analytics.onFCMTokenReceived, so the fields must be set before it runs.
 */
package com.veldavik.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.iid.InstanceID;

public class SwayGcmRegistration {

    protected static Context s_activityContext = null;
    protected static String s_senderID = null;

    public static void registPush(Context activityContext, String senderID) {
        // Keeps the application context rather than the activity, so the static field does not
        // hold the activity after it ends.
        s_activityContext = activityContext.getApplicationContext();
        s_senderID = senderID;
        if (checkPlayServices(activityContext)) {
            String derivedRegistrationId = Analytics.getRegistrationId(s_activityContext);
            if (derivedRegistrationId.isEmpty()) {
                registerInBackground();
            }
        }
    }


    /**
     * Any status other than SUCCESS, such as a missing or outdated install, returns false.
     */
    private static boolean checkPlayServices(Context activityContext) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(activityContext);
        if (result != ConnectionResult.SUCCESS) {
            Util.LogD("This device is not supported - Google Play Services.");
            return false;
        }
        return true;
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    static int getAppVersion(Context context) {
        // Looks up this app's own package; if the package is not found, the result is 0.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return 0;
    }

    private static void registerInBackground() {
        new AsyncTask() {
            protected String msg = "";

            @Override
            protected Object doInBackground(Object... params) {
                try {
                    if (s_activityContext != null) {
                        InstanceID instanceID = InstanceID.getInstance(s_activityContext);
                        // getToken blocks on network work, which is why it runs inside
                        // doInBackground.
                        String token = instanceID.getToken(s_senderID, "GCM", null);
                        Util.LogD("Current Device's Registration ID is: " + token);
                        Analytics.onFCMTokenReceived(token);
                    }
                } catch (Exception ex) {
                    // Failures are only logged. A later registPush call tries again while the
                    // stored ID stays empty.
                    Util.LogD("Push Registration Failed!: " + ex.getMessage());
                }
                return null;
            }
        }.execute(null, null, null);
    }
}
