/*
 * Serves a fixed list of WebFragment tabs to a ViewPager. The position indexes straight into the
 * list, so the list order is the tab order and the list size is the page count.
 */
package com.belsario.newlzcs.mvp.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belsario.newlzcs.web.fragment.WebFragment;

import java.util.ArrayList;

/**
 * 首页各标签的网页
 */
public class HomePagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<WebFragment> fragments;

    public HomePagerAdapter(FragmentManager fm, ArrayList<WebFragment> fragments) {
        super(fm);
        // The caller's list is kept as given.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
