/*
 * Relative layout that acts as a plain button: it grays its background while touched and clears
 * the gray on release or cancel, with no animation or sound. Each constructor calls initView,
 * which makes the layout clickable, registers it as its own touch listener and builds the press
 * filter.
 */
package com.miderel.jumpyword.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class RelativeLayoutButton extends RelativeLayout implements View.OnTouchListener {

    protected ColorFilter pressFilter;

    public RelativeLayoutButton(Context context) {
        super(context);
        initView();
    }

    public RelativeLayoutButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RelativeLayoutButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public RelativeLayoutButton(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initView();
    }

    private void initView() {
        setClickable(true);
        setOnTouchListener(this);
        // Multiplying every channel by light gray dims the background for as long as the press
        // lasts.
        pressFilter = new LightingColorFilter(Color.LTGRAY, 1);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // A background drawable is required, because it is dereferenced on every press.
                getBackground().setColorFilter(pressFilter);
                break;

            case MotionEvent.ACTION_UP:
                // Remove the filter when the touch is released.
                getBackground().setColorFilter(null);
                break;

            case MotionEvent.ACTION_CANCEL:
                // Remove the filter when the touch is cancelled.
                getBackground().setColorFilter(null);
                break;

            // Return false so that we don't consume the event and can respond to click.
            default:
                return false;
        }
        // The press, release and cancel cases all end here with false, the same as the default
        // case.
        return false;
    }
}
