/*
 * Gson target for the get-user-data reply, mirroring UserDataBody's fields with read-only getters.
 * A field missing from the JSON stays null, or false for SendNotifications. The region carries its
 * nested ContactInfo when the server includes it.
 */
package com.cysabex.sss.io.model;

import com.cysabex.sss.storage.model.DBChild;
import com.cysabex.sss.storage.model.DBRegion;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UserDataResponse {

    @SerializedName("EmailAddress")
    private String emailAddress;

    @SerializedName("FirstName")
    private String firstName;

    @SerializedName("LastName")
    private String lastName;

    @SerializedName("Region")
    private DBRegion region;

    @SerializedName("ZipCode")
    private String zipCode;

    @SerializedName("SendNotifications")
    private boolean sendNotifications;

    @SerializedName("Children")
    private ArrayList<DBChild> children;

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public DBRegion getRegion() {
        return region;
    }

    public String getZipCode() {
        return zipCode;
    }

    public boolean isSendNotifications() {
        return sendNotifications;
    }

    /**
     * Returns the parsed list itself, not a copy, and null when the reply had no Children.
     */
    public ArrayList<DBChild> getChilds() {
        return children;
    }
}
