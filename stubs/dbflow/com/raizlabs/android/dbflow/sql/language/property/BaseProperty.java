// A small working replacement for DBFlow, written for this project: only the members the project
// calls or overrides, on Android's own SQLite.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

/**
 * A named column of a model's table.
 */
public abstract class BaseProperty implements IProperty {

    private final String columnName;

    /**
     * The table class is taken for the generated tables' sake; queries name their table in from().
     */
    protected BaseProperty(Class<?> table, String columnName) {
        this.columnName = columnName;
    }

    @Override
    public String getCursorKey() {
        return columnName;
    }

    /**
     * The column name in backticks, as it goes into SQL.
     */
    public String getNameAsString() {
        return QueryBuilder.quoteIfNeeded(columnName);
    }
}
