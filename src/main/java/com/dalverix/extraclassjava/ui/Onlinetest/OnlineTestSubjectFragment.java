/*
 * Shows the subjects of one online test package and sends a tapped subject to the next screen.
 * onCreateView reads the package selection stored under the OnlineTestNative preferences and sets
 * the shared title bar. When the device is online it calls fillList, whose Retrofit callback
 * replaces categories with the server list and binds it through AllSubjectAdapter. onItemClick
 * then indexes categories by the tapped position, so the rows and that list must stay in step. A
 * purchase list is also built from the comma separated test ids; submitPackage and confirmPurchase
 * turn it into a twice Base64 encoded string and a signature.
 */
package com.dalverix.extraclassjava.ui.Onlinetest;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OnlineTestSubjectFragment extends Fragment implements AdapterView.OnItemClickListener {
    FragmentTransaction transaction;
    AllSubjectAdapter allSubjectAdapter;
    ListView list_onlinetest_subject;
    List<OnlineTestSubjectResponseData> array_subject;
    /**
     * Backs both the adapter and onItemClick. fillList replaces it with the server list, so it
     * stays empty until a successful response arrives.
     */
    private List<OnlineTestSubjectResponseData> categories;
    String authkey;
    AVLoadingIndicatorView avi;
    ImageView img_oops;
    TextView BuyNowButton,redeemcode;
    String final_result;
    /**
     * These "*" defaults are overwritten in onCreateView, where a missing preference gives an
     * empty string instead.
     */
    public String selectedTestID = "*";
    public String pkg_id ="*";
    public String coupon_code="*";
    public String pkg_description="*";
    public String duration="*";
    public String subjectwise="*";
    public String packageTitle="*";
    String deviceID = "";
    /**
     * Rebuilt in every onCreateView from selectedTestID and read in order by submitPackage.
     */
    private ArrayList<VideoBuyModel> confirmBuyArraylist = new ArrayList<>();

    private String AuthKey="";

    private int is_subscribed=0;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_onlinetest_subject, container, false);
        // Removes any views the container already holds before this layout is shown in it.
        if (container != null) {
            container.removeAllViews();
        }

        // A missing key reads as an empty string. An empty pkg_title makes the title bar fall back
        // to the generic heading below.
        SharedPreferences sharedPreferences=getActivity().getSharedPreferences("OnlineTestNative", Context.MODE_PRIVATE);
        subjectwise= sharedPreferences.getString("subject_wise", "");
        packageTitle= sharedPreferences.getString("pkg_title", "");
        selectedTestID= sharedPreferences.getString("selectedTestID", "");
        pkg_id= sharedPreferences.getString("pkg_id", "");
        coupon_code= sharedPreferences.getString("couponcode", "");
        pkg_description= sharedPreferences.getString("pkg_description", "");
        duration= sharedPreferences.getString("pkg_duration", "");

        if(packageTitle.equals("")){
            MainActivity.notification_title.setText("Online Test");
        }else{
            MainActivity.notification_title.setText(packageTitle);
        }
        array_subject = new ArrayList<>();
        categories = new ArrayList<>();
        list_onlinetest_subject = view.findViewById(R.id.list_onlinetest_subject);
        BuyNowButton = view.findViewById(R.id.BuyNowButton);
        redeemcode = view.findViewById(R.id.redeemcode);
        avi = view.findViewById(R.id.avi);
        list_onlinetest_subject.setVisibility(View.VISIBLE);
        img_oops = view.findViewById(R.id.img_oops);
        img_oops.setVisibility(View.GONE);
        // Without a connection the subjects are never requested and the spinner is not started, so
        // the list stays empty.
        if (Utils.isOnline(getActivity())) {
            array_subject.clear();
            categories.clear();
            fillList();
        }
        else{
            AppConstant.CheckInternet(getActivity());
        }


        BuyNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getActivity(),"Buy now button",Toast.LENGTH_SHORT).show();
            }
        });
        redeemcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getActivity(),"redeem code clicked",Toast.LENGTH_SHORT).show();
            }
        });

        // One purchase entry per comma separated test id, all with the package duration
        String[]   AllSelecteditems =  selectedTestID.split(",");
        // Cleared first because the field outlives the view, so a re-created view would otherwise
        // append duplicate entries. For example, "12,15" with duration "6" gives two entries, (12,
        // "6") and (15, "6"). An empty selectedTestID still splits into one entry with an empty
        // id.
        confirmBuyArraylist.clear();
        for(int i=0;i<AllSelecteditems.length;i++) {
            VideoBuyModel detail = new VideoBuyModel();
            detail.setId(AllSelecteditems[i]);
            detail.setVideopriceKey(duration);
            confirmBuyArraylist.add(detail);
        }

        list_onlinetest_subject.setOnItemClickListener(this);

        // The view must hold focus to receive key events, which the back key handler below depends
        // on.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is acted on, so a single back press opens the package screen
                // once and not again on key up. Returning true consumes the press.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        PackageFragmentOnlineTest packageFragment = new PackageFragmentOnlineTest();
                        transaction = getFragmentManager().beginTransaction();
                        transaction.replace(R.id.nav_host_fragment, packageFragment);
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
     * Joins the entries as id~duration with "!" between them, so ids 12 and 15 with duration 6
     * give "12~6!15~6". The loop stops at the first entry whose duration is null or empty, and
     * every entry after it is dropped. An empty result shows the "Please select Package." toast
     * instead of confirming.
     */
    private void submitPackage() {
        String SelectedPackage = "";
        if(confirmBuyArraylist!=null){
            for (int i = 0; i < confirmBuyArraylist.size(); i++) {
                VideoBuyModel detailsModel = confirmBuyArraylist.get(i);
                if (detailsModel.getVideopriceKey() == null || detailsModel.getVideopriceKey().isEmpty()) {
                    break;
                }
                String item = "" + detailsModel.getId() + "~" + detailsModel.getVideopriceKey();
                if (SelectedPackage.isEmpty()) {
                    SelectedPackage = item;
                } else {
                    SelectedPackage += "!" + item;
                }
            }

            Log.d("SELECTED", SelectedPackage);
        if (SelectedPackage != null && !SelectedPackage.isEmpty())
            confirmPurchase(SelectedPackage);
        else
            Toast.makeText(getActivity(), "Please select Package.", Toast.LENGTH_SHORT).show();
    }}

    /**
     * Reads the auth key from MyPrefs and Base64 encodes the payload twice, without padding or
     * wrapping. Utils.md5 then runs over the encoded text, "!", AppConstant.salt, the coupon code,
     * "!" and the auth key, in that order. Changing the order or a separator changes the resulting
     * signature.
     */
    private void confirmPurchase(String SelectedPackage) {
        AuthKey = getActivity().getSharedPreferences("MyPrefs", 0).getString("authkey", "");
        String encrypt_data = Base64.encodeToString(SelectedPackage.getBytes(), Base64.NO_PADDING | Base64.NO_WRAP);
        encrypt_data = Base64.encodeToString(encrypt_data.getBytes(), Base64.NO_PADDING | Base64.NO_WRAP);
        String couponCode = coupon_code;
        String response_signature = Utils.md5(encrypt_data + "!" + AppConstant.salt + couponCode + "!" + AuthKey);
        openConfirmBuyTestCategoreyFragment(AuthKey, encrypt_data, couponCode, response_signature);
    }

    private void openConfirmBuyTestCategoreyFragment(String authKey, String encrypt_data, String couponCode, String response_signature) {
        Toast.makeText(getActivity(),"Open Confirm buy test fragment ",Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A directtest of 1 goes straight to the test list. Any other value, including a missing
        // one that parses as 0, goes through the section screen.
        Boolean main_redirect = categories.get(position).getDirecttest() == 1;
        SetNextActivity(position, main_redirect);
    }


    /**
     * Stores the subject id and name in MyPrefs with commit, which writes them at once, before the
     * next fragment is created. A direct subject also resets section_id and section_name to "0"
     * and Tab_selection to 0. Both branches save the package selection, subject id and position
     * through Utils.SaveOnlineTestData, and pass is_subscribed and is_free as arguments.
     */
    private void SetNextActivity(int position, Boolean main_redirect) {
        String id = categories.get(position).getSubjectId();
        String title = categories.get(position).getSubjectName();
        SharedPreferences preferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("subject_id", id);
        editor.putString("subject_name", title);
        editor.commit();

        if (main_redirect) {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor2 = sharedPreferences.edit();
            editor2.putString("section_id", "0");
            editor2.putString("section_name", "0");
            editor2.putInt("Tab_selection", 0);
            editor2.commit();
            AllTestMain fragment = new AllTestMain();
            Utils.SaveOnlineTestData(getActivity(), subjectwise, packageTitle, selectedTestID, pkg_id, coupon_code, pkg_description, duration, "" + categories.get(position).getSubjectId(), categories.indexOf(categories.get(position)));
            Bundle bundle = new Bundle();
            bundle.putInt("is_subscribed", categories.get(position).getIsSubscribed());
            bundle.putInt("is_free", categories.get(position).getIsFree());
            bundle.putString("section_name", "0");
            fragment.setArguments(bundle);
            // Uses add, not replace, so this fragment stays beneath AllTestMain. No back stack
            // entry is recorded on this branch.
            getFragmentManager().beginTransaction().add(R.id.nav_host_fragment, fragment).commit();

        } else {
            OnlineTestSectionFragment fragment = new OnlineTestSectionFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("is_subscribed", categories.get(position).getIsSubscribed());
            bundle.putInt("is_free", categories.get(position).getIsFree());
            Utils.SaveOnlineTestData(getActivity(), subjectwise, packageTitle, selectedTestID, pkg_id, coupon_code, pkg_description, duration, "" + categories.get(position).getSubjectId(), categories.indexOf(categories.get(position)));

            fragment.setArguments(bundle);
            // Unlike the direct branch, this transaction is added to the back stack.
            getFragmentManager().beginTransaction().add(R.id.nav_host_fragment, fragment).addToBackStack(null).commit();
        }
    }


    /**
     * Starts the spinner, then requests the package's subjects using the auth key, the encoded
     * device id, the app version name and pkg_id. If the package lookup fails, the version name is
     * sent as an empty string. The callback shows img_oops for a null body, an empty category list
     * or a success value other than "1".
     */
    private void fillList() {
        Utils.startAnim(avi);

        deviceID = com.dalverix.extraclassjava.ui.Onlinetest.Utils.GetEncodedDeviceID(getActivity());
        ExamAPI api = ApiClientBogus.getClient().create(ExamAPI.class);
        authkey = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("authkey", "");
        String  app_version_code="";
        try {
            PackageInfo pinfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            app_version_code = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Call<OnlineTestSubjectConstant> subjectCall = api.getSubjectList(authkey,deviceID,app_version_code,pkg_id);
        subjectCall.enqueue(new Callback<OnlineTestSubjectConstant>() {
            @Override
            public void onResponse(Call<OnlineTestSubjectConstant> call, Response<OnlineTestSubjectConstant> response) {
                if (response == null) {
                    img_oops.setVisibility(View.VISIBLE);
                }
                else {
                if (response.body() == null) {
                    img_oops.setVisibility(View.VISIBLE);
                    Utils.stopAnim(avi);
                }else {
                OnlineTestSubjectConstant data = response.body();
                String success = data.getSuccess();
                Utils.stopAnim(avi);


                // An empty list returns here, before the subscription check, so the buy and redeem
                // buttons keep whatever visibility they already had.
                if(response.body().getSubjectCategories().size()==0){
                    img_oops.setVisibility(View.VISIBLE);
                    return;
                }

                try {
                    // An is_subscribed of 1 hides both buttons. Any other value shows only the buy
                    // button, and redeemcode keeps its current visibility.
                    if( response.body().getIs_subscribed()==1){
                        BuyNowButton.setVisibility(View.GONE);
                        redeemcode.setVisibility(View.GONE);
                    }else{
                        BuyNowButton.setVisibility(View.VISIBLE);
                    }
                    if (success.equals("1")) {
                        // This is the list that onItemClick later indexes, so the adapter and the
                        // click handler share the same data.
                        categories = response.body().getSubjectCategories();
                        if (categories.size() == 0) {
                            throw new DataNotGiven();
                        }
                        // The fragment may be detached by the time the reply arrives. Without an
                        // activity the adapter is not bound.
                        if(getActivity()!=null) {
                            AllSubjectAdapter adapter = new AllSubjectAdapter(getActivity(), categories);
                            list_onlinetest_subject.setAdapter(adapter);
                        }
                    } else {
                        list_onlinetest_subject.setVisibility(View.GONE);
                        img_oops.setVisibility(View.VISIBLE);
                    }
                } catch (DataNotGiven e) {
                    Toast.makeText(getActivity(), "Data not given", Toast.LENGTH_SHORT).show();
                    return;
                }
            }}
            }
            @Override
            public void onFailure(Call<OnlineTestSubjectConstant> call, Throwable t) {
                // On a failed request the list and both buttons are hidden, leaving only the error
                // image.
                list_onlinetest_subject.setVisibility(View.GONE);
                BuyNowButton.setVisibility(View.GONE);
                redeemcode.setVisibility(View.GONE);
                img_oops.setVisibility(View.VISIBLE);
                Utils.stopAnim(avi);

            }
        });
    }


    /**
     * Binds one subject row per entry. getItem returns the position and getItemId always returns
     * 0, so callers index the list by position.
     */
    public class AllSubjectAdapter extends BaseAdapter {

        public Context context;
        List<OnlineTestSubjectResponseData> array_list;


        public AllSubjectAdapter(Context context, List<OnlineTestSubjectResponseData> array_list) {
            this.context = context;
            this.array_list = array_list;
        }

        @Override
        public int getCount() {
            return array_list.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            View gridView = convertView;
            // A new row is inflated only when none is recycled. Otherwise the old row is rebound,
            // which is why every visual setting below is reset for each row.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                gridView = new View(context);
                gridView = inflater.inflate(R.layout.text_onlinetest_subject, null);
            }
            TextView text_subject_name = (TextView) gridView.findViewById(R.id.text_subject_name);
            TextView test_count = (TextView) gridView.findViewById(R.id.test_count);
            ImageView list_image = (ImageView) gridView.findViewById(R.id.list_image);
            OnlineTestSubjectResponseData pojo = array_list.get(i);
           try{
               // A totalquestion of -1 hides the count and centres the name at 18dp, filling the
               // height. A value of 0 shows "coming soon", 1 uses the singular "Question", and
               // anything else the plural. The size and gravity are restored first and each branch
               // resets the count visibility and layout params, because recycled rows keep the
               // previous row's settings.
               text_subject_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
               text_subject_name.setGravity(Gravity.TOP | Gravity.START);
               if(pojo.getTotalquestion()==-1){
                   test_count.setVisibility(View.GONE);
                   LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                   text_subject_name.setLayoutParams(params);
                   text_subject_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
                   text_subject_name.setGravity(Gravity.CENTER);

               }
               else if(pojo.getTotalquestion()==0){
                   test_count.setVisibility(View.VISIBLE);
                   test_count.setText("coming soon");
                   LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                   text_subject_name.setLayoutParams(params);
               }else if(pojo.getTotalquestion()==1){
                   test_count.setVisibility(View.VISIBLE);
                   test_count.setText(pojo.getTotalquestion() + " Question");
                   LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                   text_subject_name.setLayoutParams(params);
               }
               else{
                   test_count.setVisibility(View.VISIBLE);
                   test_count.setText(pojo.getTotalquestion() + " Questions");
                   LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                   text_subject_name.setLayoutParams(params);
               }
            }catch (Exception e){
                Toast.makeText(context, "Error: " + e.toString(), Toast.LENGTH_SHORT).show();
            }


            // Without an icon, any pending Picasso load for this recycled ImageView is cancelled
            // and the image is cleared, so the row does not show the previous row's icon.
            if (pojo.getIcon() != null && !pojo.getIcon().isEmpty()) {
                Picasso.with(context).load(pojo.getIcon()).into(list_image);
            } else {
                Picasso.with(context).cancelRequest(list_image);
                list_image.setImageDrawable(null);
            }
            text_subject_name.setText(""+array_list.get(i).getSubjectName());
            // An sf containing "t2" switches to the asset font titletwo.ttf and a light black text
            // colour. Otherwise the default typeface and colour are restored for recycled rows.
            if (pojo.getSf().contains("t2")) {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "titletwo.ttf");
                text_subject_name.setTypeface(typeface, Typeface.NORMAL);
                text_subject_name.setTextColor(context.getResources().getColor(R.color.text_color_light_black));
            } else {
                text_subject_name.setTypeface(null);
                text_subject_name.setTextColor(context.getResources().getColor(R.color.text_color_black));
            }
            return gridView;
        }
    }

    @Override
    public void onDestroyView() {
        // Restores the shared title bar to "Home" as the view is torn down.
        MainActivity.notification_title.setText("Home");
        super.onDestroyView();
    }

}
