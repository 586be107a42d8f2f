/*
 * Gender labels and a lookup map from label to integer code: Male is 0, Female 1 and None 2,
 * filled once when the class loads.
 */
package com.cysabex.sss.storage.model;

import java.util.HashMap;
import java.util.Map;

public final class DBConstants {

    private DBConstants() {
    }

    public static final class Gender {

        public static final String MALE = "Male";
        public static final String FEMALE = "Female";
        public static final String NONE = "None";

        public static Map<String, Integer> values = new HashMap<>();

        static {
            values.put(MALE, 0);
            values.put(FEMALE, 1);
            values.put(NONE, 2);
        }

        private Gender() {
        }
    }
}
