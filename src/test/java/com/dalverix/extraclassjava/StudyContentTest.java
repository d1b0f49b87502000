/*
 * Robolectric tests that drive MainActivity through its study screens against a test server. They
 * cover choosing a standard, subject and chapter, the PDF and Videos tabs, PDF download and
 * viewing, and signed online play. They also cover video download, cancel, retry, offline play and
 * deletion. Most tests log in through openMain, then walk the fragments with helpers that wait for
 * a screen and its filled list and lay the list out so rows can be found by text. The @Before
 * method captures AsyncTask work in the downloads list, so each test chooses when download tasks
 * run and can check the queued state first. State carries between steps through MainActivity's
 * statics, the download database and stored files, and the assertions read it back.
 */
package com.dalverix.extraclassjava;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalverix.extraclassjava.Constant.AppConstant;
import com.dalverix.extraclassjava.Constant.Utils;
import com.dalverix.extraclassjava.ui.Notification.NotificationFragment;
import com.dalverix.extraclassjava.ui.Player.PlayVideoOffline;
import com.dalverix.extraclassjava.ui.home.Chapters.ChaptersFragment;
import com.dalverix.extraclassjava.ui.home.DownloadedVideos.DownloadedVideosFragment;
import com.dalverix.extraclassjava.ui.home.MainActivity;
import com.dalverix.extraclassjava.ui.home.PdfAndVideo.PdfAndVideoFragment_New;
import com.dalverix.extraclassjava.ui.home.PdfAndVideo.RecyclerViewFragment;
import com.dalverix.extraclassjava.ui.home.PdfAndVideo.VideoFragment;
import com.dalverix.extraclassjava.ui.home.PdfAndVideo.videoWebView;
import com.dalverix.extraclassjava.ui.home.Standard.StandardsFragment;
import com.dalverix.extraclassjava.ui.home.Subjects.SubjectsFragment;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Login storage, preferences, the server handle, the waiting helpers and the text-reading helpers
 * used below come from AppTestSupport.
 */
public class StudyContentTest extends AppTestSupport {

    /**
     * Chapter and video titles must match the server's text exactly, because row() finds a row by
     * the text shown in it.
     */
    private static final String LIGHT = "Light - Reflection and Refraction";
    private static final String REFLECTION = "Reflection of light";
    /** The offline name VideoFragment gives the server's reflection.mp4 ("/" + last url segment). */
    private static final String OFFLINE = "/reflection.mp4";

    /** Download tasks, held until the test runs them (AsyncTask.execute hands them here). */
    private final List<Runnable> downloads = new ArrayList<>();
    /**
     * Set by openMain from storeLogin and compared later with the authkey query parameter of the
     * play URL; tests that skip openMain leave it null.
     */
    private String authkey;

    @Before
    public void holdDownloadsAndClearQueue() {
        // Without this, download tasks would run at once and the tests could not see a row in its
        // "inprogress" state or cancel it before it starts.
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        // MainActivity keeps the download queue in statics, which outlive one test.
        MainActivity.currentlyDownloadingFiles.clear();
        // Every static collection is emptied, so rows or tasks from an earlier test cannot show up
        // as already downloading.
        MainActivity.currentViewHolder.clear();
        MainActivity.currentlyDownloadingListArray.clear();
        MainActivity.AsyncRemove.clear();
        // The cancel test sets this to 3 to fill the queue; a leftover count would make the first
        // download of the next test be refused.
        MainActivity.AsyncDownloadLimit = 0;
    }

