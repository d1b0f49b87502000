/*
 * Shows the result screen after an online test. It reads the score and the two "mm:ss" time
 * strings from the fragment arguments, the attempted questions from the local database, and the
 * question count and negative-mark rate from the "MyPrefs" preferences. From these it fills text
 * views, two circular rings, three linear bars and a two-slice pie chart. storeResult posts the
 * result with an MD5 signature, and its reply fills two ranking lists whose tabs the rank and
 * active-user labels switch between. A package list can be fetched into a horizontal adapter whose
 * row click builds an id~price string, Base64-encodes it twice and signs it. onCreateView must run
 * initReference and GetDataFromIntentAndSharedPref before the display methods, because those read
 * the views, attemptedQuestions and Selected_question_count.
 */
package com.dalverix.extraclassjava.ui.Onlinetest.AllTestList;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalverix.extraclassjava.Constant.AppConstant;
import com.dalverix.extraclassjava.Constant.ItemClickListener;
import com.dalverix.extraclassjava.Constant.Question;
import com.dalverix.extraclassjava.Constant.Utils;
import com.dalverix.extraclassjava.R;
import com.dalverix.extraclassjava.ui.Onlinetest.APIpojo.VideoBuyModel;
import com.dalverix.extraclassjava.ui.Onlinetest.AllTestList.POJO.CustomPackage_Model;
import com.dalverix.extraclassjava.ui.Onlinetest.ApiClientBogus;
import com.dalverix.extraclassjava.ui.Onlinetest.ExamAPI;
import com.dalverix.extraclassjava.ui.Onlinetest.OnlineTestAllQuestionFragment;
import com.dalverix.extraclassjava.ui.Onlinetest.OnlineTestQuestionFragment;
import com.dalverix.extraclassjava.ui.Onlinetest.OnlineTestSubjectFragment;
import com.dalverix.extraclassjava.ui.Onlinetest.TopUserAndActiveUser;
import com.dalverix.extraclassjava.ui.home.MainActivity;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.listener.PieChartOnValueSelectListener;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.PieChartView;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Result fragment for one finished attempt. The score, the time strings and the attempted-question
 * list are instance fields filled during onCreateView. The ranking lists and the chosen package
 * details are static, so they outlive this instance and are shared with any other instance of the
 * class.
 */
public class OnlineTestEndExam extends Fragment  {

    private CircularProgressBar circularProgressbar, circularProgressbar1;
    private ProgressBar progress_right, progress_wrong, progress_not_attempt;
    private TextView  tv_right, tv_wrong, tv_not_attempt,
            tv_progress_marks, tv_progress_total_marks;
    TextView  tv_total_question, tv_total_marks
            ,getmarks,tv_Attpt_Ques,tv_Correct_Ans,tv_Wrong_Ans,tv_Mark_Obtained,tv_total_score,tv_total_attempt_questions;
    private  TextView tv_given_time, tv_total_time,tv_negative_marks,tv_scoreWithnegative_marks;
    private TextView tv_top_Active_user, tv_top_rank;
    private View view_active, view_rank;
    TextView tv_review_ans, tv_start_exam;
    private Button btn_view_solution, btn_attempt_again;
    /**
     * Rebuilt on each package row click with one entry per subject id of that package;
     * submitPackageSuggestion turns it into the "id~price" string that confirm encodes.
     */
    public ArrayList<VideoBuyModel> suggestionArraylist = new ArrayList<>();

    ArrayList<ModelEndExam> arrayListEndExam = new ArrayList<>();
    ArrayList<ModelEndExamWrongAns> arrayListEndWrongAns = new ArrayList<>();
    private TextView info,info2;

    private RecyclerView rv_top_active,rv_top_Rank;
    private RecyclerView packages;

    /**
     * Static lists refilled from the ranking reply. Both are cleared at the start of every
     * response, so a repeated visit does not append duplicates. The adapters built in the
     * callbacks hold these same list objects.
     */
    public static ArrayList<TopUserAndActiveUser> topUserArrayList = new ArrayList<>() ;
    public static ArrayList<TopUserAndActiveUser> ActiveUserArrayList = new ArrayList<>() ;

    private LinearLayout select_package,top_performers;
    private LinearLayout layout_negative;

    RecyclerView.Adapter mAdapter;


    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Static package list, cleared just before each fillHorizontalList request and filled from
     * that reply's "exampackage" array.
     */
    public static ArrayList<CustomPackage_Model> CustomPackageArraylist = new ArrayList<>();
    /**
     * Static package selection written by the package row click handler from the row's bound text
     * views. It starts empty; fillHorizontalList sends pkg_id as the package filter, so the first
     * request goes out with an empty id.
     */
    public static String txt_subject_id = "";
    public static String subjectwise = "";
    public static String pkg_durition = "";
    public static String pkg_id = "";
    public static String packageTitle = "";
    public static String pkg_description = "";

    /**
     * Number of correct answers, from the "score" argument. With attemptedQuestions.size() and
     * Selected_question_count it drives every figure on the screen: wrong = attempted - score, not
     * attempted = selected - attempted.
     */
    int score = 0;
    /**
     * Random-mode flag from the "is_random" argument; it goes into the storeResult signature and
     * is handed back to the question screen on a new attempt.
     */
    private int is_Random = 0;
    /**
     * Questions answered in this attempt, loaded from the database; only its size is used here, as
     * the attempted count. It stays null if the loading step throws.
     */
    ArrayList<Question> attemptedQuestions;

    private PieChartView pieChart;
    private PieChartData data;

    /**
     * Pie chart switches read only by GenerateOverallAnalysis. All start false and nothing in this
     * class changes them, so the label, center-circle, spacing and center-text branches there do
     * not run.
     */
    private boolean hasLabels = false;
    private boolean hasLabelsOutside = false;
    private boolean hasCenterCircle = false;
    private boolean hasCenterText1 = false;
    private boolean hasCenterText2 = false;
    private boolean isExploded = false;
    private boolean hasLabelForSelected = false;

    /**
     * Marks removed per wrong answer, parsed from the "negativemark" preference string with "0" as
     * the default. A value of 0 hides the whole negative-marks block in setResultAnalysis.
     */
    private Double NegativeMarks;

    FragmentTransaction transaction;
    public static ArrayList<TopRankModel> topRankModelArrayList = new ArrayList<>();
    public static ArrayList<TopRankModel> topActiveArrayList = new ArrayList<>();
    /**
     * Auth key from preferences; it is sent with both requests and is the last field of both MD5
     * signature inputs.
     */
    private String AuthKey = "";
    /**
     * Both times arrive as "mm:ss" strings in the arguments; their difference in seconds is the
     * attempt time shown and sent to the server.
     */
    private String totalTime = "";
    private String givenTime = "";
    /**
     * Kept as a field rather than a local so the package request callbacks can dismiss it from any
     * exit path.
     */
    private ProgressDialog main_list;

