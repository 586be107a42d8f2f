package com.cysabex.sss.storage.model;

import com.google.gson.annotations.SerializedName;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A region of the club, parsed from JSON and stored through DBRegion_Adapter; its contact details
 * are not a column and are stored apart, under the region's key.
 */
public class DBRegion extends BaseModel {

    /**
     * Local row id: transient keeps it out of JSON; the adapter fills it from the auto-increment
     * column.
     */
    transient int id;

    /**
     * The server's key, e.g. "chicago"; the user's region and its contact details are found by it.
     */
    @SerializedName("Key")
    private String key;

    @SerializedName("Name")
    private String name;

    /**
     * No setter: only Gson fills it, and no column stores it.
     */
    @SerializedName("ContactInfo")
    private DBContactInfo contactInfo;

    public DBRegion() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Only set on a region parsed from JSON; a region read from the database has none.
     */
    public DBContactInfo getContactInfo() {
        return contactInfo;
    }
}
