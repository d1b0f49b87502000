/*
 * Walks the online-test feature under Robolectric against the stub server: the package list, a
 * package's subjects, a subject's sections, the fixed and random test tabs, taking a test, the
 * result page and the answer review. tapOnlineTest logs in and opens the feature from the drawer;
 * later screens are reached by tapping laid-out list rows, and idleUntil waits for each screen's
 * list to reach an expected row count because data arrives asynchronously. Answers are checked on
 * screen, in MainActivity.dbHandler's tables and against what the server returns for the same
 * user. examCallsDone waits on the exam client's OkHttp dispatcher where a request must finish or
 * fail before an assertion.
 */
package com.dalverix.extraclassjava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.extraclassjava.Constant.DBHandler;
import com.dalverix.extraclassjava.Constant.DailyGKConstant;
import com.dalverix.extraclassjava.Constant.Question;
import com.dalverix.extraclassjava.ui.Onlinetest.AllTestList.AllTestMain;
import com.dalverix.extraclassjava.ui.Onlinetest.AllTestList.OnlineTestEndExam;
import com.dalverix.extraclassjava.ui.Onlinetest.ApiClientBogus;
import com.dalverix.extraclassjava.ui.Onlinetest.OnlineEndTestFragment;
import com.dalverix.extraclassjava.ui.Onlinetest.OnlineTestAllQuestionFragment;
import com.dalverix.extraclassjava.ui.Onlinetest.OnlineTestQuestionFragment;
import com.dalverix.extraclassjava.ui.Onlinetest.OnlineTestSectionFragment;
import com.dalverix.extraclassjava.ui.Onlinetest.OnlineTestSubjectFragment;
import com.dalverix.extraclassjava.ui.Onlinetest.PackageFragmentOnlineTest;
import com.dalverix.extraclassjava.ui.home.MainActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** Online tests: packages, subjects, sections, tests, taking a test, result, review. */
public class OnlineTestFlowTest extends AppTestSupport {

    @Test
    public void packagesAreListedAndAPackageOpensItsSubjects() {
        MainActivity main = openOnlineTest("9800000501");
        PackageFragmentOnlineTest packages = shown(main, PackageFragmentOnlineTest.class);
        // The title bar names the current screen: here the package list, and after a tap the
        // chosen package.
        assertEquals("Online Test Packages", MainActivity.notification_title.getText().toString());
        assertEquals(View.VISIBLE, packages.getView().findViewById(R.id.image_category_onlineTest).getVisibility());
        ListView list = packages.getView().findViewById(R.id.listview_package);
        // Rows 0 and 1 are the server's two packages; the tap below opens the first.
        assertTrue(rowTexts(list, 0).contains("Science Test Series"));
        assertTrue(rowTexts(list, 1).contains("Subject wise"));

        tapRow(list, 0);
        ListView subjects = subjectList(main, 3);
        assertEquals("Science Test Series", MainActivity.notification_title.getText().toString());
        assertEquals(List.of("Physics", "10 Questions"), rowTexts(subjects, 0));
        assertEquals(List.of("Chemistry", "2 Questions"), rowTexts(subjects, 1));
        // A subject with no questions shows "coming soon" in place of a count.
        assertEquals(List.of("Biology", "coming soon"), rowTexts(subjects, 2));
        // An unsubscribed user sees the buy button on the subject screen.
        assertTrue(shown(main, OnlineTestSubjectFragment.class).getView().findViewById(R.id.BuyNowButton).isShown());

        // Back shows the packages again; the second package's only subject has totalquestion -1.
        back(shown(main, OnlineTestSubjectFragment.class));
        // rowCount stays -1 until the package page and its adapter exist again, so this waits for
        // a full reload to 2 rows.
        idleUntil("the package list again", () -> rowCount(main, PackageFragmentOnlineTest.class, R.id.listview_package) == 2);
        tapRow(shown(main, PackageFragmentOnlineTest.class).getView().findViewById(R.id.listview_package), 1);
        assertEquals(List.of("Mathematics"), rowTexts(subjectList(main, 1), 0));
    }

