package com.veldavik.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.veldavik.plugin.UnityPlayerActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import sdkserver.SDKServerStub;

/**
 * The game's start for the tests: builds the game's activity, which sets Analytics and its
 * SDKServer going, and points the SDK at the SDK server stand-in.
 */
public final class GameStart {

    public static ActivityController<UnityPlayerActivity> start(SDKServerStub stub) {
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        Analytics.getSDKServer().setServerURL("http://127.0.0.1:" + stub.getPort());
        return game;
    }

    /**
     * Runs what lands on the main looper, where SDKServer's answers are posted, until the
     * condition holds; fails after 10 seconds.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
