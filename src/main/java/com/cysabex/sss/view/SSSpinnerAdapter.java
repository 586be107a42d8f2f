/*
 * ArrayAdapter of strings that sets the typeface of every row it builds, both the closed view and
 * the dropdown rows. The font comes from the asset path given at construction. Fonts are taken
 * from FontUtil's cache, so each asset is loaded once across all adapters. Subclasses pick another
 * font through the protected constructor.
 */
package com.cysabex.sss.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cysabex.sss.util.FontUtil;

import java.util.List;

/**
 * Spinner adapter whose rows, shown and dropped down, are set in Lato Regular.
 */
public class SSSpinnerAdapter extends ArrayAdapter<String> {
    private final String fontPath;

    public SSSpinnerAdapter(Context context, int resource, List<String> objects) {
        this(context, resource, objects, "fonts/Lato-Regular.ttf");
    }

    protected SSSpinnerAdapter(Context context, int resource, List<String> objects, String fontPath) {
        super(context, resource, objects);
        this.fontPath = fontPath;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return setFont(super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return setFont(super.getDropDownView(position, convertView, parent));
    }

    /**
     * The cast needs the row layout's root to be a TextView, which ArrayAdapter's default binding
     * also needs when no text view id is given.
     */
    private View setFont(View view) {
        ((TextView) view).setTypeface(FontUtil.getTypeface(getContext().getAssets(), fontPath));
        return view;
    }
}
