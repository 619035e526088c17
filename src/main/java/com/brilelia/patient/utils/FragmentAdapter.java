/*
 * Backs a ViewPager with a fixed list of fragments supplied by the caller, plus optional page
 * titles.
 */
package com.brilelia.patient.utils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 类描述：ViewPager 的 Fragment 适配器，标题列表可以为空
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments;
    private final List<String> mTitles;

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        // With this behavior only the visible page reaches resumed state. Fragments that refresh
        // in onResume reload when their page is selected, not when neighbouring pages are built.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragments = fragments;
        mTitles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles may be fewer than fragments, e.g. three fragments with two titles give the third
        // page a null title.
        return position < mTitles.size() ? mTitles.get(position) : null;
    }
}
