/*
 * Lists the typed column properties of the DBChild table for building queries, and resolves a
 * column name to its property.
 */
package com.cysabex.sss.storage.model;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class DBChild_Table {
  /**
   * Lets a content provider turn a column name into a property through getProperty.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String columnName) {
      return getProperty(columnName);
    }
  };

  public static final IntProperty id = new IntProperty(DBChild.class, "id");

  public static final Property<String> firstName = new Property<String>(DBChild.class, "firstName");

  public static final Property<String> lastName = new Property<String>(DBChild.class, "lastName");

  public static final Property<String> birthDate = new Property<String>(DBChild.class, "birthDate");

  public static final IntProperty gender = new IntProperty(DBChild.class, "gender");

  public static final IProperty[] getAllColumnProperties() {
    // Returns a new array on each call, in the same column order as the table's create statement.
    return new IProperty[]{id,firstName,lastName,birthDate,gender};
  }

  public static BaseProperty getProperty(String columnName) {
    // Wraps the name in backticks unless it is already quoted, so a bare name and a quoted name
    // both match the cases below.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`":
        return id;
      case "`firstName`":
        return firstName;
      case "`lastName`":
        return lastName;
      case "`birthDate`":
        return birthDate;
      case "`gender`":
        return gender;
      default:
        // Any other name, including a column from another table, throws instead of returning null.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }
}
