/*
 * Pages through a fixed array of Fragment classes and creates each page by class name. Each page
 * gets its index in an arguments bundle under ARG_POSITION, and its title comes from a parallel
 * array.
 */
package com.pritato.library.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {

    public static final String ARG_POSITION = "com.pritato.library.adapter.pager.position";

    private final Context context;
    private Class[] mFragmentList;
    /**
     * Indexed by the same position as mFragmentList, so it needs an entry for every class, because
     * getCount counts only the class array.
     */
    private String[] mFragmentTitleList;

    public MyFragmentPagerAdapter(Context context, FragmentManager fm, Class[] fragments, String[] titles) {
        super(fm);
        this.context = context;
        mFragmentList = fragments;
        mFragmentTitleList = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList[position];
    }

    @Override
    public int getCount() {
        return mFragmentList.length;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_POSITION, position);
        // Fragment.instantiate needs the class to have a public no-argument constructor. A page
        // reads its index back with getArguments().getInt(ARG_POSITION).
        return Fragment.instantiate(context, mFragmentList[position].getName(), bundle);
    }

}
