/*
 * Extends the Unity player activity to forward create, new-intent, pause and resume events to
 * Analytics, and to report the outcome of permission requests back to Unity.
 */
package com.veldavik.plugin;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.veldavik.sdk.Analytics;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends com.unity3d.player.UnityPlayerActivity  {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Touch Analytics Context
        Analytics.onActivityCreate(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // getIntent() still returns the launching intent, since setIntent is not called; Analytics
        // gets the new intent directly.
        super.onNewIntent(intent);

        // IAM
        Analytics.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();

        Analytics.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Analytics.onResume(this);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 0 is the one PermissionManager sends. Only the first result is read, an empty
        // result array counts as a denial, and other codes are ignored.
        switch(requestCode){
            case 0:
                if(grantResults.length > 0  && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    // The Unity object "UniAndroidPermission" receives OnPermit or NotPermit with
                    // an empty argument.
                    UnityPlayer.UnitySendMessage( "UniAndroidPermission", "OnPermit","");
                }else{
                    UnityPlayer.UnitySendMessage( "UniAndroidPermission", "NotPermit","");
                }
                break;
        }
    }


}
