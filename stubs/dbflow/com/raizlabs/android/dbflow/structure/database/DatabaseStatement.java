// A small working replacement for DBFlow, written for this project: only the members the project
// calls or overrides, on Android's own SQLite.
package com.raizlabs.android.dbflow.structure.database;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteStatement;

/**
 * A compiled SQL statement whose ? marks are bound from 1 on.
 */
public class DatabaseStatement {

    private final SQLiteStatement statement;

    DatabaseStatement(SQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }

    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    public void bindNull(int index) {
        statement.bindNull(index);
    }

    /**
     * Binds a value by its type: null, a number, a Boolean (as 1 or 0) or its string form.
     */
    public void bindObject(int index, Object value) {
        DatabaseUtils.bindObjectToProgram(statement, index, value);
    }

    /**
     * Runs an INSERT and returns the new row id, or -1 when no row was inserted.
     */
    public long executeInsert() {
        return statement.executeInsert();
    }

    /**
     * Runs an UPDATE or DELETE and returns the number of rows it changed.
     */
    public int executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }

    public long simpleQueryForLong() {
        return statement.simpleQueryForLong();
    }

    public void close() {
        statement.close();
    }
}
