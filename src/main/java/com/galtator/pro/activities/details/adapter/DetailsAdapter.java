/*
 * Backs a view pager with a fixed list of fragments and a parallel array of tab titles, both
 * supplied by the caller and held by reference.
 */
package com.galtator.pro.activities.details.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class DetailsAdapter extends FragmentPagerAdapter {
    /**
     * 集合
     */
    private List<Fragment> fragments;
    /**
     * 标题集合
     */
    private String[] titles;

    public DetailsAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles=titles;
    }

    @NonNull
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
        // Titles are indexed by the same position as fragments, so the array needs at least as
        // many entries as the list has fragments.
        return titles[position];
    }
}
