/*
 * Linear layout that measures itself as a square by handing the same measure spec to the
 * superclass for both width and height.
 */
package com.miderel.jumpyword.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;

public class LinearLayoutSquareSize extends LinearLayoutCompat {
    public LinearLayoutSquareSize(Context context) {
        super(context);
    }

    public LinearLayoutSquareSize(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayoutSquareSize(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Raw specs are compared as ints, and these keep the mode in the high bits. When both
        // specs have the same mode, the smaller size wins; for example, exactly 800 wide and
        // exactly 1200 high measures as 800 by 800.
        if (heightMeasureSpec > widthMeasureSpec) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        } else {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        }
    }
}
