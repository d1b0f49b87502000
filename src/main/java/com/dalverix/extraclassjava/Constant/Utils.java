/*
 * Static helpers that keep no state of their own. Each preference helper opens its named store on
 * every call and writes with apply, so the disk write is asynchronous but later reads in the same
 * process see the new value at once. The failed-download list is read as a copy, changed, and then
 * written back whole, so each add and each remove is a read-modify-write step.
 */
package com.dalverix.extraclassjava.Constant;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.wang.avi.AVLoadingIndicatorView;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

/**
 * Shared helpers: loading spinner, md5, keyboard and the small preference stores read by the screens.
 */
public class Utils {

    // Names of offline files whose last download failed (VideoFragment shows Retry for them).
    private static final String DOWNLOAD_PREFS = "DownloadStatus";
    /**
     * Key of the single string set in that store; every download-status helper below uses it, so
     * renaming it loses the names already stored.
     */
    private static final String DOWNLOAD_KEY = "failedFiles";

    /**
     * A null spinner is ignored here and in stopAnim, so screens that have no spinner can still
     * call them.
     */
    public static void startAnim(AVLoadingIndicatorView avi) {
        if (avi != null) {
            avi.show();
        }
    }

    public static void stopAnim(AVLoadingIndicatorView avi) {
        if (avi != null) {
            avi.hide();
        }
    }

    public static boolean isOnline(Context context) {
        return AppConstant.isOnline(context);
    }

    /** Lowercase hex md5 of the UTF-8 bytes, 32 characters. */
    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            // %032x pads with leading zeros: a digest whose first byte is 0x00 gives fewer than 32
            // hex digits from BigInteger alone. Signum 1 keeps the number positive when the top
            // bit of the digest is set.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // A missing MD5 or UTF-8 is rethrown unchecked; a null s also ends up here, wrapped in
            // the same RuntimeException.
            throw new RuntimeException(e);
        }
    }

    /** A random number from min to max, both included. */
    public static int getRandomNumber(int min, int max) {
        // Example: min 3 and max 5 give nextInt(3), which returns 0 to 2, and adding 3 gives 3 to
        // 5. If max is below min, the bound is zero or negative and nextInt throws
        // IllegalArgumentException.
        return new Random().nextInt(max - min + 1) + min;
    }

    /** Shows the soft keyboard for the view that has the focus (callers request focus first). */
    public static void showKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focused = activity.getCurrentFocus();
        // With no focused view there is nothing to attach the keyboard to, so the call is skipped
        // without any error.
        if (imm != null && focused != null) {
            imm.showSoftInput(focused, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Each call overwrites the single stored value; the text is stored as given and not parsed.
     */
    public static void SaveOpenNotificationDate(Context context, String dateTime) {
        context.getSharedPreferences("NotificationPref", Context.MODE_PRIVATE).edit()
                .putString("OpenNotificationDate", dateTime).apply();
    }

    public static void SaveOnlineTestData(Context context, String subjectWise, String pkgTitle, String selectedTestID,
                                          String pkgId, String couponCode, String pkgDescription, String pkgDuration,
                                          String selectedSubjectID, int selectedSubjectPosition) {
        // All nine values go into one edit, so they are saved together; ClearOnlineTestData wipes
        // the whole store, including keys that are not written here.
        context.getSharedPreferences("OnlineTestNative", Context.MODE_PRIVATE).edit()
                .putString("subject_wise", subjectWise)
                .putString("pkg_title", pkgTitle)
                .putString("selectedTestID", selectedTestID)
                .putString("pkg_id", pkgId)
                .putString("couponcode", couponCode)
                .putString("pkg_description", pkgDescription)
                .putString("pkg_duration", pkgDuration)
                .putString("selectedSubjectID", selectedSubjectID)
                .putInt("selectedSubjectPosition", selectedSubjectPosition)
                .apply();
    }

    public static void ClearOnlineTestData(Context context) {
        context.getSharedPreferences("OnlineTestNative", Context.MODE_PRIVATE).edit().clear().apply();
    }

    public static void SaveDownloadStatus(Context context, String offlineFileName) {
        // Adding a name that is already in the set leaves the set unchanged, but the set is still
        // written back.
        Set<String> names = failedDownloads(context);
        names.add(offlineFileName);
        saveFailedDownloads(context, names);
    }

    public static void deleteFileNameFromDownloadStatus(Context context, String offlineFileName) {
        Set<String> names = failedDownloads(context);
        // The set is written only when the name was present, so removing a name that is not there
        // causes no write.
        if (names.remove(offlineFileName)) {
            saveFailedDownloads(context, names);
        }
    }

    /**
     * True means the last recorded download of that name failed and its name has not been removed
     * since.
     */
    public static boolean getDownloadStatusFilename(Context context, String offlineFileName) {
        return failedDownloads(context).contains(offlineFileName);
    }

    // A copy, because the set returned by SharedPreferences must not be changed.
    private static Set<String> failedDownloads(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(DOWNLOAD_PREFS, Context.MODE_PRIVATE);
        // A missing key gives an empty set, so the first failure starts a new list.
        return new HashSet<>(prefs.getStringSet(DOWNLOAD_KEY, new HashSet<String>()));
    }

    private static void saveFailedDownloads(Context context, Set<String> names) {
        // The set passed in is the caller's changed copy; because failedDownloads copies, the set
        // held by SharedPreferences is never changed in place.
        context.getSharedPreferences(DOWNLOAD_PREFS, Context.MODE_PRIVATE).edit()
                .putStringSet(DOWNLOAD_KEY, names).apply();
    }
}
