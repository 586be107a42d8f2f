/*
 * Maps DBContactInfo objects to and from rows of the DBContactInfo table for DBFlow's
 * ModelAdapter. It writes the four text columns into ContentValues or prepared-statement
 * parameters, reads them back from a Cursor, and identifies a row by its text key. The column
 * order key, address, phone, email is shared by the insert query, the creation query, the
 * statement binding and DBContactInfo_Table, so adding or reordering a column means changing all
 * of them together. There is no auto-increment column, so insert and update bindings are the same.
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

public final class DBContactInfo_Adapter extends ModelAdapter<DBContactInfo> {
  public DBContactInfo_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }
  
  @Override
  public final Class<DBContactInfo> getModelClass() {
    return DBContactInfo.class;
  }
  
  @Override
  public final String getTableName() {
    return "`DBContactInfo`";
  }
  
  @Override
  public final IProperty[] getAllColumnProperties() {
    return DBContactInfo_Table.getAllColumnProperties();
  }
  
  @Override
  public final void bindToInsertValues(ContentValues values, DBContactInfo model) {
    // A null field is written as an explicit SQL NULL rather than left out, so an update clears
    // that column instead of keeping its old value.
    if (model.key != null) {
       values.put(DBContactInfo_Table.key.getCursorKey() , model.key);
    } else {
       values.putNull(DBContactInfo_Table.key.getCursorKey());
    }
    if (model.getAddress() != null) {
       values.put(DBContactInfo_Table.address.getCursorKey() , model.getAddress());
    } else {
       values.putNull(DBContactInfo_Table.address.getCursorKey());
    }
    if (model.getPhone() != null) {
       values.put(DBContactInfo_Table.phone.getCursorKey() , model.getPhone());
    } else {
       values.putNull(DBContactInfo_Table.phone.getCursorKey());
    }
    if (model.getEmail() != null) {
       values.put(DBContactInfo_Table.email.getCursorKey() , model.getEmail());
    } else {
       values.putNull(DBContactInfo_Table.email.getCursorKey());
    }
  }
  
  @Override
  public final void bindToContentValues(ContentValues values, DBContactInfo model) {
    // With no generated id column, the values for an update are exactly the insert values.
    bindToInsertValues(values, model);
  }
  
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, DBContactInfo model,
      int start) {
    // Statement parameters are 1-based, and start shifts all of them. With start 0, key is
    // parameter 1 and email is parameter 4, in the column order of getInsertStatementQuery.
    if (model.key != null) {
       statement.bindString(start + 1, model.key);
    } else {
       statement.bindNull(start + 1);
    }
    if (model.getAddress() != null) {
       statement.bindString(start + 2, model.getAddress());
    } else {
       statement.bindNull(start + 2);
    }
    if (model.getPhone() != null) {
       statement.bindString(start + 3, model.getPhone());
    } else {
       statement.bindNull(start + 3);
    }
    if (model.getEmail() != null) {
       statement.bindString(start + 4, model.getEmail());
    } else {
       statement.bindNull(start + 4);
    }
  }
  
  @Override
  public final void bindToStatement(DatabaseStatement statement, DBContactInfo model) {
    // Offset 0 works here because the compiled query lists the same four columns, in the same
    // order, as the insert query.
    bindToInsertStatement(statement, model, 0);
  }
  
  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `DBContactInfo`(`key`,`address`,`phone`,`email`) VALUES (?,?,?,?)";
  }
  
  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `DBContactInfo`(`key`,`address`,`phone`,`email`) VALUES (?,?,?,?)";
  }
  
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `DBContactInfo`(`key` TEXT,`address` TEXT,`phone` TEXT,`email` TEXT, PRIMARY KEY(`key`));";
  }
  
  @Override
  public final void loadFromCursor(Cursor cursor, DBContactInfo model) {
    // getColumnIndex returns -1 when the cursor does not have the column, for example after a
    // partial projection. That case and a SQL NULL both set the field to null, which overwrites
    // whatever the model held before.
    int index_key = cursor.getColumnIndex("key");
    if(index_key != -1 && !cursor.isNull(index_key)) {
      model.key = cursor.getString(index_key);
    } else {
      model.key = null;
    }
    int index_address = cursor.getColumnIndex("address");
    if(index_address != -1 && !cursor.isNull(index_address)) {
      model.setAddress(cursor.getString(index_address));
    } else {
      model.setAddress(null);
    }
    int index_phone = cursor.getColumnIndex("phone");
    if(index_phone != -1 && !cursor.isNull(index_phone)) {
      model.setPhone(cursor.getString(index_phone));
    } else {
      model.setPhone(null);
    }
    int index_email = cursor.getColumnIndex("email");
    if(index_email != -1 && !cursor.isNull(index_email)) {
      model.setEmail(cursor.getString(index_email));
    } else {
      model.setEmail(null);
    }
  }
  
  @Override
  public final boolean exists(DBContactInfo model, DatabaseWrapper wrapper) {
    // Runs a COUNT on the key condition every time, because there is no id guard like the one in
    // the id-keyed adapters. Any count above zero means the row exists.
    return new Select(Method.count()).from(DBContactInfo.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }
  
  @Override
  public final com.raizlabs.android.dbflow.sql.language.ConditionGroup  getPrimaryConditionClause(
      DBContactInfo model) {
    ConditionGroup clause = ConditionGroup.clause();
    // The primary key is the single key column, so the condition is just key = model.key.
    clause.and(DBContactInfo_Table.key.eq(model.key));
    return clause;
  }
  
  @Override
  public final DBContactInfo newInstance() {
    return new DBContactInfo();
  }
  
  @Override
  public final BaseProperty getProperty(String name) {
    return DBContactInfo_Table.getProperty(name);
  }
}
