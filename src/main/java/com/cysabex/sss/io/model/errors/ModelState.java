package com.cysabex.sss.io.model.errors;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Field name (e.g. "model.EmailAddress") to its messages, in the order the server sent them.
 */
public class ModelState extends LinkedHashMap<String, List<String>> {

    /**
     * The key as the server names it, prefix included; lookups are exact.
     */
    private static final String NEW_PASSWORD = "model.NewPassword";

    /**
     * The first message of any field, or null when there is none.
     */
    public String getFirstError() {
        // Insertion order, so the first field the server listed wins; fields with empty lists are
        // skipped.
        for (List<String> errors : values()) {
            if (errors != null && !errors.isEmpty()) {
                return errors.get(0);
            }
        }
        return null;
    }

    /**
     * The first message of the new password's field, or null when there is none.
     */
    public String getNewPasswordErrorString() {
        List<String> errors = get(NEW_PASSWORD);
        if (errors != null && !errors.isEmpty()) {
            return errors.get(0);
        }
        return null;
    }
}
