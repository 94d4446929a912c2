package com.adjust.sdk;

import java.util.UUID;

/**
 * Stand-in for the Adjust SDK, which can't be had here: it keeps whether a session is running and
 * gives the device an adid at its first session.
 */
public class Adjust {
    public static boolean sessionRunning = false;
    private static String s_adid = null;

    public static String getAdid() {
        return s_adid;
    }

    public static void onResume() {
        sessionRunning = true;
        if (s_adid == null) {
            s_adid = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public static void onPause() {
        sessionRunning = false;
    }
}
