/*
 * Shows the chapters for the subject and standard saved in the "MyPrefs" shared preferences. It
 * fetches them from the server with the saved device ID and auth key, unless this fragment
 * instance already holds a list from an earlier view. A floating button switches the same adapter
 * between a one-column list and a two-column grid. Tapping a chapter saves its id and name back
 * into the preferences and opens the PDF and video screen, while the back key opens the subjects
 * screen instead. The shared title view from MainActivity shows "standard > subject" while this
 * screen is alive and falls back to the standard name when it is destroyed.
 */
package com.dalverix.extraclassjava.ui.home.Chapters;

import static com.dalverix.extraclassjava.ui.home.MainActivity.notification_title;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dalverix.extraclassjava.Constant.AppConstant;
import com.dalverix.extraclassjava.Constant.Utils;
import com.dalverix.extraclassjava.R;
import com.dalverix.extraclassjava.retrofit.APIInterface;
import com.dalverix.extraclassjava.retrofit.ApiClient2;
import com.dalverix.extraclassjava.ui.home.Chapters.Models.ChapterList;
import com.dalverix.extraclassjava.ui.home.Chapters.Models.ChapterMain;
import com.dalverix.extraclassjava.ui.home.MainActivity;
import com.dalverix.extraclassjava.ui.home.PdfAndVideo.PdfAndVideoFragment_New;
import com.dalverix.extraclassjava.ui.home.Subjects.SubjectsFragment;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChaptersFragment extends Fragment {
    AVLoadingIndicatorView avi;
    FloatingActionButton floatingbtn;
    RecyclerView rv_chapters;
    LinearLayout try_again;
    String deviceID = "";
    String authkey = "";
    String subjectId = "", subjectName = "", standardId = "", standardName = "";
    /**
     * Tracks which layout manager is installed. It starts true because every place that sets a
     * fresh adapter also installs a LinearLayoutManager, and the button reads it to decide which
     * way to switch.
     */
    Boolean isListview = true;
    private ListAdapter listAdapter;
    /**
     * Held on the fragment, not the view. When the instance outlives its view, as when it returns
     * from the back stack, onCreateView finds this filled and skips the network call.
     */
    private List<ChapterList> chaptersList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_chapters, container, false);
        avi = view.findViewById(R.id.avi);

        // Any exception here, such as a host that is not an AppCompatActivity or has no action
        // bar, is swallowed, so the screen still builds.
        try {
            ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        } catch (Exception e) {
            e.getMessage();
        }

        rv_chapters = view.findViewById(R.id.rv_chapters);
        floatingbtn = view.findViewById(R.id.floatingbtn);
        try_again = view.findViewById(R.id.try_again);
        floatingbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In grid mode this switches to a single column and shows the list icon; otherwise
                // it switches to two columns and shows the grid icon. The adapter is set again so
                // the items are laid out by the new manager.
                if (!isListview) {
                    isListview = true;
                    rv_chapters.setLayoutManager(new LinearLayoutManager(getActivity()));
                    floatingbtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_view_list_24));
                    rv_chapters.setAdapter(listAdapter);
                } else {
                    isListview = false;
                    rv_chapters.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                    floatingbtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_grid_on_24));
                    rv_chapters.setAdapter(listAdapter);
                }

            }
        });
        // Only the names are read here, for the title; the ids and auth key used by the request
        // are read in getChaptersData.
        SharedPreferences preferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        subjectName = preferences.getString("subject_name", "");
        standardName = preferences.getString("standard_name", "");

        notification_title.setText(standardName + " > " + subjectName);
        AppConstant.setHindVadodara_regular(notification_title);
        // Reuses the kept list and resets to list mode, so isListview matches the installed
        // manager.
        if (chaptersList != null && chaptersList.size() > 0) {
            listAdapter = new ListAdapter(getActivity(), chaptersList);
            rv_chapters.setLayoutManager(new LinearLayoutManager(getActivity()));
            isListview = true;
            rv_chapters.setAdapter(listAdapter);
        } else {
            getChaptersData();
        }

        // The root view must be focusable and focused to receive key events at all.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Back is handled on key-down by opening a new SubjectsFragment with a
                    // nameless back stack entry rather than popping the stack. Returning true
                    // consumes the event, and every other key and action is left to the default
                    // handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        SubjectsFragment fragment = new SubjectsFragment();
                        replaceFragment(fragment, null);

                        return true;
                    } else return false;
                }

                return false;
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        // Only the standard name is restored, dropping the " > subject" part this screen added.
        notification_title.setText(standardName);
        AppConstant.setHindVadodara_regular(notification_title);
        super.onDestroy();
    }

    /**
     * Starts the loading indicator, empties the list and sends the chapter request asynchronously.
     * The ids and auth key come from the preferences and are null when never saved. The result is
     * handled in the callback below on the main thread.
     */
    private void getChaptersData() {
        Utils.startAnim(avi);
        chaptersList.clear();
        APIInterface apiInterface;
        deviceID = com.dalverix.extraclassjava.ui.Onlinetest.Utils.GetEncodedDeviceID(getActivity());
        SharedPreferences pref = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        authkey = pref.getString("authkey", null);
        standardId = pref.getString("standard_Id", null);
        subjectId = pref.getString("subject_Id", null);
        subjectName = pref.getString("subject_name", "");
        standardName = pref.getString("standard_name", "");

        notification_title.setText(standardName + " > " + subjectName);
        AppConstant.setHindVadodara_regular(notification_title);

        apiInterface = ApiClient2.getClient().create(APIInterface.class);
        Call<ChapterMain> getDetails = apiInterface.getChapterList(deviceID, authkey, standardId, subjectId);

        getDetails.enqueue(new Callback<ChapterMain>() {
            @Override
            public void onResponse(Call<ChapterMain> call, Response<ChapterMain> response) {
                // Retrofit gives a null body for a non-2xx response or an empty one. Either way
                // the try-again view replaces the list and the layout button.
                if (response.body() == null) {
                    if (avi != null) Utils.stopAnim(avi);
                    try_again.setVisibility(View.VISIBLE);
                    floatingbtn.setVisibility(View.GONE);
                    rv_chapters.setVisibility(View.GONE);
                    return;
                }
                Boolean status = response.body().getStatus();
                Utils.stopAnim(avi);
                // A null status counts as a failure, the same as false.
                if (status != null && status) {
                    // Replaces the field with the server's list rather than filling the cleared
                    // one. A fresh adapter is built on it in list mode.
                    chaptersList = response.body().getData();
                    try_again.setVisibility(View.GONE);
                    floatingbtn.setVisibility(View.VISIBLE);
                    rv_chapters.setVisibility(View.VISIBLE);
                    listAdapter = new ListAdapter(getActivity(), chaptersList);
                    rv_chapters.setLayoutManager(new LinearLayoutManager(getActivity()));
                    isListview = true;
                    rv_chapters.setAdapter(listAdapter);
                } else {
                    try_again.setVisibility(View.VISIBLE);
                    floatingbtn.setVisibility(View.GONE);
                    rv_chapters.setVisibility(View.GONE);
                }


            }

            @Override
            public void onFailure(Call<ChapterMain> call, Throwable t) {
                // Network or conversion errors get the same try-again view as a rejected response.
                Utils.stopAnim(avi);
                rv_chapters.setVisibility(View.GONE);
                floatingbtn.setVisibility(View.GONE);
                try_again.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Also clears MainActivity's page flags and marks this as not the home page. It then refreshes
     * the title from the preferences, so it is right after returning from another screen.
     */
    @Override
    public void onResume() {
        // Runs on every resume. The indicator is stopped only when the cached list is shown; while a
        // fetch runs, its reply stops it.
        if (chaptersList != null && chaptersList.size() > 0) Utils.stopAnim(avi);
        try {
            MainActivity.isNotificationPage = false;
            MainActivity.isPDFandVideoPage = false;
        } catch (Exception e) {
            Log.e("isPDFandVideo", "flag issue: " + e.getMessage());
        }

        try {
            // Get SharedPreferences safely
            SharedPreferences preferences = requireActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            subjectName = preferences.getString("subject_name", "");
            standardName = preferences.getString("standard_name", "");

            // Update UI safely

            notification_title.setText(standardName + " > " + subjectName);
            AppConstant.setHindVadodara_regular(notification_title);

        } catch (Exception e) {
            Log.e("ChapterFragment", "Error: " + e.getMessage());
        }
        MainActivity.isHomePage = false;
        super.onResume();
    }

    /**
     * Not static, so a click can call the enclosing fragment's replaceFragment. It keeps its own
     * reference to the list it was given, so later reassignment of the fragment's field does not
     * affect it.
     */
    public class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {

        List<ChapterList> chaptersList;
        FragmentActivity activity;

        public ListAdapter(FragmentActivity activity, List<ChapterList> chaptersList) {
            this.chaptersList = chaptersList;
            this.activity = activity;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chapters, parent, false);
            return new ViewHolder(listItem);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Captured by the click listener, so each row opens the chapter it was bound to at
            // that moment.
            final ChapterList myListData = chaptersList.get(position);
            holder.text_subject_name.setText(myListData.getName());
            holder.text_subject_name.setTextColor(activity.getResources().getColor(R.color.text_color_light_black));
            AppConstant.setHindVadodara_regular(holder.text_subject_name);
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferences preferences = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor ed = preferences.edit();
                    ed.putString("chapter_Id", myListData.getId());
                    ed.putString("chapter_Name", myListData.getName());
                    // commit writes synchronously and returns only after the write, so the new
                    // chapter id and name are stored before the next screen is created.
                    ed.commit();
                    PdfAndVideoFragment_New pavfn = new PdfAndVideoFragment_New();
                    // The tag names the back stack entry, so back from that screen pops to this
                    // one.
                    replaceFragment(pavfn, "pdfAndVideoFragment");
                }
            });
        }


        @Override
        public int getItemCount() {
            // Counts the list this adapter was built with, not the fragment's field.
            return chaptersList.size();
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView text_subject_name;

            private RelativeLayout layout;

            /**
             * Looks up the row views once per holder so binding does not search the layout again.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                this.text_subject_name = (TextView) itemView.findViewById(R.id.text_subject_name);
                this.layout = (RelativeLayout) itemView.findViewById(R.id.layout);
            }
        }
    }

    /**
     * Uses getFragmentManager when it is available and falls back to the parent manager otherwise.
     * The new fragment replaces whatever fills nav_host_fragment. Adding the transaction to the
     * back stack keeps this fragment's instance, and its chapter list, for when the user comes
     * back.
     */
    private void replaceFragment(Fragment fragment, String tag) {
        FragmentTransaction fragmentTransaction;
        if (getFragmentManager() != null)
            fragmentTransaction = getFragmentManager().beginTransaction();
        else fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.nav_host_fragment, fragment);
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commit();
    }
}
