// A small working replacement for DBFlow, written for this project: only the members the project
// calls or overrides, on Android's own SQLite.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * A model stored through its table's ModelAdapter. It has no instance fields, so Gson sees only
 * the subclass's own fields.
 */
public class BaseModel {

    /**
     * Updates the stored row when the adapter says it exists, else inserts a new one.
     */
    @SuppressWarnings("unchecked")
    public void save() {
        ModelAdapter<BaseModel> modelAdapter = (ModelAdapter<BaseModel>) FlowManager.getModelAdapter(getClass());
        modelAdapter.save(this);
    }

    /**
     * Deletes the row the adapter's primary condition names.
     */
    @SuppressWarnings("unchecked")
    public void delete() {
        ModelAdapter<BaseModel> modelAdapter = (ModelAdapter<BaseModel>) FlowManager.getModelAdapter(getClass());
        modelAdapter.delete(this);
    }
}
