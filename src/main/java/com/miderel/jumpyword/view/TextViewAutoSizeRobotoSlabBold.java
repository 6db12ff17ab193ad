/*
 * Extends the bold Roboto Slab view and turns on uniform text auto-sizing from each constructor.
 */
package com.miderel.jumpyword.view;

import android.content.Context;
import android.support.v4.widget.TextViewCompat;
import android.util.AttributeSet;

/**
 * Bold Roboto Slab text scaled uniformly to fit the view.
 */
public class TextViewAutoSizeRobotoSlabBold extends TextViewRobotoSlabBold {

    public TextViewAutoSizeRobotoSlabBold(Context context) {
        super(context);
        initAutoSize();
    }

    public TextViewAutoSizeRobotoSlabBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAutoSize();
    }

    public TextViewAutoSizeRobotoSlabBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAutoSize();
    }

    /**
     * Runs after super in every constructor, so auto-sizing applies whichever constructor
     * inflation uses, with TextViewCompat's default size range and step.
     */
    private void initAutoSize() {
        TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
    }
}
