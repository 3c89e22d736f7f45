/*
 * Declares one string constant naming the package's JPUSH_MESSAGE permission.
 */
package com.lorrolia.dxbike.cn;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String JPUSH_MESSAGE = "com.lorrolia.dxbike.cn.permission.JPUSH_MESSAGE";
  }
}
