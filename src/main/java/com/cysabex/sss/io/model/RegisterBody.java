package com.cysabex.sss.io.model;

import com.cysabex.sss.storage.model.DBChild;
import com.cysabex.sss.storage.model.DBRegion;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RegisterBody {

    @SerializedName("EmailAddress")
    private String emailAddress;

    @SerializedName("Password")
    private String password;

    @SerializedName("FirstName")
    private String firstName;

    @SerializedName("LastName")
    private String lastName;

    @SerializedName("Region")
    private DBRegion region;

    @SerializedName("SendNotifications")
    private boolean sendNotifications;

    @SerializedName("ZipCode")
    private String zipCode;

    @SerializedName("Children")
    private List<DBChild> children;

    public RegisterBody(String emailAddress, String password, String firstName, String lastName,
                        DBRegion region, boolean sendNotifications, String zipCode,
                        List<DBChild> children) {
        this.emailAddress = emailAddress;
        this.password = password;
        this.firstName = firstName;
        this.lastName = lastName;
        this.region = region;
        this.sendNotifications = sendNotifications;
        this.zipCode = zipCode;
        this.children = children;
    }
}
