// A small working replacement for DBFlow, written for this project: only the members the project
// calls or overrides, on Android's own SQLite.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * A query with an optional WHERE condition and ORDER BY terms; values are bound as parameters.
 */
public class Where<T> {

    private final From<T> from;
    private final SQLCondition condition;
    private final List<String> orderBy = new ArrayList<>();

    Where(From<T> from, SQLCondition condition) {
        this.from = from;
        this.condition = condition;
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        orderBy.add(QueryBuilder.quoteIfNeeded(property.getCursorKey()) + (ascending ? " ASC" : " DESC"));
        return this;
    }

    /**
     * Every matching row, or an empty list when none matches.
     */
    public List<T> queryList() {
        return query(null);
    }

    /**
     * The first matching row, or null when none matches.
     */
    public T querySingle() {
        List<T> list = query(" LIMIT 1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Runs the query as a number, as for new Select(Method.count()).
     */
    public long count(DatabaseWrapper wrapper) {
        List<Object> args = new ArrayList<>();
        String query = getQuery(FlowManager.getModelAdapter(from.table), args);
        return wrapper.longForQuery(query, args);
    }

    private List<T> query(String limit) {
        ModelAdapter<T> modelAdapter = FlowManager.getModelAdapter(from.table);
        List<Object> args = new ArrayList<>();
        String query = getQuery(modelAdapter, args);
        if (limit != null) {
            query += limit;
        }
        List<T> list = new ArrayList<>();
        Cursor cursor = FlowManager.getDatabase().getWritableDatabase().rawQuery(query, args);
        try {
            while (cursor.moveToNext()) {
                T model = modelAdapter.newInstance();
                modelAdapter.loadFromCursor(cursor, model);
                list.add(model);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private String getQuery(ModelAdapter<T> modelAdapter, List<Object> args) {
        StringBuilder query = new StringBuilder(from.select.getQuery()).append(modelAdapter.getTableName());
        if (condition != null) {
            query.append(" WHERE ");
            condition.appendTo(query, args);
        }
        for (int i = 0; i < orderBy.size(); i++) {
            query.append(i == 0 ? " ORDER BY " : ",").append(orderBy.get(i));
        }
        return query.toString();
    }
}
