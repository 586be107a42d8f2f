/*
 * Maps DBRegion objects to the DBRegion table for DBFlow, binding key and name along with the
 * local auto-increment id and reading all three back from a Cursor. Rows are identified by id, but
 * the key column is UNIQUE ON CONFLICT REPLACE. Storing a region whose key is already present
 * therefore deletes the old row first, and the new row gets a fresh id when SQLite assigns one.
 * The compiled query puts id first, so the other columns are shifted by one when bound.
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

public final class DBRegion_Adapter extends ModelAdapter<DBRegion> {
  public DBRegion_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }
  
  @Override
  public final Class<DBRegion> getModelClass() {
    return DBRegion.class;
  }
  
  @Override
  public final String getTableName() {
    return "`DBRegion`";
  }
  
  @Override
  public final void updateAutoIncrement(DBRegion model, Number id) {
    // Narrows the number to int, as DBNews_Adapter does.
    model.id = id.intValue();
  }
  
  @Override
  public final Number getAutoIncrementingId(DBRegion model) {
    return model.id;
  }
  
  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }
  
  @Override
  public final IProperty[] getAllColumnProperties() {
    return DBRegion_Table.getAllColumnProperties();
  }
  
  @Override
  public final void bindToInsertValues(ContentValues values, DBRegion model) {
    // A null key or name becomes SQL NULL. SQLite lets a UNIQUE column hold several NULLs, so
    // regions without a key never replace one another.
    if (model.getKey() != null) {
       values.put(DBRegion_Table.key.getCursorKey() , model.getKey());
    } else {
       values.putNull(DBRegion_Table.key.getCursorKey());
    }
    if (model.getName() != null) {
       values.put(DBRegion_Table.name.getCursorKey() , model.getName());
    } else {
       values.putNull(DBRegion_Table.name.getCursorKey());
    }
  }
  
  @Override
  public final void bindToContentValues(ContentValues values, DBRegion model) {
    // id is included so that updates target the existing row. The insert values leave it out so
    // SQLite generates it.
    values.put(DBRegion_Table.id.getCursorKey() , model.id);
    bindToInsertValues(values, model);
  }
  
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, DBRegion model, int start) {
    if (model.getKey() != null) {
       statement.bindString(start + 1, model.getKey());
    } else {
       statement.bindNull(start + 1);
    }
    if (model.getName() != null) {
       statement.bindString(start + 2, model.getName());
    } else {
       statement.bindNull(start + 2);
    }
  }
  
  @Override
  public final void bindToStatement(DatabaseStatement statement, DBRegion model) {
    // id takes parameter 1, then start 1 puts key at 2 and name at 3. This matches
    // getCompiledStatementQuery's order of id, key, name.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }
  
  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `DBRegion`(`key`,`name`) VALUES (?,?)";
  }
  
  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `DBRegion`(`id`,`key`,`name`) VALUES (?,?,?)";
  }
  
  @Override
  public final String getCreationQuery() {
    // ON CONFLICT REPLACE on key turns a duplicate-key insert into a delete plus insert instead of
    // a constraint error.
    return "CREATE TABLE IF NOT EXISTS `DBRegion`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`key` TEXT UNIQUE ON CONFLICT REPLACE,`name` TEXT);";
  }
  
  @Override
  public final void loadFromCursor(Cursor cursor, DBRegion model) {
    int index_id = cursor.getColumnIndex("id");
    if(index_id != -1 && !cursor.isNull(index_id)) {
      model.id = cursor.getInt(index_id);
    } else {
      // A missing or NULL id becomes 0, which exists treats as not yet stored.
      model.id = 0;
    }
    int index_key = cursor.getColumnIndex("key");
    if(index_key != -1 && !cursor.isNull(index_key)) {
      model.setKey(cursor.getString(index_key));
    } else {
      model.setKey(null);
    }
    int index_name = cursor.getColumnIndex("name");
    if(index_name != -1 && !cursor.isNull(index_name)) {
      model.setName(cursor.getString(index_name));
    } else {
      model.setName(null);
    }
  }
  
  @Override
  public final boolean exists(DBRegion model, DatabaseWrapper wrapper) {
    // The id > 0 guard reports an unsaved region as absent without querying. A region whose key is
    // already stored can still be inserted, and it replaces that row.
    return model.id > 0 && new Select(Method.count()).from(DBRegion.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }
  
  @Override
  public final com.raizlabs.android.dbflow.sql.language.ConditionGroup  getPrimaryConditionClause(
      DBRegion model) {
    ConditionGroup clause = ConditionGroup.clause();
    // Matches on id, not key. Two models with the same key but different ids look distinct here,
    // even though the table keeps only one row per key.
    clause.and(DBRegion_Table.id.eq(model.id));
    return clause;
  }
  
  @Override
  public final DBRegion newInstance() {
    return new DBRegion();
  }
  
  @Override
  public final BaseProperty getProperty(String name) {
    return DBRegion_Table.getProperty(name);
  }
}
