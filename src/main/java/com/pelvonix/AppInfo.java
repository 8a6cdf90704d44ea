/*
 * Fixed build metadata: package name, release build type, both debug switches off, distribution
 * channel, and version code and name.
 */
package com.pelvonix;

public final class AppInfo {
  public static final String PACKAGE_NAME = "com.pelvonix";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG_LOG_ENABLED = false;
  public static final boolean DEBUG_MODE = false;
  public static final String CHANNEL = "yingyongbao";
  public static final int VERSION_CODE = 20160807;
  public static final String VERSION_NAME = "1.1.0";
}
