/*
 * Drives the app's main screen under Robolectric to check the notification bell and the navigation
 * drawer against the stub server. Each test logs in through openMain, then taps the bell or calls
 * onNavigationItemSelected directly, and inspects the fragment that appears, the latest toast or
 * the intent the activity started. Highlighting depends on the "OpenNotificationDate" entry in the
 * "NotificationPref" preferences: tests seed it, open the list, then advance the main looper one
 * second so the page stores the new opening time. Loaded data arrives asynchronously, so waitFor
 * idles the looper in real time until a view is populated.
 */
package com.dalverix.extraclassjava;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dalverix.extraclassjava.ui.Notification.NotificationDescription;
import com.dalverix.extraclassjava.ui.Notification.NotificationFragment;
import com.dalverix.extraclassjava.ui.UpdateProfile.UpdateProfileActivity;
import com.dalverix.extraclassjava.ui.gallery.GalleryFragment;
import com.dalverix.extraclassjava.ui.home.MainActivity;
import com.dalverix.extraclassjava.ui.home.Webview.Webview;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import backend.ReplacementServer;

public class NotificationsAndDrawerTest extends AppTestSupport {

    /**
     * Pattern of the stored opening time; stamp formats with it, and the regex after the
     * one-second save expects the same shape.
     */
    private static final String STAMP = "yyyy-MM-dd HH:mm:ss";

