/*
 * Fetches the user's notifications for a date range from the server, shows them in a list, and
 * opens a detail page when a row is tapped. onCreateView sets the range from the first day of the
 * previous month (the current month in January) up to today, reads the previous open time from
 * SharedPreferences, starts the request, and saves a new open time one second later. The Retrofit
 * callback parses the JSON into NotificationResponseData rows that the inner adapter draws. Each
 * row is highlighted or not by comparing its UpdateDate against that previous open time. Static
 * flags on MainActivity are set while the page is visible and cleared on stop and destroy.
 */
package com.dalverix.extraclassjava.ui.Notification;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalverix.extraclassjava.Constant.AppConstant;
import com.dalverix.extraclassjava.Constant.Utils;
import com.dalverix.extraclassjava.R;
import com.dalverix.extraclassjava.retrofit.APIInterface;
import com.dalverix.extraclassjava.retrofit.ApiClient2;
import com.dalverix.extraclassjava.ui.home.MainActivity;
import com.dalverix.extraclassjava.ui.home.PdfAndVideo.PdfAndVideoFragment_New;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationFragment extends Fragment {
    /**
     * Filled only by the request callback; the adapter is given this same list, so rows appear in
     * server order. It is recreated in onCreateView, so a new view never shows rows from an
     * earlier one.
     */
    List<NotificationResponseData> arr_notificaion;
    ListView list_notification;
    NotificationAdapter notificationAdapter;
    String url;
    AVLoadingIndicatorView avi;
    LinearLayout Notification;
    TextView text_notification_status;
    /**
     * to is today as yyyy-MM-dd; from is a first-of-month string built in onCreateView, whose
     * month may lack a leading zero.
     */
    String to,from;
    String final_result;
    /**
     * Open time saved on an earlier visit, or an empty string if none was found; read once per
     * view so every row compares against the same value.
     */
    String lastOpenDate;

    @Override
    public void onResume() {
        // The title view belongs to the activity and is checked for null before it is used.
        if (MainActivity.notification_title != null) {
            MainActivity.notification_title.setText("Notification");
            AppConstant.setHindVadodara_regular(MainActivity.notification_title);
        }
        // Cleared on every resume, so returning from the back stack also marks this as a non-home
        // page.
        MainActivity.isHomePage = false;
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_notification, container, false);
        // The row view is inflated with attachToRoot false, so this removes only views already in
        // the container, not this fragment's own.
        if (container != null) {
            container.removeAllViews();
        }
        MainActivity.isNotificationPage = true;

        text_notification_status = root.findViewById(R.id.text_notification_status);
        avi = root.findViewById(R.id.avi);

        // Formats with the default locale, so the month is always two digits, which the split
        // below depends on.
        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        to = currentDate;

        System.out.println("DDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDD");
        System.out.println(currentDate);

        // Index 0 is the year and index 1 the zero-padded month of the yyyy-MM-dd string.
        String month = currentDate.split("-")[1];
        String year = currentDate.split("-")[0];

        System.out.println(month);
        System.out.println(year);

        // Default range start: the first of the current month. It is kept if the try block below
        // throws.
        from = year + "-" + month + "-1";

        try {
            // January keeps the current month because the code does not roll back into the
            // previous year. Otherwise the month is parsed and reduced by one, dropping the
            // leading zero: month "03" gives from = year + "-2-1".
            if (month.equals("01") || month.equals("1")) {
                from = year + "-" + month + "-1"; // Keep current month for January
            } else {
                // Get previous month
                from = year + "-" + (Integer.parseInt(month) - 1) + "-1";
            }
        } catch (Exception e) {
            Log.e("Notification", "notification error: " + e.getMessage());
        }

        arr_notificaion = new ArrayList<>();
        list_notification = root.findViewById(R.id.list);
        Notification = root.findViewById(R.id.Notification);

        // The callback runs later on the main thread, so lastOpenDate, assigned just below, is set
        // before the adapter is created and any row is drawn.
        getAllNotification(from, to);

        // The rows compare against the previous opening, read before this one is saved below.
        lastOpenDate = getActivity().getSharedPreferences("NotificationPref", Context.MODE_PRIVATE).getString("OpenNotificationDate", "");

        // Posts to the current (main) thread's looper. The delay lets the current open time be
        // saved only after the old one has been read. getActivity is checked because the fragment
        // may be detached before the second passes.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    // Remember when the notifications were last opened
                    String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
                    if (getActivity() != null) {
                        Utils.SaveOpenNotificationDate(getActivity(), dateTime);
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }, 1000);

        // The root must be focusable and focused, or the key listener below never receives the
        // back key.
        root.setFocusableInTouchMode(true);
        root.requestFocus();

        // Notification Fragment Back Press
        root.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyevent) {
                // Only ACTION_DOWN of the back key is handled and consumed. Every other key and
                // action returns false and goes through the normal dispatch.
                if (keyevent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (i == KeyEvent.KEYCODE_BACK) {
                        try {
                            // When the PDF and video page flag is set, back opens a new
                            // PdfAndVideoFragment_New instead of popping the stack. In every other
                            // case, and if that throws, the activity's own back handling runs.
                            if (MainActivity.isPDFandVideoPage) {
                                PdfAndVideoFragment_New pdfandvideo = new PdfAndVideoFragment_New();
                                replaceFragment(pdfandvideo, null);
                            } else {
                                requireActivity().onBackPressed();
                            }
                        } catch (Exception e) {
                            Log.e("NotificationFragment", "Error: " + e.getMessage());
                            // Fallback to activity's back press
                            requireActivity().onBackPressed();
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        return root;
    }

    // Helper method for fragment navigation
    private void replaceFragment(Fragment fragment, String tag) {
        // Uses getFragmentManager when it is not null and otherwise getParentFragmentManager. The
        // replacement goes on the back stack with the given tag, which is null from the back-key
        // path.
        FragmentTransaction transaction;
        if (getFragmentManager() != null) {
            transaction = getFragmentManager().beginTransaction();
        } else {
            transaction = getParentFragmentManager().beginTransaction();
        }
        transaction.replace(R.id.nav_host_fragment, fragment);
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    @Override
    public void onStop() {
        // The flag is set true only in onCreateView, so clearing it here and in onDestroy leaves
        // it false whenever this page's view is not shown.
        MainActivity.isNotificationPage = false;
        super.onStop();
    }

    @Override
    public void onDestroy() {
        MainActivity.isNotificationPage = false;
        super.onDestroy();
    }

    /**
     * Every exit of both callbacks stops the spinner started here. Each failure path (null body,
     * false status, parse error, network failure) shows the Notification empty-state layout
     * instead of a list.
     */
    private void getAllNotification(String from, String to) {
        Utils.startAnim(avi);
        APIInterface apiInterface = ApiClient2.getClient().create(APIInterface.class);
        Call<ResponseBody> getAllNotification = apiInterface.getAllNotification(from, to);

        getAllNotification.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit returns a null body for non-2xx responses, so an HTTP error is treated
                // like an empty result.
                if (response.body() == null) {
                    Utils.stopAnim(avi);
                    Notification.setVisibility(View.VISIBLE);
                    return;
                }

                try {
                    // string() consumes the body, so it can be read only this once.
                    JSONObject jsonObject = new JSONObject(response.body().string());

                    // A missing status key throws and lands in the catch below, which shows the
                    // empty state.
                    boolean status = jsonObject.getBoolean("status");

                    String message = "";
                    if (jsonObject.has("message")) {
                        message = jsonObject.getString("message");
                    }

                    if (!status) {
                        Utils.stopAnim(avi);
                        Notification.setVisibility(View.VISIBLE);
                        return;
                    }

                    Utils.stopAnim(avi);

                    // A missing data key also throws to the catch. An empty array sets an adapter
                    // with no rows, and this path does not make the empty-state layout visible.
                    JSONArray dataJsonArray = jsonObject.getJSONArray("data");

                    for (int i = 0; i < dataJsonArray.length(); i++) {
                        JSONObject finalObject = dataJsonArray.getJSONObject(i);

                        NotificationResponseData notificationResponseData;
                        // Every field starts as an empty string or 0, so absent keys yield empty
                        // values. The adapter relies on this when it calls equals on the action
                        // string.
                        String action = "", date = "", img = "", noti = "", pkg_duriton = "", pkg_id = "",
                                title = "", mid = "", webviewurl = "", pagetitle = "", url = "";
                        int isSuccess = 0, subject_wise = 0;

                        if (finalObject.has("Image")) {
                            img = finalObject.getString("Image");
                        }

                        if (finalObject.has("success")) {
                            isSuccess = finalObject.getInt("success");
                        }

                        if (finalObject.has("Notification")) {
                            noti = finalObject.getString("Notification");
                        }

                        if (finalObject.has("pkg_duration")) {
                            pkg_duriton = finalObject.getString("pkg_duration");
                        }

                        if (finalObject.has("pkg_id")) {
                            pkg_id = finalObject.getString("pkg_id");
                        }

                        if (finalObject.has("subject_wise")) {
                            subject_wise = finalObject.getInt("subject_wise");
                        }

                        if (finalObject.has("Title")) {
                            title = finalObject.getString("Title");
                        }

                        if (finalObject.has("UpdateDate")) {
                            date = finalObject.getString("UpdateDate");
                        }

                        if (finalObject.has("action")) {
                            action = finalObject.getString("action");
                        }

                        if (finalObject.has("mid")) {
                            mid = finalObject.getString("mid");
                        }

                        if (finalObject.has("webviewurl")) {
                            webviewurl = finalObject.getString("webviewurl");
                        }

                        if (finalObject.has("pagetitle")) {
                            pagetitle = finalObject.getString("pagetitle");
                        }

                        if (finalObject.has("url")) {
                            url = finalObject.getString("url");
                        }

                        notificationResponseData = new NotificationResponseData();
                        notificationResponseData.setImage(img);
                        notificationResponseData.setSuccess(isSuccess);
                        notificationResponseData.setTitle(title);
                        notificationResponseData.setNotification(noti);
                        notificationResponseData.setSubject_wise(subject_wise);
                        notificationResponseData.setPkg_id(pkg_id);
                        notificationResponseData.setPkg_durition(pkg_duriton);
                        notificationResponseData.setDate(date);
                        notificationResponseData.setAction(action);
                        notificationResponseData.setMid(mid);
                        notificationResponseData.setWebviewurl(webviewurl);
                        notificationResponseData.setPagetitle(pagetitle);
                        notificationResponseData.setUrl(url);

                        arr_notificaion.add(notificationResponseData);
                    }

                    // The adapter keeps a reference to arr_notificaion rather than a copy, so rows
                    // added to that list show after the adapter is notified.
                    notificationAdapter = new NotificationAdapter(getActivity(), arr_notificaion);
                    list_notification.setAdapter(notificationAdapter);

                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.stopAnim(avi);
                    Notification.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Utils.stopAnim(avi);
                Notification.setVisibility(View.VISIBLE);
            }
        });
    }

    // Opens the detail page for a notification
    private void replaceFragment(NotificationResponseData responseData) {
        // Overload taking a row: it opens NotificationDescription with the row's fields in the
        // arguments. The receiving fragment must read these exact keys, including webviewURL,
        // whose casing differs from the JSON key, and Date, which holds the raw UpdateDate string.
        NotificationDescription notificationDescription = new NotificationDescription();
        Bundle bundle = new Bundle();
        bundle.putString("Notification", responseData.getNotification());
        bundle.putString("Title", responseData.getTitle());
        bundle.putString("action", responseData.getAction());
        bundle.putString("mid", responseData.getMid());
        bundle.putString("pagetitle", responseData.getPagetitle());
        bundle.putString("webviewURL", responseData.getWebviewurl());
        bundle.putString("Date", responseData.getDate());
        bundle.putString("url", responseData.getUrl());
        notificationDescription.setArguments(bundle);

        FragmentTransaction transaction;
        if (getFragmentManager() != null) {
            transaction = getFragmentManager().beginTransaction();
        } else {
            transaction = getParentFragmentManager().beginTransaction();
        }
        transaction.replace(R.id.nav_host_fragment, notificationDescription);
        // Added to the back stack under this tag, so back returns to this list.
        transaction.addToBackStack("NotificationTest");
        transaction.commit();
    }

    /**
     * An inner class so that rows can read lastOpenDate and call the fragment's replaceFragment,
     * getResources and requireActivity.
     */
    public class NotificationAdapter extends BaseAdapter {
        public Context context;
        List<NotificationResponseData> array_list;

        public NotificationAdapter(Context context, List<NotificationResponseData> array_list) {
            this.context = context;
            this.array_list = array_list;
        }

        @Override
        public int getCount() {
            return array_list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the row object; row data is taken from array_list
            // by position in getView.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row and ignores convertView, so no state carries over from
            // a recycled view.
            View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.noti_item_row, null);
            TextView title = view.findViewById(R.id.txttitle);
            LinearLayout ll = view.findViewById(R.id.main_linear);
            TextView date = view.findViewById(R.id.txtdate);
            TextView seeButton = view.findViewById(R.id.seeButton);
            TextView Desc = view.findViewById(R.id.txtNotiDesc);
            ImageView img = view.findViewById(R.id.image_notification);

            // The previous open time, read when the page was created, so rows redrawn after the
            // delayed save still compare against it.
            String opendate = lastOpenDate;

            // With no saved open time, every row gets the highlight colour, and the date text
            // keeps the layout's own value.
            if (opendate.equals("")) {
                ll.setBackgroundColor(getResources().getColor(R.color.card_background));
            } else {
                try {
                    NotificationResponseData notificationResponseData = array_list.get(position);
                    SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // UpdateDate must match "yyyy-MM-dd HH:mm:ss", the same pattern used to save
                    // the open time. If either value fails to parse, the catch below leaves the
                    // row's background and date as inflated.
                    Date notificationDate = dt.parse(notificationResponseData.getDate());
                    Date openDate = dt.parse(opendate);

                    // Shows the day, the abbreviated month name in the default locale and a
                    // two-digit year.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yy");
                    String dateNotification = sdf.format(notificationDate);
                    Log.d("NotificationDate =", dateNotification);

                    // Highlight notifications newer than the last time the list was opened
                    if (notificationDate.after(openDate)) {
                        ll.setBackgroundColor(getResources().getColor(R.color.card_background));
                    } else if (notificationDate.before(openDate)) {
                        ll.setBackgroundColor(getResources().getColor(R.color.white));
                    }

                    date.setText(dateNotification);

                } catch (Exception e) {
                    Log.e("NotificationFragment", "Notification Error: " + e.getMessage());
                    e.getMessage();
                }
            }

            // The button appears only for rows with an action, yet tapping the row itself opens
            // the same detail page whatever the action.
            if (array_list.get(position).getAction().equals("")) {
                seeButton.setVisibility(View.GONE);
            } else {
                seeButton.setVisibility(View.VISIBLE);
            }

            seeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    replaceFragment(array_list.get(position));
                }
            });

            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotificationResponseData notificationResponseData = array_list.get(position);
                    replaceFragment(notificationResponseData);
                }
            });

            String notification = array_list.get(position).getNotification();

            title.setText(array_list.get(position).getTitle());
            // The concatenation keeps setText from receiving null; parsed rows hold an empty
            // string rather than null.
            Desc.setText("" + notification);

            String imageurl = "";
            if (array_list.get(position).getImage() != null) {
                imageurl = array_list.get(position).getImage();
            }

            // An empty image value shows the local placeholder directly. A URL shows that
            // placeholder while loading and again if loading fails, scaled with fitCenter.
            if (imageurl.equals("")) {
                // requireActivity throws if the fragment is no longer attached when a row is
                // drawn.
                Glide.with(requireActivity())
                        .load(R.drawable.ic_image)
                        .into(img);
            } else {
                Glide.with(requireActivity())
                        .load(imageurl)
                        .apply(new RequestOptions()
                                .error(R.drawable.ic_image)
                                .placeholder(R.drawable.ic_image)
                                .fitCenter())
                        .into(img);
            }

            return view;
        }
    }
}
