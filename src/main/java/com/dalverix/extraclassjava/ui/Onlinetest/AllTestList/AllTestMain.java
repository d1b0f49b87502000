/*
 * Shows one subject's tests as swipeable tabs. onCreateView reads package and subject data from
 * the OnlineTestNative and MyPrefs preferences, then, if online, getAllWhosCategory sends a
 * test-list request whose callback rebuilds ArrayListGRP (an optional practice entry first, then
 * one entry per testgps item) and calls setData, which adds a tab and an AllTestDetail page per
 * entry and links tabs with the pager. tabLayout and viewPager must be set before that callback
 * runs. MainActivity's title shows the subject here and is reset in onDestroyView, and the back
 * key swaps in OnlineTestSectionFragment.
 */
package com.dalverix.extraclassjava.ui.Onlinetest.AllTestList;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dalverix.extraclassjava.Constant.AppConstant;
import com.dalverix.extraclassjava.Constant.Utils;
import com.dalverix.extraclassjava.R;
import com.dalverix.extraclassjava.ui.Onlinetest.ApiClientBogus;
import com.dalverix.extraclassjava.ui.Onlinetest.ExamAPI;
import com.dalverix.extraclassjava.ui.Onlinetest.OnlineTestSectionFragment;
import com.dalverix.extraclassjava.ui.home.MainActivity;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllTestMain extends Fragment {

    TabLayout tabLayout;
    ViewPager viewPager;
    TabsPagerAdapter tabsPagerAdapter;
    /**
     * authkey is read in onCreateView and again in getAllWhosCategory; subject_id and section_id
     * are filled only there, from MyPrefs, and are null if not stored.
     */
    String success, subject_id, section_id, authkey;
    /**
     * Copied from the OnlineTestNative preferences in onCreateView; setData hands them unchanged
     * to Utils.SaveOnlineTestData for each page.
     */
    public String subjectwise = "", packageTitle = "", txt_subject_id = "", duration = "", pkg_id = "", pkg_description = "", coupon_code = ""
            , selectedSubjectID = "";
    public int selectedSubjectPosition = 0;
    /**
     * Tab entries in display order; the response callback replaces the whole list before filling
     * it, so setData sees only the latest response's entries.
     */
    ArrayList<AllTestGRPModel> ArrayListGRP = new ArrayList<>();
    List<AllTestResponseData> array_list;
    String deviceID = "";
    private String subject_name = "";
    AVLoadingIndicatorView avi;
    /**
     * Index of the tab to select once tabs exist, read from Tab_selection in MyPrefs, default 0.
     */
    public int TabPosition = 0;
    FragmentTransaction transaction;

    @Override
    public void onDestroyView() {
        // Restores the shared toolbar title changed in onCreateView, so the next screen does not
        // keep this subject's name.
        MainActivity.notification_title.setText("Xtra class");
        AppConstant.setHindVadodara_regular(MainActivity.notification_title);
        super.onDestroyView();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_test, container, false);

        // Removes any views already in the host container before this fragment's view is attached.
        if (container != null) {
            container.removeAllViews();
        }
        if (MainActivity.notification_icon.isShown()) {
            MainActivity.notification_icon.setVisibility(View.GONE);
        }

        //getting session data
        SharedPreferences shared_test_data = getActivity().getSharedPreferences("OnlineTestNative", Context.MODE_PRIVATE);
        subjectwise = shared_test_data.getString("subject_wise", "");
        packageTitle = shared_test_data.getString("pkg_title", "");
        txt_subject_id = shared_test_data.getString("selectedTestID", "");
        pkg_id = shared_test_data.getString("pkg_id", "");
        coupon_code = shared_test_data.getString("couponcode", "");
        pkg_description = shared_test_data.getString("pkg_description", "");
        duration = shared_test_data.getString("pkg_duration", "");
        selectedSubjectID = shared_test_data.getString("selectedSubjectID", "");
        selectedSubjectPosition = shared_test_data.getInt("selectedSubjectPosition", 0);
        SharedPreferences SP = (getActivity()).getSharedPreferences("MyPrefs", getActivity().MODE_PRIVATE);
        authkey = SP.getString("authkey", "");

        // Defaults to null; passing null to TextView.setText shows an empty title.
        subject_name = SP.getString("subject_name", null);
        TabPosition = SP.getInt("Tab_selection", 0);
        MainActivity.notification_title.setText(subject_name);
        AppConstant.setHindVadodara_regular(MainActivity.notification_title);

        array_list = new ArrayList<>();
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        avi = (AVLoadingIndicatorView) view.findViewById(R.id.avi);

        // Offline, only the connectivity prompt runs and no request is made, so the tab strip
        // stays empty.
        if (AppConstant.isOnline(getActivity())) {
            array_list.clear();
            getAllWhosCategory();
        } else {
            AppConstant.CheckInternet(getActivity());
        }
        // The root view must be focusable and focused to receive key events; otherwise the
        // back-key listener below never fires.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_DOWN handles a back press once; the matching ACTION_UP
                // falls through and returns false.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        MainActivity.isOnlineTestTestspage = false;
                        OnlineTestSectionFragment fragment = new OnlineTestSectionFragment();
                        transaction = getFragmentManager().beginTransaction();
                        transaction.replace(R.id.nav_host_fragment, fragment);
                        // Adding the replace to the back stack lets popping it from the section
                        // screen bring this fragment back.
                        transaction.addToBackStack(null);
                        transaction.commit();
                        return true;
                    }
                }
                return false;
            }
        });
        return view;
    }

    /**
     * Builds one AllTestDetail page per ArrayListGRP entry, passing id, name, practice URL and
     * is_random under Category_Id, Category_Name, practicetesturl and is_Random. With isGroup 1 no
     * tabs are added; any other value also adds a tab titled with the entry name, so tab i and
     * page i match. Call only after ArrayListGRP is filled and the views exist.
     */
    public void setData(int isGroup) {
        ArrayList<Fragment> list = new ArrayList<>();
        if (isGroup == 1) {
            for (int i = 0; i < ArrayListGRP.size(); i++) {
                AllTestDetail detail = new AllTestDetail();
                Utils.SaveOnlineTestData(getActivity(), subjectwise, packageTitle, txt_subject_id, pkg_id, coupon_code, pkg_description, duration, selectedSubjectID, selectedSubjectPosition);
                list.add(detail);
                Bundle bundle = new Bundle();
                bundle.putInt("Category_Id", ArrayListGRP.get(i).getId());
                bundle.putString("Category_Name", ArrayListGRP.get(i).getName());
                bundle.putString("practicetesturl", ArrayListGRP.get(i).getPracticeTestURL());
                bundle.putInt("is_Random", ArrayListGRP.get(i).getIs_random());
                detail.setArguments(bundle);
            }
        } else {
            for (int i = 0; i < ArrayListGRP.size(); i++) {
                // Concatenating with "" turns a null name into the text "null" instead of passing
                // null.
                tabLayout.addTab(tabLayout.newTab().setText("" + ArrayListGRP.get(i).getName()));
                AllTestDetail detail = new AllTestDetail();
                Utils.SaveOnlineTestData(getActivity(), subjectwise, packageTitle, txt_subject_id, pkg_id, coupon_code, pkg_description, duration, selectedSubjectID, selectedSubjectPosition);
                list.add(detail);
                Bundle bundle = new Bundle();
                bundle.putInt("Category_Id", ArrayListGRP.get(i).getId());
                bundle.putString("Category_Name", ArrayListGRP.get(i).getName());
                bundle.putString("practicetesturl", ArrayListGRP.get(i).getPracticeTestURL());
                bundle.putInt("is_Random", ArrayListGRP.get(i).getIs_random());
                detail.setArguments(bundle);
            }
        }
        tabsPagerAdapter = new TabsPagerAdapter(getChildFragmentManager(), list);
        viewPager.setAdapter(tabsPagerAdapter);
        viewPager.setOffscreenPageLimit(0);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }
        });
        // Together with the tab listener below this keeps selection in step both ways: swiping
        // moves the tab indicator, tapping a tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }


    /**
     * Loads the test groups for the stored subject, section and package; the spinner starts here
     * and stops first thing in whichever callback runs.
     */
    private void getAllWhosCategory() {
        Utils.startAnim(avi);
        // The device ID comes from the Onlinetest package's Utils, not the Constant.Utils used for
        // the spinner.
        deviceID = com.dalverix.extraclassjava.ui.Onlinetest.Utils.GetEncodedDeviceID(getActivity());
        SharedPreferences SP = getActivity().getSharedPreferences("MyPrefs", getActivity().MODE_PRIVATE);
        subject_id = SP.getString("subject_id", null);
        section_id = SP.getString("section_id", null);
        ExamAPI apiService = ApiClientBogus.getClient().create(ExamAPI.class);
        authkey = SP.getString("authkey", "");
        // Argument order: auth key, subject id, section id, encoded device id, package id.
        Call<ResponseBody> call = apiService.getTestList(authkey, subject_id, section_id, deviceID, pkg_id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utils.stopAnim(avi);
                try {
                    AllTestGRPModel obj;
                    ArrayListGRP = new ArrayList<>();
                    // For a non-2xx status Retrofit's body() is null, so this throws and the
                    // generic catch below only prints the stack trace.
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing success key throws JSONException; any value other than "1" shows
                    // the "Data not given" toast and builds no tabs.
                    if (jsonObject.getString("success").equals("1")) {
                        // Empty defaults mean a response without these keys yields no practice
                        // entry.
                        String PRACTICETEST = "", PRACTICENAME = "", PRACTICETESTURL = "";
                        if (jsonObject.has("practicetest")) {
                            PRACTICETEST = jsonObject.getString("practicetest");
                        }
                        if (jsonObject.has("practicename")) {
                            PRACTICENAME = jsonObject.getString("practicename");
                        }
                        if (jsonObject.has("practicetesturl")) {
                            PRACTICETESTURL = jsonObject.getString("practicetesturl");
                        }
                        // practice test, when offered, comes first as its own tab
                        if (PRACTICETEST.equals("1")) {
                            // The practice entry uses fixed id 1 and is_random 3, and is the only
                            // entry with a non-empty URL.
                            obj = new AllTestGRPModel();
                            obj.setId(1);
                            obj.setName(PRACTICENAME);
                            obj.setPracticeTestURL(PRACTICETESTURL);
                            obj.setIs_random(3);
                            ArrayListGRP.add(obj);
                        }
                        // testgps is required once success is "1"; without it getJSONArray throws,
                        // setData is never reached and no tabs appear, even if a practice entry
                        // was added.
                        JSONArray jsonArray = jsonObject.getJSONArray("testgps");
                        for (int index = 0; index < jsonArray.length(); index++) {
                            JSONObject object1 = jsonArray.getJSONObject(index);
                            // optInt and optString give 0 and an empty string for missing fields
                            // instead of throwing.
                            int id = object1.optInt("id");
                            String name = object1.optString("name");
                            int is_random = object1.optInt("is_random");
                            obj = new AllTestGRPModel();
                            // Server ids are shifted by one: a group with id 4 is passed on as
                            // Category_Id 5.
                            obj.setId(id + 1);
                            obj.setName(name);
                            obj.setPracticeTestURL("");
                            obj.setIs_random(is_random);
                            ArrayListGRP.add(obj);
                        }
                        setData(0);
                        try {
                            // If TabPosition is at or past the tab count, getTabAt returns null
                            // and select() throws; for example Tab_selection 3 with two tabs ends
                            // in the toast below with the exception message.
                            TabLayout.Tab tab = tabLayout.getTabAt(TabPosition);
                            tab.select();
                        } catch (Exception exception) {
                            Toast.makeText(getActivity(), "error: " + exception.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Data not given", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On network failure only the spinner stops; no message is shown and no tabs are
                // built.
                Utils.stopAnim(avi);
            }
        });
    }
}