    @Test
    public void bellListsNotificationsOfTheRangeHighlightsNewOnesAndStoresOpeningTime() {
        MainActivity main = openMain("9800000601");
        // Seeds the last opening as five days ago, which splits the server's items into new (0
        // days old) and seen (10 days old).
        String lastOpening = stamp(-5);
        openPrefs().edit().putString("OpenNotificationDate", lastOpening).commit();

        NotificationFragment page = tapBell(main);
        ListView list = page.getView().findViewById(R.id.list);
        // The list gets an adapter only when there are rows to show (the empty-state test sees
        // none), so its presence marks a finished load.
        waitFor("the notifications", () -> list.getAdapter() != null);

        // From the first day of the previous month (of this month in January) to today; the
        // server's items are 0, 0 and 10 days old, plus one from 2020.
        List<Integer> ages = new ArrayList<>();
        // Only ages inside the app's date window are expected as rows; the 2020 item never is.
        for (int age : new int[]{0, 0, 10}) {
            if (inRange(age)) {
                ages.add(age);
            }
        }
        List<String> titles = List.of("Exam timetable", "New videos", "Welcome");
        // Rows are read after a forced layout, so the count is of views actually created, compared
        // with the expected ages.
        List<View> rows = rows(list);
        assertEquals(ages.size(), rows.size());
        for (int i = 0; i < rows.size(); i++) {
            List<String> row = texts(rows.get(i));
            assertEquals(titles.get(i), row.get(0));
            // Newer than the last opening (5 days ago) -> highlighted; the welcome has no "See".
            boolean isNew = ages.get(i) < 5;
            // Rows newer than the stored opening get card_background, others white: age 0 < 5
            // gives card_background, age 10 gives white.
            assertEquals(context().getColor(isNew ? R.color.card_background : R.color.white),
                    ((ColorDrawable) rows.get(i).getBackground()).getColor());
            assertEquals(isNew, row.contains("See"));
        }
        // The empty-state view stays hidden whenever rows are present.
        assertEquals(View.GONE, page.getView().findViewById(R.id.Notification).getVisibility());

        // A second tap on the bell while the page is open is ignored.
        int depth = page.getParentFragmentManager().getBackStackEntryCount();
        MainActivity.notification_icon.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(depth, page.getParentFragmentManager().getBackStackEntryCount());

        // Right after loading, the old value is still stored because the new opening time is saved
        // after a one-second delay; idling the looper for 1000 ms runs that save.
        assertEquals(lastOpening, openPrefs().getString("OpenNotificationDate", ""));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        String stored = openPrefs().getString("OpenNotificationDate", "");
        // The saved value must have the STAMP shape and start with today's ISO date.
        assertTrue(stored, stored.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(stored, stored.startsWith(LocalDate.now().toString()));
    }

    @Test
    public void noNotificationsInTheRangeShowsTheEmptyState() throws Exception {
        MainActivity main = openMain("9800000602");
        // A second server whose only notification (from 2020) lies outside the app's range.
        File data = Files.createTempDirectory("notif").toFile();
        for (String name : new String[]{"content.json", "exam.json"}) {
            Files.copy(new File("stubs/data", name).toPath(), new File(data, name).toPath());
        }
        Files.write(new File(data, "notifications.json").toPath(), ("{\"notifications\": [{\"UpdateDate\": "
                + "\"2020-01-15 10:30:00\", \"Title\": \"Old notice\", \"Notification\": \"Holiday\"}]}")
                .getBytes(StandardCharsets.UTF_8));
        // Set just for this server's start and cleared at once, so the temporary folder applies to
        // this server only.
        System.setProperty("extraclass.stub.data", data.getPath());
        ReplacementServer old = ReplacementServer.start(0);
        System.clearProperty("extraclass.stub.data");
        try {
            // Points the app's API calls at the second server for the rest of this test.
            System.setProperty("extraclass.api.base", old.apiBase());
            NotificationFragment page = tapBell(main);
            View empty = page.getView().findViewById(R.id.Notification);
            waitFor("the empty state", () -> empty.getVisibility() == View.VISIBLE);
            assertTrue(texts(empty).contains("No notifications"));
            // With nothing in range the list gets no adapter at all.
            assertNull(((ListView) page.getView().findViewById(R.id.list)).getAdapter());
        } finally {
            // Stopped in finally so the extra server does not outlive a failing assertion.
            old.stop();
        }
    }

    @Test
    public void offlineBellAndAboutShowToastAndUnreachableServerShowsEmptyState() {
        MainActivity main = openMain("9800000603");
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored after the offline part.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the app see no connection, so both the bell and About only
        // raise the offline toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity.notification_icon.performClick();
        assertEquals("Not able to access this feature in offline mode", ShadowToast.getTextOfLatestToast());
        // Reset so the second toast check cannot pass on the bell's toast.
        ShadowToast.reset();
        main.onNavigationItemSelected(menu(main).findItem(R.id.nav_gallery));
        shadowOf(getMainLooper()).idle();
        assertEquals("Not able to access this feature in offline mode", ShadowToast.getTextOfLatestToast());
        // Neither offline action may open its page.
        assertNull(shown(main, NotificationFragment.class));
        assertNull(shown(main, GalleryFragment.class));

        shadowOf(cm).setActiveNetworkInfo(online);
        // Port 1 on loopback refuses connections, so the fetch fails and the page must fall back
        // to the empty state rather than hang.
        System.setProperty("extraclass.api.base", "http://127.0.0.1:1/api/Misc/");
        View empty = tapBell(main).getView().findViewById(R.id.Notification);
        waitFor("the empty state", () -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void rowOpensDetailWhoseButtonLoadsTheWebviewPageWithItsTitle() {
        MainActivity main = openMain("9800000604");
        tapRow(main, "Exam timetable", null);

        NotificationDescription detail = shown(main, NotificationDescription.class);
        assertNotNull(detail);
        // The exam item is 0 days old, so its detail shows today's date in dd-MMM-yy form between
        // the title and the body, then the Open button.
        assertEquals(List.of("Exam timetable", new SimpleDateFormat("dd-MMM-yy").format(new Date()),
                "Unit tests start next Monday. Tap to read the timetable.", "Open"), texts(detail.getView()));

        tapText(detail.getView(), "Open");
        shadowOf(getMainLooper()).idle();

        Webview webview = shown(main, Webview.class);
        assertNotNull(webview);
        WebView web = webview.getView().findViewById(R.id.webview_page);
        // The button loads the item's file from the shared stub server into the in-app WebView and
        // sets the toolbar title to Timetable.
        assertEquals(base() + "/files/news.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("Timetable", MainActivity.notification_title.getText().toString());
    }

    @Test
    public void seeButtonOpensTheDetailOfItsRow() {
        MainActivity main = openMain("9800000611");
        tapRow(main, "New videos", "See");

        assertEquals("New videos", texts(shown(main, NotificationDescription.class).getView()).get(0));
    }

    @Test
    public void webActionButtonOpensTheBrowserOnTheNotificationsUrl() {
        MainActivity main = openMain("9800000605");
        tapRow(main, "New videos", null);

        tapText(shown(main, NotificationDescription.class).getView(), "Open");

        // Unlike the exam item, this one's action leaves the app: the next started activity is a
        // VIEW intent on the same file URL.
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(base() + "/files/news.html"), browser.getData());
    }

    @Test
    public void drawerAboutOpensTheAboutPage() {
        MainActivity main = openMain("9800000606");
        // nav_gallery is the drawer's About item.
        main.onNavigationItemSelected(menu(main).findItem(R.id.nav_gallery));
        shadowOf(getMainLooper()).idle();

        GalleryFragment about = shown(main, GalleryFragment.class);
        assertNotNull(about);
        assertTrue(texts(about.getView()).get(0).startsWith("Xtra Class helps students learn at their own pace."));
    }

    @Test
    public void drawerShareSendsTheChooserWithTheAppText() {
        MainActivity main = openMain("9800000607");
        main.onNavigationItemSelected(menu(main).findItem(R.id.nav_slideshow));

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Hey please check out Xtra Class App!", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://share.example/app"));
    }

    @Test
    public void drawerComplaintSuggestionAndContactSendEmailWithTheirSubjects() {
        MainActivity main = openMain("9800000608");
        int[] ids = {R.id.nav_complaint, R.id.nav_suggestion, R.id.nav_contactus};
        String[] subjects = {"Complain", "Suggetion", "Contact us"};
        // The three drawer items build the same mail intent and differ only in subject; the body
        // is the stored user name followed by two line breaks.
        for (int i = 0; i < ids.length; i++) {
            main.onNavigationItemSelected(menu(main).findItem(ids[i]));

            Intent email = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, email.getAction());
            assertEquals("help@support.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
            assertEquals(subjects[i], email.getStringExtra(Intent.EXTRA_SUBJECT));
            assertEquals("Asha Patel\n\n", email.getStringExtra(Intent.EXTRA_TEXT));
            // With no mail app registered in the package manager the intent has no explicit
            // component.
            assertNull(email.getComponent());
        }
    }

    @Test
    public void emailGoesToAnInstalledGmailApp() {
        MainActivity main = openMain("9800000609");
        // Two apps answer a plain-text SEND; the intent must name the org.example.gm activity,
        // whichever order the two were registered in.
        ResolveInfo other = resolveInfo("org.example.mail", "org.example.mail.Compose");
        ResolveInfo gmail = resolveInfo("org.example.gm", "org.example.gm.ComposeActivity");
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(send, gmail);
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(send, other);

        main.onNavigationItemSelected(menu(main).findItem(R.id.nav_contactus));

        Intent email = shadowOf(main).getNextStartedActivity();
        assertEquals("org.example.gm.ComposeActivity", email.getComponent().getClassName());
    }

    @Test
    public void headerEditProfileOpensUpdateProfile() {
        MainActivity main = openMain("9800000610");
        // Set to true first so the assertion below proves the header click clears it.
        prefs().edit().putBoolean("backtohome", true).commit();
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);

        header.findViewById(R.id.EditProfile).performClick();

        assertFalse(prefs().getBoolean("backtohome", true));
        assertNotNull(startNext(main, UpdateProfileActivity.class));
    }

