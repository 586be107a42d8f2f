/*
 * Maps DBChild objects to and from rows of the DBChild table for DBFlow. It binds model fields to
 * insert statements and ContentValues, reads rows back from a Cursor, and builds the id condition
 * used to find, update or delete a row. The id column autoincrements, so the insert paths leave it
 * out and updateAutoIncrement writes the new row id back into the model. Null strings are stored
 * as SQL NULL and read back as null.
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

public final class DBChild_Adapter
        extends ModelAdapter<DBChild> {
  /**
   * Creates an adapter for a {@link DBChild}
   */
  public DBChild_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);

  }

  @Override
  public final Class<DBChild> getModelClass() {
    return DBChild.class;
  }

  @Override
  public final String getTableName() {
    return "`DBChild`";
  }

  @Override
  public final void updateAutoIncrement(DBChild model, Number id) {
    // Receives the id assigned by an insert, so the model can later be updated or deleted by that
    // id.
    model.id = id.intValue();
  }

  @Override
  public final Number getAutoIncrementingId(DBChild model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return DBChild_Table.getAllColumnProperties();
  }

  @Override
  public final void bindToInsertValues(ContentValues values, DBChild model) {
    // Each nullable string column gets either its value or an explicit null, so writing these
    // values clears a column whose field is null.
    if (model.getFirstName() != null) {
      values.put(DBChild_Table.firstName.getCursorKey(), model.getFirstName());
    } else {
      values.putNull(DBChild_Table.firstName.getCursorKey());
    }

    if (model.getLastName() != null) {
      values.put(DBChild_Table.lastName.getCursorKey(), model.getLastName());
    } else {
      values.putNull(DBChild_Table.lastName.getCursorKey());
    }

    if (model.getBirthDate() != null) {
      values.put(DBChild_Table.birthDate.getCursorKey(), model.getBirthDate());
    } else {
      values.putNull(DBChild_Table.birthDate.getCursorKey());
    }

    // Gender is a primitive int and is written without a null check.
    values.put(DBChild_Table.gender.getCursorKey(), model.getGender());
  }

  @Override
  public final void bindToContentValues(ContentValues values, DBChild model) {
    // Adds the id on top of the insert values, for writes that target an existing row.
    values.put(DBChild_Table.id.getCursorKey(), model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, DBChild model, int start) {
    // Positions are 1-based and offset by start. The insert query passes 0, so these fields bind
    // to 1 to 4. bindToStatement puts id at 1 and passes 1, so the same fields land on 2 to 5.
    if (model.getFirstName() != null) {
      statement.bindString(start + 1, model.getFirstName());
    } else {
      statement.bindNull(start + 1);
    }

    if (model.getLastName() != null) {
      statement.bindString(start + 2, model.getLastName());
    } else {
      statement.bindNull(start + 2);
    }

    if (model.getBirthDate() != null) {
      statement.bindString(start + 3, model.getBirthDate());
    } else {
      statement.bindNull(start + 3);
    }

    statement.bindLong(start + 4, model.getGender());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, DBChild model) {
    statement.bindLong(1, model.id);
    // The id takes slot 1 to match the column order of getCompiledStatementQuery.
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final String getInsertStatementQuery() {
    // Leaves out id so that SQLite assigns it.
    return "INSERT INTO `DBChild`(`firstName`,`lastName`,`birthDate`,`gender`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `DBChild`(`id`,`firstName`,`lastName`,`birthDate`,`gender`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `DBChild`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`firstName` TEXT,`lastName` TEXT,`birthDate` TEXT,`gender` INTEGER);";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, DBChild model) {
    // A column missing from the cursor (index -1) or holding NULL resets the field to null or 0
    // rather than keeping the model's old value. A partial projection therefore still overwrites
    // every field.
    int index_id = cursor.getColumnIndex("id");
    if (index_id != -1 && !cursor.isNull(index_id)) {
      model.id = cursor.getInt(index_id);
    } else {
      model.id = 0;
    }

    int index_firstName = cursor.getColumnIndex("firstName");
    if (index_firstName != -1 && !cursor.isNull(index_firstName)) {
      model.setFirstName(cursor.getString(index_firstName));
    } else {
      model.setFirstName(null);
    }

    int index_lastName = cursor.getColumnIndex("lastName");
    if (index_lastName != -1 && !cursor.isNull(index_lastName)) {
      model.setLastName(cursor.getString(index_lastName));
    } else {
      model.setLastName(null);
    }

    int index_birthDate = cursor.getColumnIndex("birthDate");
    if (index_birthDate != -1 && !cursor.isNull(index_birthDate)) {
      model.setBirthDate(cursor.getString(index_birthDate));
    } else {
      model.setBirthDate(null);
    }

    int index_gender = cursor.getColumnIndex("gender");
    if (index_gender != -1 && !cursor.isNull(index_gender)) {
      model.setGender(cursor.getInt(index_gender));
    } else {
      model.setGender(0);
    }
  }

  @Override
  public final boolean exists(DBChild model, DatabaseWrapper wrapper) {
    // A model whose id is 0 or less counts as unsaved without running a query; otherwise a count
    // of rows with that id decides.
    return model.id > 0 && new Select(Method.count()).from(DBChild.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(DBChild model) {
    ConditionGroup clause = ConditionGroup.clause();
    // The primary key is id alone, so updates and deletes match on it.
    clause.and(DBChild_Table.id.eq(model.id));
    return clause;
  }

  @Override
  public final DBChild newInstance() {
    return new DBChild();
  }

  @Override
  public final BaseProperty getProperty(String columnName) {
    return DBChild_Table.getProperty(columnName);
  }
}
