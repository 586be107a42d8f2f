/*
 * JSON body naming one message, by its MessageId, to mark as read.
 */
package com.cysabex.sss.io.model;

import com.google.gson.annotations.SerializedName;

public class MarkAsReadBody {

    @SerializedName("MessageId")
    private String messageId;

    public MarkAsReadBody(String messageId) {
        this.messageId = messageId;
    }
}
