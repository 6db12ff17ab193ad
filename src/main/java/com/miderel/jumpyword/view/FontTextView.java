package com.miderel.jumpyword.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.miderel.jumpyword.util.TypefaceLoader;

/**
 * Text view in the font asset named by getFontPath. As in FontAwareButton, the path is read during
 * construction, and edit mode or a null path keeps the default typeface.
 */
public abstract class FontTextView extends AppCompatTextView {

    public FontTextView(Context context) {
        super(context);
        initFont();
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFont();
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFont();
    }

    private void initFont() {
        if (!isInEditMode() && getFontPath() != null) {
            setTypeface(TypefaceLoader.getTypeface(getContext(), getFontPath()));
        }
    }

    protected abstract String getFontPath();
}
