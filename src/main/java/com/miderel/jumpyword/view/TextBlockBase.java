package com.miderel.jumpyword.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Base text view of the letter blocks, in the game's bold font.
 */
public class TextBlockBase extends TextViewRobotoSlabBold {

    public TextBlockBase(Context context) {
        super(context);
    }

    public TextBlockBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextBlockBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
