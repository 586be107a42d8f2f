/*
 * Holds the app's own cloud-to-device message permission name as a string constant.
 */
package com.cysabex.sss;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.cysabex.sss.permission.C2D_MESSAGE";
    }
}
