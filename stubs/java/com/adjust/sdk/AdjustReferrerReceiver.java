package com.adjust.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Adjust SDK's referrer receiver, which can't be had here: it keeps the referrer
 * of the install broadcast it receives.
 */
public class AdjustReferrerReceiver extends BroadcastReceiver {
    public static String referrer = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        referrer = intent.getStringExtra("referrer");
    }
}
