package com.dortalor;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bikkuridonkey";
  public static final String BUILD_TYPE = "extsysproduction";
  public static final String FLAVOR = "lvsysproduction";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.1.1";
}
