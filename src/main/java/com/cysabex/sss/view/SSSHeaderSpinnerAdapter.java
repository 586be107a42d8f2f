package com.cysabex.sss.view;

import android.content.Context;

import java.util.List;

/**
 * Spinner adapter for the child selector, set in the bolder Lato Black.
 */
public class SSSHeaderSpinnerAdapter extends SSSpinnerAdapter {
    public SSSHeaderSpinnerAdapter(Context context, int resource, List<String> objects) {
        // The path is under the assets folder; FontUtil loads it once.
        super(context, resource, objects, "fonts/Lato-Black.ttf");
    }
}
