// A small working replacement for DBFlow, written for this project: only the members the project
// calls or overrides, on Android's own SQLite.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/**
 * column = value, with the value bound as a parameter.
 */
public class Condition implements SQLCondition {

    private final String columnName;
    private final Object value;

    public Condition(String columnName, Object value) {
        this.columnName = columnName;
        this.value = value;
    }

    @Override
    public void appendTo(StringBuilder query, List<Object> args) {
        query.append(columnName).append("=?");
        args.add(value);
    }
}
