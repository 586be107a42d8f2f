// A small working replacement for DBFlow, written for this project: only the members the project
// calls or overrides, on Android's own SQLite.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Maps one model class to its table. The generated adapters fill in the table's details; this
 * class saves and deletes with them.
 */
public abstract class ModelAdapter<T> {

    private final DatabaseDefinition databaseDefinition;

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    public abstract Class<T> getModelClass();

    /**
     * The table's name in backticks.
     */
    public abstract String getTableName();

    /**
     * Takes the row id of a new insert; a table without an auto-increment column ignores it.
     */
    public void updateAutoIncrement(T model, Number id) {
    }

    /**
     * The model's auto-increment id, or null for a table without one.
     */
    public Number getAutoIncrementingId(T model) {
        return null;
    }

    /**
     * The auto-increment column's name, or null for a table without one.
     */
    public String getAutoIncrementingColumnName() {
        return null;
    }

    public abstract IProperty[] getAllColumnProperties();

    /**
     * Puts the columns an insert writes (no auto-increment id).
     */
    public abstract void bindToInsertValues(ContentValues values, T model);

    /**
     * Puts every column, as an update writes them.
     */
    public abstract void bindToContentValues(ContentValues values, T model);

    /**
     * Binds the insert query's values at start + 1 on.
     */
    public abstract void bindToInsertStatement(DatabaseStatement statement, T model, int start);

    /**
     * Binds the compiled statement query's values.
     */
    public abstract void bindToStatement(DatabaseStatement statement, T model);

    public abstract String getInsertStatementQuery();

    public abstract String getCompiledStatementQuery();

    public abstract String getCreationQuery();

    public abstract void loadFromCursor(Cursor cursor, T model);

    public abstract boolean exists(T model, DatabaseWrapper wrapper);

    public abstract ConditionGroup getPrimaryConditionClause(T model);

    public abstract T newInstance();

    public abstract BaseProperty getProperty(String columnName);

    /**
     * Updates the model's row when exists() finds it; else inserts the model and hands the new
     * row id to updateAutoIncrement.
     */
    public void save(T model) {
        DatabaseWrapper wrapper = databaseDefinition.getWritableDatabase();
        synchronized (this) {
            // When the update changes no row, nothing is inserted here, unlike DBFlow, whose save
            // then falls back to an insert.
            if (exists(model, wrapper)) {
                update(model, wrapper);
            } else {
                insert(model, wrapper);
            }
        }
    }

    /**
     * No model-change notice goes out on save or delete here, unlike DBFlow, which notifies its
     * listeners.
     */
    public void delete(T model) {
        DatabaseWrapper wrapper = databaseDefinition.getWritableDatabase();
        List<Object> args = new ArrayList<>();
        StringBuilder query = new StringBuilder("DELETE FROM ").append(getTableName()).append(" WHERE ");
        getPrimaryConditionClause(model).appendTo(query, args);
        wrapper.executeUpdateDelete(query.toString(), args);
    }

    private void insert(T model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = wrapper.compileStatement(getInsertStatementQuery());
        try {
            bindToInsertStatement(statement, model, 0);
            long id = statement.executeInsert();
            if (id != -1) {
                updateAutoIncrement(model, id);
            }
        } finally {
            statement.close();
        }
    }

    private void update(T model, DatabaseWrapper wrapper) {
        ContentValues values = new ContentValues();
        bindToContentValues(values, model);
        List<Object> args = new ArrayList<>();
        StringBuilder query = new StringBuilder("UPDATE ").append(getTableName()).append(" SET ");
        boolean first = true;
        for (Map.Entry<String, Object> value : values.valueSet()) {
            if (!first) {
                query.append(',');
            }
            first = false;
            query.append(QueryBuilder.quoteIfNeeded(value.getKey())).append("=?");
            args.add(value.getValue());
        }
        query.append(" WHERE ");
        getPrimaryConditionClause(model).appendTo(query, args);
        wrapper.executeUpdateDelete(query.toString(), args);
    }
}
