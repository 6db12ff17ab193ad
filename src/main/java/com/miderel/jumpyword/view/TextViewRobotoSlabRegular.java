/*
 * Text view that returns the Roboto Slab Regular font path to its FontTextView parent through
 * getFontPath.
 */
package com.miderel.jumpyword.view;

import android.content.Context;
import android.util.AttributeSet;

public class TextViewRobotoSlabRegular extends FontTextView {

    public TextViewRobotoSlabRegular(Context context) {
        super(context);
    }

    public TextViewRobotoSlabRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewRobotoSlabRegular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected String getFontPath() {
        // Fixed path, so every instance of this view asks for the same font file.
        return "font/RobotoSlab-Regular.ttf";
    }

}
