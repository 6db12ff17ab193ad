/*
 * Image button that dims its background and plays a springy bounce while it is touched, without
 * taking the click away from normal handling. Each constructor calls initView, which makes the
 * view clickable, registers the button as its own touch listener and builds the gray press filter.
 * onTouch applies the filter and starts the bounce on press, and clears the filter on release or
 * cancel.
 */
package com.miderel.jumpyword.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.miderel.jumpyword.R;

public class AppCompatWidgetButtonWithEffect extends AppCompatImageButton implements View.OnTouchListener {

    protected ColorFilter pressFilter;

    public AppCompatWidgetButtonWithEffect(Context context) {
        super(context);
        initView();
    }

    public AppCompatWidgetButtonWithEffect(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AppCompatWidgetButtonWithEffect(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setClickable(true);
        setOnTouchListener(this);
        // Multiplying every color channel by light gray darkens the background while it is
        // pressed; the add term of 1 barely changes the result.
        pressFilter = new LightingColorFilter(Color.LTGRAY, 1);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // A background drawable is required here, because getBackground() is dereferenced
                // on every press.
                getBackground().setColorFilter(pressFilter);


                Animation myAnim = android.view.animation.AnimationUtils.loadAnimation(getContext(), R.anim.bounce_1);

                // Damping 0.3 and frequency 10 give an overshoot that rings briefly and then
                // settles; the curve is traced in getInterpolation below.
                DampedCosineInterpolator cosine = new DampedCosineInterpolator(0.3, 10.0);
                myAnim.setInterpolator(cosine);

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
     * Maps animation progress from 0 to 1 onto a damped cosine, so the bounce overshoots its end
     * value and oscillates back toward it.
     */
    class DampedCosineInterpolator implements android.view.animation.Interpolator {
        /**
         * The defaults are always replaced by the constructor arguments.
         */
        double mDamping = 1;
        double mFrequency = 10;

        DampedCosineInterpolator(double damping, double frequency) {
            mDamping = damping;
            mFrequency = frequency;
        }

        @Override
        public float getInterpolation(float time) {
            // Computes 1 - e^(-t/damping) * cos(frequency * t), which starts at 0 for t = 0; with
            // damping 0.3 and frequency 10 at t = 1 it gives 1 - 0.036 * (-0.839) ≈ 1.030, just
            // past the end value.
            double value = -1 * Math.pow(Math.E, -time / mDamping) *
                    Math.cos(mFrequency * time) + 1;

            return (float) value;
        }
    }
}
