package com.veldavik.sdk;

import static com.veldavik.sdk.GameStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;
import com.veldavik.plugin.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import sdkserver.SDKServerStub;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private SDKServerStub stub;
    private ActivityController<UnityPlayerActivity> game;
    private Context app;

    @Before
    public void startGame() throws Exception {
        // Port 0 lets the system pick a free port, and GameStart then points the SDK at it.
        stub = new SDKServerStub(0);
        game = GameStart.start(stub);
        app = game.get().getApplicationContext();
    }

    @After
    public void stop() {
        stub.stop();
    }

    /**
     * The pairs are put as string extras. The result lists every notification posted so far, not
     * only this push's.
     */
    private List<Notification> receive(String... keysAndValues) {
        Bundle push = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            push.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        Robolectric.buildService(SwayGcmListenerService.class).create().get().onMessageReceived("sender", push);
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Returns the intent wrapped by the notification's PendingIntent, which carries the push
     * serial and category.
     */
    private static Intent contentIntent(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void pushPostsANotification() {
        List<Notification> posted = receive("title", "Stage 5", "message", "New balls", "serial", "77", "category", "3");
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("Stage 5", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New balls", notification.extras.getString(Notification.EXTRA_TEXT));
        // The small icon must be exactly the resource id the service picks.
        assertEquals(2130837529, notification.getSmallIcon().getResId());
        assertEquals("77", contentIntent(notification).getStringExtra(Constants.INTENT_PUSH_SERIAL));
        // The category string 3 arrives as the int extra 3.
        assertEquals(3, contentIntent(notification).getIntExtra(Constants.INTENT_PUSH_CATEGORY, 0));
        assertNull(notification.getLargeIcon());
    }

    @Test
    public void pushWithAnIconUrlAndAnOddCategory() throws Exception {
        // A real PNG is served at /icon.png, while /missing.png has no handler and gets a 404. So
        // the large icon loads, the big picture does not, and the notification is still posted.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_action_sway_notification_s.png"));
        HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        images.createContext("/icon.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        images.start();
        try {
            List<Notification> posted = receive("title", "Sale", "category", "abc",
                    "ic_url", "http://127.0.0.1:" + images.getAddress().getPort() + "/icon.png",
                    "big_url", "http://127.0.0.1:" + images.getAddress().getPort() + "/missing.png");
            assertEquals(1, posted.size());
            assertNotNull(posted.get(0).getLargeIcon());
            // The non-numeric category abc ends up as 1 in the intent.
            assertEquals(1, contentIntent(posted.get(0)).getIntExtra(Constants.INTENT_PUSH_CATEGORY, 0));
        } finally {
            images.stop(0);
        }
    }

    @Test
    public void pushWithACommandMakesItsRequest() throws Exception {
        // A command push posts nothing, and the stub records the request as GET getConfig/ with
        // nothing after the slash.
        List<Notification> posted = receive("command", "getConfig");
        await(() -> stub.requests.contains("GET getConfig/"));
        assertTrue(posted.isEmpty());
    }

    @Test
    public void tapOnAPushAsksForTheMessagesAgain() throws Exception {
        // The user id is set first, because the tapped push calls getIAM without naming a user.
        Analytics.getSDKServer().setUserID("gina");
        game.newIntent(new Intent().putExtra(Constants.INTENT_PUSH_SERIAL, "77"));
        await(() -> stub.requests.contains("GET getIAM/gina"));
    }

    @Test
    public void registPushStoresATokenOnce() {
        // Runs AsyncTask work inline, so registPush has stored its token before it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SwayGcmRegistration.registPush(game.get(), "1234");
        String token = Analytics.getRegistrationId(app);
        // The token starts with the sender id and a colon, and a second registration leaves it
        // unchanged.
        assertTrue(token.startsWith("1234:"));
        SwayGcmRegistration.registPush(game.get(), "1234");
        assertEquals(token, Analytics.getRegistrationId(app));
    }

    @Test
    public void registrationIdIsEmptyWithoutAValidToken() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // An empty sender id leaves no usable token.
        SwayGcmRegistration.registPush(game.get(), "");
        assertEquals("", Analytics.getRegistrationId(app));

        // commit writes synchronously. Version 0 differs from the current app version checked
        // below, so the stored token is rejected.
        app.getSharedPreferences(Constants.CONFIG_FILENAME, 0).edit()
                .putString(Constants.PROPERTY_REG_ID, "old").putInt(Constants.PROPERTY_REG_APP_VERSION, 0).commit();
        assertEquals("", Analytics.getRegistrationId(app));
        assertNotEquals(0, SwayGcmRegistration.getAppVersion(app));
    }
}
