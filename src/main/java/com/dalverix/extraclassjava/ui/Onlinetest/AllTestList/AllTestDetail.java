/*
 * Shows the tests of one online-test category and controls which of them the user may open.
 * onCreateView reads the fragment arguments and two SharedPreferences stores, then
 * getAllWhosCategory fetches the test list. The response fills arrayListTestDataModels and the
 * static isSubscribed/isFree flags, and is_Random decides whether a list, a grid or a WebView is
 * shown. A tap on an allowed test writes the selection to "MyPrefs" and adds
 * OnlineTestQuestionFragment. A tap on a locked test opens a buy dialog, which runs submitPackage
 * and then confirmPurchase to build an encoded purchase argument and its MD5 hash. The back key
 * swaps in OnlineTestSectionFragment.
 */
package com.dalverix.extraclassjava.ui.Onlinetest.AllTestList;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dalverix.extraclassjava.Constant.AppConstant;
import com.dalverix.extraclassjava.Constant.Utils;
import com.dalverix.extraclassjava.R;
import com.dalverix.extraclassjava.ui.Onlinetest.APIpojo.VideoBuyModel;
import com.dalverix.extraclassjava.ui.Onlinetest.AllTestList.POJO.FixData;
import com.dalverix.extraclassjava.ui.Onlinetest.AllTestList.POJO.RandomData;
import com.dalverix.extraclassjava.ui.Onlinetest.AllTestList.POJO.Testgp;
import com.dalverix.extraclassjava.ui.Onlinetest.ApiClientBogus;
import com.dalverix.extraclassjava.ui.Onlinetest.ExamAPI;
import com.dalverix.extraclassjava.ui.Onlinetest.OnlineTestQuestionFragment;
import com.dalverix.extraclassjava.ui.Onlinetest.OnlineTestSectionFragment;
import com.dalverix.extraclassjava.ui.home.MainActivity;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment itself is the click listener for grid_onlinetest_level. list_whos gets its own
 * anonymous listener in onCreateView.
 */
public class AllTestDetail extends Fragment implements AdapterView.OnItemClickListener {


    private WebView mWebView;
    FragmentTransaction transaction;
    String authkey;
    String subject_id, section_id, subject_name;
    AVLoadingIndicatorView avi;
    private String payURL;
    private String redirectURL;
    /**
     * Compared with "1" in showBuyNowDialog: "1" makes the dialog button only show a toast, and
     * any other value starts the purchase path.
     */
    public String subjectwise = "";
    public String packageTitle = "";
    public String txt_subject_id = "";
    public String duration = "";
    public String pkg_id = "";
    public String pkg_description = "";
    /**
     * Read from "OnlineTestNative" and placed between the salt and the auth key when
     * confirmPurchase builds the hash.
     */
    public String coupon_code = "";
    public String selectedSubjectID = "";
    public int selectedSubjectPosition = 0;

    //is it already bought
    public static boolean isSubscribed;
    /**
     * isSubscribed and isFree are static, so every instance shares them and they keep the last
     * parsed values until the next response overwrites them. Only the response handler in
     * getAllWhosCategory sets them, and both click handlers read them.
     */
    public static boolean isFree;
    /**
     * Static and reloaded from "MyPrefs" on every confirmPurchase call, so it reflects the key
     * stored at purchase time.
     */
    public static String AuthKey = "";

