package com.pritato.videoslocker;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pritato.videoslocker";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "internationalLite";
  public static final int VERSION_CODE = 49;
  public static final String VERSION_NAME = "";
  // Fields from product flavor: internationalLite
  public static final String FLAVOR_language = "international";
  public static final String FLAVOR_version = "lite";
}
