/*
 * Declares one string property per DBContactInfo column and resolves a column name to its
 * property. These properties serve typed queries, the adapter's cursor keys, and content-provider
 * lookups through PROPERTY_CONVERTER.
 */
package com.cysabex.sss.storage.model;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class DBContactInfo_Table {
  /**
   * Delegates to getProperty, so it accepts the same names and throws on the same unknown ones.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter(){
  @Override
  public com.raizlabs.android.dbflow.sql.language.property.IProperty fromName(String columnName) {
  return getProperty(columnName);
  }
  };
  
  public static final Property<String> key = new Property<String>(DBContactInfo.class, "key");
  
  public static final Property<String> address = new Property<String>(DBContactInfo.class, "address");
  
  public static final Property<String> phone = new Property<String>(DBContactInfo.class, "phone");
  
  public static final Property<String> email = new Property<String>(DBContactInfo.class, "email");
  
  public static BaseProperty getProperty(String columnName) {
    // quoteIfNeeded wraps a bare name in backticks, so "email" and "`email`" reach the same case.
    // The case labels must therefore stay quoted.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`key`": {
        return key;
      }
      case "`address`": {
        return address;
      }
      case "`phone`": {
        return phone;
      }
      case "`email`": {
        return email;
      }
      default: {
        // Any name outside these four columns ends here, including a column that belongs to
        // another table.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
  
  public static final IProperty[] getAllColumnProperties() {
    // A fresh array is built on each call. Its order matches the adapter's binding order.
    return new IProperty[]{key,address,phone,email};
  }
}
