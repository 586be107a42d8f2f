/*
 * Checks an address against Android's EMAIL_ADDRESS pattern, which must match the whole string;
 * e.g. "pat@" fails. The argument must not be null, since matcher rejects null.
 */
package com.cysabex.sss.util;

import android.util.Patterns;

public final class EmailUtil {
    private EmailUtil() {
    }

    public static boolean isValidEmailAddress(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
