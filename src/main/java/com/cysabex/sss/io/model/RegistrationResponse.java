/*
 * Reply of the news subscribe call; its RegistrationId is the value the unsubscribe path takes.
 */
package com.cysabex.sss.io.model;

import com.google.gson.annotations.SerializedName;

public class RegistrationResponse {

    @SerializedName("RegistrationId")
    private String registrationId;

    public String getRegistrationId() {
        return registrationId;
    }
}
