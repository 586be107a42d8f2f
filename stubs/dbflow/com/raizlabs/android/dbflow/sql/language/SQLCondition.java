// A small working replacement for DBFlow, written for this project: only the members the project
// calls or overrides, on Android's own SQLite.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/**
 * A piece of a WHERE clause: it writes its SQL with ? marks and adds the values to bind.
 */
public interface SQLCondition {

    void appendTo(StringBuilder query, List<Object> args);
}
