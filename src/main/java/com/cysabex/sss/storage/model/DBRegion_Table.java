/*
 * Column descriptors for the DBRegion table used by DBFlow queries: typed properties for id, key
 * and name, plus lookups that turn a column name back into one of them.
 */
package com.cysabex.sss.storage.model;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class DBRegion_Table {
  public static final IntProperty id = new IntProperty(DBRegion.class, "id");

  public static final Property<String> key = new Property<String>(DBRegion.class, "key");

  public static final Property<String> name = new Property<String>(DBRegion.class, "name");

  public static final IProperty[] getAllColumnProperties() {
    return new IProperty[]{id,key,name};
  }

  /**
   * Quoting first lets a bare name and a backtick-quoted one both match, so "key" and "`key`"
   * return the same property; any other name throws IllegalArgumentException.
   */
  public static BaseProperty getProperty(String columnName) {
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`":{
        return id;
      }
      case "`key`":{
        return key;
      }
      case "`name`":{
        return name;
      }
      default:{
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  /**
   * Lets the content provider resolve column names through getProperty, so unknown columns fail
   * the same way there.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
      @Override
      public IProperty fromName(String name) {
        return DBRegion_Table.getProperty(name);
      }
    };
}
