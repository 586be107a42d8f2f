// A small working replacement for DBFlow, written for this project: only the members the project
// calls or overrides, on Android's own SQLite.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One database: its name, its version and the adapters of its tables. A subclass adds its
 * adapters in its constructor; FlowManager.init opens it.
 */
public abstract class DatabaseDefinition {

    private final Map<Class<?>, ModelAdapter<?>> modelAdapters = new LinkedHashMap<>();

    private volatile DatabaseWrapper database;

    public abstract String getDatabaseName();

    public abstract int getDatabaseVersion();

    protected void addModelAdapter(ModelAdapter<?> modelAdapter) {
        modelAdapters.put(modelAdapter.getModelClass(), modelAdapter);
    }

    @SuppressWarnings("unchecked")
    public <T> ModelAdapter<T> getModelAdapterForTable(Class<T> table) {
        // Unknown tables throw here, unlike DBFlow, which returns null.
        ModelAdapter<T> modelAdapter = (ModelAdapter<T>) modelAdapters.get(table);
        if (modelAdapter == null) {
            throw new IllegalArgumentException("No table for " + table + " in " + getDatabaseName());
        }
        return modelAdapter;
    }

    /**
     * The open database; throws IllegalStateException before FlowManager.init or after close.
     */
    public DatabaseWrapper getWritableDatabase() {
        DatabaseWrapper wrapper = database;
        if (wrapper == null) {
            throw new IllegalStateException("The database " + getDatabaseName() + " is not open");
        }
        return wrapper;
    }

    /**
     * Opens (creating if needed) the database file named getDatabaseName(), runs every adapter's
     * creation query and sets the version.
     */
    void open(Context context) {
        // Creation queries run on each open with no migrations, unlike DBFlow, which migrates on
        // upgrade.
        SQLiteDatabase sqLiteDatabase = context.openOrCreateDatabase(getDatabaseName(),
                Context.MODE_PRIVATE, null);
        sqLiteDatabase.beginTransaction();
        try {
            for (ModelAdapter<?> modelAdapter : modelAdapters.values()) {
                sqLiteDatabase.execSQL(modelAdapter.getCreationQuery());
            }
            sqLiteDatabase.setVersion(getDatabaseVersion());
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            sqLiteDatabase.endTransaction();
        }
        database = new DatabaseWrapper(sqLiteDatabase);
    }

    /**
     * Closes the database; work already running on other threads finishes first.
     */
    void close() {
        DatabaseWrapper wrapper = database;
        database = null;
        if (wrapper != null) {
            wrapper.close();
        }
    }
}
