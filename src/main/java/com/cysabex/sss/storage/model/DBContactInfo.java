package com.cysabex.sss.storage.model;

import com.google.gson.annotations.SerializedName;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A region's contact details, parsed from JSON inside the region and stored through
 * DBContactInfo_Adapter under the region's key.
 */
public class DBContactInfo extends BaseModel {

    /**
     * The region's key, the row's primary key; transient keeps it out of JSON.
     */
    transient String key;

    @SerializedName("Address")
    private String address;

    @SerializedName("Phone")
    private String phone;

    @SerializedName("Email")
    private String email;

    /**
     * Gson builds it through this constructor; key stays unset until setKey.
     */
    public DBContactInfo() {
    }

    /**
     * Set to the region's key before saving, since JSON never fills it and it is the row's key.
     */
    public void setKey(String key) {
        this.key = key;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
