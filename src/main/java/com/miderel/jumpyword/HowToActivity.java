/*
 * Shows the how-to pages in a ViewPager fed by HowToPagerAdapter, with a CircleIndicator bound to
 * the pager to mark the current page. The activity registers itself as page and fragment listener,
 * but its page callbacks do nothing.
 */
package com.miderel.jumpyword;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.miderel.jumpyword.adapter.HowToPagerAdapter;

import me.relex.circleindicator.CircleIndicator;

public class HowToActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, HowToFragment.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, so this call comes first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_how_to);
        FragmentManager fm = getSupportFragmentManager();
        ViewPager viewPager = (ViewPager) findViewById(R.id.pagerIntroduction);
        CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator);
        HowToPagerAdapter adapter = new HowToPagerAdapter(fm);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }
}
