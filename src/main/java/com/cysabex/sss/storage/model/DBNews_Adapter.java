/*
 * Maps DBNews objects to the DBNews table for DBFlow. It binds seven data columns to ContentValues
 * or statement parameters, reads all eight columns back from a Cursor, and uses the local
 * auto-increment id as the primary key. newsId is an ordinary column with no unique constraint, so
 * the same item saved twice gives two rows. The insert query leaves id out so SQLite assigns it,
 * and updateAutoIncrement writes the generated value onto the model. The compiled query and the
 * update values do carry id. isRead is stored as an INTEGER 0 or 1.
 */
package com.cysabex.sss.storage.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class DBNews_Adapter extends ModelAdapter<DBNews> {
  public DBNews_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }
  
  @Override
  public final Class<DBNews> getModelClass() {
    return DBNews.class;
  }
  
  @Override
  public final String getTableName() {
    return "`DBNews`";
  }
  
  @Override
  public final void updateAutoIncrement(DBNews model, Number id) {
    // Narrows the number to int. A row id above Integer.MAX_VALUE would wrap around.
    model.id = id.intValue();
  }
  
  @Override
  public final Number getAutoIncrementingId(DBNews model) {
    // This is 0 for a model that was never stored or loaded, and exists reads 0 as absent.
    return model.id;
  }
  
  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }
  
  @Override
  public final IProperty[] getAllColumnProperties() {
    return DBNews_Table.getAllColumnProperties();
  }
  
  @Override
  public final void bindToInsertValues(ContentValues values, DBNews model) {
    values.put(DBNews_Table.newsId.getCursorKey() , model.newsId);
    if (model.title != null) {
       values.put(DBNews_Table.title.getCursorKey() , model.title);
    } else {
       values.putNull(DBNews_Table.title.getCursorKey());
    }
    if (model.buttonText != null) {
       values.put(DBNews_Table.buttonText.getCursorKey() , model.buttonText);
    } else {
       values.putNull(DBNews_Table.buttonText.getCursorKey());
    }
    if (model.description != null) {
       values.put(DBNews_Table.description.getCursorKey() , model.description);
    } else {
       values.putNull(DBNews_Table.description.getCursorKey());
    }
    if (model.imageUrl != null) {
       values.put(DBNews_Table.imageUrl.getCursorKey() , model.imageUrl);
    } else {
       values.putNull(DBNews_Table.imageUrl.getCursorKey());
    }
    if (model.url != null) {
       values.put(DBNews_Table.url.getCursorKey() , model.url);
    } else {
       values.putNull(DBNews_Table.url.getCursorKey());
    }
    // SQLite has no boolean type, so the flag is stored as 1 or 0. loadFromCursor reads only 1
    // back as true.
    values.put(DBNews_Table.isRead.getCursorKey() , model.isRead ? 1 : 0);
  }
  
  @Override
  public final void bindToContentValues(ContentValues values, DBNews model) {
    // id is added so that updates carry the primary key. The insert values leave it out so the
    // database assigns one.
    values.put(DBNews_Table.id.getCursorKey() , model.id);
    bindToInsertValues(values, model);
  }
  
  /**
   * Binds newsId through isRead at start+1 through start+7 in insert-query order; with start 0 they
   * are the compiled query's first seven parameters, ahead of id.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, DBNews model, int start) {
    // The int newsId is widened to a long with no loss.
    statement.bindLong(start + 1, model.newsId);
    if (model.title != null) {
       statement.bindString(start + 2, model.title);
    } else {
       statement.bindNull(start + 2);
    }
    if (model.buttonText != null) {
       statement.bindString(start + 3, model.buttonText);
    } else {
       statement.bindNull(start + 3);
    }
    if (model.description != null) {
       statement.bindString(start + 4, model.description);
    } else {
       statement.bindNull(start + 4);
    }
    if (model.imageUrl != null) {
       statement.bindString(start + 5, model.imageUrl);
    } else {
       statement.bindNull(start + 5);
    }
    if (model.url != null) {
       statement.bindString(start + 6, model.url);
    } else {
       statement.bindNull(start + 6);
    }
    statement.bindLong(start + 7, model.isRead ? 1L : 0L);
  }
  
  /**
   * Binds the other fields at 1 through 7 and id last, at 8, in the column order of
   * getCompiledStatementQuery.
   */
  @Override
  public final void bindToStatement(DatabaseStatement statement, DBNews model) {
    bindToInsertStatement(statement, model, 0);
    statement.bindLong(8, model.id);
  }
  
  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `DBNews`(`newsId`,`title`,`buttonText`,`description`,`imageUrl`,`url`,`isRead`) VALUES (?,?,?,?,?,?,?)";
  }
  
  @Override
  public final String getCompiledStatementQuery() {
    // id comes last here, while the DBRegion adapter puts id first. bindToStatement's hard-coded
    // position 8 follows this string.
    return "INSERT INTO `DBNews`(`newsId`,`title`,`buttonText`,`description`,`imageUrl`,`url`,`isRead`,`id`) VALUES (?,?,?,?,?,?,?,?)";
  }
  
  @Override
  public final String getCreationQuery() {
    // id is declared last but is still the AUTOINCREMENT primary key, so SQLite assigns increasing
    // values starting at 1.
    return "CREATE TABLE IF NOT EXISTS `DBNews`(`newsId` INTEGER,`title` TEXT,`buttonText` TEXT,`description` TEXT,`imageUrl` TEXT,`url` TEXT,`isRead` INTEGER,`id` INTEGER PRIMARY KEY AUTOINCREMENT);";
  }
  
  @Override
  public final void loadFromCursor(Cursor cursor, DBNews model) {
    int index_newsId = cursor.getColumnIndex("newsId");
    if(index_newsId != -1 && !cursor.isNull(index_newsId)) {
      // The fields are primitives, so a missing or NULL numeric column becomes 0, and a missing
      // isRead becomes false, rather than null.
      model.newsId = cursor.getInt(index_newsId);
    } else {
      model.newsId = 0;
    }
    int index_title = cursor.getColumnIndex("title");
    if(index_title != -1 && !cursor.isNull(index_title)) {
      model.title = cursor.getString(index_title);
    } else {
      model.title = null;
    }
    int index_buttonText = cursor.getColumnIndex("buttonText");
    if(index_buttonText != -1 && !cursor.isNull(index_buttonText)) {
      model.buttonText = cursor.getString(index_buttonText);
    } else {
      model.buttonText = null;
    }
    int index_description = cursor.getColumnIndex("description");
    if(index_description != -1 && !cursor.isNull(index_description)) {
      model.description = cursor.getString(index_description);
    } else {
      model.description = null;
    }
    int index_imageUrl = cursor.getColumnIndex("imageUrl");
    if(index_imageUrl != -1 && !cursor.isNull(index_imageUrl)) {
      model.imageUrl = cursor.getString(index_imageUrl);
    } else {
      model.imageUrl = null;
    }
    int index_url = cursor.getColumnIndex("url");
    if(index_url != -1 && !cursor.isNull(index_url)) {
      model.url = cursor.getString(index_url);
    } else {
      model.url = null;
    }
    int index_isRead = cursor.getColumnIndex("isRead");
    if(index_isRead != -1 && !cursor.isNull(index_isRead)) {
      // Any stored value other than 1, such as 2, is read as false.
      model.isRead = cursor.getInt(index_isRead) == 1;
    } else {
      model.isRead = false;
    }
    int index_id = cursor.getColumnIndex("id");
    if(index_id != -1 && !cursor.isNull(index_id)) {
      model.id = cursor.getInt(index_id);
    } else {
      model.id = 0;
    }
  }
  
  @Override
  public final boolean exists(DBNews model, DatabaseWrapper wrapper) {
    // The id > 0 check skips the query for an unsaved model whose id is still 0. Such a model is
    // reported absent, which is safe because AUTOINCREMENT ids start at 1.
    return model.id > 0 && new Select(Method.count()).from(DBNews.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }
  
  @Override
  public final com.raizlabs.android.dbflow.sql.language.ConditionGroup  getPrimaryConditionClause(
      DBNews model) {
    ConditionGroup clause = ConditionGroup.clause();
    // Rows match on the local id only; newsId plays no part in identity.
    clause.and(DBNews_Table.id.eq(model.id));
    return clause;
  }
  
  @Override
  public final DBNews newInstance() {
    return new DBNews();
  }
  
  @Override
  public final BaseProperty getProperty(String name) {
    return DBNews_Table.getProperty(name);
  }
}
