// A small working replacement for DBFlow, written for this project: only the members the project
// calls or overrides, on Android's own SQLite.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Holds the one database the app uses. Every init opens the given definition afresh and closes
 * the one opened before, so each new Application gets a working database.
 */
public final class FlowManager {

    private static volatile DatabaseDefinition sDatabase;

    private FlowManager() {
    }

    public static synchronized void init(Context context, DatabaseDefinition databaseDefinition) {
        if (sDatabase != null) {
            sDatabase.close();
            sDatabase = null;
        }
        databaseDefinition.open(context);
        sDatabase = databaseDefinition;
    }

    /**
     * The definition given to the last init; throws IllegalStateException before any init.
     */
    public static DatabaseDefinition getDatabase() {
        DatabaseDefinition databaseDefinition = sDatabase;
        if (databaseDefinition == null) {
            throw new IllegalStateException("FlowManager.init has not been called");
        }
        return databaseDefinition;
    }

    /**
     * A table with no adapter throws IllegalArgumentException, where DBFlow throws
     * InvalidDBConfiguration.
     */
    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return getDatabase().getModelAdapterForTable(table);
    }
}
