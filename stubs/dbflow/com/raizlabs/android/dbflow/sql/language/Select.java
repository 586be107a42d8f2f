// A small working replacement for DBFlow, written for this project: only the members the project
// calls or overrides, on Android's own SQLite.
package com.raizlabs.android.dbflow.sql.language;

/**
 * SELECT * (or SELECT COUNT(*) with Method.count()) FROM a model's table.
 */
public class Select {

    private final Method method;

    public Select() {
        this.method = null;
    }

    public Select(Method method) {
        this.method = method;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(this, table);
    }

    String getQuery() {
        return "SELECT " + (method == null ? "*" : method.getQuery()) + " FROM ";
    }
}
