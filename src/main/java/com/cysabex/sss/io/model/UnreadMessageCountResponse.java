package com.cysabex.sss.io.model;

import com.google.gson.annotations.SerializedName;

public class UnreadMessageCountResponse {

    /**
     * The server sends the count as a string, e.g. "2".
     */
    @SerializedName("Count")
    private String count;

    /**
     * Still text; callers parse it, and it is null when Count is missing.
     */
    public String getCount() {
        return count;
    }
}
