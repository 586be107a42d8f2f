package com.cysabex.sss.storage;

import com.cysabex.sss.storage.model.DBChild_Adapter;
import com.cysabex.sss.storage.model.DBContactInfo_Adapter;
import com.cysabex.sss.storage.model.DBNews_Adapter;
import com.cysabex.sss.storage.model.DBRegion_Adapter;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;

/**
 * The definition of SSSDatabase that DBFlow's annotation processor would generate; no processor
 * runs in this build, so it is kept here. It holds the adapters of the four tables.
 */
public final class SSSDatabase_Database extends DatabaseDefinition {

    /**
     * A model whose adapter is not added here is unknown to FlowManager, and storing it fails.
     */
    public SSSDatabase_Database(DatabaseHolder holder) {
        addModelAdapter(new DBChild_Adapter(holder, this));
        addModelAdapter(new DBRegion_Adapter(holder, this));
        addModelAdapter(new DBContactInfo_Adapter(holder, this));
        addModelAdapter(new DBNews_Adapter(holder, this));
    }

    @Override
    public final String getDatabaseName() {
        return SSSDatabase.NAME;
    }

    @Override
    public final int getDatabaseVersion() {
        // Raising SSSDatabase.VERSION is what makes existing databases go through migration.
        return SSSDatabase.VERSION;
    }
}
