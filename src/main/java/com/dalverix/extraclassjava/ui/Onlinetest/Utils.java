/*
 * Builds an encoded device identifier from ANDROID_ID, Build.MODEL and Build.BRAND, joined as
 * noted below and then Base64-encoded twice through GetBase64String. The two public builders
 * differ only in taking a FragmentActivity or an Activity. Both log the raw string and return an
 * empty string if anything throws.
 */
package com.dalverix.extraclassjava.ui.Onlinetest;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import java.io.UnsupportedEncodingException;

public class Utils {
    // Device info is "androidId@!model@!brand", Base64-encoded twice
    public static String GetEncodedDeviceID(FragmentActivity context) {
        String deviceInfo = "";
        try {
            String manufacturer = Build.MODEL;
            String phoneBrand = Build.BRAND;
            String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "@!" + manufacturer + "@!" + phoneBrand;
            Log.d("deviceinfo", "beforeBase64:-  " + deviceId.toString());
            // Base64.DEFAULT ends its output with a line break, so the outer pass also encodes the
            // inner result's trailing newline.
            deviceInfo = Utils.GetBase64String(Utils.GetBase64String(deviceId));

        } catch (Exception ex) {
            ex.getMessage();
            Log.e("Error", ex.toString());
        }
        return deviceInfo;
    }

    public static String GetEncodedDeviceID_Activity(Activity context) {
        String deviceInfo = "";
        try {
            String manufacturer = Build.MODEL;
            String phoneBrand = Build.BRAND;
            String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "@!" + manufacturer + "@!" + phoneBrand;
            Log.d("deviceinfo", "beforeBase64:-  " + deviceId.toString());
            deviceInfo = Utils.GetBase64String(Utils.GetBase64String(deviceId));
        } catch (Exception ex) {
            ex.getMessage();
            Log.e("Error", ex.toString());
        }
        return deviceInfo;
    }

    /**
     * Encodes the UTF-8 bytes of value; a null value throws NullPointerException, which only the
     * callers' broader catch would absorb.
     */
    public static String GetBase64String(String value) {
        String base64 = "";
        try
        {
            base64 = Base64.encodeToString(value.getBytes("UTF-8"), Base64.DEFAULT);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return base64;
    }

}
