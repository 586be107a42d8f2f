/*
 * JSON body of the news subscribe call, made of a Type, the device Token and a list of Tags. The
 * list reference is stored as given, not copied.
 */
package com.cysabex.sss.io.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubscribeBody {

    @SerializedName("Type")
    private String type;

    @SerializedName("Token")
    private String token;

    @SerializedName("Tags")
    private List<String> tags;

    public SubscribeBody(String type, String token, List<String> tags) {
        this.type = type;
        this.token = token;
        this.tags = tags;
    }
}
