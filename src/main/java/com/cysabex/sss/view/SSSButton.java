/*
 * A Button that sets its typeface to Lato Black from the app's assets; all three constructors,
 * whether used by XML inflation or by code, call init once the superclass is built.
 */
package com.cysabex.sss.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.cysabex.sss.util.FontUtil;

public class SSSButton extends Button {
    public SSSButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SSSButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SSSButton(Context context) {
        super(context);
        init();
    }

    /**
     * Public, so a later call reapplies this font over any typeface set since.
     */
    public void init() {
        Typeface tf = FontUtil.getTypeface(getContext().getAssets(), "fonts/Lato-Black.ttf");
        setTypeface(tf);
    }
}
