package com.cysabex.sss.util;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public final class FontUtil {
    private static final Map<String, Typeface> sTypefaces = new HashMap<>();

    private FontUtil() {
    }

    /**
     * Each asset path is loaded once; every later call with the same path gets the same Typeface.
     */
    public static Typeface getTypeface(AssetManager assetManager, String path) {
        // The lock keeps the check and the put together, so two threads never load one path twice.
        synchronized (sTypefaces) {
            Typeface typeface = sTypefaces.get(path);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(assetManager, path);
                // Never removed; entries last as long as the process.
                sTypefaces.put(path, typeface);
            }
            return typeface;
        }
    }
}
