// A small working replacement for DBFlow, written for this project: only the members the project
// calls or overrides, on Android's own SQLite.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the class that names the database and its version. No annotation processor runs here:
 * the project's hand-written database definition reads the same constants.
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface Database {

    String name();

    int version();
}
