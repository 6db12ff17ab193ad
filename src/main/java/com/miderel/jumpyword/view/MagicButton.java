/*
 * Relative layout used as a button, with two image children looked up by id on each touch. It
 * checks the coin count from CounterPrefs on every press. initView, run from every constructor,
 * makes the layout clickable, registers it as its own touch listener, and builds the gray press
 * filter and two single-state tint lists from the error and star box colors. onTouch acts only on
 * ACTION_DOWN and returns false for every event so the click still goes through. On the error
 * path, a delayed runnable restores the tints and clears the filter.
 */
package com.miderel.jumpyword.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.miderel.jumpyword.R;
import com.miderel.jumpyword.data.CounterPrefs;

/**
 * Button whose press depends on the saved stars count, the magic it spends. Above 0 it bounces.
 * Otherwise it tints its children red and shakes.
 */
public class MagicButton extends RelativeLayout implements View.OnTouchListener {

    protected ColorFilter pressFilter;
    /**
     * Tint applied to both children on a failed press; normalTint restores them afterwards.
     */
    private ColorStateList errorTint;
    private ColorStateList normalTint;

    public MagicButton(Context context) {
        super(context);
        initView();
    }

    public MagicButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MagicButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public MagicButton(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initView();
    }

    private void initView() {
        setClickable(true);
        setOnTouchListener(this);
        pressFilter = new LightingColorFilter(Color.LTGRAY, 1);

        // A single state entry, enabled, is given; each tint list pairs it with one color.
        int[][] states = new int[][] {
                new int[] {android.R.attr.state_enabled}
        };

        int[] errorColors = new int[] {
                ContextCompat.getColor(getContext(), R.color.red_error)
        };

        int[] normalColors = new int[] {
                ContextCompat.getColor(getContext(), R.color.game_top_star_box)
        };

        errorTint = new ColorStateList(states, errorColors);
        normalTint = new ColorStateList(states, normalColors);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both ids must resolve to AppCompatImageView children of this layout; a missing id
        // returns null and the error path then throws.
        final AppCompatImageView button3 = (AppCompatImageView) findViewById(R.id.button3);
        final AppCompatImageView textView23 = (AppCompatImageView) findViewById(R.id.textView23);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The count is read on every press, so a count saved elsewhere takes effect on the
                // next touch.
                int stars = CounterPrefs.getInstance(getContext()).getCoins();

                // A count of 0 or below takes the error path.
                if (stars > 0) {
                    Animation myAnim = android.view.animation.AnimationUtils.loadAnimation(getContext(), R.anim.bounce_3);
                    // Damping 0.05 makes this bounce very short: at t = 0.1 the curve is 1 - 0.135
                    // * cos(1) ≈ 0.927, and by t = 0.2 it is already about 1.008.
                    DampedCosineInterpolator cosine = new DampedCosineInterpolator(0.05, 10.0);
                    myAnim.setInterpolator(cosine);
                    startAnimation(myAnim);
                } else {
                    // The two children turn red together so the whole control reads as
                    // unavailable.
                    button3.setSupportBackgroundTintList(errorTint);
                    textView23.setSupportBackgroundTintList(errorTint);

                    // Only textView23 is grayed; the layout's own background is left alone on this
                    // path.
                    textView23.getBackground().setColorFilter(pressFilter);

                    // The shake moves the whole layout, both children included.
                    final Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
                    MagicButton.this.startAnimation(shake);

                    // After 300 ms the children get their normal tint back and the press filter
                    // is cleared. The runnable goes through this view, so the shake and the red
                    // flash overlap.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            button3.setSupportBackgroundTintList(normalTint);
                            textView23.setSupportBackgroundTintList(normalTint);
                            // ACTION_UP and ACTION_CANCEL fall to the default case, so this
                            // runnable is the only place the filter is removed.
                            textView23.getBackground().setColorFilter(null);
                        }
                    }, 300);
                }

                break;
            // Every action except ACTION_DOWN, release and cancel included, is left to the normal
            // handling.
            default:
                return false;
        }
        return false;
    }

    /**
     * Maps progress t to 1 - e^(-t/damping) * cos(frequency * t): it starts at 0, overshoots 1 and
     * settles back to it.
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
            return (float) (-1 * Math.pow(Math.E, -time / damping) *
                    Math.cos(frequency * time) + 1);
        }
    }
}
