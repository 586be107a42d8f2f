// A small working replacement for DBFlow, written for this project: only the members the project
// calls or overrides, on Android's own SQLite.
package com.raizlabs.android.dbflow.sql.language;

/**
 * An SQL function to select instead of the columns.
 */
public class Method {

    private final String query;

    private Method(String query) {
        this.query = query;
    }

    public static Method count() {
        return new Method("COUNT(*)");
    }

    String getQuery() {
        return query;
    }
}
