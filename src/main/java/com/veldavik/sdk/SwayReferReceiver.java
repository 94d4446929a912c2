/*
 * Broadcast receiver that hands each received intent unchanged to the Adjust SDK's referrer
 * receiver.
 */
package com.veldavik.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.adjust.sdk.AdjustReferrerReceiver;

public class SwayReferReceiver extends BroadcastReceiver {
    public SwayReferReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A new Adjust receiver is made for each broadcast, and any Exception it throws is
            // caught and dropped.
            AdjustReferrerReceiver adjustReceiver = new AdjustReferrerReceiver();
            adjustReceiver.onReceive(context, intent);
        } catch (Exception e) {}
    }
}
