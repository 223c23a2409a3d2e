/*
 * Supplies a fixed list of fragments as pages, with tab titles taken by index from a parallel
 * array. Through FragmentStatePagerAdapter, pages that leave the window may be destroyed with
 * their state saved and later rebuilt from getItem.
 */
package com.galtator.filedialog.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 标签页适配器
 */
public class FragmentAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;
    private String[] titles;

    public FragmentAdapter(@NonNull FragmentManager fm, @NonNull List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if ( null!=fragments ){
            if ( position<fragments.size() ){
                return fragments.get(position);
            }else {
                return null;
            }
        }else {
            return null;
        }
    }

    @Override
    public int getCount() {
        if ( null!=fragments ){
            return fragments.size();
        }else {
            return 0;
        }
    }

    /**
     * When titles is null or shorter than the fragment list, the missing entries fall back to the
     * superclass title for that page.
     */
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if ( null!=titles ){
            if ( position<titles.length ){
                return titles[position];
            }else {
                return super.getPageTitle(position);
            }
        }else {
            return super.getPageTitle(position);
        }
    }
}