    /**
     * Number of questions chosen for the test, from "selected_question_count" with 0 when absent.
     * It serves as the total marks, the maximum of every progress bar and ring, and the pie chart
     * denominator.
     */
    private int Selected_question_count= 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment manager attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.activity_online_test_end_exam, container, false);
        // Clears any views already inside the host container so this result layout is not drawn
        // over an earlier screen's views.
        if (container != null) {
            container.removeAllViews();
        }
        // Shows the shared toolbar icon again if the previous screen hid it.
        if(!MainActivity.notification_icon.isShown()){
            MainActivity.notification_icon.setVisibility(View.VISIBLE);
        }
        SharedPreferences sp = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        AuthKey = sp.getString("authkey", "");
        // Double.valueOf throws NumberFormatException for a non-numeric stored value, and nothing
        // here catches it, so the preference must hold a number such as "0.25".
        NegativeMarks = Double.valueOf(sp.getString("negativemark", "0"));

        MainActivity.notification_title.setText("Exam Result");
        AppConstant.setHindVadodara_regular(MainActivity.notification_title);

        // Must run first: every later step writes into views this call looks up.
        initReference(view);

        // Order matters. This call loads attemptedQuestions and Selected_question_count, which the
        // next three calls and GenerateOverallAnalysis read. storeResult reads the arguments again
        // and sends the result; its reply fills the ranking lists later, on the main thread.
        GetDataFromIntentAndSharedPref();
        displayDataInTextView();
        setResultAnalysis();
        storeResult();
        fillHorizontalList();


        GenerateOverallAnalysis(Selected_question_count);

        // The review label and the view-solution button do the same thing: replace this screen
        // with the full-question list. The named back-stack entry "OnlineTestEndExam" lets Back,
        // or a pop by that name, return here.
        tv_review_ans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MainActivity.isOnlineTestTestspage = false;

                OnlineTestAllQuestionFragment home = new OnlineTestAllQuestionFragment();
                transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.nav_host_fragment, home);
                transaction.addToBackStack("OnlineTestEndExam");
                transaction.commit();

            }
        });

        // Opens subject selection in place of this screen, with an unnamed back-stack entry.
        tv_start_exam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MainActivity.isOnlineTestTestspage = false;

                OnlineTestSubjectFragment home = new OnlineTestSubjectFragment();
                transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.nav_host_fragment, home);
                transaction.addToBackStack(null);
                transaction.commit();

            }
        });

        // Selects the top-rank tab: its side bar turns black, its label goes bold and info
        // replaces info2. The active-user handler below is the mirror image, and storeResult
        // applies the same two states after loading.
        tv_top_rank.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View view) {
                view_active.setBackgroundColor(getResources().getColor(R.color.white));      //side bar background color.
                view_rank.setBackgroundColor(getResources().getColor(R.color.black));

                rv_top_active.setVisibility(View.GONE);
                tv_top_rank.setTypeface(null, Typeface.BOLD);
                tv_top_Active_user.setTypeface(null, Typeface.NORMAL);
                rv_top_Rank.setVisibility(View.VISIBLE);
                info.setVisibility(View.VISIBLE);
                info2.setVisibility(View.GONE);
            }
        });

        tv_top_Active_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view_active.setBackgroundColor(getResources().getColor(R.color.black));       //side bar background color.
                view_rank.setBackgroundColor(getResources().getColor(R.color.white));

                tv_top_Active_user.setTypeface(null, Typeface.BOLD);
                tv_top_rank.setTypeface(null, Typeface.NORMAL);
                rv_top_active.setVisibility(View.VISIBLE);
                rv_top_Rank.setVisibility(View.GONE);
                info.setVisibility(View.GONE);
                info2.setVisibility(View.VISIBLE);
            }
        });


        btn_view_solution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.isOnlineTestTestspage = false;

                OnlineTestAllQuestionFragment home = new OnlineTestAllQuestionFragment();
                transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.nav_host_fragment, home);
                transaction.addToBackStack("OnlineTestEndExam");
                transaction.commit();
            }
        });


        // Starts a fresh attempt. The two try blocks are separate, so a failure while clearing
        // stored data still lets the navigation run.
        btn_attempt_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Its return value is discarded. The static score and totalTime on the
                    // question fragment are reset so the new run does not start from this run's
                    // totals.
                    MainActivity.dbHandler.getOnlineTestAllQuestion();              //all question of list_onlinetest for results page.
                    MainActivity.dbHandler.ClearUpdateOnlineTestQuestion();         //Eliminate data from previous exam.
                    OnlineTestQuestionFragment.score = 0;
                    OnlineTestQuestionFragment.totalTime = "";
                }
                catch (Exception e){
                    e.getMessage();
                }

                try {
                    // The timer is static on the question fragment; it is cancelled here so a
                    // countdown left from the previous run does not keep firing into the new one.
                    if (OnlineTestQuestionFragment.countDownTimer != null) {
                        OnlineTestQuestionFragment.countDownTimer.cancel();
                    }
                    SharedPreferences sp = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    // Removes the saved question position so the new attempt starts from the
                    // beginning. commit() writes synchronously, so the removal is stored before
                    // the new fragment is created.
                    editor.putString("Question_Number", null);
                    editor.commit();

                    Fragment fragment = new OnlineTestQuestionFragment();
                    Bundle args = new Bundle();
                    // Passes the same random mode as this attempt so the new run draws questions
                    // the same way.
                    args.putInt("is_Random", is_Random);
                    fragment.setArguments(args);
                    FragmentManager manager = getActivity().getSupportFragmentManager();
                    FragmentTransaction ft = manager.beginTransaction();
                    // The question fragment is added on top of this one rather than replacing it,
                    // with an unnamed back-stack entry.
                    ft.add(R.id.nav_host_fragment, fragment).addToBackStack(null).commit();
                } catch (Exception e) {
                    e.getMessage();
                }

            }
        });

        /*Back Button Press is Handle Here by using this*/
        view.setFocusableInTouchMode(true);
        // The view must be focusable and hold focus, or the key listener below never receives the
        // Back key.
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_DOWN keeps one Back press from firing twice, once for
                // the down event and once for the up event.
                if( event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK )
                {
                    SharedPreferences sp1 = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                    int totalQuestionLimit = sp1.getInt("Total_question", 0);    //limit for total selected question.

                    // The test list is added over the current content without a back-stack entry,
                    // and it receives the stored question limit as its argument.
                    AllTestMain nextFrag= new AllTestMain();
                    Bundle args = new Bundle();
                    args.putInt("Total_Questions", totalQuestionLimit);     //Passing limit to list_onlinetest page.
                    nextFrag.setArguments(args);
                    getFragmentManager().beginTransaction().add(R.id.nav_host_fragment, nextFrag).commit();

                    // Returning true consumes Back, so the activity's default back handling does
                    // not also run.
                    return true;
                }
                else
                    return false;            //Propagate other buttons
            }
        });
        return view;
    }

    /**
     * Sends this attempt to the server and fills the score summary and ranking lists from the
     * reply. A non-cancelable "Please wait" dialog blocks input until one of the callbacks
     * dismisses it.
     */
    private void storeResult() {
        final ProgressDialog pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();

        // Re-reads the same arguments as GetDataFromIntentAndSharedPref, so the values sent here
        // do not depend on that method's try block having completed.
        score = getArguments().getInt("score");
        is_Random = getArguments().getInt("is_random");
        totalTime = getArguments().getString("totalTime");
        givenTime = getArguments().getString("givenTime");

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        final String subject_id = sharedPreferences.getString("subject_id", null);
        final String section_name = sharedPreferences.getString("section_name", null);
        final String section_id = sharedPreferences.getString("section_id", null);
        // The string ids fall back to null and test_id to 0 when not stored; the values are sent
        // as they are.
        final int test_id = sharedPreferences.getInt("test_id", 0);

         Selected_question_count = sharedPreferences.getInt("selected_question_count", 0); // x =  0 when there is nothing.


        // Example: totalTime "30:00" gives 1800 and givenTime "12:30" gives 750, so attempt_time
        // is 1050 seconds. An unparsable string counts as 0.
        int totaltime = timeTosecond(totalTime);
        int givenTimeSecond = timeTosecond(givenTime);
        int attempt_time = totaltime - givenTimeSecond;


        String md5="";
        try{
            // The signature input joins subject, salt, section, test, random flag, question count,
            // attempted count, score, attempt time and auth key with "!". It must carry the same
            // values as the storeResult call below, in this order. If hashing throws, md5 stays
            // empty and the request is still sent.
            md5 = Utils.md5(subject_id + "!" + AppConstant.salt + "!" +
                             section_id + "!"+ test_id + "!" +is_Random+ "!"+ Selected_question_count+"!"+ attemptedQuestions.size()+ "!" +
                            score + "!" + attempt_time + "!" + AuthKey);
        }catch(Exception e){
            e.getMessage();
        }


        Call<ResponseBody> call = ApiClientBogus.getClient().create(ExamAPI.class).
                storeResult(AuthKey, subject_id, section_id, test_id, is_Random,Selected_question_count, attemptedQuestions.size(),
                             score, attempt_time,  md5);
       // Runs asynchronously; Retrofit on Android delivers both callbacks on the main thread,
       // which is why they can touch views directly.
       call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> callback, Response<ResponseBody> response) {
                try {
                    // Cleared before parsing so this reply replaces, not extends, whatever an
                    // earlier reply left in the static lists.
                    topUserArrayList.clear();
                    ActiveUserArrayList.clear();

                    if (response == null) {
                        top_performers.setVisibility(View.GONE);
                        return;
                    }
                    // Retrofit returns a null body for non-2xx responses; the ranking block is
                    // then hidden and the dialog closed.
                    if (response.body() == null) {
                        top_performers.setVisibility(View.GONE);
                        pDialog.dismiss();
                        return;
                    }
                    // string() consumes the body stream, so it can be read only this once.
                    String strJSON = response.body().string();
                    if (pDialog != null && pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    if (strJSON != null) {
                        JSONObject jsonRootObject = null;
                        jsonRootObject = new JSONObject(strJSON);
                        // "success" is required; if it is missing, getString throws and the catch
                        // below only logs and closes the dialog.
                        String success = jsonRootObject.getString("success");

                        String yourpercentage = "", youratempque = "";


                        // Both summary fields are optional and default to empty, so a reply
                        // without them shows "%" alone and a blank attempt count.
                        if (jsonRootObject.has("yourpercentage")) {
                            yourpercentage = jsonRootObject.getString("yourpercentage");
                        }
                        if (jsonRootObject.has("youratempque")) {
                            youratempque = jsonRootObject.getString("youratempque");
                        }

                        tv_total_score.setText(yourpercentage + "%");
                        tv_total_attempt_questions.setText(youratempque);

                        if (success.equals("1")) {
                            JSONArray topuser = null;
                            if (jsonRootObject.has("topuser")) {
                                topuser = jsonRootObject.getJSONArray("topuser");
                            }
                            // A missing or empty "topuser" array hides the rank list, its label
                            // and its side bar, leaving only the active-user tab.
                            if (topuser == null || topuser.length() == 0) {
                                rv_top_Rank.setVisibility(View.GONE);
                                tv_top_rank.setVisibility(View.GONE);
                                view_rank.setVisibility(View.GONE);
                            }

                            if (topuser != null) {

                                // Each entry must have "id", or getString throws and parsing stops
                                // at that entry. A missing name or percent defaults to an empty
                                // string.
                                for (int i = 0; i < topuser.length(); i++) {
                                    JSONObject c = topuser.getJSONObject(i);


                                    TopUserAndActiveUser topUserAndActiveUser = new TopUserAndActiveUser();

                                    topUserAndActiveUser.setId(c.getString("id"));
                                    if (c.has("name")) {
                                        topUserAndActiveUser.setName(c.getString("name"));
                                    } else {
                                        topUserAndActiveUser.setName("");
                                    }
                                    if (c.has("percent")) {
                                        topUserAndActiveUser.setPercent(c.getString("percent"));
                                    } else {
                                        topUserAndActiveUser.setPercent("");
                                    }
                                    topUserArrayList.add(topUserAndActiveUser);
                                }
                                // A new adapter is built on every reply around the shared static
                                // list, replacing any earlier adapter on this list.
                                Banner_home_adapter adapter = new Banner_home_adapter(getActivity(), topUserArrayList);
                                rv_top_Rank.setHasFixedSize(true);
                                rv_top_Rank.setNestedScrollingEnabled(false);
                                rv_top_Rank.setLayoutManager(new LinearLayoutManager(getContext()));
                                rv_top_Rank.setAdapter(adapter);
                            }
                            JSONArray activeuser = null;
                            if (jsonRootObject.has("activeuser")) {
                                activeuser = jsonRootObject.getJSONArray("activeuser");
                            }
                            // With no active users that tab is hidden. With active users but no
                            // top users, the active tab is selected, because the rank tab was just
                            // hidden.
                            if (activeuser == null || activeuser.length() == 0) {
                                rv_top_active.setVisibility(View.GONE);
                                tv_top_Active_user.setVisibility(View.GONE);
                                view_active.setVisibility(View.GONE);
                            } else {
                                if (topuser == null || topuser.length() == 0) {
                                    view_active.setBackgroundColor(getResources().getColor(R.color.black));       //side bar background color.
                                    view_rank.setBackgroundColor(getResources().getColor(R.color.white));

                                    tv_top_Active_user.setTypeface(null, Typeface.BOLD);
                                    tv_top_rank.setTypeface(null, Typeface.NORMAL);
                                    rv_top_active.setVisibility(View.VISIBLE);
                                    rv_top_Rank.setVisibility(View.GONE);
                                    info.setVisibility(View.GONE);
                                    info2.setVisibility(View.VISIBLE);
                                }
                            }
                            if (activeuser != null) {

                                for (int j = 0; j < activeuser.length(); j++) {
                                    final JSONObject c1 = activeuser.getJSONObject(j);

                                    TopUserAndActiveUser topUserAndActiveUser = new TopUserAndActiveUser();

                                    topUserAndActiveUser.setId(c1.getString("id"));
                                    if (c1.has("name")) {
                                        topUserAndActiveUser.setName(c1.getString("name"));
                                    } else {
                                        topUserAndActiveUser.setName("");
                                    }
                                    if (c1.has("atempque")) {
                                        topUserAndActiveUser.setAtempque(c1.getInt("atempque"));
                                    } else {
                                        topUserAndActiveUser.setAtempque(0);
                                    }
                                    ActiveUserArrayList.add(topUserAndActiveUser);
                                }
                                ActiveUserAdapter adapter = new ActiveUserAdapter(getActivity(), ActiveUserArrayList);
                                rv_top_active.setHasFixedSize(true);
                                rv_top_active.setNestedScrollingEnabled(false);
                                rv_top_active.setLayoutManager(new LinearLayoutManager(getContext()));
                                rv_top_active.setAdapter(adapter);
                            }

                            // When top users exist, the rank tab is selected last, overriding any
                            // earlier state, so rank is the default tab whenever it has entries.
                            if (topuser != null && topuser.length() != 0) {
                                tv_top_rank.setTypeface(null, Typeface.BOLD);
                                tv_top_Active_user.setTypeface(null, Typeface.NORMAL);
                                view_active.setBackgroundColor(getResources().getColor(R.color.white));
                                view_rank.setBackgroundColor(getResources().getColor(R.color.black));
                                rv_top_active.setVisibility(View.GONE);
                                rv_top_Rank.setVisibility(View.VISIBLE);
                                info.setVisibility(View.VISIBLE);
                                info2.setVisibility(View.GONE);
                            }
                            // With neither list present, the whole ranking section is hidden
                            // instead of showing two empty tabs.
                            if ((topuser == null || topuser.length() == 0) && (activeuser == null || activeuser.length() == 0)) {
                                top_performers.setVisibility(View.GONE);
                            }
                        } else {
                            Toast.makeText(getActivity(), "Data not given", Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        if (pDialog != null && pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e("JSONERROR: ", "Error:" + e.getMessage());
                    if (pDialog != null && pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("storeAPI FAIL", ""+ t.getLocalizedMessage());
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        });
    }

    /**
     * Fills the time ring, the marks ring and the time and negative-mark texts from score,
     * attemptedQuestions, Selected_question_count, NegativeMarks and the two time strings.
     */
    private void setResultAnalysis() {

        int totaltime = timeTosecond(totalTime);
        int givenTimeSecond = timeTosecond(givenTime);
        int attempt_time = totaltime - givenTimeSecond;

        // The first ring's maximum is the total time in seconds and its progress the seconds used;
        // with the example above, 1050 of 1800 fills about 58%.
        circularProgressbar.setProgressMax(totaltime);
        circularProgressbar.setProgressBarWidth(12f); // in DP
        circularProgressbar.setBackgroundProgressBarWidth(26f); // in DP
        circularProgressbar.setColor(getActivity().getResources().getColor(R.color.dark_yellow));
        circularProgressbar.setBackgroundColor(adjustAlpha(getResources().getColor(R.color.dark_yellow), 0.3f));
        circularProgressbar.setProgress(attempt_time);


        //NEGATIVE MARKS CODE
        double withnegativemarks =  (attemptedQuestions.size() -score) * NegativeMarks;        //(Attempt Ques - score) * negative mark => withnegativemarks
        Log.i("MockTestEndFragment", "withnegativemarks: " +withnegativemarks);
        // Example: 20 attempted, score 15, rate 0.25 gives 5 × 0.25 = 1.25 deducted and afterMinus
        // 13.75. With no negative rate, afterMinus equals score.
        double afterMinus = score - withnegativemarks;
        Log.i("MockTestEndFragment", "afterMinus: " +afterMinus);
        circularProgressbar1.setProgressMax(Selected_question_count);                                  //selectedQuetion(limit)
        // The deduction can exceed the score, e.g. 10 attempted, score 2, rate 1 gives 2 - 8 = -6.
        // The ring, the center text and the marks label all show 0 instead.
        if (afterMinus < 0) {
            circularProgressbar1.setProgress(0);
        } else {
            circularProgressbar1.setProgress((float) afterMinus);                 //score with negative marks
        }


        circularProgressbar1.setProgressBarWidth(12f); // in DP
        circularProgressbar1.setBackgroundProgressBarWidth(26f); // in DP
        circularProgressbar1.setColor(getActivity().getResources().getColor(R.color.action_color));
        circularProgressbar1.setBackgroundColor(adjustAlpha(getResources().getColor(R.color.action_color), 0.3f));


        tv_progress_total_marks.setText(""+Selected_question_count);
        if (afterMinus < 0){
            tv_progress_marks.setText("0");
        }else {
            // afterMinus is a double, so the text reads "13.75" or "15.0", never a bare integer.
            tv_progress_marks.setText("" + afterMinus);
        }

        // The Double unboxes for this comparison, so both 0 and 0.0 from preferences hide the
        // negative-marks views.
        if(NegativeMarks == 0){
            layout_negative.setVisibility(View.GONE);
            tv_scoreWithnegative_marks.setVisibility(View.GONE);
            tv_negative_marks.setVisibility(View.GONE);
        }else {

            layout_negative.setVisibility(View.VISIBLE);
            tv_scoreWithnegative_marks.setVisibility(View.VISIBLE);
            tv_negative_marks.setVisibility(View.VISIBLE);

            tv_negative_marks.setText("Negative Mark: " + NegativeMarks);                     //Negative marks per question
        if (afterMinus < 0){
            tv_scoreWithnegative_marks.setText("Marks: 0");                                      //Marks obtained
        }
        else {
            tv_scoreWithnegative_marks.setText("Marks: " + afterMinus);                                      //Marks obtained
            }
        }

        // The used time is formatted through secondsToString and then timeformat, e.g. 1050
        // seconds becomes "17:30" and then "17m 30s".
        tv_given_time.setText(timeformat(secondsToString(attempt_time)));      //given time
        tv_total_time.setText(timeformat(totalTime));     //total time
    }

    /**
     * Converts seconds to "mm:ss" with two-digit padding, e.g. 1050 gives "17:30". Minutes are not
     * capped at 59: 3725 gives "62:05".
     */
    private String secondsToString(int pTime) {
        return String.format("%02d:%02d", pTime / 60, pTime % 60);
    }

    /**
     * Pads a number to at least two digits, e.g. 0 gives "00", 7 gives "07" and 42 stays "42".
     */
    private String twoDigitString(int number) {

        if (number == 0) {
            return "00";
        }

        if (number / 10 == 0) {
            return "0" + number;
        }

        return String.valueOf(number);
    }

    /**
     * Same padding as twoDigitString for non-negative numbers: 5 gives "05", 12 stays "12".
     */
    private String placeZeroIfNeeded(int number) {
        return (number >= 10) ? Integer.toString(number) : String.format("0%s", Integer.toString(number));
    }

    private String calculateDifference(int difference) {
        try {
            int hours = difference / (1000 * 60 * 60);
            return difference * 60 + ":" + difference / 1000 % 60;
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return "";
    }

    /**
     * Everything sits in one try block. If the arguments are missing or the database call throws,
     * the remaining steps are skipped, and attemptedQuestions and Selected_question_count keep
     * their earlier values.
     */
    private void GetDataFromIntentAndSharedPref() {
        try {

            score = getArguments().getInt("score");
            is_Random = getArguments().getInt("is_random");
            totalTime = getArguments().getString("totalTime");
            givenTime = getArguments().getString("givenTime");

            // Needs pieChart, so initReference must already have run.
            pieChart.setOnValueTouchListener(new ValueTouchListener());

            // The list's size becomes the attempted count used by all the result views and in the
            // storeResult signature.
            attemptedQuestions = MainActivity.dbHandler.getOnlineTestAllQuestion();

            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            /*
                Get selected question count from sharedPref
             */
            Selected_question_count = sharedPreferences.getInt("selected_question_count", 0); // x =  0 when there is nothing.
        }
        catch (Exception e){
            e.getMessage();
        }

    }

    /**
     * Looks up every view the display and callback methods write into. Any id missing from the
     * layout leaves its field null, and the first write to it fails later.
     */
    private void initReference(View view) {
        //Guess Test initialize here
        tv_total_question = view.findViewById(R.id.tv_total_question);
        tv_total_marks = view.findViewById(R.id.tv_total_marks);
        tv_Attpt_Ques = view.findViewById(R.id.tv_Attpt_Ques);
        tv_Correct_Ans = view.findViewById(R.id.tv_Correct_Ans);
        tv_Wrong_Ans = view.findViewById(R.id.tv_Wrong_Ans);
        tv_Mark_Obtained = view.findViewById(R.id.tv_Mark_Obtained);
        tv_start_exam = view.findViewById(R.id.tv_start_exam);

        //Guess Aanalysis initialize here
        getmarks = view.findViewById(R.id.getmarks);
        pieChart = view.findViewById(R.id.pieChart);
        progress_right = view.findViewById(R.id.right);
        progress_wrong = view.findViewById(R.id.wrong);
        progress_not_attempt = view.findViewById(R.id.not_attempt);
        tv_right = view.findViewById(R.id.tv_right);
        tv_wrong = view.findViewById(R.id.tv_wrong);
        tv_not_attempt = view.findViewById(R.id.tv_not_attempt);
        
        btn_view_solution = view.findViewById(R.id.btn_view_solution);
        btn_attempt_again = view.findViewById(R.id.btn_attempt_again);


        //Circular Bar initialize here
        tv_total_time = view.findViewById(R.id.tv_total_time);
        tv_given_time = view.findViewById(R.id.tv_given_time);
        circularProgressbar = view.findViewById(R.id.circularProgressbar);
        circularProgressbar1 = view.findViewById(R.id.circularProgressbar1);

        tv_progress_marks = view.findViewById(R.id.tv_progress_marks);
        tv_scoreWithnegative_marks = view.findViewById(R.id.tv_scoreWithnegative_marks);
        tv_negative_marks = view.findViewById(R.id.tv_negative_marks);

        tv_progress_total_marks = view.findViewById(R.id.tv_progress_total_marks);
        tv_review_ans= view.findViewById(R.id.tv_review_ans);

        //Select Packages
        select_package = view.findViewById(R.id.select_package);

        //Top Users and Active user
        info = view.findViewById(R.id.info);
        info2 = view.findViewById(R.id.info2);

        top_performers = view.findViewById(R.id.top_performers);

        layout_negative = view.findViewById(R.id.layout_negative);
        rv_top_active = view.findViewById(R.id.rv_top_active);
        rv_top_Rank = view.findViewById(R.id.rv_top_Rank);
        packages = view.findViewById(R.id.packages);
        // The package list starts hidden here, while the select_package section keeps whatever
        // visibility the layout gives it.
        packages.setVisibility(View.GONE);

        tv_top_Active_user = view.findViewById(R.id.tv_top_Active_user);
        tv_top_rank = view.findViewById(R.id.tv_top_rank);

        view_rank = view.findViewById(R.id.view_rank);
        view_active = view.findViewById(R.id.view_active);

        tv_total_attempt_questions = view.findViewById(R.id.tv_total_attempt_questions);
        tv_total_score = view.findViewById(R.id.tv_total_score);

        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        // Each list gets its own LinearLayoutManager, because one layout manager cannot be
        // attached to two RecyclerViews at once.
        rv_top_active.setLayoutManager(mLayoutManager);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        rv_top_Rank.setLayoutManager(mLayoutManager);

        // One vertical divider decoration is shared by both lists; it holds no per-list state, so
        // sharing it is enough.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);

        rv_top_Rank.addItemDecoration(dividerItemDecoration);
        rv_top_active.addItemDecoration(dividerItemDecoration);
    }

    /**
     * Splits seconds into hours, minutes and seconds, e.g. 3725 gives "01 : 02 : 05", with spaces
     * around each colon.
     */
    private String getDurationString(int seconds) {
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        seconds = seconds % 60;
        return twoDigitString(hours) + " : " + twoDigitString(minutes) + " : " + twoDigitString(seconds);
    }

    //method to convert time mm:ss to second
    public  int timeTosecond(String time){
        int second =0;
        try {
            String[] units = time.split(":"); //will break the string up into an array
            int minutes = Integer.parseInt(units[0]); //first element
            int seconds = Integer.parseInt(units[1]); //second element
            second = 60 * minutes + seconds; //add up our values
        }
        catch (Exception e){
            e.getMessage();
        }
        return second;
    }

    /**
     * Turns "mm:ss" into "Xm Ys" and drops leading zeros, e.g. "05:07" gives "5m 7s". An empty
     * string returns empty, but unlike timeTosecond any other malformed input throws.
     */
    public  String timeformat(String time){
        if(time.equals("")){
            return "";
        }else {
            String[] units = time.split(":"); //will break the string up into an array
            int minutes = Integer.parseInt(units[0]); //first element
            int seconds = Integer.parseInt(units[1]); //second element
            return minutes+"m "+seconds+"s";
        }
    }

    /**
     * Keeps the colour's RGB and scales only its alpha, e.g. an opaque 255 with factor 0.3 rounds
     * 76.5 to 77. The rings use this for a faint track behind the full-colour progress.
     */
    private int adjustAlpha(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Loads suggested packages only when the select_package section is visible; otherwise it
     * returns at once and no dialog is shown.
     */
    private void fillHorizontalList()
    {
        if (select_package.getVisibility() == View.GONE){
            return;
        }else {
            main_list = new ProgressDialog(getActivity());
            main_list.setMessage("Please wait...");
            main_list.setCancelable(false);
            main_list.show();
            ExamAPI api = com.dalverix.extraclassjava.ui.Onlinetest.ApiClientBogus.getClient().create(ExamAPI.class);
            Log.d("VideoCategoryFragment", "Start API calling =================================> ");

            // Cleared before the request so a slow earlier reply's items are not mixed with this
            // reply's items.
            CustomPackageArraylist.clear();
            // Filters by the static pkg_id, which holds the last package picked from a row, or
            // empty before any pick.
            Call<ResponseBody> call = api.getPackageList("specific_subject", pkg_id);
            call.enqueue(new Callback<ResponseBody>() {

                @Override
                public void onResponse(final Call<ResponseBody> callback, Response<ResponseBody> response) {
                    try {
                        // A null body makes this line throw, which the catch turns into hiding the
                        // package section.
                        String strJSON = response.body().string();

                        if (main_list != null && main_list.isShowing()) {
                            main_list.dismiss();
                        }
                        if (strJSON != null) {
                            JSONObject jsonRootObject = new JSONObject(strJSON);
                            JSONArray jsonArray = null;
                            if (jsonRootObject.has("exampackage")) {
                                jsonArray = jsonRootObject.getJSONArray("exampackage");
                            }
                            // Without an "exampackage" array the method returns with the dialog
                            // already closed and the section left visible but unfilled.
                            if (jsonArray == null) {
                                return;
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject c = jsonArray.getJSONObject(i);
                                CustomPackage_Model videoCategoryModel = new CustomPackage_Model();

                                // id, title and type are required; a missing one throws, and the
                                // catch hides the whole package section.
                                videoCategoryModel.setId(c.getInt("id"));
                                videoCategoryModel.setTitle(c.getString("title"));
                                videoCategoryModel.setType(c.getString("type"));
                                if (c.has("description")) {
                                    videoCategoryModel.setDescription(c.getString("description"));
                                } else {
                                    videoCategoryModel.setDescription("");
                                }
                                if (c.has("subjects")) {
                                    videoCategoryModel.setSubjectid(c.getString("subjects"));
                                } else {
                                    videoCategoryModel.setSubjectid("");
                                }
                                if (c.has("discount")) {
                                    videoCategoryModel.setDiscount(c.getString("discount"));
                                } else {
                                    videoCategoryModel.setDiscount("");
                                }
                                if (c.has("fromdate")) {
                                    videoCategoryModel.setFromdate(c.getString("fromdate"));
                                } else {
                                    videoCategoryModel.setFromdate("");
                                }
                                if (c.has("pkg_duration")) {
                                    videoCategoryModel.setPkg_duration(c.getString("pkg_duration"));
                                }else {
                                    // Packages without a duration default to "1Y"; this duration
                                    // later becomes the price key of each suggestion.
                                    videoCategoryModel.setPkg_duration("1Y");
                                }
                                if (c.has("banner")) {
                                    videoCategoryModel.setBanner(c.getString("banner"));
                                } else {
                                    videoCategoryModel.setBanner("");
                                }
                                if (c.has("displaytype")) {
                                    videoCategoryModel.setDisplaytype(c.getString("displaytype"));
                                } else {
                                    videoCategoryModel.setDisplaytype("");
                                }

                                if (c.has("todate")) {
                                    videoCategoryModel.setTodate(c.getString("todate"));
                                } else {
                                    videoCategoryModel.setTodate("");
                                }

                                if (c.has("color")) {
                                    videoCategoryModel.setColor(c.getString("color"));
                                } else {
                                    videoCategoryModel.setColor("");
                                }
                                if (c.has("couponcode")) {
                                    videoCategoryModel.setCouponcode(c.getString("couponcode"));
                                } else {
                                    videoCategoryModel.setCouponcode("");
                                }

                                CustomPackageArraylist.add(videoCategoryModel);
                            }
                            // The adapter wraps the shared static list and is stored in mAdapter.
                            mAdapter = new HorizontalListViewAdapter(getActivity(), CustomPackageArraylist);

                        } else {
                            if (main_list != null && main_list.isShowing()) {
                                main_list.dismiss();
                            }
                            // A null body string hides the section and closes the dialog.
                            select_package.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        Log.e("JSONERROR: ", "Error:" + e.getMessage());
                        if (main_list != null && main_list.isShowing()) {
                            main_list.dismiss();
                        }
                        select_package.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.d("FAIL", "" + t.getLocalizedMessage());

                    if (main_list != null && main_list.isShowing()) {
                        main_list.dismiss();
                    }
                    select_package.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Requests the user's rank for the stored subject. The reply is parsed exactly like
     * storeResult's callback: the same keys, the same default values, the same tab selection and
     * the same hiding rules.
     */
    private void generateTopUserList() {
        final ProgressDialog pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();

        ExamAPI api = com.dalverix.extraclassjava.ui.Onlinetest.ApiClientBogus.getClient().create(ExamAPI.class);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String subject_id = sharedPreferences.getString("subject_id", null);
        // subject_id may be null here when it is not stored in preferences.
        Call<ResponseBody> call = api.getUserRank(AuthKey, subject_id);
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(final Call<ResponseBody> callback, Response<ResponseBody> response) {
                try {
                    topUserArrayList.clear();
                    ActiveUserArrayList.clear();

                    if (response == null){
                        top_performers.setVisibility(View.GONE);
                        return;
                    }
                    if (response.body() == null){
                        top_performers.setVisibility(View.GONE);
                        pDialog.dismiss();
                        return;
                    }
                    String strJSON = response.body().string();
                    if (pDialog != null && pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    if (strJSON != null) {
                        JSONObject jsonRootObject = null;
                            jsonRootObject = new JSONObject(strJSON);
                        String success = jsonRootObject.getString("success");

                        String yourpercentage = "", youratempque="";


                        if (jsonRootObject.has("yourpercentage")) {
                            yourpercentage = jsonRootObject.getString("yourpercentage");
                        }
                        if (jsonRootObject.has("youratempque")) {
                            youratempque = jsonRootObject.getString("youratempque");
                        }

                        tv_total_score.setText(yourpercentage + "%");
                        tv_total_attempt_questions.setText(youratempque);

                        if (success.equals("1"))
                        {
                            JSONArray topuser = null;
                            if ( jsonRootObject.has("topuser") ) {
                                topuser = jsonRootObject.getJSONArray("topuser");
                            }
                            if (topuser == null || topuser.length() == 0){
                                rv_top_Rank.setVisibility(View.GONE);
                                tv_top_rank.setVisibility(View.GONE);
                                view_rank.setVisibility(View.GONE);
                            }

                            if (topuser != null) {

                                for (int i = 0; i < topuser.length(); i++) {
                                    JSONObject c = topuser.getJSONObject(i);


                                    TopUserAndActiveUser topUserAndActiveUser = new TopUserAndActiveUser();

                                    topUserAndActiveUser.setId(c.getString("id"));
                                    if (c.has("name")) {
                                        topUserAndActiveUser.setName(c.getString("name"));
                                    } else {
                                        topUserAndActiveUser.setName("");
                                    }
                                    if (c.has("percent")) {
                                        topUserAndActiveUser.setPercent(c.getString("percent"));
                                    } else {
                                        topUserAndActiveUser.setPercent("");
                                    }
                                    topUserArrayList.add(topUserAndActiveUser);
                                }
                                Banner_home_adapter adapter = new Banner_home_adapter(getActivity(), topUserArrayList);
                                rv_top_Rank.setHasFixedSize(true);
                                rv_top_Rank.setNestedScrollingEnabled(false);
                                rv_top_Rank.setLayoutManager(new LinearLayoutManager(getContext()));
                                rv_top_Rank.setAdapter(adapter);
                            }
                            JSONArray activeuser = null;
                            if ( jsonRootObject.has("activeuser") ) {
                                activeuser = jsonRootObject.getJSONArray("activeuser");
                            }
                            if (activeuser == null || activeuser.length() == 0){
                                rv_top_active.setVisibility(View.GONE);
                                tv_top_Active_user.setVisibility(View.GONE);
                                view_active.setVisibility(View.GONE);
                            }else {
                                if (topuser == null || topuser.length() == 0){
                                    view_active.setBackgroundColor(getResources().getColor(R.color.black));       //side bar background color.
                                    view_rank.setBackgroundColor(getResources().getColor(R.color.white));

                                    tv_top_Active_user.setTypeface(null, Typeface.BOLD);
                                    tv_top_rank.setTypeface(null, Typeface.NORMAL);
                                    rv_top_active.setVisibility(View.VISIBLE);
                                    rv_top_Rank.setVisibility(View.GONE);
                                    info.setVisibility(View.GONE);
                                    info2.setVisibility(View.VISIBLE);
                                    }
                            }
                            if( activeuser != null ) {

                                for (int j = 0; j < activeuser.length(); j++) {
                                    final JSONObject c1 = activeuser.getJSONObject(j);

                                    TopUserAndActiveUser topUserAndActiveUser = new TopUserAndActiveUser();

                                    topUserAndActiveUser.setId(c1.getString("id"));
                                    if (c1.has("name")) {
                                        topUserAndActiveUser.setName(c1.getString("name"));
                                    } else {
                                        topUserAndActiveUser.setName("");
                                    }
                                    if (c1.has("atempque")) {
                                        topUserAndActiveUser.setAtempque(c1.getInt("atempque"));
                                    } else {
                                        topUserAndActiveUser.setAtempque(0);
                                    }
                                    ActiveUserArrayList.add(topUserAndActiveUser);
                                }
                                ActiveUserAdapter adapter = new ActiveUserAdapter( getActivity(), ActiveUserArrayList);
                                rv_top_active.setHasFixedSize(true);
                                rv_top_active.setNestedScrollingEnabled(false);
                                rv_top_active.setLayoutManager(new LinearLayoutManager(getContext()));
                                rv_top_active.setAdapter(adapter);
                            }

                            if (topuser != null && topuser.length() != 0){
                                tv_top_rank.setTypeface(null, Typeface.BOLD);
                                tv_top_Active_user.setTypeface(null, Typeface.NORMAL);
                                view_active.setBackgroundColor(getResources().getColor(R.color.white));
                                view_rank.setBackgroundColor(getResources().getColor(R.color.black));
                                rv_top_active.setVisibility(View.GONE);
                                rv_top_Rank.setVisibility(View.VISIBLE);
                                info.setVisibility(View.VISIBLE);
                                info2.setVisibility(View.GONE);
                            }
                            if ((topuser == null || topuser.length() == 0) && (activeuser == null || activeuser.length() == 0) ){
                                top_performers.setVisibility(View.GONE);
                            }
                        } else {
                            Toast.makeText(getActivity(),"Data not given", Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        if (pDialog != null && pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        Toast.makeText(getActivity(),"Please try again", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e("JSONERROR: ", "Error:" + e.getMessage());
                    if (pDialog != null && pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        });
    }

    /**
     * Fills the percentage text, the pie chart and the three right/wrong/not-attempted bars. The
     * parameter is used only for the percentage; the bars read the Selected_question_count field,
     * which onCreateView passes in anyway.
     */
    private void GenerateOverallAnalysis(final int final_question_count) {

        // Integer percentage of correct answers, e.g. score 15 of 20 gives 75, and 2 of 3 rounds
        // down to 66. A count of 0 gives 0 instead of dividing by zero.
        int net_score = final_question_count == 0 ? 0 : score*100/final_question_count;
        getmarks.setText(net_score + "%");

        List<SliceValue> values = new ArrayList<SliceValue>();

        int wrongColor = Color.parseColor("#CCCBC9");

        // Two slices always add up to 100: the grey remainder first, then the green score, e.g. 25
        // and 75.
        values.add(new SliceValue(100-net_score, wrongColor));
        values.add(new SliceValue(net_score,ChartUtils.COLOR_GREEN));

        data = new PieChartData(values);
        data.setHasLabels(hasLabels);
        data.setHasLabelsOnlyForSelected(hasLabelForSelected);
        data.setHasLabelsOutside(hasLabelsOutside);
        data.setHasCenterCircle(hasCenterCircle);

        // These branches run only when the matching switch fields are true.
        if (isExploded) {
            data.setSlicesSpacing(24);
        }

        if (hasCenterText1) {
            data.setCenterText1("Hello!");

            // Get roboto-italic font.
            Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Italic.ttf");
            data.setCenterText1Typeface(tf);

            // Get font size from dimens.xml and convert it to sp(library uses sp values).
            data.setCenterText1FontSize(ChartUtils.px2sp(getResources().getDisplayMetrics().scaledDensity,
                    (int) getResources().getDimension(R.dimen.pie_chart_text1_size)));
        }

        if (hasCenterText2) {
            data.setCenterText2("Charts (Roboto Italic)");

            Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Italic.ttf");

            data.setCenterText2Typeface(tf);
            data.setCenterText2FontSize(ChartUtils.px2sp(getResources().getDisplayMetrics().scaledDensity,
                    (int) getResources().getDimension(R.dimen.pie_chart_text2_size)));
        }

        // Lets a vertically scrolling parent keep the scroll gesture when it starts on the chart.
        pieChart.setContainerScrollEnabled(true, ContainerScrollType.VERTICAL);
        pieChart.setPieChartData(data);
        // Fixes the start angle of the first slice.
        pieChart.setChartRotation(-18, true);
        pieChart.setChartRotationEnabled(false);                    //rotation by touch disabled.

        /*progress bar max count*/
        progress_right.setMax(Selected_question_count);
        progress_wrong.setMax(Selected_question_count);
        progress_not_attempt.setMax(Selected_question_count);

        /*progress bar fill count*/
        progress_right.setProgress(score);


        // Example: 20 selected, 18 attempted, score 15 gives 3 wrong and, below, 2 not attempted;
        // 15 + 3 + 2 fills the 20 total.
        progress_wrong.setProgress(attemptedQuestions.size() - score );              //Attempted  - score

        // If more answers are stored than questions were selected, this goes negative and the text
        // shows that negative number.
        int not_attempt = Selected_question_count-attemptedQuestions.size();
        progress_not_attempt.setProgress(not_attempt);
        tv_right.setText(String.valueOf(score));                            // gave score
        int wrong = attemptedQuestions.size() - score;

        //NEGATIVE MARKS CODE
        double withnegativemarks =  (attemptedQuestions.size() -score) * NegativeMarks;        //(Attempt Ques - score) * negative mark => withnegativemarks
        Log.i("MockTestEndFragment", "withnegativemarks: " +withnegativemarks);
        double afterMinus = score - withnegativemarks;
        Log.i("MockTestEndFragment", "afterMinus: " +afterMinus);
        tv_wrong.setText(String.valueOf(wrong));
        tv_not_attempt.setText(String.valueOf(not_attempt));


    }



    /**
     * Marks obtained equals the correct count here, one mark per right answer. The negative-mark
     * adjusted marks appear only in setResultAnalysis.
     */
    private void displayDataInTextView() {

        tv_Correct_Ans.setText("" + score);
        tv_Mark_Obtained.setText("" + score);
        tv_Wrong_Ans.setText("" + (attemptedQuestions.size() - score));
        tv_total_marks.setText("" + Selected_question_count);                   //Total marks
        tv_total_question.setText("" + Selected_question_count);
        tv_Attpt_Ques.setText("" + attemptedQuestions.size());
    }

    /**
     * Joins each suggestion as "id~price" with "!" between pairs, e.g. ids 4 and 7 with duration
     * "1Y" give "4~1Y!7~1Y". The loop stops at the first entry with an empty price, keeping only
     * the pairs before it; if none remain, a retry toast is shown instead.
     */
    private void submitPackageSuggestion(String couponCode) {
        if (suggestionArraylist != null) {
            String SELECTED = "";
            for (int i = 0; i < suggestionArraylist.size(); i++) {
                VideoBuyModel model = suggestionArraylist.get(i);
                String id = model.getId() + "";

                if (model.getVideopriceKey() != null && !model.getVideopriceKey().isEmpty()) {
                    String price = model.getVideopriceKey();
                    String pair = id + "~" + price;
                    if (SELECTED.isEmpty()) {
                        SELECTED = pair;
                    } else {
                        SELECTED = SELECTED + "!" + pair;
                    }
                } else {
                    break;
                }
            }
            Log.d("SELECTED", "" + SELECTED);
            if (!SELECTED.isEmpty()) {
                confirm(SELECTED, couponCode);
            } else {
                Toast.makeText(getActivity(), "Please try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }
    private void confirm(String SELECTED,String couponCode) {

        // Base64-encodes twice with NO_PADDING and NO_WRAP, so neither layer has trailing "=" or
        // line breaks.
        String byet = Base64.encodeToString(SELECTED.getBytes(), Base64.NO_PADDING | Base64.NO_WRAP);
        String code = Base64.encodeToString(byet.getBytes(), Base64.NO_PADDING | Base64.NO_WRAP);

        // The signature input is the encoded code, "!", the salt followed directly by the coupon
        // code with no separator, "!", then the auth key.
        String md5 = Utils.md5(code+ "!"+ AppConstant.salt + couponCode+ "!" + AuthKey);
        openConfirmBuyVideoCategoreyFragment(AuthKey, code, couponCode, md5);
    }

    private void openConfirmBuyVideoCategoreyFragment(String authKey, String code, String couponCode, String md5) {

        Toast.makeText(getActivity(), "openConfirmBuyVideoCategoreyFragment from onlineTestEndExam", Toast.LENGTH_SHORT).show();
    }


    //Package details retrieved into recyclerview with horizontal layout
    public class HorizontalListViewAdapter extends RecyclerView.Adapter<HorizontalListViewAdapter.ViewHolder> {
        /**
         * The context drives the Glide loads and toasts. The list is the static
         * CustomPackageArraylist passed in by fillHorizontalList and is held by reference, not
         * copied.
         */
        Context context;
        ArrayList<CustomPackage_Model> customPackageModelArrayList;

        public HorizontalListViewAdapter(Context context, ArrayList< CustomPackage_Model > customPackage_model_arrayList) {
            this.context = context;
            customPackageModelArrayList = customPackage_model_arrayList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_list, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Every value the click handler needs (id, subjects, duration, coupon, subject-wise flag)
         * is written into the row's text views, and the handler reads most of them back from the
         * clicked view rather than from the list.
         */
        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

            viewHolder.tvSpecies.setText( customPackageModelArrayList.get(position).getTitle() );
            viewHolder.Type.setText( customPackageModelArrayList.get(position).getType() );
            viewHolder.coupon_code.setText( customPackageModelArrayList.get(position).getCouponcode() );
            viewHolder.SubjectID.setText( customPackageModelArrayList.get(position).getSubjectid() );
            viewHolder.pkg_id.setText( "" + customPackageModelArrayList.get(position).getId() );
            viewHolder.duration.setText( customPackageModelArrayList.get(position).getPkg_duration() );
            viewHolder.subjectwise.setText( "" + customPackageModelArrayList.get(position).getSubject_wise() );

            // Rows without a banner URL load a fixed default image; fillHorizontalList stores ""
            // for a missing banner, so this check does not meet null for those rows.
            if (customPackageModelArrayList.get( position ).getBanner().equals("")) {
                Glide
                        .with(context)
                        .load("http://app-images.example/assets/appimg/default_banner.jpg")
                        .apply(new RequestOptions()
                                .fitCenter())
                        .into(viewHolder.imgThumbnail);
            }
            else {
                Glide
                        .with(context)
                        .load(customPackageModelArrayList.get( position ).getBanner())
                        .apply(new RequestOptions().fitCenter())
                        .into(viewHolder.imgThumbnail);
            }
            viewHolder.setClickListener(new ItemClickListener() {
                @Override
                public void onClick(View view, int clickedPosition, boolean isLongClick) {
                    // Long clicks are forwarded with isLongClick true and ignored here; only a
                    // plain tap selects a package.
                    if (!isLongClick) {

                        TextView tv1 = (TextView) view.findViewById(R.id.Type);
                        TextView tv2 = (TextView) view.findViewById(R.id.SubjectID);
                        TextView tv3 = (TextView) view.findViewById(R.id.pkg_id);
                        TextView tv4 = (TextView) view.findViewById(R.id.duration);
                        TextView tv5 = (TextView) view.findViewById(R.id.subjectwise);
                        TextView tv6 = (TextView) view.findViewById(R.id.coupon_code);


                        pkg_id = tv3.getText().toString();
                        txt_subject_id = tv2.getText().toString();
                        subjectwise = tv5.getText().toString();
                        pkg_durition = tv4.getText().toString();
                        packageTitle = customPackageModelArrayList.get(position).getTitle();
                        pkg_description = customPackageModelArrayList.get(position).getDescription();
                        // Subject ids are comma-separated, e.g. "4,7" gives two suggestions, each
                        // using the package duration as its price key. An empty subjects field
                        // still yields one entry with an empty id.
                        String subjectIds[] = tv2.getText().toString().split(",");       //Giving arrays of subjectId.
                        suggestionArraylist.clear();

                        for( int i =0; i < subjectIds.length; i++){
                            VideoBuyModel model = new VideoBuyModel();
                            model.setId(subjectIds[i]);
                            model.setVideopriceKey(tv4.getText().toString());
                            suggestionArraylist.add(model);
                        }
                        // A subject-wise package only shows a toast; any other value goes straight
                        // to submitPackageSuggestion with the row's coupon code.
                        if (tv5.getText().toString().equals("1")) {
                            Toast.makeText(context, "openBuyOnlineTestCategoreyFragment from viewHolder.setClickListener", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            submitPackageSuggestion(tv6.getText().toString());
                        }
                    }
                }
            });

        }
        @Override
        public int getItemCount() {
            return customPackageModelArrayList.size();
        }

        /**
         * Forwards taps and long presses to the listener set in onBindViewHolder, together with
         * the row's current position. onLongClick returns true to consume the press, so no tap
         * follows it.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {
            public TextView tvSpecies,Type;
            public TextView coupon_code,SubjectID,pkg_id,duration,subjectwise;
            public ImageView imgThumbnail;

            private ItemClickListener clickListener;

            public ViewHolder(View view) {
                super(view);
                imgThumbnail = (ImageView) view.findViewById(R.id.img_thumbnail);
                tvSpecies = (TextView) view.findViewById(R.id.tv_species);
                Type = (TextView) view.findViewById(R.id.Type);
                coupon_code = (TextView) view.findViewById(R.id.coupon_code);
                SubjectID = (TextView) view.findViewById(R.id.SubjectID);
                pkg_id = (TextView) view.findViewById(R.id.pkg_id);
                duration = (TextView) view.findViewById(R.id.duration);
                subjectwise = (TextView) view.findViewById(R.id.subjectwise);

                view.setOnClickListener(this);
                view.setOnLongClickListener(this);
            }

            public void setClickListener(ItemClickListener itemClickListener) {
                this.clickListener = itemClickListener;
            }

            @Override
            public void onClick(View view) {
                clickListener.onClick(view, getPosition(), false);
            }

            @Override
            public boolean onLongClick(View view) {
                clickListener.onClick(view, getPosition(), true);
                return true;
            }
        }
    }

    /**
     * Active-user row: shows the name and attempt count and hides the percent, rank and demo
     * fields of the shared top_performer_list layout.
     */
    class ActiveUserAdapter extends  RecyclerView.Adapter< ActiveUserAdapter.ViewHolder > {
        List<TopUserAndActiveUser> banner_homeList;
        FragmentActivity activity;

        public ActiveUserAdapter(FragmentActivity fragmentActivity, List< TopUserAndActiveUser > banner_homeList) {
            this.banner_homeList = banner_homeList;
            this.activity = fragmentActivity;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.top_performer_list, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
            TopUserAndActiveUser home = banner_homeList.get(i);
            viewHolder.name.setText(home.getName());
            viewHolder.userrank.setVisibility(View.GONE);
            viewHolder.demo.setVisibility(View.GONE);
            viewHolder.total_rank.setVisibility(View.GONE);

            viewHolder.attem_que.setVisibility(View.VISIBLE);
            viewHolder.attem_que.setText(""+home.getAtempque());

            // Ids "1", "2" and "3" get the gold, silver and bronze images with the id text hidden;
            // any other id shows its number beside a blank image. Each branch sets userid
            // visibility explicitly because recycled rows keep the previous row's state.
            if (home.getId().equals("1")){
                viewHolder.userid.setVisibility(View.GONE);
                Glide.
                        with(getActivity())
                        .load(R.drawable.gold)
                        .apply(new RequestOptions().fitCenter())
                        .into(viewHolder.userImage);
            }else if (home.getId().equals("2")){
                viewHolder.userid.setVisibility(View.GONE);
                Glide
                        .with(getActivity())
                        .load(R.drawable.silver)
                        .apply(new RequestOptions().fitCenter())
                        .into(viewHolder.userImage);
            }else if (home.getId().equals("3")){
                viewHolder.userid.setVisibility(View.GONE);
                Glide
                        .with(getActivity())
                        .load(R.drawable.bronze)
                        .apply(new RequestOptions().fitCenter())
                        .into(viewHolder.userImage);
            }else {
                viewHolder.userid.setVisibility(View.VISIBLE);
                viewHolder.userid.setText(""+home.getId());
                Glide
                        .with(getActivity())
                        .load(R.drawable.blank)
                        .apply(new RequestOptions().fitCenter())
                        .into(viewHolder.userImage);
            }
        }

        @Override
        public int getItemCount() {
            return banner_homeList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView userImage;
            public TextView userid,name,userrank,total_rank,demo,attem_que;
            public ViewHolder(View view) {
                super(view);
                userImage =  view.findViewById(R.id.userImage);
                name =  view.findViewById(R.id.name);
                userrank =  view.findViewById(R.id.userrank);      //Percentage
                total_rank =  view.findViewById(R.id.total_rank);
                demo =  view.findViewById(R.id.demo);
                attem_que =  view.findViewById(R.id.attem_que);
                userid =  view.findViewById(R.id.userid);
            }
        }
    }
    /**
     * Top-rank row: shows the name and percent and hides the attempt count, using the same layout
     * as the active-user adapter.
     */
    class Banner_home_adapter extends  RecyclerView.Adapter< Banner_home_adapter.ViewHolder> {
        List<TopUserAndActiveUser> banner_homeList;
        FragmentActivity activity;

        public Banner_home_adapter(FragmentActivity fragmentActivity, List<TopUserAndActiveUser> banner_homeList) {
            this.banner_homeList = banner_homeList;
            this.activity = fragmentActivity;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.top_performer_list, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
            TopUserAndActiveUser home = banner_homeList.get(i);

            viewHolder.name.setVisibility(View.VISIBLE);
            viewHolder.userrank.setVisibility(View.VISIBLE);
            viewHolder.demo.setVisibility(View.GONE);

            viewHolder.name.setText(home.getName());
            viewHolder.total_rank.setVisibility(View.GONE);
            // An entry without a percent shows "%" alone, since the parser stores "" for it.
            viewHolder.userrank.setText(home.getPercent()+"%");
            viewHolder.attem_que.setVisibility(View.GONE);

            // Same medal rule as the active-user adapter: ids "1" to "3" get an image instead of
            // their number, and every branch resets userid visibility for recycled rows.
            if (home.getId().equals("1")){
                viewHolder.userid.setVisibility(View.GONE);
                Glide.
                        with(getActivity())
                        .load(R.drawable.gold)
                        .apply(new RequestOptions().fitCenter())
                        .into(viewHolder.userImage);
            }else if (home.getId().equals("2")){
                viewHolder.userid.setVisibility(View.GONE);
                Glide
                        .with(getActivity())
                        .load(R.drawable.silver)
                        .apply(new RequestOptions().fitCenter())
                        .into(viewHolder.userImage);
            }else if (home.getId().equals("3")){
                viewHolder.userid.setVisibility(View.GONE);
                Glide
                        .with(getActivity())
                        .load(R.drawable.bronze)
                        .apply(new RequestOptions().fitCenter())
                        .into(viewHolder.userImage);
            }else {
                viewHolder.userid.setVisibility(View.VISIBLE);
                viewHolder.userid.setText(""+home.getId());
                Glide
                        .with(getActivity())
                        .load(R.drawable.blank)
                        .apply(new RequestOptions().fitCenter())
                        .into(viewHolder.userImage);
            }
        }

        @Override
        public int getItemCount() {
            return banner_homeList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView userImage;
            public TextView userid,name,userrank,total_rank,demo,attem_que;
            public ViewHolder(View view) {
                super(view);
                userImage =  view.findViewById(R.id.userImage);
                userid =  view.findViewById(R.id.userid);
                name =  view.findViewById(R.id.name);
                userrank =  view.findViewById(R.id.userrank);      //Percentage
                total_rank =  view.findViewById(R.id.total_rank);
                demo =  view.findViewById(R.id.demo);
                attem_que =  view.findViewById(R.id.attem_que);
            }
        }
    }
    private class ValueTouchListener implements PieChartOnValueSelectListener {
        @Override
        public void onValueSelected(int arcIndex, SliceValue value) {
        }

        @Override
        public void onValueDeselected() {
        }
    }
}
