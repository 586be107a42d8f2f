// A small working replacement for DBFlow, written for this project: only the members the project
// calls or overrides, on Android's own SQLite.
package com.raizlabs.android.dbflow.config;

/**
 * Handed to the generated adapters' constructors, which do not use it; the adapters of a database
 * are kept by its DatabaseDefinition.
 */
public class DatabaseHolder {
}
