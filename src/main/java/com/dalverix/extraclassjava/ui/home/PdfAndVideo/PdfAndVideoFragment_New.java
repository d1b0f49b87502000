/*
 * Shows a chapter's material in two tabs, a PDF list and a video list, using a TabLayout over a
 * ViewPager. On resume and on view creation it marks MainActivity as showing the PDF and video
 * page and puts the chapter name, read from "MyPrefs", into the shared title. On destroy it sets
 * that title back to "standard > subject". The root view catches the Back key itself and replaces
 * this screen with a new chapter list through replaceFragment.
 */
package com.dalverix.extraclassjava.ui.home.PdfAndVideo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dalverix.extraclassjava.Constant.AppConstant;
import com.dalverix.extraclassjava.R;
import com.dalverix.extraclassjava.ui.home.Chapters.ChaptersFragment;
import com.dalverix.extraclassjava.ui.home.MainActivity;

public class PdfAndVideoFragment_New extends Fragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabAdapter adapter;

    public String chapterName = "", standardName = "", subjectName = "";
    @Override
    public void onResume() {
        MainActivity.isHomePage = false;
        // Each static flag write sits inside try, so a failure is only logged and does not stop
        // the title update below.
        try {
            MainActivity.isNotificationPage = false;
            MainActivity.isPDFandVideoPage = true;
        } catch (Exception e) {
            Log.e("isPDFandVideo", "flag issue: " + e.getMessage());
        }

        try {
            SharedPreferences sp = requireActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            // Read again on each resume, so coming back to this screen shows the current chapter
            // even if another page changed the title meanwhile.
            chapterName = sp.getString("chapter_Name", "");

            if (MainActivity.notification_title != null) {
                MainActivity.notification_title.setText(chapterName);
                AppConstant.setHindVadodara_regular(MainActivity.notification_title);
            }

        } catch (Exception e) {
            Log.e("PDFAndVideoFragment", "Error: " + e.getMessage());
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_pdf_video_new, container, false);
        viewPager=view.findViewById(R.id.viewPager);
        tabLayout=view.findViewById(R.id.tabLayout);


        // The child fragment manager ties the tab fragments' lifetime to this fragment.
        adapter=new TabAdapter(getChildFragmentManager());

        adapter.addFragment(new RecyclerViewFragment(),"PDF");
        adapter.addFragment(new VideoFragment(),"Videos");


        viewPager.setAdapter(adapter);
        // The tabs take their labels from the adapter's page titles and stay in step with swipes.
        tabLayout.setupWithViewPager(viewPager);

        SharedPreferences sp = this.getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        chapterName = sp.getString("chapter_Name", "");
        // standardName and subjectName are not shown here; they are kept for the title that
        // onDestroy restores.
        standardName = sp.getString("standard_name", "");
        subjectName = sp.getString("subject_name", "");

        if (MainActivity.notification_title != null) {
            MainActivity.notification_title.setText(chapterName);
            AppConstant.setHindVadodara_regular(MainActivity.notification_title);
        }

        // Back key returns to the chapter list
        view.setFocusableInTouchMode(true);
        // A view receives key events only while it has focus, so the root is made focusable in
        // touch mode and given focus before the listener is set.
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of a Back press is handled, and returning true consumes
                // it; key-up and all other keys return false and pass on.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    ChaptersFragment fg = new ChaptersFragment();
                    // A new ChaptersFragment replaces this one instead of popping the stack; the
                    // null name still adds an unnamed back stack entry.
                    replaceFragment(fg, null);
                    return true;
                }
                return false;
            }
        });


        return view;
    }
    @Override
    public void onDestroy() {
        // Puts the shared title back at subject level and reapplies its font; this assumes
        // MainActivity has already set notification_title.
        MainActivity.notification_title.setText(standardName+" > "+subjectName);
        AppConstant.setHindVadodara_regular(MainActivity.notification_title);
        if (tabLayout != null) {
            tabLayout.removeAllViews();
            tabLayout = null; // Set tabLayout to null after removing all views
        }

        // Remove all views from viewPager
        if (viewPager != null) {
            viewPager.removeAllViews();
            viewPager = null; // Set viewPager to null after removing all views
        }

        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == android.R.id.home) {
            Toast.makeText(getActivity(), "Back button clicked", Toast.LENGTH_SHORT).show();
        }
        // Returns true for every item, so each menu selection counts as handled; only the home
        // item shows a toast.
        return true;
    }
    private void replaceFragment(Fragment f, String name) {
        FragmentTransaction transaction;
        // getFragmentManager is the deprecated form; when it returns null,
        // getParentFragmentManager is used, and that throws IllegalStateException if the fragment
        // is not attached.
        if (getFragmentManager() != null)
            transaction = getFragmentManager().beginTransaction();
        else
            transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.nav_host_fragment, f);
        transaction.addToBackStack(name);
        transaction.commit();
    }
}