    @Test
    public void standardsSubjectsAndChaptersLeadToPdfAndVideoTabs() {
        MainActivity main = openMain();
        RecyclerView standards = list(main, StandardsFragment.class, R.id.stadardlist);
        assertEquals("Xtra Class", title());
        // The server lists Standard 10, 9 and 8 as the first three tiles, and these lookups rely
        // on that order.
        View first = row(standards, "Standard 10"), second = row(standards, "Standard 9"), third = row(standards, "Standard 8");
        // Every third tile spans the row in the wide layout; the others share a row.
        assertEquals(R.id.layout_horizontal, first.getId());
        assertEquals(R.id.layout_vertical, second.getId());
        // Widths exist only because row() measured the list at 1080 px wide; the full-width tile
        // must be wider, and the two tiles that share a row must be equal.
        assertTrue(first.getWidth() > second.getWidth() && second.getWidth() == third.getWidth());

        first.performClick();
        RecyclerView subjects = list(main, SubjectsFragment.class, R.id.rv_subjectlist);
        // List equality also checks order, so the rows must come in the server's order.
        assertEquals(List.of("Science", "Mathematics", "English"), texts(layOut(subjects)));
        // The title works as a breadcrumb: standard, then "standard > subject", then the chapter
        // name alone once the PDF/Video page opens.
        assertEquals("Standard 10", title());

        row(subjects, "Science").performClick();
        RecyclerView chapters = list(main, ChaptersFragment.class, R.id.rv_chapters);
        assertEquals(List.of(LIGHT, "Electricity"), texts(layOut(chapters)));
        assertEquals("Standard 10 > Science", title());

        // Chapter rows take their click on an inner view, so tap is used rather than clicking the
        // row itself.
        tap(chapters, LIGHT);
        TabLayout tabs = await(main, PdfAndVideoFragment_New.class).requireView().findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("PDF", tabs.getTabAt(0).getText().toString());
        assertEquals("Videos", tabs.getTabAt(1).getText().toString());
        assertEquals(LIGHT, title());
        // The chosen chapter's id is saved in shared preferences, and the later PDF and video
        // requests read it from there.
        assertEquals("1001", prefs().getString("chapter_Id", null));
    }

