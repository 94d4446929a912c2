/*
 * Robolectric tests of the game's host activity. Creating the activity wires up Analytics, resume
 * and pause drive the Adjust session, and an install-referrer broadcast reaches the referrer
 * receiver. PermissionManager requests only permissions not yet granted, and permission results
 * become messages that are read back from the log.
 */
package com.veldavik.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustReferrerReceiver;
import com.veldavik.sdk.Analytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {

    /**
     * Messages sent on to the game are read back from one log tag, in logging order.
     */
    private static List<String> sentToUnity() {
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            sent.add(item.msg);
        }
        return sent;
    }

    @Test
    public void lifecycleDrivesTheSDK() {
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).create();
        // create() alone has already run onActivityCreate, so the application context is recorded
        // and the SDK worker is alive before start or resume.
        assertSame(game.get().getApplicationContext(), Analytics.getAppContext());
        assertTrue(Analytics.getSDKServer().isAlive());
        game.start().resume();
        // Analytics.onResume and onPause toggle this session flag.
        assertTrue(Adjust.sessionRunning);
        game.pause();
        assertFalse(Adjust.sessionRunning);
    }

    @Test
    public void referrerReachesAdjust() {
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast is limited to the app's own package. Idling the main looper delivers it
        // before the referrer is checked.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName()).putExtra("referrer", "utm_source=swipe"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("utm_source=swipe", AdjustReferrerReceiver.referrer);
    }

    @Test
    public void permissionIsAskedForOnlyWhenNotGranted() {
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // CAMERA is not granted, so requestPermission asks the activity for it.
        assertFalse(PermissionManager.hasPermission(Manifest.permission.CAMERA));
        PermissionManager.requestPermission(Manifest.permission.CAMERA);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(game).getLastRequestedPermission().requestedPermissions);

        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(PermissionManager.hasPermission(Manifest.permission.RECORD_AUDIO));
        // RECORD_AUDIO is granted, so no new request is made, and the last recorded request is
        // still the CAMERA one with code 0.
        PermissionManager.requestPermission(Manifest.permission.RECORD_AUDIO);
        assertEquals(0, shadowOf(game).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(game).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void permissionResultIsSentToUnity() {
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        String[] camera = {Manifest.permission.CAMERA};
        // Request code 0 sends OnPermit for a grant and NotPermit for a denial or an empty result
        // array, while code 1 sends nothing. Each expected message ends with a space after the
        // name.
        game.onRequestPermissionsResult(0, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        game.onRequestPermissionsResult(0, camera, new int[]{PackageManager.PERMISSION_DENIED});
        game.onRequestPermissionsResult(0, camera, new int[0]);
        game.onRequestPermissionsResult(1, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of("UnitySendMessage UniAndroidPermission OnPermit ",
                "UnitySendMessage UniAndroidPermission NotPermit ",
                "UnitySendMessage UniAndroidPermission NotPermit "), sentToUnity());
    }
}
