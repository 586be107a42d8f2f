// A small working replacement for DBFlow, written for this project: only the members the project
// calls or overrides, on Android's own SQLite.
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import java.util.List;

/**
 * The open SQLite database. SQLiteDatabase may be used from several threads at once.
 */
public class DatabaseWrapper {

    private final SQLiteDatabase database;

    public DatabaseWrapper(SQLiteDatabase database) {
        this.database = database;
    }

    public DatabaseStatement compileStatement(String sql) {
        return new DatabaseStatement(database.compileStatement(sql));
    }

    /**
     * Runs a query with args bound by type to its ? marks, in order.
     */
    public Cursor rawQuery(String sql, final List<Object> args) {
        return database.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable,
                                    SQLiteQuery query) {
                for (int i = 0; i < args.size(); i++) {
                    DatabaseUtils.bindObjectToProgram(query, i + 1, args.get(i));
                }
                return new SQLiteCursor(driver, editTable, query);
            }
        }, sql, null, null);
    }

    /**
     * Runs a query whose answer is one number, with args bound to its ? marks.
     */
    public long longForQuery(String sql, List<Object> args) {
        DatabaseStatement statement = compileStatement(sql, args);
        try {
            return statement.simpleQueryForLong();
        } finally {
            statement.close();
        }
    }

    /**
     * Runs an UPDATE or DELETE with args bound to its ? marks; returns the rows changed.
     */
    public int executeUpdateDelete(String sql, List<Object> args) {
        DatabaseStatement statement = compileStatement(sql, args);
        try {
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    private DatabaseStatement compileStatement(String sql, List<Object> args) {
        DatabaseStatement statement = compileStatement(sql);
        for (int i = 0; i < args.size(); i++) {
            statement.bindObject(i + 1, args.get(i));
        }
        return statement;
    }

    public void close() {
        database.close();
    }
}
