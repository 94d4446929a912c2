/*
 * Runs SDK server requests (config, in-app messages, push settings, action enable and disable, app
 * lists and log uploads) on a background HandlerThread, away from the caller's thread. Each public
 * method posts a message code to mWorkerHandler, and the worker's callback hands every message
 * both to handleRequest here and to IAMHandler.handleRequest. Each handler builds a URL from
 * s_serverURL, a path, the URL-encoded user id and the shared query string from
 * mkDefaultQueryString, then calls JSONParser. Results and failures are posted to
 * mResponseHandler, so Callback methods run on that handler's thread. start() and then
 * prepareHandler() must run before any request method, because those methods dereference
 * mWorkerHandler.
 */
package com.veldavik.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extending HandlerThread gives this object its own looper thread, and every request handler below
 * runs on it one message at a time, so requests are serialized in the order they were posted.
 */
public class SDKServer extends HandlerThread {
    protected final static String TAG = "SDKServer";
    /**
     * Static, so one value is shared by every instance; setServerURL on any instance changes the
     * base used by all later requests, including ones already queued but not yet built.
     */
    public static String s_serverURL = "http://sdkiam-dev.vendor.example:9999" + "/api/v1/sdk/";
    /**
     * Sent as the gamelang query parameter exactly as stored, without URL encoding, unlike the
     * other query fields; "none" is sent until setGameLanguage is called.
     */
    protected  String mGameLang = "none";

    /**
     * Every method here is invoked through mResponseHandler.post, never directly on the worker
     * thread, so implementations run on whatever thread owns the handler given to the constructor.
     */
    public interface Callback {
        void onSDKServerGetIAMResponsed(JSONObject iams);

        void onSDKServerGetConfigResponsed(int config);

        void onSDKServerFailed(Exception e);

        void onSDKServerGetPushSetting(JSONObject sets);

        /**
         * Receives the same map that was posted to setAppList, so the caller gets back the exact
         * payload whose upload failed.
         */
        void onSDKServerAppListFailed(Exception e, Map<String, String> setsjson);
    }

    /**
     * Created in the constructor and given the worker handler in prepareHandler; handleGetIAM
     * stores fetched messages into it, and disableAction updates it before the server call.
     */
    protected IAMHandler mIAM;

    protected static void LogE(String msg, Exception e) {
        Util.LogE(msg, e, TAG);
    }

    protected static void LogD(String msg) {
        Util.LogD(msg, TAG);
    }

    public IAMHandler getIAMHandler() {
        return mIAM;
    }

    /**
     * Both ids start as the empty string rather than null, so the null checks in the request
     * methods pass and URLEncoder.encode on the worker does not throw on a never-set id.
     */
    public SDKServer(Handler responseHandler, Callback callback) {
        super(TAG);
        mResponseHandler = responseHandler;
        mCallback = callback;
        mIAM = new IAMHandler();
        user_identifier.set("");
        sub_user_identifier.set("");
    }

    public void setGameLanguage(String lang) {
        mGameLang = lang;
    }

    private Handler mResponseHandler;
    private Callback mCallback;

