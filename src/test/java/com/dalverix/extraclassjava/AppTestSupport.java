/*
 * Base for the Robolectric tests. Before each test it starts one ReplacementServer per JVM and
 * publishes its addresses as system properties, which the app's Retrofit factories read
 * (ApiClientBogus reads "extraclass.exam.base"). It also offers helpers that run the main looper
 * until a condition holds, log in through the server's HTTP calls and store what the login screen
 * stores, start the next activity, find shown fragments, and read or tap views by their visible
 * text.
 */
package com.dalverix.extraclassjava;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;


import com.google.gson.JsonObject;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.ReplacementServer;

/** Starts the replacement server, points the app at it, and drives the app as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    /**
     * Static, so every test class in the JVM shares the one server and its state. Port 0 lets the
     * system choose any free port.
     */
    protected static ReplacementServer server;

    @Before
    public void pointAppAtServer() {
        if (server == null) {
            server = ReplacementServer.start(0);
        }
        // These are set before every test, not only when the server starts. ApiClientBogus
        // rebuilds its Retrofit whenever the property differs from the base it was built for.
        System.setProperty("extraclass.api.base", server.apiBase());
        System.setProperty("extraclass.exam.base", server.examBase());
        System.setProperty("extraclass.play.url", server.playUrl());
        // Resets the subscription state at the start of each test, so a test that subscribes does
        // not leak into the next.
        server.setSubscribed(false);
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        // "MyPrefs" in private mode is the preferences file these helpers and the app's assertions
        // share.
        return context().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    /**
     * Runs the main looper (where Retrofit posts its callbacks), moving its clock on by 50 ms a
     * step, until the condition holds.
     */
    public static void idleUntil(String what, BooleanSupplier done) {
        // A 15 s wall-clock limit. The looper's clock is virtual and moves only when idleFor is
        // called, so it cannot measure the real wait for the server.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Moves the main looper's clock on by 50 ms and runs every task due by then, which
            // includes posted Retrofit callbacks and delayed runnables.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // The real sleep gives the network threads time to finish. Looper steps alone
                // would spin without letting a response arrive.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle runs tasks posted by the step that made the condition true, so later
        // assertions see their effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in on the server through its OTP calls and stores what the login screen stores. */
    protected static String storeLogin(String phone, boolean infoUpdated) {
        // The verifyMobile secret is the MD5 of the phone, "!" and AppConstant.salt. The request
        // fails if the server's check does not match.
        String secret = com.dalverix.extraclassjava.Constant.Utils.md5(phone + "!" + com.dalverix.extraclassjava.Constant.AppConstant.salt);
        get(server.apiBase() + "User/verifyMobile?mobileno=" + phone + "&secret=" + secret);
        // Every phone gets its own device id, so logins for different phones do not share one.
        String device = "device-" + phone;
        // The OTP is read from the server's record for this phone, so registration uses the code
        // just issued. The JSON answer must carry token, authkey and id, or get() on a missing key
        // gives null and the call throws.
        JsonObject reg = new Gson().fromJson(get(server.apiBase() + "User/registration?phone=" + phone
                + "&otp=" + ReplacementServer.lastOtp(phone) + "&deviceid=" + device), JsonObject.class);
        // infoUpdated is stored under both key spellings, with the same value. commit() writes
        // synchronously, so the activity built next reads these values.
        prefs().edit().putString("phone", phone).putString("token", reg.get("token").getAsString())
                .putString("deviceID", device).putString("authkey", reg.get("authkey").getAsString())
                .putString("id", reg.get("id").getAsString())
                .putBoolean("infoupdated", infoUpdated).putBoolean("infoUpdated", infoUpdated).commit();
        // Returns the authkey, so a test can compare it with what the splash screen later stores.
        return reg.get("authkey").getAsString();
    }

    protected static String get(String url) {
        // Reads the whole body as UTF-8. Any failure, including an HTTP error status, becomes an
        // AssertionError that names the URL.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(url, e);
        }
    }

    /** Builds the activity that the given activity started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent from the queue, so a second call returns the
        // one after it, or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails with the actual intent when nothing was started or a different activity was. Only
        // the class name is compared.
        if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        // The recorded intent is passed on, so its extras reach the new activity just as Android
        // would deliver them.
        ActivityController<T> controller = Robolectric.buildActivity(expected, next);
        return controller.setup().get();
    }

    /** The screen fragment of the given class shown in the activity, if any. */
    public static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        // The search starts from the activity's support fragment manager and goes down through
        // nested child managers.
        return find(activity.getSupportFragmentManager(), type);
    }

    /**
     * A depth-first search. A fragment of the right type that is not added is skipped, but its
     * children are still searched. The first match in manager order wins, and null means none was
     * found.
     */
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded()) {
                return type.cast(fragment);
            }
            T child = find(fragment.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The texts (or [hints] of empty fields) of the shown text views under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A GONE or INVISIBLE view is skipped along with all its children, so text inside a hidden
        // group never appears.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Text is trimmed. An empty field with a hint shows as "[hint]", so blank EditTexts
            // still appear in the list.
            String text = textView.getText().toString().trim();
            if (!text.isEmpty()) {
                out.add(text);
            } else if (textView.getHint() != null) {
                out.add("[" + textView.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited in index order, which gives the layout order of the output.
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Clicks the first shown view under root whose text is the given one. */
    public static void tapText(View root, String text) {
        // Uses the same visibility and trimmed-text rules as texts(), so the error lists exactly
        // what could have been tapped.
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("no '" + text + "' in " + texts(root));
        }
        // performClick runs the view's click listener synchronously. Any network work it starts
        // still needs idleUntil.
        view.performClick();
    }

    public static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Only the text is compared, after trimming. A hint never matches, and neither does a
        // partial or case-different text.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Depth first, returning at the first match, so earlier siblings win over later ones.
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
