// A small working replacement for DBFlow, written for this project: only the members the project
// calls or overrides, on Android's own SQLite.
package com.raizlabs.android.dbflow.sql.language.property;

/**
 * A column of a table.
 */
public interface IProperty {

    /**
     * The column's name as cursors and ContentValues use it, without quotes.
     */
    String getCursorKey();
}
