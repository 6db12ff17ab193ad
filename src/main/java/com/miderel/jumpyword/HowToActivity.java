package com.miderel.jumpyword;

import android.os.Bundle;
import android.support.v4.b.q;
import android.support.v4.view.ViewPager;
import android.support.v7.app.c;

import com.miderel.jumpyword.adapter.HowToPagerAdapter;

import me.relex.circleindicator.CircleIndicator;

/**
 * Intro pages shown in a ViewPager with a dot indicator bound to it.
 */
public class HowToActivity extends c implements ViewPager.f, HowToFragment.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        c(1);
        setContentView(R.layout.activity_how_to);
        q fm = e();
        ViewPager viewPager = (ViewPager) findViewById(R.id.pagerIntroduction);
        CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator);
        HowToPagerAdapter adapter = new HowToPagerAdapter(fm);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        // The page callbacks below are empty; the indicator follows the pager on its own once
        // setViewPager has bound it.
        viewPager.a(this);
    }

    @Override
    public void a_(int state) {
    }

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void b(int position) {
    }
}
