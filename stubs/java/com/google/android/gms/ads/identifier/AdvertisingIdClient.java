package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for Google Play services' AdvertisingIdClient, which can't be had here: the device's
 * advertising id is made once and kept.
 */
public class AdvertisingIdClient {
    private static final Info s_info = new Info(UUID.randomUUID().toString());

    public static Info getAdvertisingIdInfo(Context context) {
        return s_info;
    }

    public static class Info {
        private final String mId;

        Info(String id) {
            mId = id;
        }

        public String getId() {
            return mId;
        }
    }
}
