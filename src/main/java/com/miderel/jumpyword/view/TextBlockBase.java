package com.miderel.jumpyword.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Base text view of the letter blocks, in bold Roboto Slab.
 */
public class TextBlockBase extends FontTextView {

    public TextBlockBase(Context context) {
        super(context);
    }

    public TextBlockBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextBlockBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getFontPath() {
        return "font/RobotoSlab-Bold.ttf";
    }
}