    @Test
    public void lockedSectionOffersBuyingAndFreeSectionOpensTests() {
        MainActivity main = openOnlineTest("9800000502");
        ListView sections = openSections(main);
        assertEquals("Physics", MainActivity.notification_title.getText().toString());
        assertEquals(List.of("Motion", "10 Ques"), rowTexts(sections, 0));
        // A free section shows an arrow; a locked one shows a lock and opens a purchase dialog
        // instead of the tests.
        assertEquals(View.VISIBLE, row(sections, 0).findViewById(R.id.arrow).getVisibility());
        assertEquals("Waves", rowTexts(sections, 1).get(0));
        assertEquals(View.VISIBLE, row(sections, 1).findViewById(R.id.ic_lock).getVisibility());

        tapRow(sections, 1);
        Dialog buy = ShadowDialog.getLatestDialog();
        assertTrue(buy.isShowing());
        assertEquals(List.of("Science Test Series", "Chapter-wise tests for Physics, Chemistry and Biology.", "Buy Now"),
                texts(buy.getWindow().getDecorView()));
        assertNull(shown(main, AllTestMain.class));
        tapText(buy.getWindow().getDecorView(), "Buy Now");
        // The dialog's Buy Now only raises this toast and opens no page.
        assertEquals("openConfirmBuyTestCategoreyFragment", ShadowToast.getTextOfLatestToast());
        assertNull(shown(main, AllTestMain.class));

        tapRow(sections, 0);
        assertNotNull(shown(main, AllTestMain.class));
        // Opening a free section stores its id as a string preference.
        assertEquals("11", prefs().getString("section_id", null));
    }

    @Test
    public void testListHasFixedAndRandomTabsAndAFreeTestOpensTheQuestions() {
        MainActivity main = openOnlineTest("9800000503");
        tapRow(openSections(main), 0);
        AllTestMain tests = shown(main, AllTestMain.class);
        TabLayout tabs = tests.getView().findViewById(R.id.tab_layout);
        // The tabs are added once the tests load, so their count is awaited.
        idleUntil("the tabs", () -> tabs.getTabCount() == 2);
        assertEquals("Tests", tabs.getTabAt(0).getText().toString());
        assertEquals("Random tests", tabs.getTabAt(1).getText().toString());
        ListView fixed = fixedTests(main);
        // The random tab's list sits in the second child fragment under a different view id.
        ListView random = testPage(main, 1, R.id.grid_onlinetest_level);
        assertEquals(2, fixed.getAdapter().getCount());
        assertEquals(List.of("Motion - test 1", "4 Ques"), rowTexts(fixed, 0));
        assertEquals(List.of("Motion - test 2", "2 Ques"), rowTexts(fixed, 1));
        assertEquals(1, random.getAdapter().getCount());
        assertEquals(List.of("Mixed practice"), rowTexts(random, 0));

        // The second fixed test is locked: tapping it raises the buy dialog and opens no question
        // page.
        tapRow(fixed, 1);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Buy Now"));
        assertNull(shown(main, OnlineTestQuestionFragment.class));

        tapRow(fixed, 0);
        assertNotNull(shown(main, OnlineTestQuestionFragment.class));
        // Opening the free test stores its id and its 4 questions as int preferences.
        assertEquals(1, prefs().getInt("test_id", 0));
        assertEquals(4, prefs().getInt("selected_question_count", 0));
    }

