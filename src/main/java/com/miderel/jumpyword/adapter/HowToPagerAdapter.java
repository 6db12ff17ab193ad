/*
 * Gives the how-to pager four pages, positions 0 to 3, each a HowToFragment built for its own
 * position.
 */
package com.miderel.jumpyword.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.miderel.jumpyword.HowToFragment;

public class HowToPagerAdapter extends FragmentPagerAdapter {
    public HowToPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // The position becomes the page type, so getCount must stay matched to the cases handled
        // in HowToFragment.onCreate.
        return HowToFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return 4;
    }
}
