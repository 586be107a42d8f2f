package com.cysabex.sss.io.model.errors;

import com.google.gson.annotations.SerializedName;

/**
 * Error body of the account calls: a message and, for broken rules, the model state.
 */
public class SignUpError {

    @SerializedName("Message")
    private String message;

    /**
     * Null when the body has no ModelState, e.g. a refusal with only a message.
     */
    @SerializedName("ModelState")
    private ModelState modelState;

    public String getMessage() {
        return message;
    }

    public ModelState getModelState() {
        return modelState;
    }
}