    /**
     * Stores a logged-in user and a display name before building the activity, then idles so work
     * posted during setup has run.
     */
    private MainActivity openMain(String phone) {
        storeLogin(phone, true);
        prefs().edit().putString("name", "Asha Patel").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return main;
    }

    private static NotificationFragment tapBell(MainActivity main) {
        // The bell is a static view on MainActivity; idling lets the fragment transaction commit
        // before the lookup.
        MainActivity.notification_icon.performClick();
        shadowOf(getMainLooper()).idle();
        return shown(main, NotificationFragment.class);
    }

    /** Taps the row with the title, or the given button of that row. */
    private static void tapRow(MainActivity main, String title, String button) {
        ListView list = tapBell(main).getView().findViewById(R.id.list);
        waitFor("the notifications", () -> list.getAdapter() != null);
        for (View row : rows(list)) {
            if (texts(row).get(0).equals(title)) {
                (button == null ? row : findText(row, button)).performClick();
                shadowOf(getMainLooper()).idle();
                return;
            }
        }
        // Reaching here means no laid-out row had that title.
        throw new AssertionError("no row " + title);
    }

    /** Runs the main looper without moving its clock, so the page's 1 s delayed save waits. */
    private static void waitFor(String what, BooleanSupplier done) {
        // Fifteen seconds of real time bound the wait; the 20 ms sleep gives background work time
        // between idles.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static List<View> rows(ListView list) {
        // Measuring and laying out at 1080 by 1920 forces the list to create row views; only rows
        // that fit that height become children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static boolean inRange(int daysAgo) {
        LocalDate today = LocalDate.now();
        // In January the window starts on day 1 of this month, otherwise on day 1 of the previous
        // month: on day 3 of a later month an item 10 days old is kept, while on day 3 of January
        // it falls before the start and is dropped.
        LocalDate from = today.getMonthValue() == 1 ? today.withDayOfMonth(1) : today.minusMonths(1).withDayOfMonth(1);
        // The start day itself counts, since only dates before it are excluded.
        return !today.minusDays(daysAgo).isBefore(from);
    }