    /**
     * Must run after start(): HandlerThread.getLooper returns null if the thread is not alive and
     * otherwise waits until the looper exists, so calling this first would build a handler without
     * a looper.
     */
    protected void prepareHandler() {
        mWorkerHandler = new Handler(getLooper(), new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                LogD("handleMessage on the WorkerThread.");
                // Each message goes to both dispatchers in turn; codes this class does not know
                // fall through its switch, so sharing the queue with IAMHandler only works if the
                // two use different codes.
                handleRequest(msg.what, msg.obj);
                mIAM.handleRequest(msg.what, msg.obj);
                // Returning true tells Handler the message is consumed, so no default
                // handleMessage runs afterwards.
                return true;
            }

        });
        // IAMHandler receives the same worker handler, so its own work is queued on this thread
        // and serialized with the requests below.
        mIAM.prepareHandler(mWorkerHandler);
    }

    public void setServerURL(String url) {
        // Appends the API path to whatever base is given; a base that already ends in a slash
        // produces a double slash before "api".
        s_serverURL = url + "/api/v1/sdk/";
    }

    /**
     * Message codes run from 96971 (INIT) to 96979 (LOGCAT_LOG); nothing in this class posts INIT,
     * and its case only logs.
     */
    private static final int BASE_ADDRESS = 96970;
    private static final int INIT = BASE_ADDRESS + 1;
    private static final int GETCONFIG = BASE_ADDRESS + 2;
    private static final int GETIAM = BASE_ADDRESS + 3;
    private static final int DISABLEACTION = BASE_ADDRESS + 4;
    private static final int ENABLEACTION = BASE_ADDRESS + 5;
    private static final int SETPUSHSETTING = BASE_ADDRESS + 6;
    private static final int GETPUSHSETTING = BASE_ADDRESS + 7;
    private static final int SETAPPLIST = BASE_ADDRESS + 8;
    private static final int LOGCAT_LOG = BASE_ADDRESS + 9;
    private Handler mWorkerHandler;

    public void getConfig() {
        // Not guarded by a user id check, because the config URL carries no user id.
        mWorkerHandler.obtainMessage(GETCONFIG, null).sendToTarget();
    }

    public void getIAM() {
        // The constructor sets the id to "", so this check only skips the request after
        // setUserID(null).
        if (user_identifier.get() != null) {
            mWorkerHandler.obtainMessage(GETIAM, null).sendToTarget();
        }
    }
    public void getIAM(String customer_identifier) {
        // The id is stored now but read later on the worker when the message runs, so a further
        // setUserID before the queue reaches this request changes which id is sent.
        setUserID(customer_identifier);
        getIAM();
    }

    public void logcat_log(Object iams) {
        if (user_identifier.get() != null) {
            // The object is cast to Map<String, String> on the worker; any other type throws
            // ClassCastException outside the handler's inner try, which only handleRequest's catch
            // logs.
            mWorkerHandler.obtainMessage(LOGCAT_LOG, iams).sendToTarget();
        }
    }

    /**
     * AtomicReference because the ids are set from the caller's thread and read on the worker
     * thread.
     */
    private AtomicReference<String> user_identifier = new AtomicReference<String>();
    private AtomicReference<String> sub_user_identifier = new AtomicReference<String>();

    public void setUserID(String identifier) {
        user_identifier.set(identifier);
    }

    public void setSubUserID(String identifier) {
        sub_user_identifier.set(identifier);
    }


    public void disableAction(String serial) {
        if (user_identifier.get() != null) {
            // The local IAMHandler is updated at once, before the server request is even queued;
            // enableAction has no such local step.
            mIAM.disableAction(serial);
            mWorkerHandler.obtainMessage(DISABLEACTION, serial).sendToTarget();
        } else {
            LogD("setUserID should be called first.");
        }
    }

    public void enableAction(String serial) {
        if (user_identifier.get() != null) {
            mWorkerHandler.obtainMessage(ENABLEACTION, serial).sendToTarget();
        } else {
            LogD("setUserID should be called first.");
        }
    }

    public void getServerPushSetting() {
        if (user_identifier.get() != null) {
            mWorkerHandler.obtainMessage(GETPUSHSETTING, null).sendToTarget();
        } else {
            LogD("setUserID should be called first.");
        }
    }

    public void setServerPushSetting(Map<String, String> sets) {
        if (user_identifier.get() != null) {
            mWorkerHandler.obtainMessage(SETPUSHSETTING, sets).sendToTarget();
        } else {
            LogD("setUserID should be called first.");
        }
    }

    public void setAppList(Map<String, String> params) {
        // No user id guard, since the setAppList URL sends device ids from Analytics instead of
        // the user id.
        mWorkerHandler.obtainMessage(SETAPPLIST, params).sendToTarget();
    }

    /**
     * Unknown codes match no case and do nothing. Exceptions that escape a handler, such as a
     * NullPointerException from a null id or a failed cast, are only logged here and never reach
     * the Callback.
     */
    private void handleRequest(int msgid, Object msgobj) {
        try {
            switch (msgid) {
                case INIT:
                    LogD("handleMessage INIT on the SDKServer.");
                    break;
                case GETCONFIG:
                    LogD("handleMessage GETCONFIG on the SDKServer.");
                    handleGetConfig(msgobj);
                    break;
                case GETIAM:
                    LogD("handleMessage GETIAM on the SDKServer.");
                    handleGetIAM(msgobj);
                    break;
                case DISABLEACTION:
                    LogD("handleMessage DISABLEACTION on the SDKServer.");
                    handleDisableAction(msgobj);
                    break;
                case ENABLEACTION:
                    LogD("handleMessage ENABLEACTION on the SDKServer.");
                    handleEnableAction(msgobj);
                    break;
                case SETPUSHSETTING:
                    LogD("handleMessage SETPUSHSETTING on the SDKServer.");
                    handleSetPushSetting(msgobj);
                    break;
                case GETPUSHSETTING:
                    LogD("handleMessage GETPUSHSETTING on the SDKServer.");
                    handleGetPushSetting();
                    break;
                case SETAPPLIST:
                    LogD("handleMessage SETAPPLIST on the SDKServer.");
                    handleSetAppList(msgobj);
                    break;
                case LOGCAT_LOG:
                    LogD("handleMessage LOGCAT_LOG on the SDKServer.");
                    handleLogcat_log(msgobj);
                    break;
            }
        } catch (Exception e) {
            LogE("Fail to handle the message on the SDKServer.", e);
        }
    }

    /**
     * GETs the push settings for the current user; the reply is expected to carry an int
     * "response" (0 means success), an object "result" on success, and a "message" string
     * otherwise.
     */
    private void handleGetPushSetting() {
        final String id;
        try {
            // A null id makes encode throw NullPointerException, which none of the catches below
            // match, so it ends up in handleRequest's catch and no callback fires.
            id = URLEncoder.encode(user_identifier.get(), "UTF-8");
            String url = s_serverURL + "pushSetting/" + id + "?" + mkDefaultQueryString();
            JSONParser jParser = new JSONParser();
            try {
                JSONObject res = jParser.getJSONFromUrlGET(url);
                // getInt throws JSONException when "response" is missing or not numeric, which the
                // catch below reports as an invalid response.
                final int responseCode = res.getInt("response");
                if (responseCode != 0) {
                    // A non-zero code such as 3 with message "x" becomes "Server error code [3]
                    // returned.\n msg:x" and is delivered as a JSONException, the same type used
                    // for malformed replies.
                    final String errMsg = "Server error code [" + responseCode + "] returned.\n" + " msg:" + res.getString("message");
                    LogD(errMsg);
                    mResponseHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            mCallback.onSDKServerFailed(new JSONException(errMsg));
                        }
                    });
                } else {
                    final JSONObject settings = res.getJSONObject("result");
                    mResponseHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            mCallback.onSDKServerGetPushSetting(settings);
                        }
                    });
                }
            } catch (final IOException e) {
                LogE("Fail to connect SDK Server", e);
                mResponseHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mCallback.onSDKServerFailed(e);
                    }
                });

            } catch (final JSONException e) {
                LogE("Invalid JSON responses.", e);
                mResponseHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mCallback.onSDKServerFailed(e);
                    }
                });

            } catch (final IllegalStateException e) {
                LogE("IllegalStateException.", e);
                mResponseHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mCallback.onSDKServerFailed(e);
                    }
                });

            } catch (final Exception e) {
                LogE("Unknown Exception.", e);
                mResponseHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mCallback.onSDKServerFailed(e);
                    }
                });
            }
        } catch (final UnsupportedEncodingException e) {
            LogD(e.getMessage());
            mResponseHandler.post(new Runnable() {

                @Override
                public void run() {
                    mCallback.onSDKServerFailed(e);
                }
            });
        }
    }

    /**
     * POSTs the map to setAppList; a null message object does nothing, and a successful reply
     * produces no callback, only failures report back with the original map.
     */
    private void handleSetAppList(Object msgobj) {
        final Map<String, String> setsjson;
        if(msgobj!=null) {
            setsjson = (Map<String, String>) msgobj;
            // The advertising id and Android id from Analytics are appended as returned, without
            // URL encoding, after the default query string.
            String url = s_serverURL + "setAppList/" + "?" + mkDefaultQueryString() + "&gadid=" + Analytics.get_PlayAdId() + "&andid=" + Analytics.get_AndroidId();
            JSONParser jParser = new JSONParser();
            try {
                JSONObject res = jParser.getJSONFromUrlPOST(url, setsjson);
                final int responseCode = res.getInt("response");
                if (responseCode != 0) {
                    final String errMsg = "Server error code [" + responseCode + "] returned.\n" + " msg:" + res.getString("message");
                    LogD(errMsg);
                    mResponseHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            // Server errors use the app-list callback rather than
                            // onSDKServerFailed, so the caller always gets the payload with the
                            // failure.
                            mCallback.onSDKServerAppListFailed(new JSONException(errMsg), setsjson);
                        }
                    });
                }
            } catch (final IOException e) {
                LogE("Fail to connect SDK Server", e);
                mResponseHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mCallback.onSDKServerAppListFailed(e, setsjson);
                    }
                });

            } catch (final JSONException e) {
                LogE("Invalid JSON responses.", e);
                mResponseHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mCallback.onSDKServerAppListFailed(e, setsjson);
                    }
                });

            } catch (final IllegalStateException e) {
                LogE("IllegalStateException.", e);
                mResponseHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mCallback.onSDKServerAppListFailed(e, setsjson);
                    }
                });

            } catch (final Exception e) {
                LogE("Unknown Exception.", e);
                mResponseHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mCallback.onSDKServerAppListFailed(e, setsjson);
                    }
                });
            }
        }
    }

    /**
     * POSTs the map as the new push settings for the current user; success is silent, and only
     * server errors, transport and parse failures reach onSDKServerFailed.
     */
    private void handleSetPushSetting(Object msgobj) {
        final Map<String, String> setsjson;
        final String id;
        if(msgobj!=null) {
            // Unchecked cast: the map's entries are not checked here, only when JSONParser reads
            // them.
            setsjson = (Map<String, String>) msgobj;
            try {
                id = URLEncoder.encode(user_identifier.get(), "UTF-8");
                String url = s_serverURL + "pushSetting/" + id + "?" + mkDefaultQueryString();
                JSONParser jParser = new JSONParser();
                try {
                    JSONObject res = jParser.getJSONFromUrlPOST(url, setsjson);
                    final int responseCode = res.getInt("response");
                    if (responseCode != 0) {
                        final String errMsg = "Server error code [" + responseCode + "] returned.\n" + " msg:" + res.getString("message");
                        LogD(errMsg);
                        mResponseHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                mCallback.onSDKServerFailed(new JSONException(errMsg));
                            }
                        });
                    }
                } catch (final IOException e) {
                    LogE("Fail to connect SDK Server", e);
                    mResponseHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            mCallback.onSDKServerFailed(e);
                        }
                    });

                } catch (final JSONException e) {
                    LogE("Invalid JSON responses.", e);
                    mResponseHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            mCallback.onSDKServerFailed(e);
                        }
                    });

                } catch (final IllegalStateException e) {
                    LogE("IllegalStateException.", e);
                    mResponseHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            mCallback.onSDKServerFailed(e);
                        }
                    });

                } catch (final Exception e) {
                    LogE("Unknown Exception.", e);
                    mResponseHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            mCallback.onSDKServerFailed(e);
                        }
                    });
                }
            } catch (final UnsupportedEncodingException e) {
                LogD(e.getMessage());
                mResponseHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mCallback.onSDKServerFailed(e);
                    }
                });
            }
        }
    }

    /**
     * Tells the server to enable one action for the current user, POSTing with a null body; the
     * serial is inserted into the path as given, while the user id is encoded.
     */
    private void handleEnableAction(Object msgobj) {
        final String serial;
        final String id;
        if(msgobj!=null) {
            serial = (String) msgobj;
            try {
                id = URLEncoder.encode(user_identifier.get(), "UTF-8");
                String url = s_serverURL + "enableAction/" + id + "/" + serial + "?" + mkDefaultQueryString();
                JSONParser parser = new JSONParser();
                try {
                    JSONObject res = parser.getJSONFromUrlPOST(url, null);
                    final int responseCode = res.getInt("response");
                    // Success is silent; only a non-zero code, or any failure in the catches
                    // below, produces onSDKServerFailed.
                    if (responseCode != 0) {
                        final String errMsg = "Server error code [" + responseCode + "] returned.\n" + " msg:" + res.getString("message");
                        LogD(errMsg);
                        mResponseHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                mCallback.onSDKServerFailed(new JSONException(errMsg));
                            }
                        });
                    }
                    } catch (final IOException e) {
                        LogE("Fail to connect SDK Server", e);
                        mResponseHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                mCallback.onSDKServerFailed(e);
                            }
                        });

                    } catch (final JSONException e) {
                        LogE("Invalid JSON responses.", e);
                        mResponseHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                mCallback.onSDKServerFailed(e);
                            }
                        });

                    } catch (final IllegalStateException e) {
                        LogE("IllegalStateException.", e);
                        mResponseHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                mCallback.onSDKServerFailed(e);
                            }
                        });

                    } catch (final Exception e) {
                        LogE("Unknown Exception.", e);
                        mResponseHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                mCallback.onSDKServerFailed(e);
                            }
                        });
                }
            } catch (final UnsupportedEncodingException e) {
                LogD(e.getMessage());
                mResponseHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mCallback.onSDKServerFailed(e);
                    }
                });
            }
        }
    }

    /**
     * Mirrors handleEnableAction with the disableAction path; the matching local IAMHandler update
     * already happened in disableAction on the caller's thread.
     */
    private void handleDisableAction(Object msgobj) {
        final String serial;
        final String id;
        if(msgobj!=null) {
            serial = (String) msgobj;
            try {
                id = URLEncoder.encode(user_identifier.get(), "UTF-8");
                String url = s_serverURL + "disableAction/" + id + "/" + serial + "?" + mkDefaultQueryString();
                JSONParser parser = new JSONParser();
                try {
                    JSONObject res = parser.getJSONFromUrlPOST(url, null);
                    final int responseCode = res.getInt("response");
                    if (responseCode != 0) {
                        final String errMsg = "Server error code [" + responseCode + "] returned.\n" + " msg:" + res.getString("message");
                        LogD(errMsg);
                        mResponseHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                mCallback.onSDKServerFailed(new JSONException(errMsg));
                            }
                        });
                    }
                } catch (final IOException e) {
                    LogE("Fail to connect SDK Server", e);
                    mResponseHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            mCallback.onSDKServerFailed(e);
                        }
                    });

                } catch (final JSONException e) {
                    LogE("Invalid JSON responses.", e);
                    mResponseHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            mCallback.onSDKServerFailed(e);
                        }
                    });

                } catch (final IllegalStateException e) {
                    LogE("IllegalStateException.", e);
                    mResponseHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            mCallback.onSDKServerFailed(e);
                        }
                    });

                } catch (final Exception e) {
                    LogE("Unknown Exception.", e);
                    mResponseHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            mCallback.onSDKServerFailed(e);
                        }
                    });
                }
            } catch (final UnsupportedEncodingException e) {
                LogD(e.getMessage());
                mResponseHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mCallback.onSDKServerFailed(e);
                    }
                });
            }
        }
    }

    /**
     * Fetches the user's in-app messages; msgobj is unused because the id comes from
     * user_identifier at the time the worker runs.
     */
    private void handleGetIAM(Object msgobj) {
        final String id;
        try {
            id = URLEncoder.encode(user_identifier.get(), "UTF-8");
            String url = s_serverURL + "getIAM/" + id + "?" + mkDefaultQueryString();
            JSONParser jParser = new JSONParser();
            try {
                JSONObject res = jParser.getJSONFromUrlGET(url);
                final int responseCode = res.getInt("response");
                if (responseCode != 0) {
                    final String errMsg = "Server error code [" + responseCode + "] returned.\n" + " msg:" + res.getString("message");
                    LogD(errMsg);
                    mResponseHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            mCallback.onSDKServerFailed(new JSONException(errMsg));
                        }
                    });
                } else {
                    final JSONObject iams = res.getJSONObject("result");
                    // Stored into IAMHandler on the worker thread before the callback is posted,
                    // so the handler already holds the new messages when
                    // onSDKServerGetIAMResponsed runs.
                    getIAMHandler().setIAM(iams);
                    mResponseHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            mCallback.onSDKServerGetIAMResponsed(iams);
                        }
                    });
                }
            } catch (final IOException e) {
                LogE("Fail to connect SDK Server", e);
                mResponseHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mCallback.onSDKServerFailed(e);
                    }
                });

            } catch (final JSONException e) {
                LogE("Invalid JSON responses.", e);
                mResponseHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mCallback.onSDKServerFailed(e);
                    }
                });

            } catch (final IllegalStateException e) {
                LogE("IllegalStateException.", e);
                mResponseHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mCallback.onSDKServerFailed(e);
                    }
                });

            } catch (final Exception e) {
                LogE("Unknown Exception.", e);
                mResponseHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mCallback.onSDKServerFailed(e);
                    }
                });
            }
        } catch (final UnsupportedEncodingException e) {
            LogD(e.getMessage());
            mResponseHandler.post(new Runnable() {

                @Override
                public void run() {
                    mCallback.onSDKServerFailed(e);
                }
            });
        }
    }

    /**
     * Uploads log data for the current user. Unlike the other handlers, failures after the request
     * are only logged and never reach the Callback; only an encoding failure does.
     */
    private void handleLogcat_log(Object msgobj) {
        final String id;
        try {
            id = URLEncoder.encode(user_identifier.get(), "UTF-8");
            // Encoding leaves an empty string empty, so this skips the upload while the user id is
            // still the constructor's "".
            if(!id.equals("")) {
                String url = s_serverURL + "logcat_log/" + id  + "?" + mkDefaultQueryString();
                JSONParser jParser = new JSONParser();
                Map<String, String> setsjson = (Map<String, String>)msgobj;
                try {
                    JSONObject res = jParser.getJSONFromUrlPOST(url, setsjson);
                    final int responseCode = res.getInt("response");
                    // The response code is only logged; a non-zero code is not treated as an error
                    // here.
                    LogD(""+responseCode);
                } catch (final IOException e) {
                    LogE("Fail to connect SDK Server", e);

                } catch (final JSONException e) {
                    LogE("Invalid JSON responses.", e);

                } catch (final IllegalStateException e) {
                    LogE("IllegalStateException.", e);

                } catch (final Exception e) {
                    LogE("Unknown Exception.", e);
                }
            }
        } catch (final UnsupportedEncodingException e) {
            LogD(e.getMessage());
            mResponseHandler.post(new Runnable() {

                @Override
                public void run() {
                    mCallback.onSDKServerFailed(e);
                }
            });
        }
    }

    /**
     * Fetches the SDK config; the "result" field is read as an int and passed to
     * onSDKServerGetConfigResponsed, so a non-numeric result goes to the JSONException catch.
     */
    private void handleGetConfig(Object msgobj) {
        String url = s_serverURL + "getConfig/" + "?" + mkDefaultQueryString();
        JSONParser jParser = new JSONParser();
        try {
            JSONObject res = jParser.getJSONFromUrlGET(url);
            final int responseCode = res.getInt("response");
            if (responseCode != 0) {
                final String errMsg = "Server error code [" + responseCode + "] returned.\n" + " msg:" + res.getString("message");
                LogD(errMsg);
                mResponseHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mCallback.onSDKServerFailed(new JSONException(errMsg));
                    }
                });
            } else {
                final int config = res.getInt("result");
                mResponseHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mCallback.onSDKServerGetConfigResponsed(config);
                    }
                });
            }
        } catch (final IOException e) {
            LogE("Fail to connect SDK Server", e);
            mResponseHandler.post(new Runnable() {

                @Override
                public void run() {
                    mCallback.onSDKServerFailed(e);
                }
            });

        } catch (final JSONException e) {
            LogE("Invalid JSON responses.", e);
            mResponseHandler.post(new Runnable() {

                @Override
                public void run() {
                    mCallback.onSDKServerFailed(e);
                }
            });

        } catch (final IllegalStateException e) {
            LogE("IllegalStateException.", e);
            mResponseHandler.post(new Runnable() {

                @Override
                public void run() {
                    mCallback.onSDKServerFailed(e);
                }
            });

        } catch (final Exception e) {
            LogE("Unknown Exception.", e);
            mResponseHandler.post(new Runnable() {

                @Override
                public void run() {
                    mCallback.onSDKServerFailed(e);
                }
            });
        }
    }

    /**
     * Make the default query string appended to the SDK server requests.
     *
     * @return The default query string.
     */
    private String mkDefaultQueryString() {
        // With no app context, every field except platform, sdk_v and gamelang stays empty, giving
        // for example
        // "pkg=&platform=android&adid=&app_v=&lang=&country=&tz=&sdk_v=<version>&gamelang=none&sub_user_id=".
        Context app_ctxt = Analytics.getAppContext();
        String pkg = "";
        String adid = "";
        String app_v = "";
        String lang = "";
        String country = "";
        String tz_short = "";
        String sdk_v = Constants.SDK_VERSION;
        String sub_id = "";
        if (app_ctxt != null) {
            try {
                Resources resources = app_ctxt.getResources();
                Configuration configuration = resources.getConfiguration();
                Locale locale = configuration.locale;
                pkg = URLEncoder.encode(app_ctxt.getPackageName(), "UTF-8");

                String app_ver = getAppVersion(app_ctxt);
                // getAppVersion returns null on failure, which leaves app_v as "".
                if (app_ver != null) app_v = URLEncoder.encode(app_ver, "UTF-8");

                // Language and country come from the device configuration's locale, not from
                // mGameLang.
                lang = URLEncoder.encode(locale.getLanguage(), "UTF-8");
                country = URLEncoder.encode(locale.getCountry(), "UTF-8");

                // Pattern "Z" formats the default time zone's current offset, so a +9 hour zone
                // gives "UTC+0900", encoded below as "UTC%2B0900"; using the current date means
                // daylight saving time is reflected.
                SimpleDateFormat sdf = new SimpleDateFormat("Z");
                tz_short = "UTC" + sdf.format(new Date());
                tz_short = URLEncoder.encode(tz_short, "UTF-8");
                // A null sub-user id makes encode throw NullPointerException, which the catch
                // below does not cover, so it propagates out to the calling handler.
                sub_id = URLEncoder.encode(sub_user_identifier.get(), "UTF-8");
                adid = Analytics.getAdid();
                // A missing advertising id is sent as an empty adid parameter rather than omitted.
                if (adid != null)
                    adid = URLEncoder.encode(adid, "UTF-8");
                else
                    adid = "";
            } catch (UnsupportedEncodingException uee) {
                // Just ignore it. It is built-in.
            }
        }

        // Parameter order is fixed and every key is always present, even when its value is empty.
        return "pkg=" + pkg + "&platform=" + "android" + "&adid=" + adid + "&app_v=" + app_v + "&lang=" + lang
                + "&country=" + country + "&tz=" + tz_short + "&sdk_v=" + sdk_v + "&gamelang=" + mGameLang + "&sub_user_id=" +sub_id;
    }

    /**
     * Returns the manifest versionName of this app's package, or null if the lookup throws
     * anything.
     */
    private String getAppVersion(Context context) {
        String app_ver = null;
        try {
            final PackageManager packageManager = context.getPackageManager();
            final String name = context.getPackageName();
            // Flags 0 request only the basic package info, which includes versionName.
            final PackageInfo info = packageManager.getPackageInfo(name, 0);
            app_ver = info.versionName;
        } catch (PackageManager.NameNotFoundException nnfe) {
            // Do nothing. Should never happen.
        } catch (Exception ex) {
        }
        return app_ver;
    }
}
