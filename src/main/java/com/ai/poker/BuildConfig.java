package com.ai.poker;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "brandExampleGooglePlay";
  public static final int VERSION_CODE = 7000563;
  public static final String VERSION_NAME = "7.6.563";
  public static final boolean ENABLE_LOGGING = false;
  public static final String PRODUCT_PACKAGE = "95";
  public static final String SCHEME_URL = "com.example.app";
  public static final boolean LOAD_TEST_APP = false;
}
