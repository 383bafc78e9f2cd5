package com.calvalin.illico.mobile;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calvalin.illico.mobile";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "armv6and7Kk";
  public static final int VERSION_CODE = 190213003;
  public static final String VERSION_NAME = "2.1.3";
  // Fields from product flavor: armv6and7Kk
  public static final String FLAVOR_abi = "armv6and7";
  public static final String FLAVOR_apilevel = "kk";
}
