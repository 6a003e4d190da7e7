/*
 * Keeps fragments and their tab titles in two lists that stay the same length, because addFragment
 * appends to both. Position n serves the nth fragment and the nth title.
 */
package com.jaltalor.platform.ui.base.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments with their tab titles, in the order they were added.
 */
public class ClassifyPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public ClassifyPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Both lists grow together, which keeps getItem and getPageTitle pointing at matching entries.
     * Adding after the pager has read the count needs notifyDataSetChanged.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Reads the same index as getItem, so a title always belongs to its fragment.
        return titles.get(position);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<String> getTitles() {
        return titles;
    }
}
