/*
 * Runs a timed multiple-choice test screen. Questions come from a local DBHandler cache when a
 * saved question number exists or the device is offline; otherwise a Retrofit request first
 * empties that cache and then refills it. qid marks the shown question and is moved by Next and
 * Previous. setQuestionView draws currentQ, copies the correct option's text into a hidden view,
 * and re-highlights any answer already saved for that question. Each option tap stores the choice
 * through DBHandler. Timer expiry, the End Exam button, the back key once answers exist, and the
 * dialog after the last question all recount stored answers against correct answers and open
 * OnlineTestEndExam with the score and times. The CountDownTimer is static and writes the seconds
 * left into OnlineTestSectionFragment.TimerSeconds, so a later instance of this screen can
 * continue from it.
 */
package com.dalverix.extraclassjava.ui.Onlinetest;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dalverix.extraclassjava.Constant.AppConstant;
import com.dalverix.extraclassjava.Constant.DBHandler;
import com.dalverix.extraclassjava.Constant.DailyGKConstant;
import com.dalverix.extraclassjava.Constant.GenerateDisplayString;
import com.dalverix.extraclassjava.Constant.Question;
import com.dalverix.extraclassjava.R;
import com.dalverix.extraclassjava.ui.Onlinetest.AllTestList.AllTestMain;
import com.dalverix.extraclassjava.ui.Onlinetest.AllTestList.OnlineTestEndExam;
import com.dalverix.extraclassjava.ui.home.MainActivity;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OnlineTestQuestionFragment extends Fragment implements View.OnClickListener {

    /**
     * Set by checkAnswer to 1 when the latest tapped option matched the correct text, and to 0
     * otherwise.
     */
    int final_score;

    /**
     * text_daily_answer holds the display text of the correct option for the current question, as
     * set by setQuestionView; checkAnswer compares the tapped option against it.
     */
    TextView text_question, text_option1, text_option2, text_option3, text_option4, text_end_test, text_daily_answer;
    LinearLayout linear_option1,linear_option2,linear_option3,linear_option4;

    private ScrollView scrollbar1;

    private TextView timer,text_section,text_test_category,text_test_name;
    /**
     * Holds the answer text already saved in the cache for the current question; setQuestionView
     * reads it back from the database and uses it to highlight that option again.
     */
    TextView answer;
    /**
     * Number of rows in the cached question table. It bounds qid for Next and sets the timer
     * length at 24 seconds per question.
     */
    public int totalcount;

    DBHandler handler;

    Activity activity;

    private ImageView img_next;

    /**
     * After setup, this is the 1-based position of the shown question. During loading it is first
     * used as a 0-based index and then raised by one; for example, a saved Question_Number of "3"
     * shows list element 3 and leaves qid at 4.
     */
    int  qid=0;

    AVLoadingIndicatorView avi;
    FragmentTransaction transaction;


    TextView text_previous, text_next, text_total_question, text_score,text_total_time,text_end_exam;
    String  currentDate,success;
    String authkey;
    /**
     * Total test length as "mm:ss". It is written only when getTimer starts a fresh timer and is
     * passed to the end screen as totalTime. Being static, it keeps its value across instances of
     * this screen.
     */
    public static String totalTime="";
    String UserId,SubjectName,SectionName,Test_Name,TestCategoryName,NextLevelID,Subject_Id;

    private ArrayList<Question> Questions = new ArrayList<>();

    /**
     * Static, so one running timer can outlive the view that started it. The saved-position and
     * online paths cancel any existing timer before starting a new one.
     */
    public static CountDownTimer countDownTimer;

    /**
     * Final count of correct stored answers. It is recomputed from the database each time the exam
     * ends rather than taken from the running score.
     */
    public int QueScore = 0;
    /**
     * Running count of correct taps shown in text_score. onCreateView resets it to 0, and
     * checkAnswer adds one for each matching tap.
     */
    public static int  score;
    /**
     * Database id of currentQ, set in setQuestionView. checkAnswer uses it as the key when writing
     * the chosen answer back to the cached question row.
     */
    int Que_Id;
    /**
     * Test id read from preferences and sent with the question request.
     */
    int Test_id;

    private ArrayList<Question> TestAllQuestionAnswerArrayList = new ArrayList<>();

    private ArrayList<DailyGKConstant> OnlineTestQuestionArraylist = new ArrayList<>();


    /**
     * Rows returned by getOnlineTestAllQuestion, each holding a chosen answer and its correct
     * answer. They are counted to produce QueScore.
     */
    private ArrayList<Question> ScorequestionArrayList;

    Typeface tf;

    /**
     * Cached questions in the order DBHandler returns them; the current question is element qid -
     * 1.
     */
    ArrayList<DailyGKConstant> questionArrayList;
    DailyGKConstant currentQ;

    private boolean isClickedFirstTime = false;
    String lessmore,LevelId,Total_Que,status;

    /**
     * is_random flag read from preferences on the online path only. It is forwarded to the API and
     * to the end screen, and stays 0 when the screen resumes or runs offline.
     */
    private int  Random = 0;
    /**
     * Copied from the fragment arguments in onCreateView.
     */
    public static int is_Random;

    String deviceID;

    //Timer
    public void getTimer(long timer, boolean isFirsTime) {

        // timer is in seconds. On a first start the full length is formatted into totalTime; for
        // example, 10 questions give 240 s, so 240000 ms gives 4 minutes and 0 seconds, shown as
        // "04:00". Minutes are taken modulo 60, so 3600 seconds would format as "00:00".
        if (isFirsTime) {


            try {
                // Seconds are converted to milliseconds so the same arithmetic as onTick can be
                // used.
                long time = (timer * 1000);
                final long MINUTES = ((time / (1000 * 60)) % 60);
                final long SECONDS = (time / 1000) % 60;

                String miniute = String.valueOf(MINUTES);
                String second = String.valueOf(SECONDS);

                // Single digits get a leading zero, so 4 becomes "04"; two-digit values are kept
                // as they are.
                if (miniute.length() == 1) {
                    miniute = "0" + String.valueOf(MINUTES);
                } else {
                    miniute = String.valueOf(MINUTES);
                }

                if (second.length() == 1) {
                    second = "0" + String.valueOf(SECONDS);
                } else {
                    second = String.valueOf(SECONDS);
                }

                totalTime = miniute + ":" + second;
                Log.e("OnlineTestQuestion","storeFirstTime "+ totalTime);

            } catch (Exception e) {
                e.getMessage();
            }

        }


      // The timer ticks once a second over timer * 1000 ms. The anonymous subclass reads the
      // fragment's views and handler, so it depends on this instance still holding them.
      countDownTimer = new CountDownTimer(timer * 1000, 1000) {
            public void onTick(long millisUntilFinished) {

                // Whole seconds left (for example, 239999 ms stores 239) go into a static field
                // that onCreateView checks to resume instead of restarting.
                OnlineTestSectionFragment.TimerSeconds = millisUntilFinished / 1000;

                final long MINUTES = ((millisUntilFinished / (1000 * 60)) % 60);
                final long SECONDS = (millisUntilFinished / 1000) % 60;

                String miniute = String.valueOf(MINUTES);
                String second = String.valueOf(SECONDS);

                if (miniute.length() == 1) {
                    miniute = "0" + String.valueOf(MINUTES);
                } else {
                    miniute = String.valueOf(MINUTES);
                }

                if (second.length() == 1) {
                    second = "0" + String.valueOf(SECONDS);
                } else {
                    second = String.valueOf(SECONDS);
                }

                // Both labels show the same remaining time. The timer label's text is later read
                // as givenTime when the exam ends.
                text_total_time.setText("Time - " + miniute + ":" + second);
                OnlineTestQuestionFragment.this.timer.setText(miniute + ":" + second);
            }

            public void onFinish() {

                // When time runs out the score is rebuilt from every stored answer row. A row
                // counts one point only when its answer string equals the correct answer exactly,
                // which is case-sensitive, unlike the case-insensitive test in checkAnswer.
                QueScore=0;
                ScorequestionArrayList=new ArrayList<Question>();
                ScorequestionArrayList=handler.getOnlineTestAllQuestion();
                if (ScorequestionArrayList == null || ScorequestionArrayList.size() == 0) {
                    QueScore = 0;
                }else{

                    for (int i = 0; i < ScorequestionArrayList.size(); i++) {
                        Question obj = ScorequestionArrayList.get(i);
                        if (obj.getANSWER().equals(obj.getCORRECT_ANSWER())) {
                            QueScore++;
                        }
                    }

                }


                // A normal commit is tried first. If it throws, for example because the activity
                // has already saved its state, the same transition is repeated with
                // commitAllowingStateLoss so the end screen still opens.
                try {
                    OnlineTestEndExam onlineTestEndExam = new OnlineTestEndExam();
                    Bundle args = new Bundle();
                    args.putInt("score",QueScore);
                    args.putInt("is_random",Random);
                    args.putString("totalTime",totalTime);
                    // givenTime is whatever the timer label shows at this moment, which is the
                    // value from the last tick.
                    args.putString("givenTime",OnlineTestQuestionFragment.this.timer.getText().toString());
                    transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.nav_host_fragment, onlineTestEndExam);
                    transaction.addToBackStack(null);
                    // Arguments are attached before commit, while the end fragment is not yet
                    // attached.
                    onlineTestEndExam.setArguments(args);
                    transaction.commit();
                } catch (Exception e) {

                    OnlineTestEndExam onlineTestEndExam = new OnlineTestEndExam();
                    Bundle args = new Bundle();
                    args.putInt("score",QueScore);
                    args.putInt("is_random",Random);
                    args.putString("totalTime",totalTime);
                    args.putString("givenTime",OnlineTestQuestionFragment.this.timer.getText().toString());
                    transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.nav_host_fragment, onlineTestEndExam);
                    transaction.addToBackStack(null);
                    onlineTestEndExam.setArguments(args);
                    transaction.commitAllowingStateLoss();
                }

            }

        };

        countDownTimer.start();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated without attaching it, and the container returns it as the
        // fragment's view.
        View root = inflater.inflate(R.layout.fragment_onlinetest_question, container, false);

        // Clears whatever views the host container still holds before this screen's root is added.
        if (container != null) {
            container.removeAllViews();
        }

        // The static running score starts from zero each time this view is created, including when
        // returning to the screen.
        score=0;

        // The notification icon in MainActivity is hidden while a question is on screen;
        // setQuestion and the back key make it visible again.
        if (MainActivity.notification_icon.isShown()) {
            MainActivity.notification_icon.setVisibility(View.GONE);
        }


        // Fixed at "10". It is parsed for AllTestMain and passed as a string to
        // OnlineEndTestFragment.
        Total_Que = "10";
        // getArguments() must not be null here; a missing key yields 0.
        is_Random = getArguments().getInt("is_Random");


        activity = getActivity();

        currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        // The test's identity and resume position come from the private MyPrefs file; a missing
        // string gives null.
        SharedPreferences prefs = getActivity().getSharedPreferences("MyPrefs", getActivity().MODE_PRIVATE);


        UserId = prefs.getString("id", null);
        SubjectName = prefs.getString("subject_name", null);
        SectionName = prefs.getString("section_name", null);
        Test_id = prefs.getInt("test_id",0);
        Test_Name = prefs.getString("test_name", null);
        TestCategoryName = prefs.getString("test_category_name", null);
        // When this holds a value, the screen resumes from the cached questions at that index
        // instead of downloading.
        String	Question_Number = prefs.getString("Question_Number", null);


        linear_option1 = root.findViewById(R.id.linear_option1);
        linear_option2 = root.findViewById(R.id.linear_option2);
        linear_option3 = root.findViewById(R.id.linear_option3);
        linear_option4 = root.findViewById(R.id.linear_option4);
        text_question = root.findViewById(R.id.text_question);
        text_daily_answer = root.findViewById(R.id.text_daily_answer);
        text_option1 = root.findViewById(R.id.text_option1);
        text_score = root.findViewById(R.id.text_score);
        text_total_time = root.findViewById(R.id.text_total_time);
        timer = root.findViewById(R.id.timer);
        text_total_question = root.findViewById(R.id.text_total_question);
        text_option2 = root.findViewById(R.id.text_option2);
        text_option3 = root.findViewById(R.id.text_option3);
        text_option4 = root.findViewById(R.id.text_option4);
        text_end_test = root.findViewById(R.id.text_end_test);
        text_previous = root.findViewById(R.id.text_previous);
        text_next = root.findViewById(R.id.text_next);
        scrollbar1=root.findViewById(R.id.scrollbar1);
        text_end_exam = root.findViewById(R.id.text_end_exam);
        text_section = root.findViewById(R.id.text_section);
        text_test_category = root.findViewById(R.id.text_test_category);
        text_test_name = root.findViewById(R.id.text_test_name);
        answer = root.findViewById(R.id.answer);
        img_next = root.findViewById(R.id.img_next);
        avi = root.findViewById(R.id.avi);

        // SectionName must be non-null here. "0" means there is no section, so the section label
        // and its arrow are hidden.
        if (SectionName.equalsIgnoreCase("0")){
            text_section.setVisibility(View.GONE);
            img_next.setVisibility(View.GONE);
        }else{
            text_section.setText(SectionName);
            img_next.setVisibility(View.VISIBLE);
        }
        text_test_category.setText(TestCategoryName);
        text_test_name.setText(Test_Name);
        // The handler is created before either branch, because both branches and all later
        // callbacks read and write the cache through it.
        handler = new DBHandler(getActivity());


        // Non-empty Question_Number means resume from cache; otherwise the screen either downloads
        // (online) or uses the cache as is (offline).
        if (Question_Number != null && !Question_Number.isEmpty()){

            try {

                questionArrayList = handler.getOnlineTestQuestion();

                totalcount = handler.getOnlineTestQuestionCount();

                // Question_Number is a 0-based index; "2" shows the third question and leaves qid
                // at 3. A non-numeric or out-of-range value throws, and the catch below then
                // leaves the screen with no question and no timer.
                qid = Integer.parseInt(Question_Number);

                currentQ = questionArrayList.get(qid);


                qid = qid + 1;


                setQuestionView();

                // 24 seconds per question
                int seconds = totalcount * 24;

                // Any timer still running from earlier is stopped so only one updates the labels
                // and fires onFinish.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }

                // TimerSeconds holds whole seconds left (onTick stores millisUntilFinished /
                // 1000). Zero starts a fresh full-length timer; any other value continues from
                // where the previous timer stopped, without resetting totalTime.
                if (OnlineTestSectionFragment.TimerSeconds == 0) {
                    getTimer(seconds, true);
                } else {
                    getTimer(OnlineTestSectionFragment.TimerSeconds, false);
                }

            } catch (Exception e){
                e.getMessage();
            }

        }else{
            try {
                // Online: both cached tables are emptied before downloading so old questions and
                // old answers do not mix with the new set.
                if (AppConstant.isOnline(getActivity())) {

                    handler.removeItemsOnlineTests();
                    handler.removeItemsAllOnlineTests();


                    SharedPreferences prefs1 = getActivity().getSharedPreferences("MyPrefs", getActivity().MODE_PRIVATE);

                    String sub_id = prefs1.getString("subject_id", "");
                    String section_name = prefs1.getString("section_name", "");
                    String section_id = prefs1.getString("section_id", "");
                    String packageID = prefs1.getString("test_PackageID", "");
                    // Requested number of questions. After a successful download it is overwritten
                    // with the count actually stored.
                    int selected_count = prefs1.getInt("selected_question_count", 0);
                    Random = prefs1.getInt("is_random", 0);


                    // Both branches send the same request.
                    if (handler != null){
                        getAllQuestion(sub_id, AppConstant.replaceSpace(section_name), section_id, selected_count,packageID,Random);

                    }else{
                        getAllQuestion(sub_id, AppConstant.replaceSpace(section_name), section_id, selected_count,packageID,Random);
                    }


                } else {
                    // Offline path: whatever is cached is used. qid is still 0 here, so the first
                    // stored question is shown and qid becomes 1.
                    questionArrayList = handler.getOnlineTestQuestion();

                    totalcount = handler.getOnlineTestQuestionCount();

                    // Nothing stored to show offline.
                    if (questionArrayList.isEmpty()) {
                        AppConstant.CheckInternet(getActivity());
                    }
                    currentQ = questionArrayList.get(qid);


                    qid = qid + 1;

                    setQuestionView();

                    // On this path the timer always starts at full length, 24 seconds per cached
                    // question, regardless of TimerSeconds.
                    getTimer(totalcount * 24, true);
                }

            } catch (Exception e){

                e.getMessage();
            }
        }
        // Keeps the scrollbar visible so long questions show that they scroll.
        scrollbar1.setScrollbarFadingEnabled(false);
        // All buttons and option rows share this fragment's onClick, which dispatches on the view
        // id.
        text_end_test.setOnClickListener(this);
        linear_option1.setOnClickListener(this);
        linear_option2.setOnClickListener(this);
        linear_option3.setOnClickListener(this);
        linear_option4.setOnClickListener(this);
        text_previous.setOnClickListener(this);
        text_next.setOnClickListener(this);
        text_end_exam.setOnClickListener(this);



        // The root must be focusable and focused for its key listener to receive the back key.
        root.setFocusableInTouchMode(true);
        root.requestFocus();
        root.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key-down of back is handled; returning true consumes it so the default
                // back navigation does not also run.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        // Stored answer rows decide the behaviour: with none, the test is left at
                        // once for AllTestMain; with some, the user must confirm and the exam is
                        // scored.
                        Questions =handler.getOnlineTestAllQuestion();

                        MainActivity.notification_icon.setVisibility(View.VISIBLE);
                        if (Questions.size() == 0) {
                            if (countDownTimer != null){
                                countDownTimer.cancel();
                            }

                            if (countDownTimer != null){
                                countDownTimer.cancel();
                            }
                             AllTestMain allTestMain = new AllTestMain();
                            Bundle args = new Bundle();
                            // Total_Que is "10", so AllTestMain receives Total_Questions = 10.
                            int total_question = Integer.parseInt(Total_Que);
                            args.putInt("Total_Questions", total_question);
                            allTestMain.setArguments(args);
                            transaction = getFragmentManager().beginTransaction();
                            transaction.replace(R.id.nav_host_fragment, allTestMain);
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }
                        else
                        {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("Please Confirm");
                            builder.setMessage("Are you sure you want to End exam?");
                            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {

                                    if (countDownTimer != null){
                                        countDownTimer.cancel();
                                    }
                                    // Same scoring as onFinish: one point per stored row whose
                                    // answer equals its correct answer exactly.
                                    QueScore = 0;
                                    ScorequestionArrayList = new ArrayList<Question>();
                                    ScorequestionArrayList = handler.getOnlineTestAllQuestion();
                                    if (ScorequestionArrayList == null || ScorequestionArrayList.size() == 0) {
                                        QueScore = 0;
                                    } else {

                                        for (int i = 0; i < ScorequestionArrayList.size(); i++) {
                                            Question obj = ScorequestionArrayList.get(i);
                                            if (obj.getANSWER().equals(obj.getCORRECT_ANSWER())) {
                                                QueScore++;
                                            }
                                        }

                                    }

                                    OnlineTestEndExam onlineTestEndExam = new OnlineTestEndExam();
                                    Bundle args = new Bundle();
                                    args.putInt("score",QueScore);
                                    args.putInt("is_random",Random);
                                    args.putString("totalTime",totalTime);
                                    args.putString("givenTime",timer.getText().toString());
                                    transaction = getFragmentManager().beginTransaction();
                                    transaction.replace(R.id.nav_host_fragment, onlineTestEndExam);
                                    transaction.addToBackStack(null);
                                    onlineTestEndExam.setArguments(args);
                                    transaction.commit();

                                }
                            });
                            builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining only closes the dialog; the timer keeps running
                                    // and the test continues.
                                    dialog.cancel();
                                }
                            });
                            builder.show();

                        }
                        return true;
                    }
                }
                return false;
            }
        });

        return root;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.linear_option1:

                // The tapped option's text and position go to checkAnswer, which resets the other
                // three backgrounds. The tapped one is then set to box_1, so exactly one option
                // appears selected.
                checkAnswer(text_option1.getText().toString(), "1");

                text_option1.setBackgroundColor(getResources().getColor(R.color.box_1));

                break;

            case R.id.linear_option2:

                checkAnswer(text_option2.getText().toString(), "2");
                text_option2.setBackgroundColor(getResources().getColor(R.color.box_1));

                break;

            case R.id.linear_option3:

                checkAnswer(text_option3.getText().toString(), "3");

                text_option3.setBackgroundColor(getResources().getColor(R.color.box_1));


                break;

            case R.id.linear_option4:

                checkAnswer(text_option4.getText().toString(), "4");

                text_option4.setBackgroundColor(getResources().getColor(R.color.box_1));

                break;

            case R.id.text_end_exam:

                // Ending needs confirmation. On yes, the timer is stopped and the stored answers
                // are scored the same way as on expiry.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Please Confirm");
                builder.setMessage("Are you sure you want to end this exam?");
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        if (countDownTimer != null){
                            countDownTimer.cancel();
                        }
                        QueScore = 0;
                        ScorequestionArrayList=new ArrayList<Question>();
                        ScorequestionArrayList=handler.getOnlineTestAllQuestion();
                        if (ScorequestionArrayList == null || ScorequestionArrayList.size() == 0) {
                            QueScore = 0;
                        }else{

                            for (int i = 0; i < ScorequestionArrayList.size(); i++) {
                                Question obj = ScorequestionArrayList.get(i);
                                if (obj.getANSWER().equals(obj.getCORRECT_ANSWER())) {
                                    QueScore++;
                                }
                            }

                        }

                        OnlineTestEndExam onlineTestEndExam = new OnlineTestEndExam();
                        Bundle args = new Bundle();
                        args.putInt("score",QueScore);
                        args.putInt("is_random",Random);
                        args.putString("totalTime",totalTime);
                        args.putString("givenTime",timer.getText().toString());

                        transaction = getFragmentManager().beginTransaction();
                        transaction.replace(R.id.nav_host_fragment, onlineTestEndExam);
                        transaction.addToBackStack(null);
                        onlineTestEndExam.setArguments(args);
                        transaction.commit();
                    }
                });
                builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
                break;

            case R.id.text_end_test:

                // The timer is stopped before going to the end-test screen; there is none when the
                // questions never loaded.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                OnlineEndTestFragment endTestFragment = new OnlineEndTestFragment();
                Bundle args1 = new Bundle();
                args1.putString("Total_Que",Total_Que);
                // QueID is the 0-based index of the shown question; qid 4 sends "3". The same
                // 0-based form is read back from Question_Number when the screen resumes.
                args1.putString("QueID",""+(qid-1));
                endTestFragment.setArguments(args1);
                transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.nav_host_fragment, endTestFragment);
                transaction.addToBackStack("OnlineTestQuestionFragment");
                transaction.commit();

                break;

            case R.id.text_next:

                // Next moves on while qid is below totalcount; at the last question, where the
                // label reads "Save", it opens the finish dialog. With 10 questions, qid 9 goes to
                // 10, and a tap at 10 opens the dialog.
                if (qid < totalcount) {
                    qid = qid + 1;
                    Log.d("id in next", "" + qid);
                    setQuestion();
                } else {

                    openInfoDialoge();
                }

                break;

            case R.id.text_previous:

                // qid 1 is the first question, so Previous stops there with a toast.
                if (qid > 1) {
                    qid = qid - 1;
                    Log.d("id in previous", "" + qid);
                    setQuestion();
                } else {
                    Toast.makeText(getActivity(), "This is first Question", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    //  checking user selected ans
    public void checkAnswer(String answer, String option) {

        // The tapped text is matched case-insensitively against the correct text. A match adds one
        // to the static score and refreshes its label right away, before anything is written to
        // the database.
        if (text_daily_answer.getText().toString().equalsIgnoreCase(answer)) {
            score += 1;
            final_score = 1;
            text_score.setText("" + score);
        } else {
            // On a wrong tap, the chosen option and whichever option holds the correct text get
            // white text. An option value other than "1" to "4" only shows a toast.
            final_score = 0;
            if (option.equals("1")) {
                text_option1.setTextColor(Color.WHITE);
                if (text_daily_answer.getText().toString().equalsIgnoreCase(text_option2.getText().toString())) {
                    text_option2.setTextColor(Color.WHITE);
                }
                if (text_daily_answer.getText().toString().equalsIgnoreCase(text_option3.getText().toString())) {
                    text_option3.setTextColor(getResources().getColor(R.color.white));
                }
                if (text_daily_answer.getText().toString().equalsIgnoreCase(text_option4.getText().toString())) {
                    text_option4.setTextColor(getResources().getColor(R.color.white));
                }

            } else if (option.equals("2")) {

                text_option2.setTextColor(getResources().getColor(R.color.white));

                if (text_daily_answer.getText().toString().equalsIgnoreCase(text_option1.getText().toString())) {
                    text_option1.setTextColor(getResources().getColor(R.color.white));
                }
                if (text_daily_answer.getText().toString().equalsIgnoreCase(text_option3.getText().toString())) {
                    text_option3.setTextColor(getResources().getColor(R.color.white));
                }
                if (text_daily_answer.getText().toString().equalsIgnoreCase(text_option4.getText().toString())) {
                    text_option4.setTextColor(getResources().getColor(R.color.white));
                }
            } else if (option.equals("3")) {
                text_option3.setTextColor(getResources().getColor(R.color.white));
                if (text_daily_answer.getText().toString().equalsIgnoreCase(text_option2.getText().toString())) {
                    text_option2.setTextColor(getResources().getColor(R.color.white));
                }
                if (text_daily_answer.getText().toString().equalsIgnoreCase(text_option1.getText().toString())) {
                    text_option1.setTextColor(getResources().getColor(R.color.white));
                }
                if (text_daily_answer.getText().toString().equalsIgnoreCase(text_option4.getText().toString())) {
                    text_option4.setTextColor(getResources().getColor(R.color.white));
                }
            } else if (option.equals("4")) {
                text_option4.setTextColor(getResources().getColor(R.color.white));
                if (text_daily_answer.getText().toString().equalsIgnoreCase(text_option2.getText().toString())) {
                    text_option2.setTextColor(getResources().getColor(R.color.white));
                }
                if (text_daily_answer.getText().toString().equalsIgnoreCase(text_option3.getText().toString())) {
                    text_option3.setTextColor(getResources().getColor(R.color.white));
                }
                if (text_daily_answer.getText().toString().equalsIgnoreCase(text_option1.getText().toString())) {
                    text_option1.setTextColor(getResources().getColor(R.color.white));
                }
            } else {

                Toast.makeText(getActivity(),"No Answer",Toast.LENGTH_SHORT).show();
            }

        }
        // Builds one answer record holding the question text, the chosen option's text and the
        // correct text; addOnlineTestAllQuestion stores it for final scoring.
        Question question = new Question();

        question.setQUESTION(text_question.getText().toString());

        if (option.equals("1")) {
            question.setANSWER(text_option1.getText().toString());

            // The three options not chosen get the default background; the caller then highlights
            // the chosen one.
            text_option2.setBackgroundColor(getResources().getColor(R.color.ttwenty_new_color));
            text_option3.setBackgroundColor(getResources().getColor(R.color.ttwenty_new_color));
            text_option4.setBackgroundColor(getResources().getColor(R.color.ttwenty_new_color));

        } else if (option.equals("2")) {
            question.setANSWER(text_option2.getText().toString());

            text_option1.setBackgroundColor(getResources().getColor(R.color.ttwenty_new_color));
            text_option3.setBackgroundColor(getResources().getColor(R.color.ttwenty_new_color));
            text_option4.setBackgroundColor(getResources().getColor(R.color.ttwenty_new_color));

        } else if (option.equals("3")) {
            question.setANSWER(text_option3.getText().toString());

            text_option1.setBackgroundColor(getResources().getColor(R.color.ttwenty_new_color));
            text_option2.setBackgroundColor(getResources().getColor(R.color.ttwenty_new_color));
            text_option4.setBackgroundColor(getResources().getColor(R.color.ttwenty_new_color));

        } else if (option.equals("4")) {
            question.setANSWER(text_option4.getText().toString());

            text_option1.setBackgroundColor(getResources().getColor(R.color.ttwenty_new_color));
            text_option2.setBackgroundColor(getResources().getColor(R.color.ttwenty_new_color));
            text_option3.setBackgroundColor(getResources().getColor(R.color.ttwenty_new_color));
        }

        // The correct text is stored next to the chosen one so scoring can compare them without
        // reloading the question.
        question.setCORRECT_ANSWER(text_daily_answer.getText().toString());


        handler.addOnlineTestAllQuestion(question, getActivity());


        // The chosen text is also written to the cached question row keyed by Que_Id.
        // setQuestionView reads it back as the attempt answer when the user returns to this
        // question.
        if (option.equals("1")) {
            handler.updateOnlineTestQuestion(Que_Id, text_option1.getText().toString());
        } else if (option.equals("2")) {
            handler.updateOnlineTestQuestion(Que_Id, text_option2.getText().toString());

        } else if (option.equals("3")) {
            handler.updateOnlineTestQuestion(Que_Id, text_option3.getText().toString());
        } else if (option.equals("4")) {
            handler.updateOnlineTestQuestion(Que_Id, text_option4.getText().toString());
        }

        if (qid < totalcount) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (activity != null && isAdded()) {
                    }
                }
            }, 1500);
        }


    }


    //  setting question and ans
    public void setQuestion() {
        try {
            // Options are re-enabled, and all four backgrounds and text colours are reset before
            // the next question is drawn, so no highlight carries over except the saved answer
            // that setQuestionView restores. An exception here is caught and the previous question
            // stays on screen.
            linear_option1.setClickable(true);
            linear_option2.setClickable(true);
            linear_option3.setClickable(true);
            linear_option4.setClickable(true);
            if (!MainActivity.notification_icon.isShown()) {
                MainActivity.notification_icon.setVisibility(View.VISIBLE);
            }


            if (qid == 1) {
                text_previous.setTextColor(getActivity().getResources().getColor(R.color.box_3_light));
                text_previous.setEnabled(false);
            }
            text_option1.setBackgroundColor(getResources().getColor(R.color.ttwenty_new_color));
            text_option2.setBackgroundColor(getResources().getColor(R.color.ttwenty_new_color));
            text_option3.setBackgroundColor(getResources().getColor(R.color.ttwenty_new_color));
            text_option4.setBackgroundColor(getResources().getColor(R.color.ttwenty_new_color));
            text_option4.setTextColor(getResources().getColor(R.color.white));
            text_option2.setTextColor(getResources().getColor(R.color.white));
            text_option3.setTextColor(getResources().getColor(R.color.white));
            text_option1.setTextColor(getResources().getColor(R.color.white));
            // qid is 1-based; qid 3 selects list element 2.
            currentQ = questionArrayList.get(qid - 1);


            setQuestionView();
        } catch (Exception e) {
        }
    }

    //  opening custom dialog
    public void openInfoDialoge() {
        // Builds a custom finish dialog. OK stops the timer, scores the stored answers and opens
        // the end screen; Cancel only closes the dialog.
        final Dialog dialog;
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back or an outside touch cannot close it; one of the two buttons must
        // be used.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialoge_info_onlinetest);
        TextView ok_button = (TextView) dialog.findViewById(R.id.text_ok);
        TextView cancel_button = (TextView) dialog.findViewById(R.id.text_cancel);

        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The dialog is dismissed first, then the timer is stopped so onFinish cannot also
                // score and navigate.
                if (countDownTimer != null){
                    countDownTimer.cancel();
                }
                QueScore = 0;
                ScorequestionArrayList = new ArrayList<Question>();
                ScorequestionArrayList = handler.getOnlineTestAllQuestion();
                if (ScorequestionArrayList == null || ScorequestionArrayList.size() == 0) {
                    QueScore = 0;
                } else {

                    for (int i = 0; i < ScorequestionArrayList.size(); i++) {
                        Question obj = ScorequestionArrayList.get(i);
                        if (obj.getANSWER().equals(obj.getCORRECT_ANSWER())) {
                            QueScore++;
                        }
                    }

                }

                OnlineTestEndExam onlineTestEndExam = new OnlineTestEndExam();
                Bundle args = new Bundle();
                args.putInt("score",QueScore);
                args.putInt("is_random",Random);
                args.putString("totalTime",totalTime);
                args.putString("givenTime",timer.getText().toString());
                transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.nav_host_fragment, onlineTestEndExam);
                transaction.addToBackStack(null);
                onlineTestEndExam.setArguments(args);
                transaction.commit();

            }
        });

        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        dialog.show();
    }


    //API
    private void getAllQuestion(String sub_id, String section_name, String section_id, int selectedCount,String packageID, int random) {
        // Shows the loading indicator, then sends the question request asynchronously. Retrofit
        // calls onResponse or onFailure back on the main thread, and each stops the indicator.
        com.dalverix.extraclassjava.Constant.Utils.startAnim(avi);
        deviceID = Utils.GetEncodedDeviceID(getActivity());
        ExamAPI apiService = ApiClientBogus.getClient().create(ExamAPI.class);

        SharedPreferences prefs = getActivity().getSharedPreferences("MyPrefs", getActivity().MODE_PRIVATE);
        // The auth key comes from preferences; a missing key is sent as an empty string.
        authkey = prefs.getString("authkey", "");

        // The request carries the subject, section, test id, requested count and random flag,
        // along with the device id and package id.
        Call<OnlineTestQuestionConstant> call = apiService.getQuestionList(authkey,sub_id,section_id,Test_id,selectedCount,random,deviceID,packageID,"0819");
        call.enqueue(new Callback<OnlineTestQuestionConstant>() {
            @Override
            public void onResponse(Call<OnlineTestQuestionConstant> call, Response<OnlineTestQuestionConstant> response) {
                // The user may have left the screen before the answer came; nothing is shown then.
                if (!isAdded()) {
                    return;
                }
                // An HTTP error status has no body and is shown like a failed request.
                if (response.body() == null) {
                    com.dalverix.extraclassjava.Constant.Utils.stopAnim(avi);
                    Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                // success must be non-null; only "1" is treated as a usable question list.
                String success = response.body().getSuccess();
                com.dalverix.extraclassjava.Constant.Utils.stopAnim(avi);

                    if (success.equals("1")) {

                        List<OnlineTestQuestionResponseData> getitem = response.body().getMessage();

                        // Each item is stored with an empty attempt answer and status "N". A
                        // question id that is not numeric throws NumberFormatException from
                        // parseInt.
                        for (int j = 0; j < getitem.size(); j++) {
                            String question_id = getitem.get(j).getId();
                            String question = getitem.get(j).getQuestion();
                            String option1 =getitem.get(j).getOption1();
                            String option2 = getitem.get(j).getOption2();
                            String option3 = getitem.get(j).getOption3();
                            String option4 = getitem.get(j).getOption4();
                            String answer = getitem.get(j).getAnswer();

                            DailyGKConstant dailyGKConstant = new DailyGKConstant();
                            dailyGKConstant.setQuestionId(Integer.parseInt(question_id));
                            dailyGKConstant.setQuestion(question);
                            dailyGKConstant.setOption1(option1);
                            dailyGKConstant.setOption2(option2);
                            dailyGKConstant.setOption3(option3);
                            dailyGKConstant.setOption4(option4);
                            dailyGKConstant.setAnswer(answer);
                            dailyGKConstant.setAttemptAnswer("");
                            dailyGKConstant.setStatus("N");

                            handler.addOnlineTestQuestion(dailyGKConstant);

                        }

                        // The list and count are re-read from the cache so the screen uses the
                        // database's order and size, not the response's.
                        questionArrayList = handler.getOnlineTestQuestion();
                        totalcount = handler.getOnlineTestQuestionCount();

                        // The number actually stored replaces the requested count in preferences.
                        if (getActivity() != null){
                            SharedPreferences prefs = getActivity().getSharedPreferences("MyPrefs", getActivity().MODE_PRIVATE);
                            SharedPreferences.Editor ed = prefs.edit();
                            ed.putInt("selected_question_count", totalcount);
                            // commit() writes synchronously before the timer starts.
                            ed.commit();
                        }


                        Log.d("Total Count",""+totalcount);
                        Log.d("Size",""+questionArrayList.size());

                        // A test without questions has nothing to show or time.
                        if (questionArrayList.isEmpty()) {
                            Toast.makeText(getActivity(), "Data not given", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // qid is 0 on a fresh load, so the first question is shown; a qid beyond
                        // the list size falls back to element 0.
                        if (qid > questionArrayList.size()){
                            currentQ = questionArrayList.get(0);
                        }else {
                            currentQ = questionArrayList.get(qid);
                        }
                        qid = qid + 1;

                        setQuestionView();

                        // 24 seconds per question
                        int seconds = totalcount * 24;

                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }

                        // Always a fresh full-length start: 10 questions give 240 s, and totalTime
                        // becomes "04:00".
                        getTimer(seconds, true);

                    } else {

                        Toast.makeText(getActivity(), "Data not given", Toast.LENGTH_SHORT).show();
                    }

            }

            @Override
            public void onFailure(Call<OnlineTestQuestionConstant> call, Throwable t) {
                com.dalverix.extraclassjava.Constant.Utils.stopAnim(avi);
                if (isAdded()) {
                    Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
                }
            }

        });

    }


    //  setting question and ans
    private void setQuestionView() {

        // The typeface is loaded from the app assets on every call.
        tf = Typeface.createFromAsset(getActivity().getAssets(), "HindVadodara-Regular.ttf");

        // Que_Id must match the cached row's id so that saved answers are found and updated.
        Que_Id = currentQ.getQuestionId();


        if (MainActivity.notification_icon.isShown()) {
            MainActivity.notification_icon.setVisibility(View.GONE);
        }

        // Previous is greyed and disabled on the first question. On the last one (qid equal to
        // totalcount, for example 10 of 10) Next reads "Save", and its tap opens the finish
        // dialog.
        if (qid == 1) {
            text_previous.setTextColor(getActivity().getResources().getColor(R.color.box_3_light));
            text_previous.setEnabled(false);
        } else {
            text_previous.setTextColor(getActivity().getResources().getColor(R.color.white));
            text_previous.setEnabled(true);
        }
        if (qid == totalcount) {
            text_next.setTextColor(getActivity().getResources().getColor(R.color.white));
            text_next.setText("Save");

        } else {
            text_next.setTextColor(getActivity().getResources().getColor(R.color.white));
            text_next.setText("Next");
            text_next.setEnabled(true);
        }
        Log.e("TestQuestion","Que_Id: "+Que_Id+" and question: "+currentQ.getQuestion());
        // Each text passes through GenerateDisplayString; String.valueOf turns a null field into
        // the text "null".
        text_question.setText(GenerateDisplayString.generateDisplayString(String.valueOf(currentQ.getQuestion()),getActivity()));
        text_option1.setText(GenerateDisplayString.generateDisplayString(String.valueOf(currentQ.getOption1()),getActivity()));
        text_option2.setText(GenerateDisplayString.generateDisplayString(String.valueOf(currentQ.getOption2()),getActivity()));
        text_option3.setText(GenerateDisplayString.generateDisplayString(String.valueOf(currentQ.getOption3()),getActivity()));
        text_option4.setText(GenerateDisplayString.generateDisplayString(String.valueOf(currentQ.getOption4()),getActivity()));

        // The answer field holds a key from "option1" to "option4", compared case-insensitively,
        // and the matching option's display text becomes the correct text. Any other value leaves
        // text_daily_answer with the previous question's text.
        if (currentQ.getAnswer().equalsIgnoreCase("option1")) {
            text_daily_answer.setText("" + text_option1.getText().toString());
        } else if (currentQ.getAnswer().equalsIgnoreCase("option2")) {
            text_daily_answer.setText("" + text_option2.getText().toString());
        } else if (currentQ.getAnswer().equalsIgnoreCase("option3")) {
            text_daily_answer.setText("" + text_option3.getText().toString());
        } else if (currentQ.getAnswer().equalsIgnoreCase("option4")) {
            text_daily_answer.setText("" + text_option4.getText().toString());

        }
        text_daily_answer.setTypeface(tf);


        // Shows position over total, for example "3/10".
        text_total_question.setText(qid + "/" + totalcount);
        text_score.setText(score + "");


        // The cache is scanned for the row with this question's id, and its attempt answer goes
        // into the hidden answer view. When no row matches, the view keeps its earlier text.
        OnlineTestQuestionArraylist = handler.getOnlineTestQuestion();

        for (int count = 0; count < OnlineTestQuestionArraylist.size(); count++) {

            DailyGKConstant obj = OnlineTestQuestionArraylist.get(count);
            if (obj.getQuestionId() == (Que_Id)) {
                answer.setText(obj.getAttemptAnswer() + "");

            }
        }

        answer.setTypeface(tf);

        // The first option whose text equals the saved attempt exactly gets the selected
        // background. An empty attempt matches only an option whose text is also empty.
        if (text_option1.getText().toString().equals(answer.getText().toString())) {
            text_option1.setBackgroundColor(getResources().getColor(R.color.box_1));
        } else if (text_option2.getText().toString().equals(answer.getText().toString())) {
            text_option2.setBackgroundColor(getResources().getColor(R.color.box_1));
        } else if (text_option3.getText().toString().equals(answer.getText().toString())) {
            text_option3.setBackgroundColor(getResources().getColor(R.color.box_1));
        } else if (text_option4.getText().toString().equals(answer.getText().toString())) {
            text_option4.setBackgroundColor(getResources().getColor(R.color.box_1));
        }

    }


}