    /**
     * Shifts now by the given days and keeps the time of day: stamp(-5) is five days ago at the
     * current clock time.
     */
    private static String stamp(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat(STAMP).format(c.getTime());
    }

    private static SharedPreferences openPrefs() {
        return context().getSharedPreferences("NotificationPref", Context.MODE_PRIVATE);
    }

    private static Menu menu(MainActivity main) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
    }

    private static String base() {
        // Base URL of the shared stub server, which the notifications' file links use.
        return "http://127.0.0.1:" + server.port();
    }

    private static ResolveInfo resolveInfo(String pkg, String name) {
        // Carries only a package and an activity name, enough for the shadow package manager to
        // report the app.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = name;
        return info;
    }

    @Test
    public void rowsRedrawnAfterThisOpeningIsSavedKeepTheirHighlight() {
        MainActivity main = openMain("9800000612");
        openPrefs().edit().putString("OpenNotificationDate", stamp(-5)).commit();
        ListView list = tapBell(main).getView().findViewById(R.id.list);
        waitFor("the notifications", () -> list.getAdapter() != null);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000)); // this opening is saved

        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
        assertEquals(context().getColor(R.color.card_background), ((ColorDrawable) rows(list).get(0).getBackground()).getColor());
    }

    @Test
    public void afternoonOpeningLeavesEarlierNotificationsOfTheDayUnhighlightedNextTime() {
        TimeZone zone = TimeZone.getDefault();
        // A zone where it is now 15:xx; the server started there dates its notifications from now.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours((27 - LocalTime.now(ZoneOffset.UTC).getHour()) % 24 - 12)));
        // Started after the zone change so its notification times follow the new zone.
        ReplacementServer afternoon = ReplacementServer.start(0);
        try {
            MainActivity main = openMain("9800000613");
            System.setProperty("extraclass.api.base", afternoon.apiBase());
            ListView first = tapBell(main).getView().findViewById(R.id.list);
            waitFor("the notifications", () -> first.getAdapter() != null);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000)); // this opening is saved

            // The next opening: every notification, today's included, came before the last one.
            ListView list = tapBell(Robolectric.buildActivity(MainActivity.class).setup().get()).getView().findViewById(R.id.list);
            waitFor("the notifications", () -> list.getAdapter() != null);
            // At least two rows keep the all-white check from passing on an empty list.
            assertTrue(rows(list).size() >= 2);
            for (View row : rows(list)) {
                assertEquals(texts(row).get(0), context().getColor(R.color.white), ((ColorDrawable) row.getBackground()).getColor());
            }
        } finally {
            afternoon.stop();
            // Restored so later tests run in the original zone.
            TimeZone.setDefault(zone);
        }
    }
}
