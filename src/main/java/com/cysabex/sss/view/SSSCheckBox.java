/*
 * A CheckBox that sets its typeface to Lato Regular from the app's assets; all three constructors,
 * whether used by XML inflation or by code, call init once the superclass is built.
 */
package com.cysabex.sss.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.cysabex.sss.util.FontUtil;

public class SSSCheckBox extends CheckBox {
    public SSSCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SSSCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SSSCheckBox(Context context) {
        super(context);
        init();
    }

    /**
     * Public, so a later call reapplies this font over any typeface set since.
     */
    public void init() {
        Typeface tf = FontUtil.getTypeface(getContext().getAssets(), "fonts/Lato-Regular.ttf");
        setTypeface(tf);
    }
}
