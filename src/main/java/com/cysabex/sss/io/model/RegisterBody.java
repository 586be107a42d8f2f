/*
 * Adds a Password field to the profile body, so Gson writes a single JSON object holding the
 * UserDataBody fields plus the password.
 */
package com.cysabex.sss.io.model;

import com.cysabex.sss.storage.model.DBChild;
import com.cysabex.sss.storage.model.DBRegion;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The profile that a new account starts with, and its password.
 */
public class RegisterBody extends UserDataBody {

    @SerializedName("Password")
    private String password;

    public RegisterBody(String emailAddress, String password, String firstName, String lastName,
                        DBRegion region, boolean sendNotifications, String zipCode,
                        List<DBChild> children) {
        // The arguments are passed on in UserDataBody's order, which differs from this
        // constructor's, where the password comes second and is kept apart.
        super(emailAddress, firstName, lastName, region, sendNotifications, zipCode, children);
        this.password = password;
    }
}
