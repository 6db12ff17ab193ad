/*
 * Linear layout that behaves like a button: while it is touched its background is grayed and the
 * whole layout bounces, and the filter is removed on release or cancel. Each constructor calls
 * initView, which makes the layout clickable, registers it as its own touch listener and builds
 * the press filter. onTouch returns false, so the layout's click handling still runs.
 */
package com.miderel.jumpyword.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.miderel.jumpyword.R;

public class LinearLayoutButton extends LinearLayoutCompat implements View.OnTouchListener {

    protected ColorFilter pressFilter;

    public LinearLayoutButton(Context context) {
        super(context);
        initView();
    }

    public LinearLayoutButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LinearLayoutButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setClickable(true);
        setOnTouchListener(this);
        // Multiplying every channel by light gray dims the background; the add term of 1 is
        // negligible.
        pressFilter = new LightingColorFilter(Color.LTGRAY, 1);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // The layout needs a background drawable, because it is dereferenced on every
                // press.
                getBackground().setColorFilter(pressFilter);

                Animation myAnim = android.view.animation.AnimationUtils.loadAnimation(getContext(), R.anim.bounce_1);
                // Damping 0.3 and frequency 6 give a slow, soft wobble; at t = 1 the curve is
                // about 0.966 and then settles toward 1.
                DampedCosineInterpolator cosine = new DampedCosineInterpolator(0.3, 6.0);
                myAnim.setInterpolator(cosine);
                // The animation moves the whole layout, children included, because it is started
                // on this view.
                startAnimation(myAnim);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Remove the filter when the touch is released or cancelled.
                getBackground().setColorFilter(null);
                break;

            // Return false so that we don't consume the event and can respond to click.
            default:
                return false;
        }
        return false;
    }

    /**
     * Damped cosine curve for the bounce; with no damping the cosine term would never die out.
     */
    class DampedCosineInterpolator implements android.view.animation.Interpolator {
        double damping = 1;
        double frequency = 10;

        DampedCosineInterpolator(double damping, double frequency) {
            this.damping = damping;
            this.frequency = frequency;
        }

        @Override
        public float getInterpolation(float time) {
            // At t = 0 this yields 1 - 1 * 1 = 0, so the animation begins from its start value.
            return (float) (-1 * Math.pow(Math.E, -time / damping) *
                    Math.cos(frequency * time) + 1);
        }
    }
}
