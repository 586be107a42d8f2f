package com.cysabex.sss.io.model.errors;

import com.google.gson.annotations.SerializedName;

/**
 * Error body of the token call, e.g. {"error":"invalid_grant","error_description":"..."}.
 */
public class AccessError {

    /**
     * Only the description is read; the error code itself is dropped.
     */
    @SerializedName("error_description")
    private String errorDescription;

    public String getError_description() {
        return errorDescription;
    }
}