    @Test
    public void failedStandardsCallShowsTryAgain() {
        // Two failures are covered: a 401 reply with no body, and a connection that cannot be
        // made.
        storeLogin("9800000041", true);
        prefs().edit().putString("authkey", "unknown").commit(); // the server answers 401: no body
        assertTryAgain(Robolectric.buildActivity(MainActivity.class).setup().get());

        // Logging in again restores a valid authkey, so in the second case the only failure comes
        // from the unreachable API base.
        storeLogin("9800000041", true);
        // Port 1 on the loopback address has nothing listening, so the connection is refused.
        System.setProperty("extraclass.api.base", "http://127.0.0.1:1/api/Misc/"); // no server: the call fails
        assertTryAgain(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    @Test
    public void pdfTapAsksPermissionThenDownloadsIntoXtraClassAndOpensItThroughFileProvider() throws Exception {
        MainActivity main = openMain();
        openChapter(main, "Science", LIGHT);
        RecyclerView pdfs = list(main, RecyclerViewFragment.class, R.id.recyclerView);
        assertEquals(List.of("Light - notes", "Light - worksheet"), texts(layOut(pdfs)));

        tap(pdfs, "Light - notes");
        // Without the storage permission the tap asks for it, and Robolectric records that request
        // as a started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        // The user allows; the row is not tapped again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The recorded request supplies the request code and permissions, so the test can hand
        // back a grant the way the system would.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // The download continues from this callback alone, without a second tap on the row.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // A progress dialog shows while the PDF is fetched.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Please wait.."));
        // Peek, not get, so that the intent is still there for the checks below.
        idleUntil("the PDF viewer", () -> shadowOf(main).peekNextStartedActivity() != null);

        // The saved PDF must be byte-for-byte the stub file the server sends.
        byte[] served = Files.readAllBytes(Paths.get("stubs/data/files/light-notes.pdf"));
        File pdf = new File(Environment.getExternalStorageDirectory(), "XtraClass/Light - notes.pdf");
        assertArrayEquals(served, Files.readAllBytes(pdf.toPath()));
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // A content URI from the FileProvider is used instead of a file path, and the read-grant
        // flag checked below lets the viewer app open it.
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.dalverix.xtraclass.provider", view.getData().getAuthority());
        assertEquals("/xtraclass/Light - notes.pdf", view.getData().getPath()); // provider_paths: xtraclass = XtraClass/
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // With the permission held, a tap downloads and opens at once.
        tap(pdfs, "Light - worksheet");
        // Only the file's existence is checked for the second PDF; the intent's contents were
        // covered above.
        idleUntil("the PDF viewer", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "XtraClass/Light - worksheet.pdf").exists());
    }

    @Test
    public void chapterWithoutContentShowsEmptyPdfListAndVideosTryAgain() {
        MainActivity main = openMain();
        PdfAndVideoFragment_New page = openChapter(main, "Mathematics", "Real Numbers");
        RecyclerView pdfs = list(main, RecyclerViewFragment.class, R.id.recyclerView);
        // No PDFs: an empty list, with neither a row nor the try-again panel.
        assertEquals(0, pdfs.getAdapter().getItemCount());
        assertEquals(View.GONE, shown(main, RecyclerViewFragment.class).try_again.getVisibility());

        VideoFragment videos = videosTab(main, page);
        // The two tabs report an empty chapter differently: the PDF list stays blank, while the
        // video tab shows its try-again panel.
        idleUntil("the videos try-again", () -> videos.try_again.getVisibility() == View.VISIBLE);
    }

    @Test
    public void pdfWithoutFileSaysPdfNotFound() {
        MainActivity main = openMain();
        openChapter(main, "Science", "Electricity");
        tap(list(main, RecyclerViewFragment.class, R.id.recyclerView), "Electricity - notes");
        // The server lists this PDF without a file, so only a toast appears and no viewer is
        // started.
        assertEquals("PDF not found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void videoTapOpensPlayPageWithSignedQueryThatServerChecks() throws Exception {
        MainActivity main = openMain();
        row(videoList(main, "Science", LIGHT), REFLECTION).performClick();
        // An online tap opens the web player page rather than the offline player.
        assertEquals("playing Online", ShadowToast.getTextOfLatestToast());

        videoWebView player = startNext(main, videoWebView.class);
        String url = shadowOf((WebView) player.findViewById(R.id.web)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.playUrl()));
        Uri uri = Uri.parse(url);
        // The random value and the signature are read from the URL so the expected signature can
        // be recomputed here.
        String rn = uri.getQueryParameter("rn"), secret = uri.getQueryParameter("secret");
        assertEquals(authkey, uri.getQueryParameter("authkey"));
        assertEquals("5001", uri.getQueryParameter("vid"));
        // The signature is the MD5 of "vid#rn*salt@authkey"; with vid 5001 and the URL's rn, the
        // hashed string is "5001#" + rn + "*" + salt + "@" + authkey.
        assertEquals(Utils.md5("5001#" + rn + "*" + AppConstant.salt + "@" + authkey), secret);

        // The unchanged URL gives the player page for this video.
        assertTrue(get(url).contains("<title>" + REFLECTION + "</title>"));
        // The same URL with a different signature is answered with 403, which shows the server
        // checks the signature.
        assertEquals(403, httpStatus(url.replace(secret, Utils.md5("tampered"))));
    }

    @Test
    public void downloadIconStoresVideoWithProgressThenRowPlaysOffline() throws Exception {
        MainActivity main = openMain();
        // The task is only queued, so the row must already show the progress frame and the cancel
        // icon, and the database must say "inprogress".
        View row = download(videoList(main, "Science", LIGHT), REFLECTION);
        assertEquals("Download Started for selected video", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, row.findViewById(R.id.progressbar_frameLayout).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_cancel).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.iv_download).getVisibility());
        assertEquals("inprogress", status());

