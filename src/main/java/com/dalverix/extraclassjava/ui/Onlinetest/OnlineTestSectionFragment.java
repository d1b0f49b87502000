/*
 * Shows the sections of one online-test subject as a list and sends each tap either into the test
 * screen or into a purchase flow. onCreateView reads package fields from the "OnlineTestNative"
 * preferences and the subject from "MyPrefs", then getOnlineAllSubject fetches the sections with
 * Retrofit and fills array_section, which AllSectionAdapter draws. Tapping an unlocked row writes
 * the section to "MyPrefs" and adds AllTestMain on top. Tapping a locked row opens the buy dialog,
 * whose OK button fills confirmBuyArraylist; submitPackage then joins it into an id string, and
 * confirmPurchase encodes that string and derives an md5 key from it. The back key replaces this
 * screen with OnlineTestSubjectFragment.
 */
package com.dalverix.extraclassjava.ui.Onlinetest;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.dalverix.extraclassjava.ui.Onlinetest.AllTestList.AllTestMain;
import com.dalverix.extraclassjava.ui.home.MainActivity;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OnlineTestSectionFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Package state loaded from the "OnlineTestNative" preferences in onCreateView. The buy dialog
     * and purchase code read these fields, and onItemClick hands them to Utils.SaveOnlineTestData
     * before opening a section.
     */
    public String subjectwise = "";
    public String packageTitle = "";
    public String txt_subject_id = "";
    public String duration = "";
    public String pkg_id = "";
    public String pkg_description = "";
    public String coupon_code = "";
    public String selectedSubjectID = "";
    public int selectedSubjectPosition = 0;
    ListView list_onlinetest_section;
    String authkey;
    String final_result;
    AVLoadingIndicatorView avi;
    public static String CurrentSubject = "";
    public static Double TimeinSecond;
    public static long TimerSeconds;
    String deviceID;
    AllSectionAdapter allSectionAdapter;
    /**
     * Rows behind the list. The section request fills them, and onItemClick indexes them by the
     * tapped position, so their order must match the adapter's, which wraps this same list.
     */
    List<OnlineTestSectionResponseData> array_section;
    FragmentTransaction transaction;
    public String AuthKey = "";
    int isSubscribed = 0, isFree = 0;
    /**
     * Items to buy, rebuilt on each OK tap in the buy dialog: one per comma-separated id in
     * txt_subject_id, each carrying duration as its price key.
     */
    ArrayList<VideoBuyModel> confirmBuyArraylist = new ArrayList<>();
    private ImageView no_data_icon;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onlinetest_section, container, false);
        // Clears any views already in the host container so this fragment's view is not drawn over
        // an earlier screen.
        if (container != null) {
            container.removeAllViews();
        }
        // Every key falls back to "" (or 0 for the position), so later string comparisons such as
        // subjectwise.equals("1") get a non-null value.
        final SharedPreferences mPrefs = getActivity().getSharedPreferences("OnlineTestNative", Context.MODE_PRIVATE);

        subjectwise = mPrefs.getString("subject_wise","");
        packageTitle = mPrefs.getString("pkg_title","");
        txt_subject_id = mPrefs.getString("selectedTestID","");
        pkg_id = mPrefs.getString("pkg_id","");
        coupon_code = mPrefs.getString("couponcode","");
        pkg_description = mPrefs.getString("pkg_description","");
        duration = mPrefs.getString("pkg_duration","");
        selectedSubjectID = mPrefs.getString("selectedSubjectID","");
        selectedSubjectPosition = mPrefs.getInt("selectedSubjectPosition", 0);

        // Makes the shared toolbar icon on MainActivity visible again, since it may have been
        // hidden by another screen.
        if (!MainActivity.notification_icon.isShown()) {
            MainActivity.notification_icon.setVisibility(View.VISIBLE);
        }

        no_data_icon=view.findViewById(R.id.no_data_icon);

        avi = view.findViewById(R.id.avi);
        array_section = new ArrayList<>();
        list_onlinetest_section = view.findViewById(R.id.list_onlinetest_section);

        // Sections are requested only when online; otherwise AppConstant.CheckInternet handles the
        // offline case, and the list stays empty.
        if (AppConstant.isOnline(getActivity())) {
            array_section.clear();
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            // Can be null when nothing is stored; it is passed to the request unchanged.
            String selectedSubjectId = sharedPreferences.getString("subject_id", null);
            String subjectName = sharedPreferences.getString("subject_name", null);
            // The toolbar title changes only when a non-empty subject name is stored; otherwise
            // the current title stays.
            if (subjectName != null && !subjectName.isEmpty()) {
                MainActivity.notification_title.setText("" + subjectName);
                AppConstant.setHindVadodara_regular(MainActivity.notification_title);
            }
            getOnlineAllSubject(selectedSubjectId);
        } else
            AppConstant.CheckInternet(getActivity());
        list_onlinetest_section.setOnItemClickListener(this);

        // The view must be focusable and hold focus, or the key listener below would never receive
        // the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Acting only on ACTION_DOWN keeps the matching ACTION_UP from starting a second
                // transaction; returning true consumes the back key so default back handling does
                // not also run.
                if (keyEvent.getAction() == keyEvent.ACTION_DOWN) {
                    if (i == KeyEvent.KEYCODE_BACK) {
                        Fragment newFragment = new OnlineTestSubjectFragment();
                        transaction = getFragmentManager().beginTransaction();
                        transaction.replace(R.id.nav_host_fragment, newFragment);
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

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // A section is open when it is subscribed (1) or free ("1"); this is the same test
        // AllSectionAdapter uses to choose arrow or lock, so an arrow row always opens.
        if (array_section.get(i).getIs_subscribed() == 1 || array_section.get(i).getIs_free().equals("1")) {
            String sectionName = array_section.get(i).getSectionName();
            String sectionId = array_section.get(i).getSectionId();
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("section_id", sectionId);
            editor.putString("section_name", sectionName);
            // The question count is fixed at 10 here and again in the fragment arguments below,
            // whatever totalquestion the section reported.
            editor.putInt("Total_question", 10);
            editor.putInt("Tab_selection", 0);
            // commit() writes synchronously, so the section id and name are stored before
            // AllTestMain is created.
            editor.commit();
            Fragment newFragment = new AllTestMain();
            Utils.SaveOnlineTestData(getActivity(),subjectwise,packageTitle,txt_subject_id,pkg_id,coupon_code,pkg_description,duration,selectedSubjectID,selectedSubjectPosition);

            Bundle myBundle=new Bundle();
            myBundle.putInt("Total_Questions",10);
            newFragment.setArguments(myBundle);

            // add() places AllTestMain on top of this fragment without a back-stack entry, so this
            // fragment stays in the container underneath.
            getFragmentManager().beginTransaction().add(R.id.nav_host_fragment, newFragment).commit();

        } else {
            showBuyNowDialog();
        }

    }

    /**
     * Shows the package title and description in a title-less dialog. OK either only toasts
     * (subject-wise packages) or builds the purchase list and calls submitPackage.
     */
    private void showBuyNowDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialoge_buy_now_videos);
        TextView text_ok, title, description;
        title = (TextView) dialog.findViewById(R.id.title);
        description = (TextView) dialog.findViewById(R.id.description);
        text_ok = (TextView) dialog.findViewById(R.id.text_ok);
        title.setText(packageTitle);
        description.setText(pkg_description);
        Typeface typeface;
        // The typeface is loaded from the app assets each time the dialog opens.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "noto_sans_gujarati.ttf");
        title.setTypeface(typeface, Typeface.BOLD);
        description.setTypeface(typeface);

        text_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (subjectwise.equals("1")) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Toast.makeText(getActivity(), "buy ok subject wise clicked", Toast.LENGTH_SHORT).show();
                } else {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    // Example: txt_subject_id "12,15" with duration "6" gives two items, 12 and
                    // 15, each with price key "6".
                    String[] seletedTestID = txt_subject_id.split(",");
                    // Cleared first so repeated OK taps do not pile up duplicate ids.
                    confirmBuyArraylist.clear();
                    for (int index=0; index<seletedTestID.length; index++) {
                        VideoBuyModel videoBuyModel = new VideoBuyModel();
                        videoBuyModel.setId(seletedTestID[index]);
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
     * Joins the items into "id~priceKey" pairs separated by "!"; with ids 12 and 15 and key "6",
     * the result is "12~6!15~6".
     */
    private void submitPackage() {
        if (confirmBuyArraylist != null) {
            String allIds = "";
            for (int i = 0; i < confirmBuyArraylist.size(); i++) {
                VideoBuyModel videoBuyModel = confirmBuyArraylist.get(i);
                String id = videoBuyModel.getId() + "";

                if (videoBuyModel.getVideopriceKey() == null || videoBuyModel.getVideopriceKey().isEmpty()) {
                    // Every item carries the same duration as its key, so when duration is empty
                    // nothing is joined, and the toast below shows instead.
                    break;
                }
                id = id + "~" + videoBuyModel.getVideopriceKey();
                if (allIds.isEmpty())
                    allIds = id;
                else
                    allIds = allIds + "!" + id;
            }
            Log.d("SELECTED", allIds);
            // An empty result means no item had a price key, and no purchase is attempted.
            if (!allIds.isEmpty())
                confirmPurchase(allIds);
            else
                Toast.makeText(getActivity(), "Please select Package.", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Reads authkey from "MyPrefs" (falling back to ""), encodes the cart, and derives the md5
     * value sent on with it.
     */
    private void confirmPurchase(String allIds) {
        AuthKey = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("authkey", "");
        // The joined ids are Base64-encoded twice, both times without padding or line wraps, so
        // the result is a single unbroken line.
        String encodedCart = Base64.encodeToString(Base64.encodeToString(allIds.getBytes(), Base64.NO_PADDING | Base64.NO_WRAP).getBytes(), Base64.NO_PADDING | Base64.NO_WRAP);
        // The coupon code is appended directly after AppConstant.salt, so an empty coupon leaves
        // just the encoded cart, "!" and the salt.
        String finalKey = encodedCart + "!" + AppConstant.salt + coupon_code;
        // The md5 input is finalKey, then "!", then the auth key; changing this order or any
        // separator changes the result.
        String secretKey = Utils.md5(finalKey + "!" + AuthKey);
        openConfirmBuyTestCategoreyFragment(AuthKey, encodedCart, coupon_code, secretKey);
    }

    private void openConfirmBuyTestCategoreyFragment(String authKey, String encodedCart, String coupon_code, String secretKey
    ) {
        Toast.makeText(getActivity(), "openConfirmBuyTestCategoreyFragment", Toast.LENGTH_SHORT).show();

    }

    /**
     * Sends authkey, the subject id, the encoded device id and pkg_id to getSectionList. It starts
     * the loading indicator, and the callback stops it, except in the early returns for a detached
     * fragment or a null response.
     */
    private void getOnlineAllSubject(String selectedSubjectId) {

        Utils.startAnim(avi);
        // The device ID helper lives in this package, not in Constant.Utils
        deviceID = com.dalverix.extraclassjava.ui.Onlinetest.Utils.GetEncodedDeviceID(getActivity());
        ExamAPI api = ApiClientBogus.getClient().create(ExamAPI.class);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        authkey = sharedPreferences.getString("authkey", "");


        // enqueue runs the request in the background and delivers the callbacks on the main
        // thread, so the callbacks can touch views directly.
        api.getSectionList(authkey, selectedSubjectId, deviceID, pkg_id).enqueue(new Callback<OnlineTestSectionConstant>() {
            @Override
            public void onResponse(Call<OnlineTestSectionConstant> call, Response<OnlineTestSectionConstant> response) {
                // The user may have left the screen before the answer came; nothing is shown then.
                if (!isAdded()) {
                    return;
                }
                if (response == null) {
                    no_data_icon.setVisibility(View.VISIBLE);
                    list_onlinetest_section.setVisibility(View.GONE);
                    return;
                }

                // A response without a parsed body, such as an HTTP error, is shown as no data.
                if (response.body() == null) {
                    no_data_icon.setVisibility(View.VISIBLE);
                    list_onlinetest_section.setVisibility(View.GONE);
                    Utils.stopAnim(avi);
                    return;
                }
                String strSucess;
                strSucess = response.body().getSuccess();
                Utils.stopAnim(avi);
                // Only a success value of "1" fills the list; any other value shows a toast, and
                // the list and no-data icon are left as they were.
                if (strSucess.equals("1")) {
                    List<OnlineTestSectionResponseData> onlineExamSubjectCategories = response.body().getSectionCategories();
                    // An empty section list hides the ListView and shows the no-data icon.
                    if (onlineExamSubjectCategories.size() == 0) {
                        list_onlinetest_section.setVisibility(View.GONE);
                        no_data_icon.setVisibility(View.VISIBLE);
                    } else {
                        // Each server row is copied into a new item with normalized fields:
                        // missing subscribedTill and zero or missing totalquestion become "", so
                        // the adapter can test isEmpty().
                        for (int i = 0; i < onlineExamSubjectCategories.size(); i++) {
                            String section_id = onlineExamSubjectCategories.get(i).getSectionId();
                            String section_name = onlineExamSubjectCategories.get(i).getSectionName();
                            String sf = onlineExamSubjectCategories.get(i).getSf();
                            String totalquestion = onlineExamSubjectCategories.get(i).getTotalquestion();
                            // A count of "0", or none at all, is stored as an empty string.
                            if (totalquestion == null || onlineExamSubjectCategories.get(i).getTotalquestion().equals("0")){
                                totalquestion = "";
                            }else{
                                totalquestion = onlineExamSubjectCategories.get(i).getTotalquestion();
                            }

                            String subscribedTill = onlineExamSubjectCategories.get(i).getSubscribedTill();
                            if (subscribedTill == null)
                                subscribedTill = "";
                            else
                                subscribedTill = onlineExamSubjectCategories.get(i).getSubscribedTill();
                            String is_free = "";
                            // is_free stays "" unless the server sent a non-empty value; only the
                            // value "1" unlocks a row.
                            if (!onlineExamSubjectCategories.get(i).getIs_free().equals("")) {
                                is_free = onlineExamSubjectCategories.get(i).getIs_free();
                            }
                            int is_subscribed = 0;
                            // Both branches leave is_subscribed equal to the server value; 1
                            // unlocks the row.
                            if (onlineExamSubjectCategories.get(i).getIs_subscribed() == 0) {
                                is_subscribed = 0;
                            }else
                                is_subscribed = onlineExamSubjectCategories.get(i).getIs_subscribed();

                            OnlineTestSectionResponseData item = new OnlineTestSectionResponseData();
                            item.setSectionId(section_id);
                            item.setSectionName(section_name);
                            item.setTotalquestion(totalquestion);
                            item.setSubscribedTill(subscribedTill);
                            item.setIs_free(is_free);
                            item.setIs_subscribed(is_subscribed);
                            item.setSf(sf);

                            // Rows are appended, and the list is cleared only in onCreateView
                            // before the request, so a single request fills it once.
                            array_section.add(item);
                        }
                        // A new adapter is set each time, wrapping array_section itself, so
                        // onItemClick and the adapter index the same list.
                        allSectionAdapter = new AllSectionAdapter(getActivity(), array_section);
                        list_onlinetest_section.setAdapter(allSectionAdapter);

                    }
                } else {
                    Toast.makeText(getActivity(), "Data not given", Toast.LENGTH_SHORT).show();
                }

            }
            @Override
            public void onFailure(Call<OnlineTestSectionConstant> call, Throwable t) {
                // A network or parsing failure hides the list, shows the no-data icon and stops
                // the loading indicator.
                no_data_icon.setVisibility(View.VISIBLE);
                list_onlinetest_section.setVisibility(View.GONE);
                Utils.stopAnim(avi);
            }
        });
    }

    /**
     * Draws one row per section: the name, an optional question count, and an arrow or lock
     * depending on access.
     */
    public class AllSectionAdapter extends BaseAdapter {
        public Context context;
        List<OnlineTestSectionResponseData> array_list;

        public AllSectionAdapter(Context context, List<OnlineTestSectionResponseData> array_list) {

            this.context = context;
            this.array_list = array_list;
        }

        @Override
        public int getCount() {
            return array_list.size();
        }

        /**
         * Returns the position rather than the row object; onItemClick reads array_section
         * directly by position, so nothing here needs the item.
         */
        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row is reused when given, so every branch below must set visibility and
            // style explicitly rather than rely on the inflated defaults.
            View v = view;
            if (v == null) {
                LayoutInflater inflater = (LayoutInflater)
                        context.getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.text_onlinetest_section, null);

            }
            TextView txt_std_name;
            TextView question_count;
            ImageView imgArrow, ic_lock;


            txt_std_name = v.findViewById(R.id.text_subject_name);
            question_count = v.findViewById(R.id.question_count);
            imgArrow = v.findViewById(R.id.arrow);
            ic_lock = v.findViewById(R.id.ic_lock);


            txt_std_name.setText(array_list.get(i).getSectionName());
            // Sections with sf "t2" use the titletwo.ttf asset. Other rows reset the typeface and
            // colour because a recycled row may still carry them.
            if (array_list.get(i).getSf().equalsIgnoreCase("t2")) {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "titletwo.ttf");
                txt_std_name.setTypeface(typeface, Typeface.NORMAL);
                txt_std_name.setTextColor(context.getResources().getColor(R.color.text_color_light_black));
            } else {
                txt_std_name.setTypeface(null);
                txt_std_name.setTextColor(context.getResources().getColor(R.color.text_color_black));
            }
            // The fetch loop turned a zero or missing count into "", which hides the label;
            // otherwise "25" is shown as "25 Ques".
            if (array_list.get(i).getTotalquestion().isEmpty()) {
                question_count.setVisibility(View.GONE);
            } else {
                question_count.setVisibility(View.VISIBLE);
                question_count.setText("" + array_list.get(i).getTotalquestion() + " Ques");
            }

            // Same rule as onItemClick: subscribed 1 or free "1" shows the arrow; any other row
            // shows the lock and opens the buy dialog when tapped.
            if (array_list.get(i).getIs_subscribed() == 1 || array_list.get(i).getIs_free().equals("1")) {
                imgArrow.setVisibility(View.VISIBLE);
                ic_lock.setVisibility(View.GONE);
            } else {
                imgArrow.setVisibility(View.GONE);
                ic_lock.setVisibility(View.VISIBLE);
            }


            return v;
        }
    }

}
