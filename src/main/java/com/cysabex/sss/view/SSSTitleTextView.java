/*
 * A TextView that sets its typeface to Lato Bold from the app's assets; all three constructors,
 * whether used by XML inflation or by code, call init once the superclass is built.
 */
package com.cysabex.sss.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cysabex.sss.util.FontUtil;

public class SSSTitleTextView extends TextView {
    public SSSTitleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SSSTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SSSTitleTextView(Context context) {
        super(context);
        init();
    }

    /**
     * Public, so a later call reapplies this font over any typeface set since.
     */
    public void init() {
        Typeface tf = FontUtil.getTypeface(getContext().getAssets(), "fonts/Lato-Bold.ttf");
        setTypeface(tf);
    }
}