    /**
     * The one list behind both adapters and both click handlers. Row positions index straight into
     * it, so it must only be changed together with setting an adapter.
     */
    ArrayList<ArrayListTestDataModel> arrayListTestDataModels = new ArrayList<>();
    int category_id;
    /**
     * Selects the layout: 0 shows the fixed-test list, 1 shows the level grid and 3 shows
     * practicetesturl in the WebView.
     */
    int is_Random;
    CategoryAdapter categoryAdapter;
    AllLevelAdapter allLevelAdapter;
    String deviceID = "";
    ImageView img_oops;
    ListView list_whos, grid_onlinetest_level;
    private List<FixData> TestFixCategoriesData;
    private List<Testgp> categories;
    private List<RandomData> TestRandomCategoriesData;
    List<AllTestDetailsResponseData> array_list;
    String success;
    int i = 0, j = 0, Total_Question;
    String CategoryName = "";
    String practicetesturl = "";
    /**
     * Items of subject id plus duration, turned by submitPackage into "id~duration" pairs joined
     * with "!".
     */
    ArrayList<VideoBuyModel> confirmBuyArraylist = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_all_test_details, container, false);

        // Arguments are required here; without them getArguments returns null and the next line
        // throws.
        Bundle bundle = getArguments();
        category_id = bundle.getInt("Category_Id");
        // Bundle.getInt returns 0 for a missing key, so a missing "is_Random" falls back to the
        // fixed-test list.
        is_Random = bundle.getInt("is_Random");
        CategoryName = bundle.getString("Category_Name");
        practicetesturl = bundle.getString("practicetesturl");

        // Package data for the buy dialog and purchase comes from the "OnlineTestNative" store;
        // subject and section ids come from "MyPrefs".
        SharedPreferences preferences_selecteId = getActivity().getSharedPreferences("OnlineTestNative", Activity.MODE_PRIVATE);
        subjectwise = preferences_selecteId.getString("subject_wise", "");
        packageTitle = preferences_selecteId.getString("pkg_title", "");
        txt_subject_id = preferences_selecteId.getString("selectedTestID", "");

        pkg_id = preferences_selecteId.getString("pkg_id", "");
        coupon_code = preferences_selecteId.getString("couponcode", "");
        pkg_description = preferences_selecteId.getString("pkg_description", "");
        duration = preferences_selecteId.getString("pkg_duration", "");

        selectedSubjectID = preferences_selecteId.getString("selectedSubjectID", "");
        selectedSubjectPosition = preferences_selecteId.getInt("selectedSubjectPosition", 0);


        categories = new ArrayList<Testgp>();
        TestFixCategoriesData = new ArrayList<FixData>();
        TestRandomCategoriesData = new ArrayList<RandomData>();

        SharedPreferences preferences = getActivity().getSharedPreferences("MyPrefs", Activity.MODE_PRIVATE);
        authkey = preferences.getString("authkey", "");
        SharedPreferences prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Defaults are null, so a missing subject_id or section_id is sent to the API as null.
        subject_id = prefs.getString("subject_id", null);
        section_id = prefs.getString("section_id", null);
        subject_name = prefs.getString("subject_name", null);
        Total_Question = prefs.getInt("Total_question", 0);
        // Removes any stored Question_Number. commit writes synchronously, so the removal is saved
        // before the request below starts.
        SharedPreferences.Editor editor1 = preferences.edit();
        editor1.remove("Question_Number");
        editor1.commit();
        // MainActivity.notification_title is a static view. Setting it here shows subject_name,
        // which may be null, as the page title.
        MainActivity.notification_title.setText(subject_name);
        AppConstant.setHindVadodara_regular(MainActivity.notification_title);

        array_list = new ArrayList<>();
        list_whos = (ListView) root.findViewById(R.id.list_whos);
        img_oops = (ImageView) root.findViewById(R.id.img_oops);
        mWebView = (WebView) root.findViewById(R.id.webView);
        avi = root.findViewById(R.id.avi);
        grid_onlinetest_level = (ListView) root.findViewById(R.id.grid_onlinetest_level);

        //confirm buy video
        String[] subjectIDs = txt_subject_id.split(",");
        // Builds one entry per comma-separated id. For example, txt_subject_id "5,7" with duration
        // "3" gives two entries, which submitPackage turns into "5~3!7~3". An empty txt_subject_id
        // still gives one entry with id "".
        confirmBuyArraylist.clear();
        for (int i = 0; i < subjectIDs.length; i++) {
            VideoBuyModel videoBuyModel = new VideoBuyModel();
            videoBuyModel.setId(subjectIDs[i]);
            videoBuyModel.setVideopriceKey(duration);
            confirmBuyArraylist.add(videoBuyModel);
        }


        // Grid taps go to this fragment's onItemClick, which matches the list handler below except
        // that it stores Tab_selection 2.
        grid_onlinetest_level.setOnItemClickListener(this);

        // When offline no request is made, so both lists stay empty and neither adapter is set.
        if (AppConstant.isOnline(getActivity())) {
            array_list.clear();
            getAllWhosCategory(category_id, authkey, subject_id, section_id, is_Random);

        } else {
            AppConstant.CheckInternet(getActivity());
        }

        list_whos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {

                // A test opens if the user is subscribed, the package is free, or that row's
                // is_free is "1". Parsing stores "" when is_free is absent, so equals never runs
                // on null here.
                if (isSubscribed || isFree || arrayListTestDataModels.get(position).getIs_free().equals("1")) {
                    int subjectId_1 = arrayListTestDataModels.get(position).getId();
                    String parent_name = arrayListTestDataModels.get(position).getName();
                    SharedPreferences preferences = getActivity().getSharedPreferences("MyPrefs", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    // These keys hand the chosen test to the next screen through "MyPrefs". commit
                    // makes them readable before the question fragment is added.
                    editor.putInt("selected_question_count", arrayListTestDataModels.get(position).getQuestions());
                    editor.putInt("test_id", subjectId_1);
                    editor.putString("test_category_name", CategoryName);
                    editor.putString("test_PackageID", pkg_id);
                    editor.putString("test_name", parent_name);
                    editor.putInt("is_random", is_Random);
                    // Tab_selection 1 marks a pick from the fixed-test list; the grid handler
                    // writes 2.
                    editor.putInt("Tab_selection", 1);
                    editor.commit();

                    OnlineTestQuestionFragment questionFragment = new OnlineTestQuestionFragment();
                    Bundle args = new Bundle();
                    args.putInt("is_Random", is_Random);
                    questionFragment.setArguments(args);
                    // add rather than replace, so this fragment stays in the container beneath the
                    // question fragment.
                    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.nav_host_fragment, questionFragment).commit();
                } else {
                    showBuyNowDialog();
                }
            }
        });
        MainActivity.isOnlineTestTestspage = true;
        // The back key leaves this page by replacing the container's content with the section
        // fragment.
        root.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_DOWN stops the matching ACTION_UP from committing a second
                // transaction for the same press.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        MainActivity.isOnlineTestTestspage = true;
                        Fragment fragment = new OnlineTestSectionFragment();
                        final FragmentTransaction ft;
                        // Uses getFragmentManager when it returns a manager and falls back to
                        // getParentFragmentManager otherwise.
                        if (getFragmentManager() != null) {
                            ft = getFragmentManager().beginTransaction();
                        } else {
                            ft = getParentFragmentManager().beginTransaction();
                        }
                        ft.replace(R.id.nav_host_fragment, fragment);
                        // Adding to the back stack lets a later back press return to this page.
                        ft.addToBackStack(null);
                        ft.commit();
                        return true;
                    }
                }
                // Other keys and actions return false so they go on to normal handling.
                return false;
            }
        });
        return root;
    }

    /**
     * Joins the entries into "id~duration" pairs separated by "!". The loop stops at the first
     * entry whose duration is null or empty, so an empty duration on the first entry leaves
     * arg_value empty and shows the "Please select Package." toast.
     */
    private void submitPackage() {
        if (confirmBuyArraylist != null) {
            String arg_value = "";
            for (int i = 0; i < confirmBuyArraylist.size(); i++) {
                VideoBuyModel item = confirmBuyArraylist.get(i);
                String id = item.getId() + "";
                if (item.getVideopriceKey() != null) {
                    if (!item.getVideopriceKey().isEmpty()) {
                        String text = id + "~" + item.getVideopriceKey();
                        if (arg_value.isEmpty()) {
                            arg_value = text;
                        } else {
                            arg_value = arg_value + "!" + text;
                        }
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
            Log.d("SELECTED", arg_value);
            if (!arg_value.isEmpty()) {
                confirmPurchase(arg_value);

            } else {
                Toast.makeText(getActivity(), "Please select Package.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Turns the joined selection into the request argument and a hash over it, the coupon and the
     * auth key.
     */
    private void confirmPurchase(String arg_value) {


        SharedPreferences preferences = getActivity().getSharedPreferences("MyPrefs", Activity.MODE_PRIVATE);
        AuthKey = preferences.getString("authkey", "");
        // Base64-encodes the string twice, without padding or line wraps, and the hash below is
        // built from this encoded form. For example, "5~3" is encoded once, and that result is
        // encoded again.
        arg_value = Base64.encodeToString(Base64.encodeToString(arg_value.getBytes(), Base64.NO_PADDING | Base64.NO_WRAP).getBytes(),
                Base64.NO_PADDING | Base64.NO_WRAP);

        String coupon_code_ = coupon_code;
        // The MD5 input is the encoded argument, "!", AppConstant.salt, the coupon code, "!" and
        // the auth key, in that order; an empty coupon adds nothing between the salt and the
        // second "!".
        String hash_key = Utils.md5(arg_value + "!" + AppConstant.salt + coupon_code_ + "!" + AuthKey);

        openConfirmBuyTestCategoreyFragment(AuthKey, arg_value, coupon_code_, hash_key);


    }


    /**
     * Receives the auth key, encoded argument, coupon and hash; in this body it only shows a
     * toast.
     */
    private void openConfirmBuyTestCategoreyFragment(String authKey, String arg_value, String coupon_code_, String hash_key) {

        Toast.makeText(getActivity(), "openConfirmBuyTestCategoreyFragment function called", Toast.LENGTH_SHORT).show();

    }

    /**
     * Buy prompt shown when a locked test is tapped, filled with the package title and description
     * from "OnlineTestNative".
     */
    private void showBuyNowDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialoge_buy_now_videos);
        TextView yesBtn = (TextView) dialog.findViewById(R.id.text_ok);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        TextView description = (TextView) dialog.findViewById(R.id.description);
        title.setText(packageTitle);
        description.setText(pkg_description);

        // Loads the font from the app's assets on every call, for both the title and the
        // description.
        Typeface tView = Typeface.createFromAsset(getActivity().getAssets(), "noto_sans_gujarati.ttf");
        title.setTypeface(tView, Typeface.BOLD);
        description.setTypeface(tView);

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // When subjectwise is "1" the button only shows a toast. Otherwise the entries are
                // rebuilt from the current fields and submitted.
                if (subjectwise.equals("1")) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Toast.makeText(getActivity(), "openBuyOnlineTestCategoreyFragment from text ok called", Toast.LENGTH_SHORT).show();

                } else {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // Rebuilds the entries in the same way as onCreateView, so submitPackage uses
                    // the current txt_subject_id and duration.
                    String[] subjectIDs = txt_subject_id.split(",");
                    confirmBuyArraylist.clear();
                    for (int i = 0; i < subjectIDs.length; i++) {
                        VideoBuyModel videoBuyModel = new VideoBuyModel();
                        videoBuyModel.setId(subjectIDs[i]);
                        videoBuyModel.setVideopriceKey(duration);
                        confirmBuyArraylist.add(videoBuyModel);
                    }
                    submitPackage();

                }
            }
        });

        dialog.show();
    }


    /**
     * Requests the test list and, on the main thread through the Retrofit callback, parses it,
     * sets the access flags and fills the view that is_Random selects. parent_id is not part of
     * the request.
     */
    private void getAllWhosCategory(int parent_id, String authkey, String subject_id, String section_id, int is_Random) {
        Utils.startAnim(avi);
        // The device id comes from the Onlinetest package's Utils, which is a different class from
        // the imported Constant.Utils.
        deviceID = com.dalverix.extraclassjava.ui.Onlinetest.Utils.GetEncodedDeviceID(getActivity());
        ExamAPI service = ApiClientBogus.getClient().create(ExamAPI.class);

        // pkg_id from "OnlineTestNative" is sent with the auth key, subject, section and device
        // id.
        Call<ResponseBody> call = service.getTestList(authkey, subject_id, section_id, deviceID, pkg_id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> response, Response<ResponseBody> listResponse) {
                // The spinner stops before parsing, so it is hidden on every outcome of a received
                // response.
                Utils.stopAnim(avi);
                // Clearing before parsing keeps a reload from appending to rows left by an earlier
                // response.
                arrayListTestDataModels.clear();
                try {
                    // For a non-2xx response Retrofit's body() is null, so this throws and the
                    // outer catch shows img_oops.
                    JSONObject jsonRESULTS = new JSONObject(listResponse.body().string());

                    // getString throws when "success" is absent, which also ends in the outer
                    // catch.
                    String success = jsonRESULTS.getString("success");

                    // is_subscribed "1" in any letter case sets the flag. Any other value, or a
                    // missing key, clears it.
                    if (jsonRESULTS.has("is_subscribed")) {
                        if (jsonRESULTS.getString("is_subscribed").equalsIgnoreCase("1")) {
                            isSubscribed = true;
                        } else {
                            isSubscribed = false;

                            if (jsonRESULTS.has("is_subscribed")) {
                                isSubscribed = false;
                            }
                        }
                    } else {
                        isSubscribed = false;
                    }

                    // is_free is parsed the same way: "1" in any case gives true, and anything
                    // else gives false.
                    if (jsonRESULTS.has("is_free")) {
                        if (jsonRESULTS.getString("is_free").equalsIgnoreCase("1")) {
                            isFree = true;
                        } else {
                            isFree = false;

                            if (jsonRESULTS.has("is_free")) {
                                isFree = false;
                            }
                        }
                    } else {
                        isFree = false;
                    }
                    if (success.equals("1")) {

                        // Fixed tests come from the array under key "1" in the first element of
                        // "testgps".
                        if (is_Random == 0) {
                            JSONArray categoryArray = jsonRESULTS.getJSONArray("testgps");
                            if (categoryArray.length() > 0) {
                                // The loop runs once, for index 0.
                                for (int i = 0; i < 1; i++) {
                                    JSONObject categoryObject = categoryArray.getJSONObject(i);
                                    JSONArray Studentdetailsarray = categoryObject.getJSONArray("1");
                                    // An empty array shows img_oops and returns before any adapter
                                    // is set, so the visible view is not updated.
                                    if (Studentdetailsarray == null || Studentdetailsarray.length() == 0) {
                                        img_oops.setVisibility(View.VISIBLE);
                                        return;
                                    } else {
                                        ArrayListTestDataModel model = null;
                                        for (int j = 0; j < Studentdetailsarray.length(); j++) {

                                            JSONObject subarray = Studentdetailsarray.getJSONObject(j);
                                            model = new ArrayListTestDataModel();
                                            // In this branch "id" is required, and a missing one
                                            // throws into the outer catch; the random branch
                                            // treats it as optional.
                                            model.setId(subarray.getInt("id"));
                                            if (subarray.has("name")) {
                                                model.setName(subarray.getString("name"));
                                            }
                                            if (subarray.has("nf")) {
                                                model.setNf(subarray.getString("nf"));
                                            }
                                            if (subarray.has("is_free")) {
                                                model.setIs_free(subarray.getString("is_free"));
                                            } else {
                                                // Storing "" instead of leaving is_free unset lets
                                                // the click handlers call equals("1") without a null
                                                // check.
                                                model.setIs_free("");
                                            }
                                            if (subarray.has("questions")) {
                                                model.setQuestions(subarray.getInt("questions"));
                                            }
                                            arrayListTestDataModels.add(model);
                                        }
                                    }
                                }
                            }
                        } else if (is_Random == 1) {
                            // Levels come from the array under key "2" in the second element of
                            // "testgps".
                            JSONArray categoryArray = jsonRESULTS.getJSONArray("testgps");
                            if (categoryArray.length() > 0) {
                                // The loop runs once, for index 1. Only length > 0 is checked, so
                                // a one-element "testgps" makes getJSONObject throw, and the outer
                                // catch shows img_oops.
                                for (int i = 1; i < 2; i++) {
                                    JSONObject categoryObject = categoryArray.getJSONObject(i);
                                    JSONArray Studentdetailsarray = categoryObject.getJSONArray("2");
                                    if (Studentdetailsarray == null || Studentdetailsarray.length() == 0) {
                                        img_oops.setVisibility(View.VISIBLE);
                                        return;
                                    } else {
                                        ArrayListTestDataModel model = null;
                                        for (int j = 0; j < Studentdetailsarray.length(); j++) {

                                            JSONObject subarray = Studentdetailsarray.getJSONObject(j);
                                            model = new ArrayListTestDataModel();
                                            if (subarray.has("id")) {
                                                model.setId(subarray.getInt("id"));
                                            }
                                            if (subarray.has("name")) {
                                                model.setName(subarray.getString("name"));
                                            }
                                            if (subarray.has("nf")) {
                                                model.setNf(subarray.getString("nf"));
                                            }
                                            if (subarray.has("is_free")) {
                                                model.setIs_free(subarray.getString("is_free"));
                                            } else {
                                                model.setIs_free("");
                                            }
                                            if (subarray.has("questions")) {
                                                model.setQuestions(subarray.getInt("questions"));
                                            }
                                            arrayListTestDataModels.add(model);
                                        }
                                    }
                                }
                            }
                        }


                        // Only one of the list and the grid is made visible, each backed by
                        // arrayListTestDataModels through a new adapter.
                        if (is_Random == 0) {
                            grid_onlinetest_level.setVisibility(View.GONE);
                            list_whos.setVisibility(View.VISIBLE);

                            categoryAdapter = new CategoryAdapter(getActivity(), arrayListTestDataModels);
                            list_whos.setAdapter(categoryAdapter);
                            img_oops.setVisibility(View.GONE);
                        } else if (is_Random == 1) {
                            list_whos.setVisibility(View.GONE);
                            grid_onlinetest_level.setVisibility(View.VISIBLE);
                            allLevelAdapter = new AllLevelAdapter(getActivity(), arrayListTestDataModels);
                            grid_onlinetest_level.setAdapter(allLevelAdapter);
                            img_oops.setVisibility(View.GONE);
                        } else if (is_Random == 3) {
                            try {
                                grid_onlinetest_level.setVisibility(View.GONE);
                                list_whos.setVisibility(View.GONE);
                                mWebView.setVisibility(View.VISIBLE);
                                String url = SetWebViewURL();
                                mWebView.setWebViewClient(new myWebClient());
                                mWebView.setWebChromeClient(new WebChromeClientDemo());
                                // JavaScript is turned on before loadUrl so the page loads with
                                // scripts enabled.
                                mWebView.getSettings().setJavaScriptEnabled(true);
                                mWebView.loadUrl(url);
                            } catch (Exception e) {
                                String error = e.getMessage();
                                Toast.makeText(getActivity(), "Error: " + error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), "Data not given", Toast.LENGTH_SHORT).show();
                        img_oops.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    img_oops.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                img_oops.setVisibility(View.VISIBLE);
                Utils.stopAnim(avi);

            }
        });

    }

    /**
     * Returns the "practicetesturl" argument exactly as it was passed, which may be null if the
     * bundle lacked it.
     */
    private String SetWebViewURL() {
        return practicetesturl;
    }

    /**
     * Keeps link navigation inside mWebView.
     */
    private class myWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in the same view and returning true stops the system from handing
            // the link to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            System.out.println("On page started");
            super.onPageStarted(view, url, favicon);
        }

    }

    /**
     * Progress updates are received and ignored.
     */
    private class WebChromeClientDemo extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }
    }

    /**
     * Grid adapter for random levels; each cell shows only the level name.
     */
    public class AllLevelAdapter extends BaseAdapter {
        public Context context;
        List<ArrayListTestDataModel> array_list;

        public AllLevelAdapter(Context context, List<ArrayListTestDataModel> array_list) {
            super();
            this.context = context;
            this.array_list = array_list;
        }

        @Override
        public int getCount() {
            return array_list.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem returns the position and getItemId always returns 0, so click handlers look
            // rows up in arrayListTestDataModels by position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflates only when there is no recycled view, and reuses convertView otherwise.
            if (convertView == null) {
                convertView = new View(context);
                convertView = mInflater.inflate(R.layout.onlinetestrandom_test, null);
            }
            TextView txt_level = (TextView) convertView.findViewById(R.id.text_level);
            // Appending "" makes a null name show as the text "null".
            txt_level.setText(array_list.get(position).getName() + "");

            return convertView;
        }
    }

    /**
     * List adapter for fixed tests; each row shows the name and the question count.
     */
    public class CategoryAdapter extends BaseAdapter {
        public Context context;
        List<ArrayListTestDataModel> array_list;

        public CategoryAdapter(Context context, List<ArrayListTestDataModel> array_list) {
            super();
            this.context = context;
            this.array_list = array_list;
        }

        @Override
        public int getCount() {
            return array_list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // a fresh row is inflated every time
            convertView = mInflater.inflate(R.layout.onlinetestfix_test, null);
            TextView test_name = (TextView) convertView.findViewById(R.id.tv_test_name);

            TextView txt_no = (TextView) convertView.findViewById(R.id.tv_ques_count);

            // The count is followed by " Ques"; for example 25 questions gives "25 Ques". A model
            // without "questions" shows whatever default value the model holds.
            txt_no.setText(array_list.get(position).getQuestions() + " " + "Ques");

            String text = array_list.get(position).getName();

            // A null or empty name shows "No Data".
            if (text != null && !text.isEmpty()) {
                test_name.setText(text + "");
            } else
                test_name.setText("No Data");
            int color;
            // Font and colour are applied on every call, since each row is a newly inflated view.
            AppConstant.setHindVadodara_regular(test_name);
            color = context.getResources().getColor(R.color.text_color_light_black);
            test_name.setTextColor(color);

            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isSubscribed || isFree || arrayListTestDataModels.get(position).getIs_free().equals("1")) {
            int subjectId_1 = arrayListTestDataModels.get(position).getId();
            String parent_name = arrayListTestDataModels.get(position).getName();
            SharedPreferences preferences = getActivity().getSharedPreferences("MyPrefs", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("selected_question_count", arrayListTestDataModels.get(position).getQuestions());
            editor.putInt("test_id", subjectId_1);
            editor.putString("test_category_name", CategoryName);
            editor.putString("test_PackageID", pkg_id);
            editor.putString("test_name", parent_name);
            editor.putInt("is_random", is_Random);
            editor.putInt("Tab_selection", 2);
            editor.commit();
            OnlineTestQuestionFragment questionFragment = new OnlineTestQuestionFragment();
            Bundle args = new Bundle();
            args.putInt("is_Random", is_Random);
            questionFragment.setArguments(args);
            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.nav_host_fragment, questionFragment).commit();
        } else {
            showBuyNowDialog();
        }

    }
}
