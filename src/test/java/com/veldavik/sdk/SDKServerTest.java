package com.veldavik.sdk;

import static com.veldavik.sdk.GameStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sdkserver.SDKServerStub;

@RunWith(RobolectricTestRunner.class)
public class SDKServerTest {
    private SDKServerStub stub;
    private Context app;
    private SDKServer sdk;

    /** Stands in for Analytics' Callback where that one only logs. */
    private final List<JSONObject> iams = new ArrayList<>();
    private final List<Exception> failures = new ArrayList<>();
    private final List<Map<String, String>> failedAppLists = new ArrayList<>();
    private final SDKServer.Callback recorder = new SDKServer.Callback() {
        public void onSDKServerGetIAMResponsed(JSONObject json) { iams.add(json); }
        public void onSDKServerGetConfigResponsed(int config) { }
        public void onSDKServerFailed(Exception e) { failures.add(e); }
        public void onSDKServerGetPushSetting(JSONObject sets) { }
        public void onSDKServerAppListFailed(Exception e, Map<String, String> sets) { failedAppLists.add(sets); }
    };
    private SDKServer recorded;

    @Before
    public void startGame() throws Exception {
        stub = new SDKServerStub(0);
        app = GameStart.start(stub).get().getApplicationContext();
        sdk = Analytics.getSDKServer();
        // Started and prepared in the same order Analytics uses. quit in stop ends its worker
        // after each test.
        recorded = new SDKServer(new Handler(Looper.getMainLooper()), recorder);
        recorded.start();
        recorded.prepareHandler();
    }

    @After
    public void stop() {
        recorded.quit();
        stub.stop();
    }

    /**
     * Lists the message serials in array order. getJSONArray throws if the reply has no message
     * array.
     */
    private static List<String> serials(JSONObject iams) throws JSONException {
        List<String> serials = new ArrayList<>();
        JSONArray msgs = iams.getJSONArray(Constants.SDK_RESPONSE_KEY_IAM_MSGS);
        for (int i = 0; i < msgs.length(); i++) {
            serials.add(msgs.getJSONObject(i).getString(Constants.SDK_RESPONSE_KEY_MSG_SERIAL));
        }
        return serials;
    }

    @Test
    public void configLandsInThePreferences() throws Exception {
        sdk.getConfig();
        // The config travels through Analytics' callback into the shared preferences, and the test
        // waits until the stored value is 68.
        await(() -> app.getSharedPreferences(Constants.CONFIG_FILENAME, 0).getInt(Constants.CONFIG_ACTIVATE_KEY, -1) == 68);
    }

    @Test
    public void userGetsTheirMessages() throws Exception {
        recorded.getIAM("alice");
        await(() -> iams.size() == 1);
        // The serials keep the order the server sent them in.
        assertEquals(List.of("1001", "1002"), serials(iams.get(0)));
    }

    @Test
    public void disabledMessageIsGoneFromIAMHandlerAndTheNextGetIAM() throws Exception {
        recorded.getIAM("bob");
        await(() -> iams.size() == 1);
        // IAMHandler removes 1001 in place from the object it holds, which is the same object the
        // first callback received. So the first answer and the second both lack it.
        recorded.disableAction("1001");
        recorded.getIAM();
        await(() -> iams.size() == 2);
        assertEquals(List.of("1002"), serials(iams.get(0)));
        assertEquals(List.of("1002"), serials(iams.get(1)));
    }

    @Test
    public void enabledMessageIsBack() throws Exception {
        // There is no waiting between calls: the worker handles them in order, so the enable
        // follows the disable and the second answer has both messages again.
        recorded.getIAM("carol");
        recorded.disableAction("1001");
        recorded.enableAction("1001");
        recorded.getIAM();
        await(() -> iams.size() == 2);
        assertEquals(List.of("1001", "1002"), serials(iams.get(1)));
        assertTrue(failures.isEmpty());
    }

    @Test
    public void pushSettingsSavedThenReadBack() throws Exception {
        // The setting is stored for dave and read back for the same user. Analytics' callback
        // writes the reply to the private file, and the file's existence ends the wait.
        sdk.setUserID("dave");
        sdk.setServerPushSetting(Map.of("night", "off"));
        sdk.getServerPushSetting();
        File saved = app.getFileStreamPath(Constants.FILE_PUSH_SETTING);
        await(saved::exists);
        assertEquals("off", new JSONObject(new String(Files.readAllBytes(saved.toPath()), "UTF-8")).getString("night"));
    }

    @Test
    public void appListIsKept() throws Exception {
        // The stub keeps each app list it receives, and the test waits until it holds this map.
        sdk.setAppList(Map.of("com.example.puzzle", "1"));
        await(() -> stub.appLists.containsValue(Map.of("com.example.puzzle", "1")));
    }

    @Test
    public void logIsKept() throws Exception {
        sdk.setUserID("erin");
        // The log is filed under the current user id, erin, as a list of entries.
        sdk.logcat_log(Map.of("line", "stage 3 cleared"));
        await(() -> stub.logs.containsKey("erin"));
        assertEquals(List.of(Map.of("line", "stage 3 cleared")), stub.logs.get("erin"));
    }

    @Test
    public void refusedRequestsReachOnSDKServerFailed() throws Exception {
        // Both requests fail and reach onSDKServerFailed in order, each with a message naming its
        // reason.
        recorded.getIAM("");
        await(() -> failures.size() == 1);
        recorded.setUserID("frank");
        recorded.disableAction("9999");
        await(() -> failures.size() == 2);
        assertTrue(failures.get(0).getMessage().contains("empty user"));
        assertTrue(failures.get(1).getMessage().contains("unknown serial"));
    }

    @Test
    public void serverThatIsDownGivesIOException() throws Exception {
        int closedPort;
        // Binding port 0 and then closing the socket yields a port with nothing listening, so
        // connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        recorded.setServerURL("http://127.0.0.1:" + closedPort);
        recorded.getConfig();
        recorded.setAppList(Map.of("com.example.puzzle", "1"));
        // The failed config request reaches onSDKServerFailed as an IOException. The failed app
        // list comes back through onSDKServerAppListFailed with the same map, which the stub never
        // received.
        await(() -> failures.size() == 1 && failedAppLists.size() == 1);
        assertTrue(failures.get(0) instanceof IOException);
        assertEquals(Map.of("com.example.puzzle", "1"), failedAppLists.get(0));
        assertFalse(stub.appLists.containsValue(Map.of("com.example.puzzle", "1")));
    }
}
