/*
 * Declares one property per DBNews column. These are used to build queries, give DBNews_Adapter
 * its cursor keys, and resolve content-provider column names through PROPERTY_CONVERTER.
 * getProperty and getAllColumnProperties both list the same eight columns. A renamed column must
 * change here, in both of those lists, and in the adapter's query strings.
 */
package com.cysabex.sss.storage.model;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class DBNews_Table {
  /**
   * Delegates to getProperty, so unknown names throw the same IllegalArgumentException.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter(){
  @Override
  public com.raizlabs.android.dbflow.sql.language.property.IProperty fromName(String columnName) {
  return getProperty(columnName);
  }
  };
  
  /**
   * newsId and id are IntProperty because their columns hold integers. isRead is typed Boolean
   * even though its column stores 0 or 1.
   */
  public static final IntProperty newsId = new IntProperty(DBNews.class, "newsId");
  
  public static final Property<String> title = new Property<String>(DBNews.class, "title");
  
  public static final Property<String> buttonText = new Property<String>(DBNews.class, "buttonText");
  
  public static final Property<String> description = new Property<String>(DBNews.class, "description");
  
  public static final Property<String> imageUrl = new Property<String>(DBNews.class, "imageUrl");
  
  public static final Property<String> url = new Property<String>(DBNews.class, "url");
  
  public static final Property<Boolean> isRead = new Property<Boolean>(DBNews.class, "isRead");
  
  public static final IntProperty id = new IntProperty(DBNews.class, "id");
  
  public static BaseProperty getProperty(String columnName) {
    // Quoting first lets bare and backticked names match the quoted labels. The switch compares
    // exact strings, so "NewsId" or "`ID`" falls to default.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`newsId`": {
        return newsId;
      }
      case "`title`": {
        return title;
      }
      case "`buttonText`": {
        return buttonText;
      }
      case "`description`": {
        return description;
      }
      case "`imageUrl`": {
        return imageUrl;
      }
      case "`url`": {
        return url;
      }
      case "`isRead`": {
        return isRead;
      }
      case "`id`": {
        return id;
      }
      default: {
        // Any name outside the eight columns throws.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
  
  public static final IProperty[] getAllColumnProperties() {
    // Same order as the compiled statement's columns, with id last. A new array is built on each
    // call.
    return new IProperty[]{newsId,title,buttonText,description,imageUrl,url,isRead,id};
  }
}
