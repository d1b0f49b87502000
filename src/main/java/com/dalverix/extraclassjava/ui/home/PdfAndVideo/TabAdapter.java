/*
 * ViewPager adapter that keeps two parallel lists, pages and their titles, filled by addFragment.
 * getItem, getCount and getPageTitle read both lists by the same index. Pages are created and
 * destroyed as state, and only the page on screen is resumed.
 */
package com.dalverix.extraclassjava.ui.home.PdfAndVideo;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager adapter over a list of pages, each with its tab title, in the order they were added.
 */
public class TabAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    /**
     * Kept the same length as fragments, so the title at index i belongs to the page at index i. A
     * null title is stored as given.
     */
    private final List<String> titles = new ArrayList<>();

    public TabAdapter(FragmentManager fm) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT leaves pages next to the current one in STARTED,
        // so only the page the user sees is resumed.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void addFragment(Fragment fragment, String title) {
        // Both lists grow together, which keeps their indexes aligned. No notifyDataSetChanged is
        // sent from here.
        fragments.add(fragment);
        titles.add(title);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // An index at or past getCount() makes the list throw IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns null for a page added without a title, as TabsPagerAdapter does for all its
        // pages.
        return titles.get(position);
    }
}
