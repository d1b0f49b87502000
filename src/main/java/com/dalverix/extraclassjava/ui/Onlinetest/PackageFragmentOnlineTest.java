/*
 * Lists the online test packages fetched from the server and opens the subject screen for the one
 * tapped. onCreateView binds the views, clears previously saved online-test data, sets the
 * activity title and starts GetPackageList. GetPackageList calls ExamAPI through Retrofit and
 * parses the raw JSON by hand. An optional "topimage" object fills the public static fields and
 * TopImageViewArray and shows or hides image_category, while each "exampackage" entry becomes a
 * CustomPackage_Model in CustomPackageArraylist, which CustomPackage_adapter renders. A tap saves
 * the chosen package with Constant.Utils.SaveOnlineTestData, then replaces the host fragment with
 * OnlineTestSubjectFragment on the back stack.
 */
package com.dalverix.extraclassjava.ui.Onlinetest;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalverix.extraclassjava.R;
import com.dalverix.extraclassjava.ui.Onlinetest.AllTestList.POJO.CustomPackage_Model;
import com.dalverix.extraclassjava.ui.Onlinetest.AllTestList.POJO.PageSliderModel1;
import com.dalverix.extraclassjava.ui.home.MainActivity;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PackageFragmentOnlineTest extends Fragment {

    /**
     * Backs the list: it is cleared and refilled on each successful response and handed as the
     * same instance to the adapter, so a row's position indexes it directly in onItemClick.
     */
    ArrayList<CustomPackage_Model> CustomPackageArraylist = new ArrayList<>();
    ListView listview_package;
    LinearLayout try_again;

    /**
     * URL of the last top image read; an empty value hides image_category.
     */
    public static String image = "";
    /**
     * Static, so it outlives this fragment; each response with a "topimage" appends one entry, and
     * nothing in this class clears it.
     */
    public static ArrayList<PageSliderModel1> TopImageViewArray = new ArrayList<>();
    /**
     * Not reset between responses, so a "topimage" without "id" keeps the previous id.
     */
    String id = "";
    /**
     * Static copies of the top image's fields, reset to empty before each read and then
     * overwritten from TopImageViewArray.
     */
    public static String action="", mixsubject="", webviewurl="",pagetitle ="",url ="";

    FragmentTransaction transaction;
    AVLoadingIndicatorView avi;
    private ImageView image_category;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view =inflater.inflate(R.layout.package_fragment_onlinetest,container,false);
        // The view needs focus for the back-key listener below to receive key events.
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        listview_package = view.findViewById(R.id.listview_package);
        try_again = view.findViewById(R.id.try_again);
        image_category = view.findViewById(R.id.image_category_onlineTest);

        avi = view.findViewById(R.id.avi);

        // getActivity() is null while the fragment is detached, and in that case clearing the
        // saved data is skipped.
        if (getActivity() != null){
            com.dalverix.extraclassjava.Constant.Utils.ClearOnlineTestData(getActivity());
        }
        // Writes through MainActivity's static title view, which must already be bound.
        MainActivity.notification_title.setText("Online Test Packages");
        GetPackageList();

        image_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "image category clicked (goto different page)", Toast.LENGTH_SHORT).show();
            }
        });

        listview_package.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into CustomPackageArraylist because the adapter
                // renders this same list in order.
                CustomPackage_Model hashCurrent = CustomPackageArraylist.get(position);

                TextView txttitle = (TextView) view.findViewById(R.id.txttitle);
                TextView txttype = (TextView) view.findViewById(R.id.Type);
                TextView txtcoupon_code = (TextView) view.findViewById(R.id.coupon_code);
                TextView txtsubject_id = (TextView) view.findViewById(R.id.SubjectID);
                TextView txtduration = (TextView) view.findViewById(R.id.duration);
                TextView subjectwise = (TextView) view.findViewById(R.id.subjectwise);
                TextView pkg_id = (TextView) view.findViewById(R.id.pkg_id);
                TextView txtdate = (TextView) view.findViewById(R.id.txtdate);
                TextView coupon_code = (TextView) view.findViewById(R.id.coupon_code);

                OnlineTestSubjectFragment onlineTestSubjectFragment =new OnlineTestSubjectFragment();

                // Stores the chosen package before switching screens. subject_wise and id are ints
                // turned into strings with +"", and the last two arguments are always an empty
                // string and 0.
                com.dalverix.extraclassjava.Constant.Utils.SaveOnlineTestData(getActivity(),
                        hashCurrent.getSubject_wise()+"",
                        hashCurrent.getTitle(),
                        hashCurrent.getSubjectid(),hashCurrent.getId()+"",
                        hashCurrent.getCouponcode(),
                        hashCurrent.getDescription(),
                        hashCurrent.getPkg_duration(),"",0
                );

                // Replacing the content of nav_host_fragment and adding to the back stack lets the
                // back key return to this list.
                transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.nav_host_fragment, onlineTestSubjectFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the down event of the back key is handled and consumed; returning true
                // stops it being handled further, while every other key returns false.
                if(keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                    switch (keyCode)
                    {case KeyEvent.KEYCODE_BACK :
                        getActivity().onBackPressed();
                        return true;
                    }
                return false;
            }
        });
        return view;
    }

    private void GetPackageList() {
        // The spinner started here is stopped on every outcome: after reading the body, in the
        // catch block and in onFailure.
        com.dalverix.extraclassjava.Constant.Utils.startAnim(avi);
        ExamAPI mAPIService = ApiClientBogus.getClient().create(ExamAPI.class);
        Call<ResponseBody> mService = mAPIService.getPackageList("specific_subject","");
        // The call runs asynchronously; Retrofit on Android delivers these callbacks on the main
        // thread, which is why views are changed directly inside them.
        mService.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {

                    // body() is null for an unsuccessful HTTP status, so that case throws here and
                    // ends in the catch block with the retry view shown; string() consumes the
                    // body, which can be read only once.
                    String body = response.body().string();

                    com.dalverix.extraclassjava.Constant.Utils.stopAnim(avi);

                    // Cleared before parsing so that a reload does not duplicate rows.
                    CustomPackageArraylist.clear();
                    if (body != null) {
                        JSONObject jsonobject = new JSONObject(body);

                        // Without "topimage" the category image is hidden; with it, every field is
                        // optional and defaults to an empty string.
                        if (jsonobject.has("topimage")){

                            JSONObject topimage = jsonobject.getJSONObject("topimage");
                            if (topimage.has("id")) {
                                id = topimage.getString("id");
                            }
                            String imgurl = "";
                            if (topimage.has("imgurl")) {
                                imgurl = topimage.getString("imgurl");
                            }
                            // Each static is reset first so that a key missing from this response
                            // does not keep the value from an earlier one.
                            action = "";
                            if (topimage.has("action")) {
                                action = topimage.getString("action");
                            }
                            mixsubject = "";
                            if (topimage.has("mid")) {
                                mixsubject = topimage.getString("mid");
                            }
                            webviewurl = "";
                            if (topimage.has("webviewurl")) {
                                webviewurl = topimage.getString("webviewurl");
                            }
                            pagetitle = "";
                            if (topimage.has("pagetitle")) {
                                pagetitle = topimage.getString("pagetitle");
                            }
                            url = "";
                            if (topimage.has("url")) {
                                url = topimage.getString("url");
                            }

                            PageSliderModel1 pageSlider = new PageSliderModel1();
                            pageSlider.setId(id);
                            pageSlider.setImgurl(imgurl);
                            pageSlider.setAction(action);
                            pageSlider.setMixid(mixsubject);
                            pageSlider.setWebviewURL(webviewurl);
                            pageSlider.setPagetitle(pagetitle);
                            pageSlider.setUrl(url );
                            TopImageViewArray.add(pageSlider);

                            // The loop overwrites the fields on every pass, so they end with the
                            // last entry, which is the one just added. After three loads the list
                            // has three entries and the third one wins.
                            if (TopImageViewArray != null && !TopImageViewArray.isEmpty()) {
                                for (int i = 0; i < TopImageViewArray.size(); i++) {
                                    image = TopImageViewArray.get(i).getImgurl();
                                    action = TopImageViewArray.get(i).getAction();
                                    mixsubject = TopImageViewArray.get(i).getMixid();
                                    pagetitle = TopImageViewArray.get(i).getPagetitle();
                                    webviewurl = TopImageViewArray.get(i).getWebviewURL();
                                    url = TopImageViewArray.get(i).getUrl();
                                }
                                // An empty image URL hides the view; otherwise Picasso loads the
                                // image asynchronously into image_category.
                                if (image.equals("")){
                                    image_category.setVisibility(View.GONE);
                                }
                                else {
                                    image_category.setVisibility(View.VISIBLE);
                                    Picasso.with(getActivity()).load(image).into(image_category);
                                }

                            }


                        }
                        else {
                            image_category.setVisibility(View.GONE);
                        }

                        // "exampackage" is required: getJSONArray throws when it is absent, which
                        // hides the list and shows try_again through the catch block.
                        JSONArray exampackage = jsonobject.getJSONArray("exampackage");

                        for (int i = 0; i < exampackage.length(); i++) {
                            JSONObject filterone = exampackage.getJSONObject(i);

                            CustomPackage_Model test1_model = new CustomPackage_Model();
                            // id, title and type are required, so a missing or mistyped one throws
                            // and fails the whole response; the later keys fall back to defaults.
                            test1_model.setId(filterone.getInt("id"));
                            test1_model.setTitle(filterone.getString("title"));
                            test1_model.setType(filterone.getString("type"));

                            if (filterone.has("description")){
                                test1_model.setDescription(filterone.getString("description"));
                            }
                            else {
                                test1_model.setDescription("");
                            }
                            if (filterone.has("subjects")){
                                test1_model.setSubjectid(filterone.getString("subjects"));
                            }
                            else {
                                test1_model.setSubjectid("");
                            }
                            if (filterone.has("discount")){
                               test1_model.setDiscount(filterone.getString("discount"));
                            }
                            else {
                                test1_model.setDiscount("");
                            }
                            if (filterone.has("fromdate")){
                                test1_model.setFromdate(filterone.getString("fromdate"));
                            }
                            else {
                                test1_model.setFromdate("");
                            }
                            if (filterone.has("displaytype")){
                                test1_model.setDisplaytype(filterone.getString("displaytype"));
                            }
                            else {
                                test1_model.setDisplaytype("");
                            }
                            // Unlike the other optional fields, a missing duration defaults to
                            // "1Y" rather than an empty string.
                            if (filterone.has("pkg_duration")){
                                test1_model.setPkg_duration(filterone.getString("pkg_duration"));
                            }else {
                                test1_model.setPkg_duration("1Y");
                            }
                            // getInt accepts a number or a numeric string; anything else throws
                            // and drops the whole list.
                            if (filterone.has("subject_wise")){
                                test1_model.setSubject_wise(filterone.getInt("subject_wise"));
                            }else {
                                test1_model.setSubject_wise(0);
                            }
                            if (filterone.has("todate")){
                                test1_model.setTodate(filterone.getString("todate"));
                            }else {
                                test1_model.setTodate("");
                            }
                            if (filterone.has("banner")){
                                test1_model.setBanner(filterone.getString("banner"));
                            }else {
                                test1_model.setBanner("");
                            }
                            if (filterone.has("color")){
                                test1_model.setColor(filterone.getString("color"));
                            }else {
                                test1_model.setColor("");
                            }
                            if (filterone.has("couponcode")){
                                test1_model.setCouponcode(filterone.getString("couponcode"));
                            }else {
                                test1_model.setCouponcode("");
                            }
                            CustomPackageArraylist.add(test1_model);
                        }
                        // The list is shown and the retry view hidden only after every entry has
                        // parsed.
                        listview_package.setVisibility(View.VISIBLE);
                        try_again.setVisibility(View.GONE);
                        // A new adapter is built on each response over the same list instance.
                        CustomPackage_adapter packageAdapter = new CustomPackage_adapter(getActivity(),CustomPackageArraylist);
                        listview_package.setAdapter(packageAdapter);

                    }
                    else {
                        // The retry view and a toast are shown when the body string is null.
                        listview_package.setVisibility(View.GONE);
                        try_again.setVisibility(View.VISIBLE);
                        Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any exception while reading or parsing lands here: the list is hidden and
                    // try_again is shown, though CustomPackageArraylist may still hold the entries
                    // parsed before the failure.
                    Log.e("JSONERROR: ", "Error:" + e.getMessage());
                    com.dalverix.extraclassjava.Constant.Utils.stopAnim(avi);
                    listview_package.setVisibility(View.GONE);
                    try_again.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network or conversion failure: there is no body to parse, so only the spinner
                // and the retry view change.
                Log.d("FAIL", "" + t.getLocalizedMessage());
                com.dalverix.extraclassjava.Constant.Utils.stopAnim(avi);
                listview_package.setVisibility(View.GONE);
                try_again.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Inner class, so each instance holds a reference to the fragment; it renders one row per
     * CustomPackage_Model in the list it is given.
     */
    public class CustomPackage_adapter extends BaseAdapter {
        public Context context;
        List<CustomPackage_Model> array_list;
        public CustomPackage_adapter(Context context, List<CustomPackage_Model> array_list){
            this.context = context;
            this.array_list = array_list;
        }


        @Override
        public int getCount() {
            return array_list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the model; onItemClick reads CustomPackageArraylist
            // instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the id passed to click listeners is the same for all
            // rows.
            return 0;
        }


        @Override
        public View getView(final int position, View child, ViewGroup parent) {

            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh row is inflated on every call and the recycled child is discarded, so the
            // "Subject wise" adjustments below never carry into other rows. With a null root, the
            // layout's own root layout params are not applied.
            child = mInflater.inflate(R.layout.package_item_list_onlinetest, null);

            // Type, coupon code, subject id, duration, subject_wise and package id are written
            // into the row's own TextViews alongside the visible title, description and discount.
            TextView txtsubjectwise = (TextView) child.findViewById(R.id.subjectwise);
            TextView txttitle= (TextView) child.findViewById(R.id.txttitle);
            TextView txtdiscount = (TextView) child.findViewById(R.id.txtdiscount);
            TextView txtSubjectId = (TextView) child.findViewById(R.id.SubjectID);
            TextView txtdisplaytype= (TextView) child.findViewById(R.id.displaytype);
            TextView txtcoupon_code= (TextView) child.findViewById(R.id.coupon_code);
            TextView txtduration= (TextView) child.findViewById(R.id.duration);
            TextView txttype= (TextView) child.findViewById(R.id.Type);
            TextView txtpkgid= (TextView) child.findViewById(R.id.pkg_id);
            RelativeLayout mainlayout = (RelativeLayout)child.findViewById(R.id.main_linear);
            TextView txtdate= (TextView) child.findViewById(R.id.txtdate);
            ImageView imgthumbnail = (ImageView) child.findViewById(R.id.img_thumbnail);
            txttype.setText(array_list.get(position).getType());
            txtcoupon_code.setText(array_list.get(position).getCouponcode());
            txtSubjectId.setText(array_list.get(position).getSubjectid());
            txtduration.setText(array_list.get(position).getPkg_duration());
            txtsubjectwise.setText(array_list.get(position).getSubject_wise()+"");
            txtpkgid.setText(array_list.get(position).getId()+"");

            // Parsing always sets banner, using "" when the key is absent, so an empty banner
            // loads the fixed fallback image. Both branches show the placeholder while loading and
            // the ek_app drawable on error.
            if (array_list.get(position).getBanner().equals("")){
                Glide.with(context)
                        .load("http://images.example/assets/appimg/ek_app.jpg")
                        .apply(new RequestOptions().error(R.drawable.ek_app).placeholder(R.drawable.placeholder).fitCenter())
                        .into(imgthumbnail);
            }else {
                Glide.with(context)
                        .load(array_list.get(position).getBanner())
                        .apply(new RequestOptions().error(R.drawable.ek_app).placeholder(R.drawable.placeholder).fitCenter())
                        .into(imgthumbnail);
            }
            // Only an exact "Subject wise" title gets the centred layout: title and description
            // centred, display type hidden, description at 20dp.
            if (array_list.get(position).getTitle().equals("Subject wise")){
                txttitle.setGravity(Gravity.CENTER);
                txtdisplaytype.setVisibility(View.GONE);
                txtdate.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
                txtdate.setGravity(Gravity.CENTER);


            }
            String color = array_list.get(position).getColor();
            // packages without a colour keep the layout's own background
            if (!color.equals("")) {
                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException for anything it cannot parse, which would fail getView.
                mainlayout.setBackgroundColor(Color.parseColor(color));
            }
            String txtdescription = array_list.get(position).getDescription();
            txttitle.setText(array_list.get(position).getTitle());
            // The package description is shown in the txtdate view.
            txtdate.setText(""+txtdescription);
            txtdisplaytype.setText(array_list.get(position).getDisplaytype());
                // A non-empty discount such as "15" is shown as "15% Off "; an empty one hides the
                // view.
                if (array_list.get(position).getDiscount().equals(""))
                {
                    txtdiscount.setVisibility(View.GONE);
                }
                else
                {
                    txtdiscount.setVisibility(View.VISIBLE);
                    txtdiscount.setText(array_list.get(position).getDiscount()+ "% Off ");
                }
            return child;
        }
    }
}
