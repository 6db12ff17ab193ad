/*
 * Letter tile on a grid that keeps its column and row, its letter, and whether it is free or
 * selected. setSelected swaps the background and text color to show the selection and plays a
 * bounce each time it is called, for selecting and for deselecting alike. setFree only ever resets
 * the background to the plain block. The constructors store the context that is later used for the
 * selected text color.
 */
package com.miderel.jumpyword.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.animation.Animation;

import com.miderel.jumpyword.R;

public class BlockView extends TextBlockBase {
    private Context context;
    /**
     * Held here instead of in the base view's selected state; isSelected and setSelected both work
     * on this field.
     */
    private boolean selected = false;
    private boolean free = true;
    private String letter = null;
    private int xPos, yPos;

    public BlockView(Context context) {
        super(context);
        setContext(context);
    }

    public BlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public BlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getxPos() {
        return xPos;
    }

    public void setxPos(int xPos) {
        this.xPos = xPos;
    }

    public int getyPos() {
        return yPos;
    }

    public void setyPos(int yPos) {
        this.yPos = yPos;
    }

    public boolean isFree() {
        return free;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    /**
     * Only true changes the background; setting false leaves whatever drawable is already shown.
     */
    public void setFree(boolean free) {
        this.free = free;

        if (free) {
            setBackgroundResource(R.drawable.block);
        }
    }

    /**
     * Joins the decimal digits of x and y into one number; for coordinates 0 to 9 each tile gets a
     * distinct key, for example x = 3, y = 7 becomes "37" and returns 37.
     */
    public int getUniqueIdentifier() {
        String xy = String.valueOf(this.xPos) + String.valueOf(this.yPos);
        return Integer.valueOf(xy);
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;

        // Selected tiles get the selected drawable with text in the game background color;
        // unselected ones return to the plain block with accent-colored text.
        if (selected) {
            setBackgroundResource(R.drawable.block_selected);
            setTextColor(ContextCompat.getColor(context, R.color.game_bg));
        } else {
            setBackgroundResource(R.drawable.block);
            setTextColor(getResources().getColor(R.color.colorAccent));
        }

        Animation currentAnim = android.view.animation.AnimationUtils.loadAnimation(getContext(), R.anim.bounce_2);

        // Damping 0.1 and frequency 20 settle faster than the button bounces: at t = 0.5 the curve
        // is 1 - 0.0067 * cos(10) ≈ 1.006.
        BlockView.DampedCosineInterpolator cosine = new BlockView.DampedCosineInterpolator(0.1, 20.0);
        currentAnim.setInterpolator(cosine);

        startAnimation(currentAnim);
    }

    /**
     * Same damped cosine curve as the button classes, mapping progress t to 1 - e^(-t/damping) *
     * cos(frequency * t).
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
            double value = -1 * Math.pow(Math.E, -time / damping) *
                    Math.cos(frequency * time) + 1;

            return (float) value;
        }
    }
}