    @Test
    public void takingATestRecordsAnswersScoresStoresTheResultAndReviewsIt() {
        MainActivity main = openOnlineTest("9800000504");
        View q = openFirstTest(main);
        assertEquals(List.of("m/s", "km", "s/m", "kg"), options(q));
        assertEquals("1/4", text(q, R.id.text_total_question));
        // The countdown gives 24 s a question and runs (it resumes after the grid below).
        int left = secondsLeft(q);
        // 4 questions at 24 s each give 96 s; the lower bound of 90 allows for a few seconds
        // already spent.
        assertTrue(left > 90 && left <= 4 * 24);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After 5 s of looper time the countdown must read 5 s less, within 1 s.
        assertEquals(left - 5, secondsLeft(q), 1);

        // A right answer to question 1, a wrong one to question 2; both are recorded.
        q.findViewById(R.id.linear_option1).performClick();
        // Option 1 is right for question 1, so the score becomes 1 at once.
        assertEquals("1", text(q, R.id.text_score));
        // The tapped option is written to the question table as the attempted answer with status
        // Y.
        DailyGKConstant first = MainActivity.dbHandler.getOnlineTestQuestion().get(0);
        assertEquals("m/s", first.getAttemptAnswer());
        assertEquals("Y", first.getStatus());
        q.findViewById(R.id.text_next).performClick();
        assertEquals("A body at rest has velocity", text(q, R.id.text_question));
        assertEquals("2/4", text(q, R.id.text_total_question));
        q.findViewById(R.id.linear_option1).performClick();
        // The answer table gains one row per answered question, each with the chosen and the
        // correct answer: a right one, then a wrong one.
        List<Question> answers = MainActivity.dbHandler.getOnlineTestAllQuestion();
        assertEquals(2, answers.size());
        assertEquals("m/s", answers.get(0).getANSWER());
        assertEquals("1 m/s", answers.get(1).getANSWER());
        assertEquals("zero", answers.get(1).getCORRECT_ANSWER());
        q.findViewById(R.id.text_previous).performClick();
        assertEquals("The SI unit of speed is", text(q, R.id.text_question));

        // The grid of all questions jumps to question 3.
        q.findViewById(R.id.text_end_test).performClick();
        // End Test opens the grid of all questions instead of ending the exam.
        idleUntil("the question grid", () -> shown(main, OnlineEndTestFragment.class) != null);
        GridView grid = shown(main, OnlineEndTestFragment.class).getView().findViewById(R.id.grid_finish_question);
        assertEquals(4, grid.getAdapter().getCount());
        // Grid cells are labelled 1-based, so position 2 shows 3.
        assertEquals(List.of("3"), rowTexts(grid, 2));
        grid.performItemClick(row(grid, 2), 2, 0);
        idleUntil("question 3", () -> shown(main, OnlineTestQuestionFragment.class) != null);
        View q3 = shown(main, OnlineTestQuestionFragment.class).getView();
        assertEquals("Acceleration is the rate of change of", text(q3, R.id.text_question));
        assertEquals("3/4", text(q3, R.id.text_total_question));
        // Returning from the grid resumes the same countdown, still 5 s below the start rather
        // than restarting.
        assertEquals(left - 5, secondsLeft(q3), 1);

        // "End Exam" asks first.
        q3.findViewById(R.id.text_end_exam).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to end this exam?", shadowOf(confirm).getMessage().toString());
        // Nothing ends until the dialog is confirmed.
        assertNull(shown(main, OnlineTestEndExam.class));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil("the result", () -> shown(main, OnlineTestEndExam.class) != null);

        // Result: 4 questions, 2 attempted, 1 right, 1 wrong; the server got and stored the same.
        View r = shown(main, OnlineTestEndExam.class).getView();
        // With 4 one-mark questions, 2 attempted, 1 right and 1 wrong, the marks obtained are 1:
        // the wrong answer takes nothing away.
        assertEquals(List.of("4", "4", "2", "1", "1", "1"), List.of(text(r, R.id.tv_total_question), text(r, R.id.tv_total_marks),
                text(r, R.id.tv_Attpt_Ques), text(r, R.id.tv_Correct_Ans), text(r, R.id.tv_Wrong_Ans), text(r, R.id.tv_Mark_Obtained)));
        // 1 of 4 marks is 25%, drawn as a 75/25 pie.
        assertEquals("25%", text(r, R.id.getmarks));
        List<SliceValue> slices = ((PieChartView) r.findViewById(R.id.pieChart)).getPieChartData().getValues();
        assertEquals(75f, slices.get(0).getValue(), 0f);
        assertEquals(25f, slices.get(1).getValue(), 0f);
        // The total score and attempt count are filled in only after the server has stored the
        // result, so they are awaited.
        idleUntil("the stored result", () -> text(r, R.id.tv_total_score).equals("25%"));
        assertEquals("2", text(r, R.id.tv_total_attempt_questions));
        // Asks the server's rank endpoint directly with the user's auth key to confirm it stored
        // the same percentage and attempt count.
        JsonObject rank = new Gson().fromJson(get(server.examBase() + "nativeexam/getrank?authkey="
                + prefs().getString("authkey", "") + "&subjectid=1"), JsonObject.class);
        assertEquals("25", rank.get("yourpercentage").getAsString());
        assertEquals("2", rank.get("youratempque").getAsString());
        // Leaderboard rows name the user as "User " plus the stored id.
        String me = "User " + prefs().getString("id", "");
        assertTrue(rows(r.findViewById(R.id.rv_top_Rank)).contains(List.of(me, "25%")));
        // Most Active switches to the list ranked by attempted questions.
        tapText(r, "Most Active");
        assertTrue(rows(r.findViewById(R.id.rv_top_active)).contains(List.of(me, "2")));

        // Review: every question with its right answer, and the given one where it differs.
        tapText(r, "Review Answers");
        idleUntil("the review", () -> shown(main, OnlineTestAllQuestionFragment.class) != null);
        View review = shown(main, OnlineTestAllQuestionFragment.class).getView().findViewById(R.id.list_all_question);
        // A right answer shows only the correct one; a wrong one adds "Your answer:"; an
        // unanswered one shows "Not attempted".
        assertEquals(List.of("1)", "The SI unit of speed is", "Correct answer:", "m/s"), texts(row(review, 0)));
        assertEquals(List.of("2)", "A body at rest has velocity", "Correct answer:", "zero", "Your answer:", "1 m/s"),
                texts(row(review, 1)));
        assertEquals(List.of("3)", "Acceleration is the rate of change of", "Correct answer:", "velocity", "Your answer:", "Not attempted"),
                texts(row(review, 2)));
        // The review covers all 4 questions, answered or not.
        assertEquals(4, ((RecyclerView) review).getAdapter().getItemCount());
    }

