package com.miderel.jumpyword.adapter;

import android.support.v4.b.l;
import android.support.v4.b.q;
import android.support.v4.b.u;

import com.miderel.jumpyword.HowToFragment;

public class HowToPagerAdapter extends u {
    public HowToPagerAdapter(q fm) {
        super(fm);
    }

    @Override
    public l a(int position) {
        // The page position is passed straight through as intro_type.
        return HowToFragment.newInstance(position);
    }

    @Override
    public int b() {
        // Must match the four cases handled in HowToFragment, positions 0 to 3.
        return 4;
    }
}
