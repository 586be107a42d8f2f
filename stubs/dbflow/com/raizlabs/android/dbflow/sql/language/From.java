// A small working replacement for DBFlow, written for this project: only the members the project
// calls or overrides, on Android's own SQLite.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.List;

/**
 * A query over one table with no WHERE clause yet; the query methods run it as it is.
 */
public class From<T> {

    final Select select;
    final Class<T> table;

    From(Select select, Class<T> table) {
        this.select = select;
        this.table = table;
    }

    public Where<T> where(SQLCondition condition) {
        return new Where<>(this, condition);
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        return new Where<>(this, null).orderBy(property, ascending);
    }

    public List<T> queryList() {
        return new Where<>(this, null).queryList();
    }

    public T querySingle() {
        return new Where<>(this, null).querySingle();
    }

    public long count(DatabaseWrapper wrapper) {
        return new Where<>(this, null).count(wrapper);
    }
}