        List<String> percents = new ArrayList<>();
        ((TextView) row.findViewById(R.id.tv_download_percentage)).addTextChangedListener(recorder(percents));
        runDownloads();
        assertTrue(percents.toString(), percents.contains("100"));
        assertEquals("Download Complete", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, row.findViewById(R.id.progressbar_frameLayout).getVisibility());
        // Videos are stored under the app's files directory, in ExtraClass_FILES, with the offline
        // name appended.
        File file = stored();
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/files/reflection.mp4")), Files.readAllBytes(file.toPath()));
        // The download row is keyed by its offline file name, and it keeps the subject, the
        // display name, the local path, the source URL and the chapter.
        try (Cursor c = MainActivity.dbHandler.getReadableDatabase().rawQuery("SELECT download_status, category, filename,"
                + " location, url, parentCategory FROM DownloadVideo WHERE offline_filename = ?", new String[]{OFFLINE})) {
            assertTrue(c.moveToFirst());
            assertEquals(List.of("completed", "Science", REFLECTION, file.getPath(), server.apiBase().replace("api/Misc/",
                    "files/reflection.mp4"), LIGHT), List.of(c.getString(0), c.getString(1), c.getString(2),
                    c.getString(3), c.getString(4), c.getString(5)));
        }

        // Once the download is complete, a tap on the same row plays the local file instead of
        // streaming.
        row.performClick();
        assertEquals("Playing Offline", ShadowToast.getTextOfLatestToast());
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayVideoOffline.class.getName(), play.getComponent().getClassName());
        assertEquals(file.getPath(), play.getStringExtra("filePlayURL"));
    }

    @Test
    public void cancelledDownloadLosesItsRowAndFullQueueRefusesAnother() {
        MainActivity main = openMain();
        RecyclerView videos = videoList(main, "Science", LIGHT);
        View row = download(videos, REFLECTION);
        // Cancelling asks for confirmation first; confirm() checks the message and presses Yes.
        row.findViewById(R.id.iv_cancel).performClick();
        confirm("Are you sure you want to cancel download ?");
        assertEquals("Download Cancelled", ShadowToast.getTextOfLatestToast());
        // After the cancel, the status lookup gives "" for this file, and the row offers the
        // download icon again.
        assertEquals("", status());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_download).getVisibility());
        // Cancelling gives back the queue slot taken when the download started.
        assertEquals(0, MainActivity.AsyncDownloadLimit);

        // Three is treated as a full queue, so the next download icon tap is refused.
        MainActivity.AsyncDownloadLimit = 3; // three downloads already running
        download(videos, REFLECTION);
        assertEquals("Please wait till current files in queue downloaded fully.", ShadowToast.getTextOfLatestToast());
        assertEquals("", status());
        // The only held task is the cancelled one from the start of the test; the refused tap
        // added none.
        assertEquals(1, downloads.size());
    }

    @Test
    public void failedDownloadIsRememberedAndOffersRetry() {
        MainActivity main = openMain();
        View row = download(videoList(main, "Science", "Electricity"), "Ohm's law");
        // The tasks are run directly because runDownloads waits on the reflection video's status,
        // which this test never sets.
        while (!downloads.isEmpty()) {
            downloads.remove(0).run();
        }
        // The stub server has no file for this video, so the task ends with the database status
        // "failed".
        idleUntil("the failure", () -> "failed".equals(MainActivity.dbHandler.getDownloadStatusOfFileName("/ohms-law.mp4")));
        assertEquals("Download Failed", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_retry).getVisibility());
        // The failed status can also be read through Utils, by offline file name.
        assertTrue(Utils.getDownloadStatusFilename(context(), "/ohms-law.mp4"));

        row.findViewById(R.id.iv_retry).performClick();
        assertEquals("Download Started for selected video", ShadowToast.getTextOfLatestToast());
        // The earlier loop emptied the list, so this single task is the retry.
        assertEquals(1, downloads.size());
    }

    @Test
    public void downloadedVideosTreePlaysOfflineUnlessFileIsGone() {
        MainActivity main = openMain();
        download(videoList(main, "Science", LIGHT), REFLECTION);
        runDownloads();
        // The downloads screen shows a tree: subjects at the top, and videos under a subject once
        // it is expanded by a click.
        RecyclerView tree = openDownloads(main);
        assertEquals("Downloaded Videos", title());
        assertEquals(List.of("Science"), texts(layOut(tree)));
        row(tree, "Science").performClick();
        // A video leaf is labelled "title (chapter)".
        View leaf = row(tree, REFLECTION + " (" + LIGHT + ")");

        leaf.performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        // The tree passes an empty urlValue, the literal "titleFont", and the stored path as the
        // play source.
        assertEquals(List.of("", REFLECTION, OFFLINE, "titleFont", stored().getPath()), List.of(play.getStringExtra("urlValue"),
                play.getStringExtra("displayfilename"), play.getStringExtra("filename"), play.getStringExtra("titleFont"),
                play.getStringExtra("filePlayURL")));
        // The same intent starts the real player, which shows the title and loads the stored path
        // into its VideoView.
        PlayVideoOffline player = Robolectric.buildActivity(PlayVideoOffline.class, play).setup().get();
        assertEquals(REFLECTION, ((TextView) player.findViewById(R.id.tv_video_title)).getText().toString());
        assertEquals(stored().getPath(), shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoPath());

        assertTrue(stored().delete());
        // Once the file is removed, the leaf refuses to play even though the database row is still
        // there.
        leaf.performClick();
        assertEquals("Downloaded file not available. Please try to download again!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // The player also checks the file and finishes during create when the file is missing.
        assertTrue(Robolectric.buildActivity(PlayVideoOffline.class, play).create().get().isFinishing());
    }

    @Test
    public void longPressDeletesDownloadedFileAndItsRow() {
        MainActivity main = openMain();
        download(videoList(main, "Science", LIGHT), REFLECTION);
        runDownloads();
        RecyclerView tree = openDownloads(main);
        row(tree, "Science").performClick();
        row(tree, REFLECTION + " (" + LIGHT + ")").performLongClick();
        confirm("Are you sure you want to delete this File?");

        // showedToast is used because a later toast replaces the latest one.
        assertTrue(ShadowToast.showedToast("File Sucessfully Deleted"));
        assertFalse(stored().exists());
        assertEquals("", status());
        // Deleting the only download empties the tree, which brings this toast and the noVideo
        // view.
        assertEquals("No Downloaded Videos", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, shown(main, DownloadedVideosFragment.class).requireView().findViewById(R.id.noVideo).getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    private MainActivity openMain() {
        // setup() runs the activity through create, start, resume and visible, so the first screen
        // begins loading at once.
        authkey = storeLogin("9800000040", true);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String title() {
        // The title view is static on MainActivity, so it reflects whichever MainActivity updated
        // it last.
        return MainActivity.notification_title.getText().toString();
    }

    private static <T extends Fragment> T await(MainActivity main, Class<T> type) {
        // The fragment is fetched again after the wait, because it may be created only while the
        // looper runs.
        idleUntil(type.getSimpleName(), () -> shown(main, type) != null);
        return shown(main, type);
    }

    /** The screen's list, once the server's answer has filled it. */
    private static RecyclerView list(MainActivity main, Class<? extends Fragment> screen, int id) {
        RecyclerView rv = await(main, screen).requireView().findViewById(id);
        // The adapter is set only when the reply arrives, so waiting for the fragment alone could
        // return an empty list.
        idleUntil(screen.getSimpleName() + " list", () -> rv.getAdapter() != null);
        return rv;
    }

    private static RecyclerView layOut(RecyclerView rv) {
        // RecyclerView attaches row views only after measure and layout; a height of 5000 px lets
        // all the rows these tests need attach at once.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        return rv;
    }

    private static View row(RecyclerView rv, String text) {
        // Laying out first makes rows added by a click or a new adapter present before the scan.
        layOut(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (findText(rv.getChildAt(i), text) != null) {
                return rv.getChildAt(i);
            }
        }
        // The message lists every text in the list, so a failure shows which rows were there.
        throw new AssertionError("no row '" + text + "' in " + texts(rv));
    }

    /** Taps a row: its inner "layout" view where the row has one (chapter and PDF rows), else the row. */
    private static void tap(RecyclerView rv, String text) {
        // findViewById returns null on rows without that view, such as standard and subject rows,
        // and then the row itself is clicked.
        View row = row(rv, text), inner = row.findViewById(R.id.layout);
        (inner != null ? inner : row).performClick();
    }

    /** Taps standard 10, then the subject, then the chapter. */
    private static PdfAndVideoFragment_New openChapter(MainActivity main, String subject, String chapter) {
        // Every chapter the tests use is under Standard 10.
        row(list(main, StandardsFragment.class, R.id.stadardlist), "Standard 10").performClick();
        row(list(main, SubjectsFragment.class, R.id.rv_subjectlist), subject).performClick();
        tap(list(main, ChaptersFragment.class, R.id.rv_chapters), chapter);
        return await(main, PdfAndVideoFragment_New.class);
    }

    private static VideoFragment videosTab(MainActivity main, PdfAndVideoFragment_New page) {
        ((TabLayout) page.requireView().findViewById(R.id.tabLayout)).getTabAt(1).view.performClick();
        return await(main, VideoFragment.class);
    }

    private static RecyclerView videoList(MainActivity main, String subject, String chapter) {
        videosTab(main, openChapter(main, subject, chapter));
        return list(main, VideoFragment.class, R.id.recyclerView);
    }

    private static View download(RecyclerView videos, String video) {
        View row = row(videos, video);
        // Clicking the icon queues the task in the downloads list; the row is returned so its
        // icons can be checked afterward.
        row.findViewById(R.id.iv_download).performClick();
        return row;
    }

    /** Runs the held download tasks (against the server) and delivers their results. */
    private void runDownloads() {
        // Tasks run in the order they were queued, and the loop also runs any task added while
        // another is running.
        while (!downloads.isEmpty()) {
            downloads.remove(0).run();
        }
        // Results reach the main thread only after the tasks run, so the test waits until the
        // status leaves "inprogress".
        idleUntil("the download", () -> !status().equals("inprogress"));
    }

    private static String status() {
        // All status checks in these tests concern the reflection video, through its offline name.
        return MainActivity.dbHandler.getDownloadStatusOfFileName(OFFLINE);
    }

    private static File stored() {
        return new File(context().getFilesDir(), "ExtraClass_FILES" + OFFLINE);
    }

    private static RecyclerView openDownloads(MainActivity main) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_downloaded, 0);
        return await(main, DownloadedVideosFragment.class).rv_offlinelist;
    }

    /** Checks the latest alert's message and taps its Yes button. */
    private static void confirm(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Work posted by the Yes button runs before the caller checks toasts or the database.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertTryAgain(MainActivity main) {
        View root = await(main, StandardsFragment.class).requireView();
        idleUntil("try again", () -> root.findViewById(R.id.try_again).getVisibility() == View.VISIBLE);
        // While the try-again panel is shown, the standards list is hidden.
        assertEquals(View.GONE, root.findViewById(R.id.stadardlist).getVisibility());
    }

    private static TextWatcher recorder(List<String> into) {
        return new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Only the text after each change is kept, in order, so the caller can search the
                // whole sequence.
                into.add(s.toString());
            }
        };
    }

    private static int httpStatus(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            // getResponseCode returns 403 as a number, whereas reading the body would throw.
            return c.getResponseCode();
        } finally {
            c.disconnect();
        }
    }

    @Test
    public void completedDownloadIsFoundByItsNameAndDeletedByItsDisplayName() {
        MainActivity main = openMain();
        download(videoList(main, "Science", LIGHT), REFLECTION);
        runDownloads();
        assertEquals("completed", status());

        // A comparison fragment built from the title is passed as the argument.
        MainActivity.dbHandler.getVideoname("= '" + REFLECTION + "'");
        // The completed download is deleted by its display name, not its offline file name; a true
        // result means a row was deleted.
        assertTrue(MainActivity.dbHandler.deleteCompletedStatusData(REFLECTION, main));
        assertEquals("", status());
    }

    @Test
    public void standardsAndSubjectsWithoutColourKeepTheTileColour() {
        MainActivity main = openMain();
        RecyclerView standards = list(main, StandardsFragment.class, R.id.stadardlist);
        int tile = context().getColor(R.color.colorPrimary);
        // The server gives Standard 7 an empty colour and Standard 6 none; both fall back to
        // colorPrimary.
        assertEquals(tile, ((ColorDrawable) row(standards, "Standard 7").getBackground()).getColor()); // colour ""
        assertEquals(tile, ((ColorDrawable) row(standards, "Standard 6").getBackground()).getColor()); // no colour
        row(standards, "Standard 7").performClick();
        RecyclerView subjects = list(main, SubjectsFragment.class, R.id.rv_subjectlist);
        // Subjects under a standard without a colour fall back to the same tile colour.
        assertEquals(tile, ((ColorDrawable) row(subjects, "Science").getBackground()).getColor());
    }

    @Test
    public void repliesArrivingAfterTheAppIsClosedDoNotCrashIt() {
        storeLogin("9800000040", true);
        // Unlike setup(), this controller stops at resume, so the activity can be destroyed while
        // the standards request is still running.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        View spinner = shown(first.get(), StandardsFragment.class).requireView().findViewById(R.id.avi);
        first.pause().stop().destroy(); // before the standards reply is delivered
        // The spinner still turns GONE after the destroy, which shows that the late reply is
        // handled.
        idleUntil("the standards reply", () -> spinner.getVisibility() == View.GONE);

        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        openChapter(second.get(), "Science", "Electricity");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the permission granted, the tap goes straight to the download with its wait dialog.
        tap(list(second.get(), RecyclerViewFragment.class, R.id.recyclerView), "Electricity - worksheet"); // the server has no such file
        Dialog wait = ShadowDialog.getLatestDialog();
        second.pause().stop().destroy();
        idleUntil("the PDF reply", () -> !wait.isShowing());
        assertEquals("File not found", ShadowToast.getTextOfLatestToast());
        // The failed reply leaves no file behind under the download folder.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "XtraClass/Electricity - worksheet.pdf").exists());
    }

    @Test
    public void backFromNotificationsShowsThePdfAndVideoPagesAgain() {
        MainActivity main = openMain();
        openChapter(main, "Science", LIGHT);
        list(main, RecyclerViewFragment.class, R.id.recyclerView);
        // The notification icon replaces the page; Back must bring back the PDF/Video page with
        // its PDF list filled.
        MainActivity.notification_icon.performClick();
        await(main, NotificationFragment.class);
        main.onBackPressed();
        ViewPager pages = await(main, PdfAndVideoFragment_New.class).requireView().findViewById(R.id.viewPager);
        // The pager's text is read, so that the PDF rows are checked as shown within the restored
        // page.
        idleUntil("the PDF page", () -> texts(pages).contains("Light - notes"));
    }

    @Test
    public void longPressOnARunningDownloadCancelsItBeforeDeleting() {
        MainActivity main = openMain();
        download(videoList(main, "Science", LIGHT), REFLECTION);
        RecyclerView tree = openDownloads(main);
        row(tree, "Science").performClick();
        // The task is still held, so the long press finds a running download and asks a different
        // question.
        row(tree, REFLECTION + " (" + LIGHT + ")").performLongClick();
        confirm("Are you sure you want to cancel download and delete this File?");
        // The database row is removed as soon as Yes is pressed, before the held task has run.
        assertEquals("", status());

        while (!downloads.isEmpty()) {
            downloads.remove(0).run();
        }
        // Running the task after the cancel must give back the queue slot and leave no file and no
        // row.
        idleUntil("the task's end", () -> MainActivity.AsyncDownloadLimit == 0);
        assertFalse(stored().exists());
        assertEquals("", status());
    }
}
