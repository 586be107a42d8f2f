package com.cysabex.sss;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cysabex.sss";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "0.0.9";
  // Fields from build type: release
  public static final String API_ENDPOINT = "http://backend.example/rest/";
  public static final String API_NEWS_AUTHORIZATION_KEY = "YOUR_NEWS_AUTHORIZATION_KEY";
  public static final String API_NEWS_ENDPOINT = "http://backend.example/rest/";
}
