/*
 * Checks and requests one Android runtime permission at a time for the Unity activity, treating
 * every permission as granted below API 23.
 */
package com.veldavik.plugin;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

@TargetApi(23)
public class PermissionManager {
    /**
     * Asks only when the permission is missing, with request code 0, which UnityPlayerActivity
     * answers. Because hasPermission is true below API 23, requestPermissions is reached only on
     * API 23 or later.
     */
    public static void requestPermission(String permissionStr){
        if(!hasPermission(permissionStr)){
            UnityPlayer.currentActivity.requestPermissions(
                    new String[]{permissionStr}, 0);
        }
    }
    public static boolean hasPermission(String permissionStr){
        boolean result = true;
        if(Build.VERSION.SDK_INT < 23){
            Log.d("AnalyticsNative", "Android API version below 23.");
        }else{
            Log.d("AnalyticsNative", "Android API version over 23.");
            Context context = UnityPlayer.currentActivity.getApplicationContext();
            result = context.checkCallingOrSelfPermission(permissionStr) == PackageManager.PERMISSION_GRANTED;
        }
        return result;
    }
}
