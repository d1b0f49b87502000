/*
 * Wraps ActivityCompat.requestPermissions for three single permissions, each with its own fixed
 * request code. The activity held since construction then gets each answer in its
 * onRequestPermissionsResult.
 */
package com.dalverix.extraclassjava.Constant;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * Asks the user for single runtime permissions on behalf of an activity.
 */
public class MarshMallowPermission {

    /**
     * The codes 1, 2 and 3 differ so that one result callback can tell the three requests apart;
     * giving two requests the same code would mix up their answers.
     */
    private static final int WRITE_STORAGE_REQUEST_CODE = 1;
    private static final int INTERNET_REQUEST_CODE = 2;
    private static final int ACCESS_NETWORK_STATE_REQUEST_CODE = 3;

    private final Activity activity;

    public MarshMallowPermission(Activity activity) {
        this.activity = activity;
    }

    public void requestPermissionForWriteStorage() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_STORAGE_REQUEST_CODE);
    }

    public void requestPermissionForInternet() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.INTERNET}, INTERNET_REQUEST_CODE);
    }

    public void requestPermissionForAccessNetworkState() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_NETWORK_STATE}, ACCESS_NETWORK_STATE_REQUEST_CODE);
    }
}
