/*
 * Robolectric tests of splash routing, phone and OTP login, and profile update against
 * ReplacementServer. Splash tests store a login with storeLogin, change or clear the stored token,
 * and read the screen the splash screen opens through splashRoute. Login tests type into
 * LoginWithPhoneMain and tap its buttons by label, reading the issued OTP with lastOtp, then check
 * toasts, field errors, stored preferences and the next screen. Profile tests fill
 * UpdateProfileActivity step by step, checking each validation message in order, then check the
 * fields the server stored and the drawer header MainActivity shows.
 */
package com.dalverix.extraclassjava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.dalverix.extraclassjava.ui.Login.LoginwithPhone.LoginWithPhoneMain;
import com.dalverix.extraclassjava.ui.Onlinetest.Utils;
import com.dalverix.extraclassjava.ui.SplashScreen.SplashActivity;
import com.dalverix.extraclassjava.ui.UpdateProfile.UpdateProfileActivity;
import com.dalverix.extraclassjava.ui.home.MainActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import backend.ReplacementServer;

/** Splash routing, login by phone and OTP, profile update. */
public class LoginAndProfileTest extends AppTestSupport {

    // ---------------------------------------------------------------- splash

    @Test
    public void splashWithoutLoginOfflineShowsNetworkDialog() {
        // Reports an active Wi-Fi network that is DISCONNECTED, so the splash screen's
        // connectivity check sees no internet.
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

        // No login is stored here, so the splash screen takes the no-login path and shows the
        // network dialog.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Both the title and the message text are compared exactly.
        assertEquals("Network Connection", shadowOf(dialog).getTitle().toString());
        assertEquals("Internet is not available, Please check your internet connectivity and try again",
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "OK"
        // Five seconds of looper time run any delayed work the OK button queued before the finish
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(splash.isFinishing());
        // Closing after the offline dialog opens no other screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void splashWithValidTokenOpensMainOrProfileByInfoUpdated() {
        String authkey = storeLogin("9800000301", true);
        // The authkey is blanked so the next check can show that the splash screen stores it
        // again.
        prefs().edit().putString("authkey", "").commit();
        assertEquals(MainActivity.class.getName(), splashRoute());
        assertEquals(authkey, prefs().getString("authkey", "")); // stored from validateToken

        // A login with infoUpdated false has to be routed to the profile screen instead.
        storeLogin("9800000302", false);
        assertEquals(UpdateProfileActivity.class.getName(), splashRoute());
        // The splash screen sets backtohome when it sends the user to the profile.
        assertTrue(prefs().getBoolean("backtohome", false));
    }

    @Test
    public void splashOpensLoginForRefusedTokenOrNoLogin() {
        storeLogin("9800000303", true);
        // The server does not accept this token, so the splash screen falls back to login.
        prefs().edit().putString("token", "expired-token").commit();
        assertEquals(LoginWithPhoneMain.class.getName(), splashRoute());

        // With every preference cleared there is no stored login, and the route is again the login
        // screen.
        prefs().edit().clear().commit();
        assertEquals(LoginWithPhoneMain.class.getName(), splashRoute());
    }

    /** Launches the splash screen online and returns the class of the screen it opens. */
    private static String splashRoute() {
        // Drains the application's queue of started intents, so the intent read below comes from
        // this splash screen.
        while (shadowOf((Application) context()).getNextStartedActivity() != null) {
            // forgets what earlier screens started (e.g. a permission request)
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits on peek so the intent stays queued for the read below.
        idleUntil("the splash route", () -> shadowOf(splash).peekNextStartedActivity() != null);
        // The splash screen finishes itself once it has routed.
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    // ---------------------------------------------------------------- login

    @Test
    public void loginWithPhoneAndOtpStoresLoginAndOpensProfile() {
        LoginWithPhoneMain login = Robolectric.buildActivity(LoginWithPhoneMain.class).setup().get();
        View root = login.findViewById(android.R.id.content);
        type(login, R.id.et_phone, "9800000304");
        // Taps by the button's label, which fails if the label is not visible.
        tapText(root, "Send OTP");
        // The OTP field becomes visible only after the server answers the send request.
        idleUntil("the OTP field", () -> login.findViewById(R.id.et_otp).getVisibility() == View.VISIBLE);
        assertEquals("OTP sent to 9800000304", ShadowToast.getTextOfLatestToast());

        // Types the code the server issued for this phone.
        type(login, R.id.et_otp, ReplacementServer.lastOtp("9800000304"));
        tapText(root, "Verify");
        // The login screen starts the next screen only after the server accepts the OTP.
        idleUntil("the next screen", () -> shadowOf(login).peekNextStartedActivity() != null);

        assertEquals("9800000304", prefs().getString("phone", ""));
        // The stored device id must equal the encoded id from Utils, not storeLogin's "device-"
        // form.
        assertEquals(Utils.GetEncodedDeviceID_Activity(login), prefs().getString("deviceID", ""));
        for (String key : new String[]{"token", "authkey", "id"}) {
            // Each key is checked for a non-empty value. The key name is the assertion message, so
            // a failure names the missing key.
            assertFalse(key, prefs().getString(key, "").isEmpty());
        }
        assertTrue(login.isFinishing());
        // A new login whose profile is not yet filled goes on to UpdateProfileActivity.
        startNext(login, UpdateProfileActivity.class);
        // The stored login is one the server accepts: the splash screen now goes on to the profile.
        assertEquals(UpdateProfileActivity.class.getName(), splashRoute());
    }

    @Test
    public void loginRefusesShortPhoneAndTellsWrongOtp() {
        LoginWithPhoneMain login = Robolectric.buildActivity(LoginWithPhoneMain.class).setup().get();
        View root = login.findViewById(android.R.id.content);
        EditText phone = login.findViewById(R.id.et_phone);
        // Both an empty number and a five-digit number are refused on the device, with the same
        // toast and field error.
        for (String typed : new String[]{"", "98000"}) {
            phone.setText(typed);
            tapText(root, "Send OTP");
            assertEquals("Please enter a valid mobile number", ShadowToast.getTextOfLatestToast());
            assertEquals("Please enter a valid mobile number", phone.getError().toString());
        }
        // No OTP was recorded for the short number, which shows no request reached the server.
        assertNull(ReplacementServer.lastOtp("98000"));
        // The OTP field stays GONE after a refused number.
        assertEquals(View.GONE, login.findViewById(R.id.et_otp).getVisibility());

        phone.setText("9800000305");
        tapText(root, "Send OTP");
        idleUntil("the OTP field", () -> login.findViewById(R.id.et_otp).getVisibility() == View.VISIBLE);
        EditText otp = login.findViewById(R.id.et_otp);
        // Picks a code that differs from the issued one: "1111" when the issued code is "0000",
        // otherwise "0000".
        otp.setText(ReplacementServer.lastOtp("9800000305").equals("0000") ? "1111" : "0000");
        tapText(root, "Verify");
        // Waits on the toast text, because the wrong-OTP answer arrives through a network
        // callback.
        idleUntil("the OTP answer", () -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("Invalid OTP", otp.getError().toString());
        // A refused OTP stores no token and opens no screen.
        assertEquals("", prefs().getString("token", ""));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- profile

    @Test
    public void profileUpdateReachesServerAndMainShowsNameAndEmail() {
        storeLogin("9879123456", false);
        // backtohome is stored by hand, as it is set when the splash screen opens the profile.
        prefs().edit().putBoolean("backtohome", true).commit(); // as the splash screen stores it
        // Adds one Google account and grants GET_ACCOUNTS, so the email picker has an entry to
        // offer.
        shadowOf(AccountManager.get(context())).addAccount(new Account("asha@mail.example", "com.google"));
        shadowOf((Application) context()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        UpdateProfileActivity profile = Robolectric.buildActivity(UpdateProfileActivity.class).setup().get();
        View root = profile.findViewById(android.R.id.content);

        // The role must be chosen before Next shows the profile card.
        tapText(root, "Student");
        tapText(root, "Next");
        assertEquals(View.VISIBLE, profile.findViewById(R.id.profileCard).getVisibility());
        // The mobile view shows the stored number as its first visible text.
        assertEquals("9879123456", texts(profile.findViewById(R.id.mobile)).get(0));
        // Update with an empty name stops at the name check, with a toast.
        tapText(root, "Update Profile");
        assertEquals("Please enter Student's Name", ShadowToast.getTextOfLatestToast());

        type(profile, R.id.name, "Asha Patel");
        type(profile, R.id.fathername, "Ravi Patel");
        profile.findViewById(R.id.email_button).performClick(); // opens the account list
        // Item 0 is the only account added above, so its address becomes the email.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        type(profile, R.id.school, "City School");
        type(profile, R.id.city, "Surat");
        // choose selects a spinner entry by its text and fails if the entry is missing.
        choose(profile.findViewById(R.id.district), "Surat");
        choose(profile.findViewById(R.id.standard_spinner), "8");
        tapText(root, "Update Profile");
        // The progress and result dialog is the latest one. Its text changes once the server
        // answers.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        idleUntil("the update answer", () -> texts(dialog).contains("Profile updated successfully"));

        // The server's record for this phone must hold each submitted field under its own key. The
        // standard "8" is stored as qualification.
        Map<String, String> stored = server.profile("9879123456");
        assertEquals("9879123456", stored.get("phone"));
        assertEquals("Asha Patel", stored.get("username"));
        assertEquals("asha@mail.example", stored.get("emailid"));
        assertEquals("Ravi Patel", stored.get("fathername"));
        assertEquals("Student", stored.get("userrole"));
        assertEquals("8", stored.get("qualification"));
        assertEquals("Surat", stored.get("district"));
        assertEquals("City School", stored.get("school"));

        // OK in the success dialog leaves infoupdated true and starts MainActivity.
        tapText(dialog, "OK");
        assertTrue(prefs().getBoolean("infoupdated", false));
        MainActivity main = startNext(profile, MainActivity.class);
        // The drawer header shows the saved name and email.
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        List<String> shown = texts(header);
        assertTrue(shown.toString(), shown.contains("Asha Patel") && shown.contains("asha@mail.example"));
    }

    @Test
    public void profileChecksRoleEmailStandardAndTellsFailedUpdate() {
        // A 12-digit number with the leading 91 is shown as its last 10 digits, "9800000307".
        storeLogin("919800000307", false); // a leading country code is not shown
        // The server does not know this authkey, so the final update is refused.
        prefs().edit().putBoolean("backtohome", true).putString("authkey", "unknown-key").commit();
        UpdateProfileActivity profile = Robolectric.buildActivity(UpdateProfileActivity.class).setup().get();
        View root = profile.findViewById(android.R.id.content);

        // Next with no role chosen stops at the role toast.
        tapText(root, "Next");
        assertEquals("Please select your role", ShadowToast.getTextOfLatestToast());
        tapText(root, "Student");
        tapText(root, "Next");
        assertEquals("9800000307", texts(profile.findViewById(R.id.mobile)).get(0));
        type(profile, R.id.name, "Asha Patel");
        type(profile, R.id.fathername, "Ravi Patel");
        type(profile, R.id.school, "City School");
        type(profile, R.id.city, "Surat");
        choose(profile.findViewById(R.id.district), "Surat");

        // The user refuses GET_ACCOUNTS: the email field is shown, for an address typed by hand.
        answerPermission(profile, PackageManager.PERMISSION_DENIED);
        // The email field is used here because GET_ACCOUNTS was refused.
        EditText email = profile.findViewById(R.id.email_edittext);
        tapText(root, "Update Profile");
        // Email checks come in order: empty gives "Enter email address", a malformed address gives
        // "Enter valid email address".
        assertEquals("Enter email address", email.getError().toString());
        email.setText("asha@");
        tapText(root, "Update Profile");
        assertEquals("Enter valid email address", email.getError().toString());

        email.setText("asha@mail.example");
        tapText(root, "Update Profile");
        // A valid email with no standard chosen stops at the standard toast.
        assertEquals("Please select Standard", ShadowToast.getTextOfLatestToast());

        // All checks pass, but the server refuses the stale auth key.
        choose(profile.findViewById(R.id.standard_spinner), "8");
        // Every check on the device passes here, so the request reaches the server.
        tapText(root, "Update Profile");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The refusal is shown in the dialog as "Please try again later".
        idleUntil("the update answer", () -> texts(dialog).contains("Please try again later"));
        // The server stored no profile for this number.
        assertTrue(server.profile("919800000307").isEmpty());
        // Reading with default true shows that infoupdated is stored as false, not merely absent.
        assertFalse(prefs().getBoolean("infoupdated", true));
    }

    /** Delivers the user's answer to the screen's last permission request, which must be GET_ACCOUNTS. */
    private static void answerPermission(Activity activity, int result) {
        // Fails unless the screen's last permission request was GET_ACCOUNTS. Only the first
        // permission is checked.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.GET_ACCOUNTS, asked.requestedPermissions[0]);
        // The answer is delivered directly to the activity's callback, with the original request
        // code.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{result});
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Compares each item's toString() with the text. Fails when no item matches.
     */
    private static void choose(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(item)) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError("no " + item + " in the spinner");
    }

    @Test
    public void secondProfileUpdateClosesTheSuccessDialogOnOk() {
        storeLogin("9800000308", true);
        // With infoupdated true and a stored role of Teacher, the form opens without the role
        // step, and no standard is chosen.
        prefs().edit().putBoolean("backtohome", true).putString("areyou", "Teacher").commit();
        UpdateProfileActivity profile = Robolectric.buildActivity(UpdateProfileActivity.class).setup().get();
        View root = profile.findViewById(android.R.id.content);
        type(profile, R.id.name, "Asha Patel");
        type(profile, R.id.email_edittext, "asha@mail.example");
        type(profile, R.id.school, "City School");
        type(profile, R.id.city, "Surat");
        choose(profile.findViewById(R.id.district), "Surat");
        tapText(root, "Update Profile");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Waits until the update succeeds.
        idleUntil("the update answer", () -> texts(dialog.getWindow().getDecorView()).contains("Profile updated successfully"));

        tapText(dialog.getWindow().getDecorView(), "OK");
        // On this second update, OK only closes the dialog: it does not open MainActivity, and the
        // role card is shown again.
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.userRoleCard).getVisibility());
    }
}
