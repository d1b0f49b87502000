/*
 * Static helpers shared by screens: fixed endpoint strings, typeface setters that load fonts from
 * the app assets, a connectivity check, a URL space encoder, and two offline notices (a toast and
 * a settings dialog). Nothing holds state between calls; each font setter loads its typeface again
 * on every call.
 */
package com.dalverix.extraclassjava.Constant;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.commons.lang3.StringUtils;

public class AppConstant {

        public static String OnlineTestpayNowURL = "http://www.portal.example/api/mweb/nativeexam/getpayment?";
    public static String payNowURL = "http://portal.example/api/mweb/video/getpayment?";
    public static String playVideoURL = "https://lessons.example/api/video/playvideo?";

    public static String salt = "YOUR_SALT";
    Context context;
    public static String failedPayment = "http://www.portal.example/api/mweb/Video/failedpayment";
    public static String successfulPayment = "http://www.portal.example/api/mweb/Video/successpayment";
    public static String successfulPaymentOnlineTest = "http://www.portal.example/api/mweb/Nativeexam/successpayment";

    /**
     * The view must not be null, since its context supplies the assets.
     */
    public static void setFont(TextView txt) {

        Typeface tf = Typeface.createFromAsset(txt.getContext().getAssets(),
                "Roboto-Regular.ttf");
        txt.setTypeface(tf);

    }

    /**
     * A null view is skipped without loading the font.
     */
    public static void setHindVadodara_regular(TextView textView) {
        if (textView != null) {
            Typeface tf = Typeface.createFromAsset(textView.getContext().getAssets(),
                    "HindVadodara-Regular.ttf");
            textView.setTypeface(tf);
        }
    }

    /**
     * The font is loaded from the given context even when the view is null, and only applying it
     * is skipped.
     */
    public static void setHindVadodara_regular_Context(TextView textView, Context context) {
        Typeface tf = Typeface.createFromAsset(context.getAssets(),
                "HindVadodara-Regular.ttf");
        if (textView != null) {
            textView.setTypeface(tf);
        }
    }

    public static void setHindVadodara_bold(TextView textView) {
        if (textView != null) {
            Typeface tf = Typeface.createFromAsset(textView.getContext().getAssets(),
                    "HindVadodara-SemiBold.ttf");
            textView.setTypeface(tf);
        }
    }

    /**
     * 这种方法用于检测网络是否可访问
     *
     * @param context
     */
    public static boolean isOnline(Context context) {
        // Online only when an active network exists and reports both connected and available; no
        // active network gives false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected() && netInfo.isAvailable();
    }

    /**
     * Null, empty or whitespace-only input becomes an empty string; otherwise the text is trimmed
     * and each remaining plain space becomes %20, so "  a b " gives "a%20b". Tabs and other
     * characters are left as they are.
     */
    public static String replaceSpace(String str) {
        if (StringUtils.isNotBlank(str)) {
            str = str.trim();
        } else {
            str = "";
        }

        str = str.replaceAll(" ", "%20");

        return str;
    }

    /**
     * Any error while showing the toast is printed and swallowed, so callers never see it.
     */
    public static void CheckInternet(Context context) {
        try {
            Toast.makeText(context, "Not able to access this feature in offline mode", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The context must be an Activity: the OK button casts it to finish that screen, and this
     * click runs outside the try block.
     */
    public static void CheckInternetForSplash(Context context) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Network Connection");
            builder.setMessage("Internet is not available, Please check your internet connectivity and try again");

            // Setting opens the system settings screen and leaves the current screen open.
            builder.setPositiveButton("Setting",
                    new DialogInterface.OnClickListener() {

                        @SuppressLint("NewApi")
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            context.startActivity(new Intent(
                                    Settings.ACTION_SETTINGS));
                        }
                    });
            builder.setNegativeButton("OK",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((Activity) context).finish();
                        }
                    });
            builder.create();
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
