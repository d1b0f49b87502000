/*
 * Shows a two-tab pager for the chosen chapter, with a PDF list and a video list, under a header
 * title built from names stored in the "MyPrefs" shared preferences. onCreateView builds the
 * pager, picks its header colours and sets the title. onResume and onDestroy update static state
 * on MainActivity: isHomePage is cleared on resume, and when the fragment goes away
 * MainActivity.notification_title is reset to the standard and subject. The three name fields are
 * filled only in onCreateView and read again in onDestroy, so onDestroy shows empty names if the
 * view was never created.
 */
package com.dalverix.extraclassjava.ui.home.PdfAndVideo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.github.florent37.materialviewpager.MaterialViewPager;
import com.github.florent37.materialviewpager.header.HeaderDesign;
import com.dalverix.extraclassjava.Constant.AppConstant;
import com.dalverix.extraclassjava.R;
import com.dalverix.extraclassjava.ui.home.MainActivity;

public class PdfAndVideoFragment extends Fragment{
    /**
     * Kept as a field so onDestroy can clear the pager's child views and drop the reference.
     */
    MaterialViewPager mViewPager;
    /**
     * Empty strings until onCreateView reads them from preferences; onDestroy reads standardName
     * and subjectName back.
     */
    public String chapterName = "", standardName = "", subjectName = "";
    @Override
    public void onResume() {
        // Cleared on each resume so MainActivity knows a page other than home is on screen.
        MainActivity.isHomePage = false;
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_pdf_video,container ,false);
        mViewPager = view.findViewById(R.id.materialViewPager);

        Toolbar toolbar = mViewPager.getToolbar();
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The pager brings its own toolbar, so its navigation icon forwards to the
                    // activity's back handling.
                    requireActivity().onBackPressed();
                }
            });
            AppCompatActivity appCompatActivity = (AppCompatActivity) requireActivity();
            // Hides the activity's action bar so only the pager toolbar shows; this runs only when
            // the pager supplies a toolbar, and the cast assumes the host is an AppCompatActivity.
            appCompatActivity.getSupportActionBar().hide();
        }


        // The child fragment manager makes the page fragments belong to this fragment, so they go
        // away with it.
        mViewPager.getViewPager().setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Because getCount returns 2, position is only 0 or 1 here: 0 gives the PDF list
                // and 1 gives the video list.
                switch (position % 4) {
                    case 0:
                        return RecyclerViewFragment.newInstance();
                    case 1:
                        return VideoFragment.newInstance();
                    default:
                        return RecyclerViewFragment.newInstance();
                }
            }

            @Override
            public int getCount() {
                // Fixes the pager at two tabs; getItem and getPageTitle must cover every position
                // below this count.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                switch (position % 4) {
                    case 0:
                        return "PDF";
                    case 1:
                        return "Videos";
                    default:
                        return "";
                }
            }
        });

        mViewPager.setMaterialViewPagerListener(new MaterialViewPager.Listener() {
            @Override
            public HeaderDesign getHeaderDesign(int page) {
                // The page number picks the header colour: page 0 is cyan and page 1 is blue, and
                // a page number with no case returns null.
                switch (page) {
                    case 0:
                        return HeaderDesign.fromColorResAndUrl(
                                R.color.cyan,
                                ""
                                );
                    case 1:
                        return HeaderDesign.fromColorResAndUrl(
                                R.color.blue,
                                ""
                                );
                    case 2:
                        return HeaderDesign.fromColorResAndUrl(
                                R.color.cyan,
                                ""
                                );
                    case 3:
                        return HeaderDesign.fromColorResAndUrl(
                                R.color.red,
                                "");
                }
                return null;
            }

        });

        // A limit equal to the page count (2) keeps both tab fragments alive, so switching tabs
        // does not recreate them and repeat their loading.
        mViewPager.getViewPager().setOffscreenPageLimit(mViewPager.getViewPager().getAdapter().getCount());

        // Links the tab strip to the pager, so it shows the titles from getPageTitle and follows
        // page changes.
        mViewPager.getPagerTitleStrip().setViewPager(mViewPager.getViewPager());

        TextView title = view.findViewById(R.id.logo_white);
        SharedPreferences sp = this.getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        chapterName = sp.getString("chapter_Name", "");
        standardName = sp.getString("standard_name", "");
        subjectName = sp.getString("subject_name", "");
        if (title != null) {
            // Example: standard "10", subject "Science" and chapter "Light" show "10 > Science >
            // Light"; missing keys leave empty parts, as in " >  > ".
            title.setText(standardName+" > "+subjectName+" > "+chapterName);
        }

        return view;

    }

    @Override
    public void onDestroy() {

        // Puts the shared title back at subject level, one step above the chapter, and reapplies
        // its font; this assumes MainActivity has already set notification_title.
        MainActivity.notification_title.setText(standardName+" > "+subjectName);
        AppConstant.setHindVadodara_regular(MainActivity.notification_title);
        if (mViewPager != null) {
            // Clears the pager's child views and drops the field so nothing here holds the pager
            // after destruction.
            mViewPager.removeAllViews();
            mViewPager = null;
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
        // item also shows a toast.
        return true;
    }
    private void replaceFragment(Fragment f, String name) {
        // Swaps whatever nav_host_fragment shows for f and records the step under name on the back
        // stack, so Back returns to this screen.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.nav_host_fragment, f);
        transaction.addToBackStack(name);
        transaction.commit();
    }

}
