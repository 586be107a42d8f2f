/*
 * Turns a region's display name into its key, using a map built from RegionStorage on the first
 * getShortName call and then kept, so regions stored later are not seen.
 */
package com.cysabex.sss.util;

import com.cysabex.sss.storage.RegionStorage;
import com.cysabex.sss.storage.model.DBRegion;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RegionHelper {
    private static Map<String, String> values = null;

    private RegionHelper() {
    }

    public static String getShortName(String long_name) {
        if (values == null) {
            values = new HashMap<>();
            // fill with data from back end
            List<DBRegion> regionList = RegionStorage.getRegions();
            for (DBRegion region : regionList) {
                // Where two regions share a name, the key of the later one in the list wins.
                values.put(region.getName(), region.getKey());
            }
        }
        String short_name = values.get(long_name);
        if (short_name == null) {
            // Names missing from storage fall back to the "newyork" key.
            short_name = "newyork";
        }
        return short_name;
    }

    public static boolean isUserRegionUK(String short_name) {
        // Needs a non-null short_name, and matches only the exact lowercase "london".
        return short_name.equals("london");
    }
}
