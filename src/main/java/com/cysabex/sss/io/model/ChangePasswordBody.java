/*
 * JSON body of the change-password call; Gson writes the two values under NewPassword and
 * ConfirmPassword, and this class does not compare them.
 */
package com.cysabex.sss.io.model;

import com.google.gson.annotations.SerializedName;

public class ChangePasswordBody {

    @SerializedName("NewPassword")
    private String newPassword;

    @SerializedName("ConfirmPassword")
    private String confirmPassword;

    public ChangePasswordBody(String newPassword, String confirmPassword) {
        this.newPassword = newPassword;
        this.confirmPassword = confirmPassword;
    }
}