    @Test
    public void subscriptionUnlocksLockedSectionsAndTests() {
        // The stub server reports this user as subscribed from here on.
        server.setSubscribed(true);
        MainActivity main = openOnlineTest("9800000505");
        tapRow(shown(main, PackageFragmentOnlineTest.class).getView().findViewById(R.id.listview_package), 0);
        subjectList(main, 3);
        View subjects = shown(main, OnlineTestSubjectFragment.class).getView();
        // Subscribed users get neither the buy button nor the redeem-code field.
        assertEquals(View.GONE, subjects.findViewById(R.id.BuyNowButton).getVisibility());
        assertEquals(View.GONE, subjects.findViewById(R.id.redeemcode).getVisibility());
        tapRow(subjectList(main, 3), 0);
        idleUntil("the section list", () -> rowCount(main, OnlineTestSectionFragment.class, R.id.list_onlinetest_section) == 2);
        ListView sections = shown(main, OnlineTestSectionFragment.class).getView().findViewById(R.id.list_onlinetest_section);
        assertEquals(View.VISIBLE, row(sections, 1).findViewById(R.id.arrow).getVisibility());
        // The second section is unlocked: arrow shown, lock hidden.
        assertEquals(View.GONE, row(sections, 1).findViewById(R.id.ic_lock).getVisibility());

        tapRow(sections, 0);
        // The second fixed test, locked for unsubscribed users, now opens its 2 questions.
        tapRow(fixedTests(main), 1);
        View q = question(main, "Uniform circular motion has constant");
        assertEquals("1/2", text(q, R.id.text_total_question));
    }

