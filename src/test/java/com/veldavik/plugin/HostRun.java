package com.veldavik.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelratec.ActionBrickBreaker.SwipeBall.R;
import com.veldavik.sdk.Analytics;
import com.veldavik.sdk.Constants;
import com.veldavik.sdk.SDKServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import sdkserver.SDKServerStub;

/**
 * Starts the game in its Android host (Robolectric), no test: `mvn -B test -Dtest=HostRun
 * [-Duser=...]`. It starts the SDK server stand-in at the port of sa_SDKAPI, starts the game's
 * activity, asks the SDK for the config and a user's in-app messages as the game would, and prints
 * the SDK's log.
 */
@RunWith(RobolectricTestRunner.class)
public class HostRun {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Context app = RuntimeEnvironment.getApplication();
        SDKServerStub stub = new SDKServerStub(new URL(app.getString(R.string.sa_SDKAPI)).getPort());
        try {
            Robolectric.buildActivity(UnityPlayerActivity.class).create().start().resume();

            SDKServer sdk = Analytics.getSDKServer();
            sdk.getConfig();
            String user = System.getProperty("user", "player1");
            sdk.getIAM(user);

            CountDownLatch answered = new CountDownLatch(1);
            new Handler(sdk.getLooper()).post(answered::countDown);
            answered.await(30, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("In-app messages asked for user " + user + "; stored config: " + app.getSharedPreferences(Constants.CONFIG_FILENAME, Context.MODE_PRIVATE)
                    .getInt(Constants.CONFIG_ACTIVATE_KEY, -1));
        } finally {
            stub.stop();
        }
    }
}
