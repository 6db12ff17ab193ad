/*
 * Text view that returns the Roboto Slab Light font path to its FontTextView parent through
 * getFontPath.
 */
package com.miderel.jumpyword.view;

import android.content.Context;
import android.util.AttributeSet;

public class TextViewRobotoSlabLight extends FontTextView {

    public TextViewRobotoSlabLight(Context context) {
        super(context);
    }

    public TextViewRobotoSlabLight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewRobotoSlabLight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected String getFontPath() {
        // Fixed path, so every instance of this view asks for the same font file.
        return "font/RobotoSlab-Light.ttf";
    }

}