    @Test
    public void backLeavesAnUnansweredTestAndAsksOnceAnsweredAndSaveOnTheLastQuestionEndsIt() {
        MainActivity main = openOnlineTest("9800000506");
        openFirstTest(main);
        // With nothing answered, back leaves the test at once, with no dialog and no result.
        back(shown(main, OnlineTestQuestionFragment.class));
        assertNull(shown(main, OnlineTestQuestionFragment.class));
        assertNull(shown(main, OnlineTestEndExam.class));
        tapRow(fixedTests(main), 0);
        View q = question(main, "The SI unit of speed is");

        // Option 4 is a wrong answer to question 1.
        q.findViewById(R.id.linear_option4).performClick();
        back(shown(main, OnlineTestQuestionFragment.class));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Once something is answered, back asks first; the negative button keeps the test open.
        assertEquals("Are you sure you want to End exam?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Three Next taps move from question 1 to 4, where the button turns into Save.
        for (int i = 0; i < 3; i++) {
            q.findViewById(R.id.text_next).performClick();
        }
        assertEquals("4/4", text(q, R.id.text_total_question));
        assertEquals("Save", text(q, R.id.text_next));
        q.findViewById(R.id.text_next).performClick();
        Dialog save = ShadowDialog.getLatestDialog();
        // The save dialog cannot be dismissed without its OK.
        assertFalse(shadowOf(save).isCancelable());
        save.findViewById(R.id.text_ok).performClick();
        idleUntil("the result", () -> shown(main, OnlineTestEndExam.class) != null);
        View r = shown(main, OnlineTestEndExam.class).getView();
        // 1 attempted, 0 right and 1 wrong give 0%.
        assertEquals(List.of("1", "0", "1"), List.of(text(r, R.id.tv_Attpt_Ques), text(r, R.id.tv_Correct_Ans), text(r, R.id.tv_Wrong_Ans)));
        assertEquals("0%", text(r, R.id.getmarks));
    }

    @Test
    public void timerRunningOutEndsTheExamWithTheAnswersGiven() {
        MainActivity main = openOnlineTest("9800000507");
        View q = openFirstTest(main);
        q.findViewById(R.id.linear_option1).performClick();
        // Running the looper through the whole 96 s budget lets the countdown expire by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4 * 24));
        idleUntil("the result", () -> shown(main, OnlineTestEndExam.class) != null);
        View r = shown(main, OnlineTestEndExam.class).getView();
        assertEquals(List.of("1", "1", "0"), List.of(text(r, R.id.tv_Attpt_Ques), text(r, R.id.tv_Correct_Ans), text(r, R.id.tv_Wrong_Ans)));
        // 96 s shown as minutes and seconds: 1m 36s.
        assertEquals("1m 36s", text(r, R.id.tv_total_time));
        // The one right answer of 4 is stored as 25%.
        idleUntil("the stored result", () -> text(r, R.id.tv_total_score).equals("25%"));
    }

    @Test
    public void unreachableServerShowsTryAgain() {
        // Port 1 on loopback refuses connections, so the package request fails.
        System.setProperty("extraclass.exam.base", "http://127.0.0.1:1/api/mweb/");
        MainActivity main = tapOnlineTest("9800000508");
        idleUntil("try again", () -> shown(main, PackageFragmentOnlineTest.class) != null
                && shown(main, PackageFragmentOnlineTest.class).getView().findViewById(R.id.try_again).isShown());
        // On failure the package list is hidden and the Try again control is shown.
        assertEquals(View.GONE, shown(main, PackageFragmentOnlineTest.class).getView().findViewById(R.id.listview_package).getVisibility());
    }

    /** Opens Motion - test 1 and waits for its first question. */
    private static View openFirstTest(MainActivity main) {
        tapRow(openSections(main), 0);
        tapRow(fixedTests(main), 0);
        return question(main, "The SI unit of speed is");
    }

    /** The fixed-test list of the shown test screen, once loaded. */
    private static ListView fixedTests(MainActivity main) {
        // The fixed tests live in the first tab's list.
        return testPage(main, 0, R.id.list_whos);
    }

    /** The list of a tab's page (AllTestDetail) on the shown test screen, once it has its tests. */
    private static ListView testPage(MainActivity main, int tab, int listId) {
        // Tab pages are child fragments of AllTestMain, indexed by tab; the wait covers both the
        // page being created and its list getting an adapter.
        FragmentManager pages = shown(main, AllTestMain.class).getChildFragmentManager();
        idleUntil("the tests of tab " + tab, () -> pages.getFragments().size() > tab
                && ((ListView) pages.getFragments().get(tab).getView().findViewById(listId)).getAdapter() != null);
        return pages.getFragments().get(tab).getView().findViewById(listId);
    }

    private static View question(MainActivity main, String question) {
        View q = shown(main, OnlineTestQuestionFragment.class).getView();
        // The page counts as ready once it shows the expected question text, meaning the
        // downloaded questions have been bound.
        idleUntil(question, () -> text(q, R.id.text_question).equals(question));
        return q;
    }

    /** The countdown shown as "Time - mm:ss", in seconds. */
    private static int secondsLeft(View q) {
        // "Time - 01:36" splits into 01 and 36 and gives 1 * 60 + 36 = 96.
        String[] mmss = text(q, R.id.text_total_time).replace("Time - ", "").split(":");
        return Integer.parseInt(mmss[0]) * 60 + Integer.parseInt(mmss[1]);
    }

    private static List<String> options(View q) {
        return List.of(text(q, R.id.text_option1), text(q, R.id.text_option2), text(q, R.id.text_option3), text(q, R.id.text_option4));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static ListView openSections(MainActivity main) {
        // Package 0, then subject 0 (Physics), whose section list has 2 rows.
        tapRow(shown(main, PackageFragmentOnlineTest.class).getView().findViewById(R.id.listview_package), 0);
        tapRow(subjectList(main, 3), 0);
        idleUntil("the section list", () -> rowCount(main, OnlineTestSectionFragment.class, R.id.list_onlinetest_section) == 2);
        return shown(main, OnlineTestSectionFragment.class).getView().findViewById(R.id.list_onlinetest_section);
    }

    private MainActivity openOnlineTest(String phone) {
        MainActivity main = tapOnlineTest(phone);
        // The package page is ready when its list shows the server's 2 packages.
        idleUntil("the package list", () -> rowCount(main, PackageFragmentOnlineTest.class, R.id.listview_package) == 2);
        return main;
    }

    /** Logs in, opens the main screen and taps the drawer's "Online Test". */
    private static MainActivity tapOnlineTest(String phone) {
        storeLogin(phone, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Calls the drawer handler directly, as a tap on its item would, without waiting for the
        // packages.
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_onlinetest));
        return main;
    }

    private static ListView subjectList(MainActivity main, int rows) {
        idleUntil("the subject list", () -> rowCount(main, OnlineTestSubjectFragment.class, R.id.list_onlinetest_subject) == rows);
        return shown(main, OnlineTestSubjectFragment.class).getView().findViewById(R.id.list_onlinetest_subject);
    }

    private static int rowCount(MainActivity main, Class<? extends Fragment> type, int listId) {
        Fragment f = shown(main, type);
        // Returns -1 while the fragment, its view, the list or its adapter is missing, so the
        // waits keep polling until the count matches.
        ListView list = f == null || f.getView() == null ? null : f.getView().findViewById(listId);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    /** Taps a list row as a user would: the laid-out row view goes to performItemClick. */
    private static void tapRow(ListView list, int position) {
        // Passes the real row view, so click handlers that read from the view see what a user
        // would tap.
        list.performItemClick(row(list, position), position, 0);
        idleUntil("the tap", () -> true);
    }

    private static List<String> rowTexts(View list, int position) {
        return texts(row(list, position));
    }

    /** The row view at position, laid out on a tall list so that every row gets a view. */
    private static View row(View list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // A position beyond the laid-out children gives null.
        return ((ViewGroup) list).getChildAt(position);
    }

    private static List<List<String>> rows(View list) {
        // Called only for its measure and layout, so every row has a child view before the texts
        // are read.
        row(list, 0);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            rows.add(texts(((ViewGroup) list).getChildAt(i)));
        }
        return rows;
    }

    private static void back(Fragment fragment) {
        View root = fragment.getView();
        // Sends a back key-down to the fragment's root view rather than pressing back on the
        // activity.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idleUntil("back", () -> true);
    }

    @Test
    public void removingTheQuestionTablesEmptiesThem() {
        MainActivity main = openOnlineTest("9800000520");
        openFirstTest(main).findViewById(R.id.linear_option1).performClick();
        DBHandler db = MainActivity.dbHandler;
        // The one answer given is in the answer table before removal.
        assertEquals(1, db.getOnlineTestAllQuestion().size());
        // Each remove call empties its own table.
        db.removeOnlineTestQuestion();
        db.removeOnlineTestAllQuestion();
        assertEquals(0, db.getOnlineTestQuestionCount());
        assertEquals(0, db.getOnlineTestAllQuestion().size());

        Question answer = new Question();
        answer.setQUESTION("The SI unit of speed is");
        db.addOnlineTestAllQuestion(answer, main);
        db.addOnlineTestQuestion(new DailyGKConstant());
        // removeQuestion empties both tables at once.
        db.removeQuestion();
        assertEquals(0, db.getOnlineTestQuestionCount());
        assertEquals(0, db.getOnlineTestAllQuestion().size());
    }

    @Test
    public void sectionListLoadsForTheUserAndASectionWithoutACountShowsNone() {
        MainActivity main = openOnlineTest("9800000509");
        tapRow(shown(main, PackageFragmentOnlineTest.class).getView().findViewById(R.id.listview_package), 0);
        // Subject 2 is Biology, whose single section has no question count, so its row shows only
        // its name.
        tapRow(subjectList(main, 3), 2);
        idleUntil("the section list", () -> rowCount(main, OnlineTestSectionFragment.class, R.id.list_onlinetest_section) == 1);
        ListView sections = shown(main, OnlineTestSectionFragment.class).getView().findViewById(R.id.list_onlinetest_section);
        assertEquals(List.of("Cells"), rowTexts(sections, 0));
    }

    @Test
    public void aStoreResultErrorClosesPleaseWait() {
        MainActivity main = openOnlineTest("9800000510");
        View q = openFirstTest(main);
        q.findViewById(R.id.linear_option1).performClick();
        // The Misc base has no nativeexam paths, so the store call gets HTTP 404.
        System.setProperty("extraclass.exam.base", server.apiBase());
        q.findViewById(R.id.text_end_exam).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil("the result", () -> shown(main, OnlineTestEndExam.class) != null);
        // The latest dialog is the progress dialog shown while the result is stored; it must close
        // once the failing call returns.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof ProgressDialog);
        examCallsDone();
        assertFalse(wait.isShowing());
    }

    @Test
    public void leavingATestBeforeItsQuestionsArriveStartsNoTimer() {
        MainActivity main = openOnlineTest("9800000511");
        tapRow(openSections(main), 0);
        ListView fixed = fixedTests(main);
        // The test opens and the drawer leaves it before the main looper can deliver the questions.
        fixed.performItemClick(row(fixed, 0), 0, 0);
        // Commits the question page without idling the looper, so the questions' callback has not
        // run yet.
        main.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(shown(main, OnlineTestQuestionFragment.class));
        // Moving to the downloads page removes the test page before its questions arrive.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_downloaded));
        main.getSupportFragmentManager().executePendingTransactions();
        assertNull(shown(main, OnlineTestQuestionFragment.class));
        examCallsDone();
        // Even after the full 96 s no result page appears, so no countdown was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4 * 24));
        assertNull(shown(main, OnlineTestEndExam.class));
    }

    @Test
    public void aQuestionDownloadErrorLeavesEndTestWorking() {
        MainActivity main = openOnlineTest("9800000512");
        tapRow(openSections(main), 0);
        ListView fixed = fixedTests(main);
        // The Misc base has no nativeexam paths, so the question download gets HTTP 404.
        System.setProperty("extraclass.exam.base", server.apiBase());
        // As on a fresh start of the app, no test has started a timer yet.
        OnlineTestQuestionFragment.countDownTimer = null;
        tapRow(fixed, 0);
        // Waits for the failing download to finish before using End Test.
        examCallsDone();
        shown(main, OnlineTestQuestionFragment.class).getView().findViewById(R.id.text_end_test).performClick();
        idleUntil("the question grid", () -> shown(main, OnlineEndTestFragment.class) != null);
        GridView grid = shown(main, OnlineEndTestFragment.class).getView().findViewById(R.id.grid_finish_question);
        // With no questions downloaded the grid is empty but still opens.
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void aTestWithoutQuestionsSaysSoAndEndingItShowsAZeroResult() {
        MainActivity main = openOnlineTest("9800000513");
        tapRow(shown(main, PackageFragmentOnlineTest.class).getView().findViewById(R.id.listview_package), 0);
        tapRow(subjectList(main, 3), 1);
        ListView tests = fixedTests(main);
        // Chemistry's second test lists 2 questions, but the server returns none for it.
        assertEquals(List.of("Chemistry revision", "2 Ques"), rowTexts(tests, 1));
        tapRow(tests, 1);
        examCallsDone();
        // An empty question download raises this toast.
        assertEquals("Data not given", ShadowToast.getTextOfLatestToast());
        shown(main, OnlineTestQuestionFragment.class).getView().findViewById(R.id.text_end_exam).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil("the result", () -> shown(main, OnlineTestEndExam.class) != null);
        View r = shown(main, OnlineTestEndExam.class).getView();
        // Ending it gives 0 questions, 0 attempted and 0%.
        assertEquals(List.of("0", "0", "0%"), List.of(text(r, R.id.tv_total_question), text(r, R.id.tv_Attpt_Ques), text(r, R.id.getmarks)));
    }

    @Test
    public void spinnersStopWhenSubjectsAndTestsAnswerOrFail() {
        MainActivity main = openOnlineTest("9800000514");
        tapRow(openSections(main), 0);
        fixedTests(main);
        // Both spinners are hidden once subjects and tests have loaded.
        assertEquals(View.GONE, spinner(main, OnlineTestSubjectFragment.class));
        assertEquals(View.GONE, spinner(main, AllTestMain.class));

        back(shown(main, AllTestMain.class));
        idleUntil("the section list", () -> rowCount(main, OnlineTestSectionFragment.class, R.id.list_onlinetest_section) == 2);
        // From here exam requests fail, and the spinners must hide on failure too.
        System.setProperty("extraclass.exam.base", "http://127.0.0.1:1/api/mweb/");
        tapRow(shown(main, OnlineTestSectionFragment.class).getView().findViewById(R.id.list_onlinetest_section), 0);
        examCallsDone();
        assertEquals(View.GONE, spinner(main, AllTestMain.class));
        back(shown(main, AllTestMain.class));
        // Backing out twice returns to the subject page, whose spinner must also be hidden once
        // the exam requests finish.
        back(shown(main, OnlineTestSectionFragment.class));
        examCallsDone();
        assertEquals(View.GONE, spinner(main, OnlineTestSubjectFragment.class));
    }

    private static int spinner(MainActivity main, Class<? extends Fragment> type) {
        // Visibility of the loading indicator on the shown page of that type.
        return shown(main, type).getView().findViewById(R.id.avi).getVisibility();
    }

    /** Runs the main looper until the exam client has no request running and their callbacks have run. */
    private static void examCallsDone() {
        // The cast from callFactory reaches OkHttp's dispatcher, whose running-call count drops to
        // 0 once every request has finished.
        Dispatcher calls = ((OkHttpClient) ApiClientBogus.getClient().callFactory()).dispatcher();
        idleUntil("the exam requests", () -> calls.runningCallsCount() == 0);
    }
}
