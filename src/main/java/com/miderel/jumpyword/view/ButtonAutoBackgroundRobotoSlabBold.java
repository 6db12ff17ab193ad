/*
 * Button that supplies the Roboto Slab Bold font path, so it gets the touch feedback and typeface
 * loading of FontAwareButton.
 */
package com.miderel.jumpyword.view;

import android.content.Context;
import android.util.AttributeSet;

public class ButtonAutoBackgroundRobotoSlabBold extends FontAwareButton {

    public ButtonAutoBackgroundRobotoSlabBold(Context context) {
        super(context);
    }

    public ButtonAutoBackgroundRobotoSlabBold(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonAutoBackgroundRobotoSlabBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The parent passes this path to TypefaceLoader while the button is being constructed.
     */
    @Override
    protected String getFontPath() {
        return "font/RobotoSlab-Bold.ttf";
    }

}
