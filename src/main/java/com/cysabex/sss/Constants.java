package com.cysabex.sss;

public final class Constants {
    /** Intent extra: login */
    public static final String LOGIN_EXTRA = "login_extra";

    /** Intent extra: password */
    public static final String PASSWORD_EXTRA = "password_extra";

    private Constants() {}
}
