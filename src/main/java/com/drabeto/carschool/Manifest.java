/*
 * Holds permission name strings as compile-time constants, each prefixed with this app's package
 * name, so callers reference them instead of retyping them.
 */
package com.drabeto.carschool;

public final class Manifest {
  /**
   * The lowercase nested name lets callers write Manifest.permission.X, matching Android's own
   * android.Manifest.permission style.
   */
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.drabeto.carschool.permission.JPUSH_MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.drabeto.carschool.permission.MIPUSH_RECEIVE";
    public static final String PROCESS_PUSH_MSG = "com.drabeto.carschool.permission.PROCESS_PUSH_MSG";
    public static final String PUSH_PROVIDER = "com.drabeto.carschool.permission.PUSH_PROVIDER";
    public static final String PUSH_WRITE_PROVIDER = "com.drabeto.carschool.permission.PUSH_WRITE_PROVIDER";
  }
}
