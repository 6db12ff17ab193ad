/*
 * Base button that loads a typeface from a path each subclass gives and adds press feedback: a
 * gray filter on the background, a click sound and a bounce. Every constructor builds the press
 * filter and then calls initFont, which registers the button as its own touch listener, keeps the
 * context for sound, and sets the typeface. onTouch always returns false, so click listeners still
 * run. setPressed holds back the pressed state while the parent view is pressed.
 */
package com.miderel.jumpyword.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.miderel.jumpyword.R;
import com.miderel.jumpyword.sound.SoundPlayer;
import com.miderel.jumpyword.util.TypefaceLoader;

public abstract class FontAwareButton extends AppCompatButton implements View.OnTouchListener {

    protected ColorFilter pressFilter;
    /**
     * Kept only so each press can build a SoundPlayer.
     */
    private Context appContext;

    public FontAwareButton(Context context) {
        super(context);
        this.pressFilter = new LightingColorFilter(Color.LTGRAY, 1);

        initFont(context);
    }

    public FontAwareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pressFilter = new LightingColorFilter(Color.LTGRAY, 1);

        initFont(context);
    }

    public FontAwareButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.pressFilter = new LightingColorFilter(Color.LTGRAY, 1);

        initFont(context);
    }

    private void initFont(Context context) {
        setOnTouchListener(this);
        this.appContext = context;
        // The typeface is skipped in the layout editor and when the subclass returns null.
        // getFontPath runs during construction, before any subclass field is set, so an override
        // must not rely on its own instance fields.
        if (!isInEditMode() && getFontPath() != null) {
            setTypeface(TypefaceLoader.getTypeface(getContext(), getFontPath()));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                getBackground().setColorFilter(pressFilter);

                // Each press builds a new SoundPlayer from the context saved in initFont.
                SoundPlayer sound = new SoundPlayer(appContext);
                sound.playClick();

                Animation myAnim = android.view.animation.AnimationUtils.loadAnimation(getContext(), R.anim.bounce_1);
                // Frequency 6 swings more slowly than the image button's 10: at t = 1 the curve is
                // 1 - 0.036 * cos(6) ≈ 0.966, still a little short of the end value.
                DampedCosineInterpolator cosine = new DampedCosineInterpolator(0.3, 6.0);
                myAnim.setInterpolator(cosine);

                startAnimation(myAnim);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getBackground().setColorFilter(null);
                break;

            default:
                return false;
        }
        return false;
    }

    @Override
    public void setPressed(boolean pressed) {
        // If the parent is pressed, do not set to pressed.
        if (pressed && (getParent() instanceof View) && ((View) getParent()).isPressed()) {
            return;
        }
        super.setPressed(pressed);
    }

    /**
     * Maps progress t to 1 - e^(-t/damping) * cos(frequency * t), which starts at 0 and oscillates
     * around 1 with shrinking swings.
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

    /**
     * Path handed to TypefaceLoader; returning null leaves the default typeface in place.
     */
    protected abstract String getFontPath();
}
