package com.dalverix.extraclassjava.ui.Onlinetest.AllTestList;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dalverix.extraclassjava.ui.home.PdfAndVideo.TabAdapter;

import java.util.ArrayList;

/**
 * TabAdapter filled from a ready list of pages. The caller adds the tab titles to its TabLayout
 * itself, so the pages have no titles here.
 */
public class TabsPagerAdapter extends TabAdapter {

    public TabsPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        for (Fragment fragment : fragments) {
            addFragment(fragment, null);
        }
    }
}
