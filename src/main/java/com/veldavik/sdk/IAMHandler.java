package com.veldavik.sdk;

import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the in-app messages that getIAM returned. It shares SDKServer's worker thread, so what it
 * holds changes there alone.
 */
public class IAMHandler {
    /**
     * Clear of SDKServer's request ids (96971-96979), which pass this handler by.
     */
    private static final int DISABLEACTION = 96990;

    private Handler mWorkerHandler;
    private JSONObject mIAMs;

    public IAMHandler() {
    }

    public void prepareHandler(Handler workerHandler) {
        mWorkerHandler = workerHandler;
    }

    public void setIAM(JSONObject iams) {
        mIAMs = iams;
    }

    public void disableAction(String serial) {
        mWorkerHandler.obtainMessage(DISABLEACTION, serial).sendToTarget();
    }

    public void handleRequest(int msgid, Object msgobj) {
        if (msgid != DISABLEACTION || mIAMs == null) {
            return;
        }
        JSONArray msgs = mIAMs.optJSONArray(Constants.SDK_RESPONSE_KEY_IAM_MSGS);
        if (msgs == null) {
            return;
        }
        for (int i = msgs.length() - 1; i >= 0; i--) {
            JSONObject msg = msgs.optJSONObject(i);
            if (msg != null && msg.optString(Constants.SDK_RESPONSE_KEY_MSG_SERIAL).equals(msgobj)) {
                msgs.remove(i);
            }
        }
    }
}
