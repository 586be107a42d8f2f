/*
 * Names the DBFlow database and its schema version for the @Database annotation.
 */
package com.cysabex.sss.storage;

import com.raizlabs.android.dbflow.annotation.Database;

@Database(
        name = SSSDatabase.NAME,
        version = SSSDatabase.VERSION
)
public class SSSDatabase {

    public static final String NAME = "SSSDataBase";

    public static final int VERSION = 1;

}
