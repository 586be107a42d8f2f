// A small working replacement for DBFlow, written for this project: only the members the project
// calls or overrides, on Android's own SQLite.
package com.raizlabs.android.dbflow.runtime;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/**
 * Only the converter type the generated tables declare; the project has no content provider.
 */
public final class BaseContentProvider {

    private BaseContentProvider() {
    }

    public interface PropertyConverter {

        IProperty fromName(String columnName);
    }
}
