/*
 * Maps plural English day names, plus "All Days", to one-character codes: "Sundays" gives "1" up
 * through "Saturdays" at "7", and "All Days" gives "9".
 */
package com.cysabex.sss.util;

import java.util.HashMap;
import java.util.Map;

public final class DayHelper {
    private DayHelper() {
    }

    public static String getShortName(String long_name) {
        String short_name = Days.values.get(long_name);
        // Unknown names, case mismatches and null all fall back to "9", the same code as "All
        // Days".
        if (short_name == null) {
            short_name = "9";
        }
        return short_name;
    }

    private static final class Days {
        private static Map<String, String> values = new HashMap<>();

        static {
            values.put("All Days", "9");
            values.put("Mondays", "2");
            values.put("Tuesdays", "3");
            values.put("Wednesdays", "4");
            values.put("Thursdays", "5");
            values.put("Fridays", "6");
            values.put("Saturdays", "7");
            values.put("Sundays", "1");
        }
    }
}
